/*
 * Plays races on GameCanvas through Phone. Most tests take the race from the host's timer and
 * advance it with Phone.tick. Between frames they place cars, missiles, the item and the water
 * hole by writing GameCanvas fields, then read back positions, scores, states and the sound log.
 * Helpers map pixels to layout cells, scan painted high score rows for red, and drive a car round
 * a lap by setting its position cell by cell. The tests cover layout choice, the countdown,
 * pausing, the menu mid-race, computer driving, player controls, items, missiles, and how races
 * and the game end.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;

import org.junit.Test;

/** Start Game, the layout selection and the race, to its end, driven tick by tick. */
public class RaceTest {

    static Car[] cars(GameCanvas race) {
        return new Car[] {race.blueCar, race.yellowCar, race.redCar};
    }

    static int tile(GameCanvas race, int x, int y) {
        // The board starts at (4, 28) with 30-pixel cells, so (49, 31) is row 0, column 1.
        return race.tileValues[(y - 28) / 30][(x - 4) / 30];
    }

    /** Whether the 16-pixel high-score row from y holds red text. */
    static boolean red(Phone phone, int y) {
        // Scans 16 rows across the full 128-pixel width; Phone.pixel drops alpha, so pure red
        // compares as exactly 0xff0000.
        for (int row = y; row < y + 16; row++)
            for (int x = 0; x < 128; x++)
                if (phone.pixel(x, row) == 0xff0000) return true;
        return false;
    }

    /**
     * Takes the player, on its fourth lap, round the layout's cells to the start cell, and ticks
     * until the race ends. Returns the player's points on the frame that ended it.
     */
    static int fifthLap(Phone phone, GameCanvas race) {
        // The water hole is moved off the board so it cannot turn or slide the player between
        // placed cells.
        race.waterHoleX = race.waterHoleY = -100;
        race.player.laps = 4;
        // Each tick sees the player on the next cell; coming back to the start cell, the last
        // entry, completes the fifth lap.
        for (int[] cell : Phone.lapCells(race)) {
            race.player.posX = cell[0];
            race.player.posY = cell[1];
            phone.tick();
        }
        assertEquals(5, race.player.laps);
        int points = 0;
        // The race may end a frame or two after the lap counts. The score is read before each
        // tick, so the value kept is the one from the frame whose tick left statePlaying.
        for (int i = 0; i < 3 && race.state == GameCanvas.statePlaying; i++) {
            points = race.player.score;
            phone.tick();
        }
        return points;
    }

    @Test
    public void startGameLoadsThenTheCursorPicksALayoutAndTheCountdownStartsTheRace() throws Exception {
        Phone phone = Phone.launch();
        GameCanvas race = phone.startGame();
        assertEquals(GameCanvas.stateSelect, race.state);
        // Loading has finished and cleared its own task: images and the tick task exist, and
        // loadTask is null.
        assertNotNull(phone.game.images);
        assertNotNull(phone.game.tickTask);
        assertNull(phone.game.loadTask);
        // Cursor trace on the 4x4 grid of layouts: 54 and -4 step right by 1, 56 and -2 step down
        // by 4, 50 and -1 step up by 4, and 52 and -3 step left by 1. At index 0, -3 and -1 do
        // nothing, so the cursor stops at the edges instead of wrapping.
        int[] keys = {54, -4, 56, -2, 50, -1, 52, -3, -3, -1, -4};
        int[] cursor = {1, 2, 6, 10, 6, 2, 1, 0, 0, 0, 1};
        for (int i = 0; i < keys.length; i++) {
            race.keyPressed(keys[i]);
            assertEquals("after key " + keys[i], cursor[i], race.cursorIndex);
        }
        race.keyPressed(-5);
        assertEquals(GameCanvas.stateStart, race.state);
        // The check treats layout 1 as 16 values in rows of 4, so index 6 is row 1, column 2.
        assertEquals(race.boardLayouts[1][6], race.tileValues[1][2]);
        // The start cell of layout 1 is row 3, column 2, heading 0.
        assertEquals(0, race.tileValues[3][2]);
        assertEquals(98, race.player.posX);
        assertEquals(138, race.player.posY);
        assertEquals(90, race.blueCar.posX);
        assertEquals(128, race.blueCar.posY);
        assertEquals(98, race.redCar.posX);
        // This test kept the host's timer, so the countdown runs by itself; it waits up to about 4
        // seconds for statePlaying.
        for (int i = 0; i < 400 && race.state == GameCanvas.stateStart; i++) Thread.sleep(10);
        assertEquals(GameCanvas.statePlaying, race.state);
        // split with limit -1 keeps trailing empty parts, so parts minus one counts the start clip
        // exactly: three plays.
        assertEquals(3, Phone.sounds.toString().split("/sound/start.mmf", -1).length - 1);
    }

