/*
 * Test harness for GameMIDlet under MicroEmulator's headless host. launch starts the host and
 * captures System.out as the sound log, and attach finds the running MIDlet once it shows a
 * screen. The other methods press keys on the current canvas, poll until a given screen is shown,
 * and paint canvases onto a private 128x160 image whose pixels the tests read. A race is set up in
 * order: startGame, then takeRace, which cancels the tick task and hides the game canvas, then
 * countdown; after that only tick advances it.
 */
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the real GameMIDlet in MicroEmulator's headless host and drives it through the screens'
 * own handlers. A race is driven tick by tick: the host's timer and painting are set aside, and
 * each tick is TickTask.run followed by GameCanvas.paint on a 128x160 screen image.
 */
class Phone {
    /**
     * Asks the host for in-memory record stores and the system class loader, so the GameMIDlet it
     * loads is the tests' own class and the instanceof and casts in attach succeed; the last
     * argument names the MIDlet class.
     */
    static final String[] ARGS = {"--rms", "memory", "--appclassloader", "system", "GameMIDlet"};
    /** The lines the sound device (stubs/mmpp/media/MediaPlayer) wrote since the last launch. */
    static ByteArrayOutputStream sounds;
    GameMIDlet midlet;
    Game game;
    Image screen;

    static Phone launch() throws Exception {
        // A fresh buffer is made for each launch, with autoflush on, so each println of the sound
        // device is in the buffer as soon as start() returns.
        sounds = new ByteArrayOutputStream();
        System.setOut(new PrintStream(sounds, true));
        Headless.main(ARGS);
        return attach();
    }

    /** The GameMIDlet the host runs now, once its first screen is shown. */
    static Phone attach() throws Exception {
        Phone phone = new Phone();
        // Polls up to 500 times at 10 ms, about 5 seconds; a MIDlet counts only once its display
        // has a current screen, and only then is midlet.game read.
        for (int i = 0; i < 500 && phone.game == null; i++) {
            Thread.sleep(10);
            if (MIDletBridge.getCurrentMIDlet() instanceof GameMIDlet) {
                GameMIDlet midlet = (GameMIDlet) MIDletBridge.getCurrentMIDlet();
                if (midlet.display.getCurrent() != null) {
                    phone.midlet = midlet;
                    phone.game = midlet.game;
                }
            }
        }
        if (phone.game == null) throw new AssertionError("GameMIDlet did not show a screen");
        phone.screen = Image.createImage(128, 160);
        return phone;
    }

    Displayable current() {
        return midlet.display.getCurrent();
    }

    MenuCanvas menu() {
        return (MenuCanvas) current();
    }

    /** Paints a screen as the host does, on this phone's screen image. */
    Graphics paint(javax.microedition.lcdui.Canvas canvas) {
        Graphics g = screen.getGraphics();
        if (canvas instanceof MenuCanvas) ((MenuCanvas) canvas).paint(g);
        else if (canvas instanceof HighScoreCanvas) ((HighScoreCanvas) canvas).paint(g);
        else ((GameCanvas) canvas).paint(g);
        return g;
    }

    int pixel(int x, int y) {
        int[] rgb = new int[1];
        screen.getRGB(rgb, 0, 1, x, y, 1, 1);
        // Drops the alpha byte so colours compare with plain 0xRRGGBB values such as 0xff0000.
        return rgb[0] & 0xffffff;
    }

    void waitFor(Displayable displayable) throws InterruptedException {
        // A screen asked for with setCurrent may be shown later, so it is awaited by polling for
        // up to about 5 seconds.
        for (int i = 0; i < 500 && current() != displayable; i++) Thread.sleep(10);
        if (current() != displayable) throw new AssertionError("not shown: " + displayable);
    }

    /** Start Game from the title, through the menu and GameTask's loading, to the layout selection. */
    GameCanvas startGame() throws InterruptedException {
        menu().keyPressed(-5);
        menu().keyPressed(javax.microedition.lcdui.Canvas.KEY_NUM1);
        // The game screen is awaited until it both exists and is the one shown, since loading may
        // finish after the key press returns.
        for (int i = 0; i < 500 && (game.gameScreen == null || current() != game.gameScreen); i++) Thread.sleep(10);
        if (current() != game.gameScreen) throw new AssertionError("game screen not shown");
        return game.gameScreen;
    }

    /** Takes the race from the host's timer and painting, so that only tick() moves it. */
    GameCanvas takeRace() throws InterruptedException {
        GameCanvas race = startGame();
        // After the cancel only tick() runs the task; showing a Form stops the host painting the
        // game canvas, and waitFor makes sure the switch has happened before the test goes on.
        game.tickTask.cancel();
        Form elsewhere = new Form("");
        midlet.display.setCurrent(elsewhere);
        waitFor(elsewhere);
        return race;
    }

    /** Picks layout 0 and runs the countdown until the race is on. */
    GameCanvas race() throws InterruptedException {
        return countdown(takeRace());
    }

    /** Picks the layout under the cursor and runs the countdown until the race is on. */
    GameCanvas countdown(GameCanvas race) {
        // 53 is Canvas.KEY_NUM5; in stateSelect it starts the layout under the cursor, and the
        // countdown then runs only as fast as tick is called.
        race.keyPressed(53);
        while (race.state == GameCanvas.stateStart) tick();
        return race;
    }

    void tick() {
        // One frame: the task's run, as the cancelled timer would have called it, then a paint as
        // the host would do.
        game.tickTask.run();
        paint(game.gameScreen);
    }

    /** Centres of the cells of the picked layout that are not empty (7), the start cell first. */
    static int[][] lapCells(GameCanvas race) {
        int[][] cells = new int[17][];
        int n = 1;
        for (int r = 0; r < 4; r++)
            for (int c = 0; c < 4; c++) {
                // Cells are 30 pixels square from (4, 28), so centres lie 15 pixels in; row 3,
                // column 2 is at (79, 133).
                int[] centre = {19 + 30 * c, 43 + 30 * r};
                // Value 0 is the start cell and 7 an empty cell; the other cells are taken in
                // row-major order, not along the track.
                if (race.tileValues[r][c] == 0) cells[0] = centre;
                else if (race.tileValues[r][c] != 7) cells[n++] = centre;
            }
        // n counts the start cell plus the others, and one more slot repeats the start cell so the
        // lap ends where it began: 11 non-empty cells give 12 entries.
        int[][] lap = new int[n + 1][];
        System.arraycopy(cells, 0, lap, 0, n);
        lap[n] = cells[0];
        return lap;
    }
}