    @Test
    public void theClearKeyPausesTheRaceAndItOrMenuResumesIt() throws Exception {
        Phone phone = Phone.launch();
        GameCanvas race = phone.race();
        // -8 toggles pause; while paused, ticks still repaint but move no car, as the blue car's
        // unchanged position shows.
        race.keyPressed(-8);
        assertEquals(GameCanvas.statePaused, race.state);
        int x = race.blueCar.posX;
        int y = race.blueCar.posY;
        phone.tick();
        phone.tick();
        assertEquals(0xc86400, phone.pixel(50, 45));
        assertEquals(x, race.blueCar.posX);
        assertEquals(y, race.blueCar.posY);
        race.keyPressed(-8);
        assertEquals(GameCanvas.statePlaying, race.state);
        phone.tick();
        phone.tick();
        assertTrue(x != race.blueCar.posX || y != race.blueCar.posY);
        // Both menu commands, given while paused, set the race back to statePlaying.
        for (Command menu : new Command[] {race.menuCommand, race.menuCommandAlt}) {
            race.keyPressed(-8);
            phone.tick();
            race.commandAction(menu, race);
            assertEquals(GameCanvas.statePlaying, race.state);
        }
    }

    @Test
    public void menuDuringARaceContinuesTheSameRace() throws Exception {
        Phone phone = Phone.launch();
        GameCanvas race = phone.startGame();
        // This race keeps the host's timer; 53 picks layout 0 and the countdown starts on its own.
        race.keyPressed(53);
        Car2 player = race.player;
        for (Command menu : new Command[] {race.menuCommand, race.menuCommandAlt}) {
            race.commandAction(menu, race);
            // Menu shows the title MenuCanvas straight in menu state 2, not title state 3, with
            // its first entry reading Continue.
            phone.waitFor(phone.game.titleScreen);
            assertEquals(2, phone.game.state);
            assertTrue("the first entry reads Continue", phone.game.gameInProgress);
            // The tick count stays put for half a second while the menu is up, so the race is
            // halted. After KEY_NUM1 the same canvas and player object return with state 0, and
            // ticks resume.
            int ticks = phone.game.tickTask.ticks;
            Thread.sleep(500);
            assertEquals("the race waits", ticks, phone.game.tickTask.ticks);
            phone.menu().keyPressed(Canvas.KEY_NUM1);
            phone.waitFor(race);
            assertSame(race, phone.game.gameScreen);
            assertSame(player, race.player);
            assertEquals(0, phone.game.state);
            Thread.sleep(500);
            assertTrue(phone.game.tickTask.ticks > ticks);
        }
    }

    @Test
    public void computerCarsDriveTheTrackBounceOffWallsAndSlideOnTheWaterHole() throws Exception {
        Phone phone = Phone.launch();
        GameCanvas race = phone.race();
        Car[] cars = cars(race);
        int[] driven = new int[3];
        // 95 frames of free driving. driven sums the change of x + y per frame as a rough
        // distance, and no car may stand on an empty (7) cell.
        for (int t = 0; t < 95; t++) {
            int[] before = {cars[0].posX + cars[0].posY, cars[1].posX + cars[1].posY, cars[2].posX + cars[2].posY};
            phone.tick();
            for (int i = 0; i < 3; i++) {
                assertNotEquals(7, tile(race, cars[i].posX, cars[i].posY));
                driven[i] += Math.abs(cars[i].posX + cars[i].posY - before[i]);
            }
        }
        for (int i = 0; i < 3; i++) assertTrue("car " + i + " drove", driven[i] > 30);
        assertNotEquals("an item appeared", 0, race.itemX);

        // Near the top wall of a straight cell the car is pushed back 3 pixels and stopped.
        Car blue = race.blueCar;
        // The other cars, the water hole and the item are put out of its way.
        race.yellowCar.posX = 19;
        race.yellowCar.posY = 103;
        race.redCar.posX = 109;
        race.redCar.posY = race.player.posY = 133;
        race.player.posX = 79;
        race.waterHoleX = race.waterHoleY = -100;
        race.itemType = 0;
        // Blue is put at (49, 31), row 0, column 1, a cell of value 5, 3 pixels below the board's
        // top edge at y 28, heading 0. One frame later it is at (49, 34): pushed 3 pixels down and
        // not moved along x.
        blue.posX = 49;
        blue.posY = 31;
        blue.direction = 0;
        phone.tick();
        assertEquals(5, tile(race, 49, 31));
        assertEquals(34, blue.posY);
        assertEquals(49, blue.posX);

        // On the water hole a car heading left turns one step and slides a pixel up or down.
        blue.posX = 49;
        blue.posY = 43;
        // With the water hole on the car's own position, one frame moves it exactly one pixel in
        // y, either way.
        race.waterHoleX = 49;
        race.waterHoleY = 43;
        phone.tick();
        assertEquals(1, Math.abs(blue.posY - 43));
    }

    @Test
    public void thePlayerSetsSpeedAndHeading() throws Exception {
        Phone phone = Phone.launch();
        GameCanvas race = phone.race();
        Car2 player = race.player;
        // Seven presses alternating -1 and 50 leave speed at 5; seven alternating -2 and 56 leave
        // it at 0 and start the brake clip.
        for (int i = 0; i < 7; i++) race.keyPressed(i % 2 == 0 ? -1 : 50);
        assertEquals(5, player.speed);
        for (int i = 0; i < 7; i++) race.keyPressed(i % 2 == 0 ? -2 : 56);
        assertEquals(0, player.speed);
        assertTrue(Phone.sounds.toString().contains("/sound/brake.mmf"));
        // Headings wrap over eight values: -3 gives 7, 52 steps to 6, and 54 then -4 step through
        // 7 back to 0.
        race.keyPressed(-3);
        assertEquals(7, player.heading);
        race.keyPressed(52);
        assertEquals(6, player.heading);
        race.keyPressed(54);
        race.keyPressed(-4);
        assertEquals(0, player.heading);
    }

    @Test
    public void itemsGiveShieldMissileAndPoints() throws Exception {
        Phone phone = Phone.launch();
        GameCanvas race = phone.race();
        Car2 player = race.player;
        race.waterHoleX = race.waterHoleY = -100;
        // Kinds 3 and 4 pay 10 and 20 points, while 1 (shield) and 2 (missile) pay nothing and are
        // held. Each pickup clears itemType, and picking up 2 after 1 leaves 2 held.
        int[] kinds = {3, 4, 1, 2};
        int[] points = {10, 20, 0, 0};
        for (int i = 0; i < 4; i++) {
            int score = player.score;
            race.itemType = kinds[i];
            race.itemX = player.posX;
            race.itemY = player.posY;
            phone.tick();
            assertEquals(0, race.itemType);
            assertEquals(score + points[i], player.score);
        }
        assertEquals(2, player.heldItem);
        // 53 (KEY_NUM5) fires the held missile during a race.
        race.keyPressed(53);
        assertNotNull("a missile is fired", player.missile);
        String sounds = Phone.sounds.toString();
        assertTrue(sounds.contains("/sound/item.mmf") && sounds.contains("/sound/missile.mmf"));
    }

    /** Fires the player's missile, heading left, so that the next tick brings it onto the car. */
    static void fireAt(GameCanvas race, Car car) {
        // The fired missile is then moved 8 pixels right of the car, heading 0 (left); a missile
        // moves 8 pixels a frame, as the next test measures.
        race.player.heldItem = 2;
        race.keyPressed(53);
        race.player.missile.posX = car.posX + 8;
        race.player.missile.posY = car.posY;
        race.player.missile.direction = 0;
    }

    @Test
    public void missilesFlyAlongTheRowAndStopCarsUnlessShielded() throws Exception {
        Phone phone = Phone.launch();
        GameCanvas race = phone.takeRace();
        // 54 moves the cursor to layout 1, whose start cell is in the bottom row.
        race.keyPressed(54);
        phone.countdown(race);
        Car2 player = race.player;
        Car blue = race.blueCar;
        race.waterHoleX = race.waterHoleY = -100;
        race.itemType = 0;

        // Layout 1 starts in the bottom row: a missile fired from the start flies left along it
        // to the held blue car, 56 pixels on.
        race.yellowCar.posX = race.redCar.posX = 19;
        race.yellowCar.posY = race.redCar.posY = 43;
        blue.posX = 42;
        blue.posY = 138;
        blue.stunTicks = 20;
        player.heldItem = 2;
        race.keyPressed(53);
        int score = player.score;
        // The missile starts at the player's x, 98, and moves 8 pixels left per frame at a
        // constant y of 138. After 7 frames it is at 98 - 56 = 42, on blue, where it explodes.
        for (int i = 0; i < 7; i++) {
            assertFalse(race.playerMissileExploded);
            phone.tick();
            assertEquals(138, player.missile.posY);
        }
        assertEquals(42, player.missile.posX);
        assertTrue(race.playerMissileExploded);
        // The hit leaves blue with 10 stun ticks, not the 13 that counting down from 20 would
        // leave, and pays 50 points; the missile is dropped one frame later.
        assertEquals(10, blue.stunTicks);
        assertEquals(score + 50, player.score);
        phone.tick();
        assertNull(player.missile);

        // A shield takes the hit instead.
        blue.heldItem = 1;
        blue.stunTicks = 5;
        fireAt(race, blue);
        phone.tick();
        // The shield is spent and the stun only counts down from 5 to 4, so the hit gave no new
        // stun.
        assertEquals(0, blue.heldItem);
        assertEquals(4, blue.stunTicks);

        // A computer car's missile stops the player for 10 ticks; a shield spends itself for 30 points.
        player.speed = 0;
        // A computer car's missile is made by hand, 8 pixels right of the player and heading left,
        // so it lands on the next frame.
        blue.missile = new Mover(player.posX + 8, player.posY, 0);
        phone.tick();
        assertEquals(10, player.stunTicks);
        phone.tick();
        player.heldItem = 1;
        score = player.score;
        blue.missile = new Mover(player.posX + 8, player.posY, 0);
        phone.tick();
        // The player's shield takes the hit, is spent, and pays 30 points.
        assertEquals(0, player.heldItem);
        assertEquals(score + 30, player.score);
        assertTrue(Phone.sounds.toString().contains("/sound/bomb.mmf"));
    }

    @Test
    public void theFifthLapWinsAndTheLayoutIsCheckedOff() throws Exception {
        Phone phone = Phone.launch();
        GameCanvas race = phone.race();
        int points = fifthLap(phone, race);
        assertEquals(GameCanvas.stateWin, race.state);
        assertTrue(Phone.sounds.toString().contains("/sound/win.mmf"));
        // The player's points on the winning frame become game.newScore, and layout 0, the one
        // raced, is marked won.
        assertEquals(points, phone.game.newScore);
        assertTrue(race.cellMarked[0]);
        // Ten frames later the race is back at layout selection; 53 on the won layout 0 does
        // nothing, while 54 then 53 starts layout 1.
        for (int i = 0; i < 10; i++) phone.tick();
        assertEquals(GameCanvas.stateSelect, race.state);
        race.keyPressed(53);
        assertEquals("a won layout cannot be picked again", GameCanvas.stateSelect, race.state);
        race.keyPressed(54);
        race.keyPressed(53);
        assertEquals(GameCanvas.stateStart, race.state);
    }

    @Test
    public void winningTheLastLayoutMakesTheChampionAndEndsTheGame() throws Exception {
        Phone phone = Phone.launch();
        GameCanvas race = phone.takeRace();
        // Layouts 1 to 15 are marked won before the countdown, so winning layout 0 completes all
        // 16.
        for (int i = 1; i < 16; i++) race.cellMarked[i] = true;
        phone.countdown(race);
        int points = fifthLap(phone, race);
        assertEquals(GameCanvas.stateChampion, race.state);
        assertEquals(points, phone.game.newScore);
        // After the champion frame, 53 moves to stateNextLevel. Within 20 frames gameScreen is
        // dropped and the high score screen shows the score at rank 1.
        phone.tick();
        race.keyPressed(53);
        assertEquals(GameCanvas.stateNextLevel, race.state);
        for (int i = 0; i < 20 && phone.game.gameScreen != null; i++) phone.tick();
        phone.waitFor(phone.game.highScoreScreen);
        assertEquals(points, phone.game.highScores[0]);
        assertEquals(1, phone.game.highScoreScreen.highlightRank);
    }

    @Test
    public void aComputerCarsFifthLapEndsTheGameIntoTheHighScores() throws Exception {
        Phone phone = Phone.launch();
        System.arraycopy(new int[] {50, 40, 30, 20, 10}, 0, phone.game.highScores, 0, 5);
        GameCanvas race = phone.race();
        race.waterHoleX = race.waterHoleY = -100;
        Car red = race.redCar;
        // Red starts its fifth lap; stunTicks 2, set before each frame, keeps it from driving off
        // the cell it was placed on.
        red.laps = 4;
        for (int[] cell : Phone.lapCells(race)) {
            red.posX = cell[0];
            red.posY = cell[1];
            red.stunTicks = 2;
            phone.tick();
        }
        assertEquals(5, red.laps);
        // One more frame after red's fifth lap ends the race in stateNextLevel, with the lose
        // clip.
        phone.tick();
        assertEquals(GameCanvas.stateNextLevel, race.state);
        assertTrue(Phone.sounds.toString().contains("/sound/lose.mmf"));
        // The score is set after the loss but before it is entered: nine more frames keep the game
        // screen, and the tenth drops it.
        race.player.score = 35;
        for (int i = 0; i < 9; i++) phone.tick();
        assertSame(race, phone.game.gameScreen);
        phone.tick();
        assertNull(phone.game.gameScreen);
        phone.waitFor(phone.game.highScoreScreen);
        HighScoreCanvas scores = phone.game.highScoreScreen;
        // 35 enters {50, 40, 30, 20, 10} at rank 3 and 10 falls off; that rank's row is drawn in
        // red.
        assertArrayEquals(new int[] {50, 40, 35, 30, 20}, phone.game.highScores);
        assertEquals(3, scores.highlightRank);
        phone.paint(scores);
        // Rows are 16 pixels apart: rank 3 starts at y 86, rank 2 at y 70.
        assertTrue("rank 3 in red", red(phone, 86));
        assertFalse(red(phone, 70));

        // Back returns to the menu, and a new Start builds a fresh GameCanvas with newScore 0 and
        // no layout marked.
        scores.commandAction(scores.backCommand, scores);
        phone.waitFor(phone.game.titleScreen);
        assertEquals(2, phone.game.state);
        GameCanvas fresh = phone.startGame();
        assertNotSame(race, fresh);
        assertEquals(0, phone.game.newScore);
        for (int i = 0; i < 16; i++) assertFalse(fresh.cellMarked[i]);
    }
}
