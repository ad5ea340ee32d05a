/*
 * Drives GameMIDlet through Phone from launch: the title, the six-entry menu, its About, Key Map,
 * Contact and High Scores screens, and Exit. It also checks the record store "RacingDB", which
 * carries five high scores and the volume from one launch to the next. Each test makes its own
 * launch and reads or sets fields of phone.game directly between key presses. The store-failure
 * and exit cases start a new MIDlet in the same host with initMIDlet and then reattach to that new
 * instance.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.util.MemoryRecordStoreManager;

/** The MIDlet's launch, its menu and screens, and its exit, as a player goes through them. */
public class MenuTest {

    @Test
    public void launchOpensTheStoreLoadsDefaultsAndShowsTheTitle() throws Exception {
        Phone phone = Phone.launch();
        assertNotNull(phone.game.recordStore);
        assertEquals("RacingDB", phone.game.recordStore.getName());
        assertArrayEquals(new int[5], phone.game.highScores);
        assertEquals(5, phone.game.volume);
        assertSame(phone.game.titleScreen, phone.current());
        // The title and the menu are the same MenuCanvas; state 3 marks the title and state 2 the
        // menu, as the later tests show.
        assertEquals(3, phone.game.state);
        phone.paint(phone.menu());
        // The sound line can be found because Phone.launch routes System.out into Phone.sounds,
        // and the title clip is started at the loaded volume.
        assertTrue(Phone.sounds.toString(), Phone.sounds.toString().contains("/sound/title.mmf volume 5"));

        // A store that cannot be opened: the next launch plays with the defaults, and Exit ends it.
        Common host = (Common) MIDletBridge.getMicroEmulator();
        // Every open now throws, so the next MIDlet must fall back to five zero scores and volume
        // 5 instead of failing to start.
        host.setRecordStoreManager(new MemoryRecordStoreManager() {
            public RecordStore openRecordStore(String name, boolean create) throws RecordStoreNotFoundException {
                throw new RecordStoreNotFoundException(name);
            }
        });
        // initMIDlet starts a new GameMIDlet in the same host; attach polls for it, and
        // assertNotSame proves it is not the first instance.
        host.initMIDlet(true);
        Phone storeless = Phone.attach();
        assertNotSame(phone.midlet, storeless.midlet);
        assertArrayEquals(new int[5], storeless.game.highScores);
        assertEquals(5, storeless.game.volume);
        // The first key only leaves the title; KEY_NUM6 then picks the sixth entry, Exit, after
        // which the current MIDlet is no longer a GameMIDlet.
        storeless.menu().keyPressed(-5);
        storeless.menu().keyPressed(Canvas.KEY_NUM6);
        assertFalse(MIDletBridge.getCurrentMIDlet() instanceof GameMIDlet);
    }

    @Test
    public void titleOpensTheMenuWhoseHighlightWrapsAndWhoseKeysChoose() throws Exception {
        Phone phone = Phone.launch();
        MenuCanvas menu = phone.menu();
        menu.commandAction(menu.okCommand, menu);
        assertEquals(2, phone.game.state);
        // Highlight trace: -1 steps back from 0 and wraps to 5, -2 steps forward from 5 and wraps
        // to 0, and two more -2 presses leave it at 2, the About entry.
        menu.keyPressed(-1);
        assertEquals(5, menu.selectedIndex);
        menu.keyPressed(-2);
        assertEquals(0, menu.selectedIndex);
        menu.keyPressed(-2);
        menu.keyPressed(-2);
        phone.paint(menu);
        menu.keyPressed(-5);
        assertEquals("select chooses the highlighted About", 5, phone.game.state);
        // Back returns to the menu with the highlight still on About (2), so one -2 lands on Key
        // Map (3).
        menu.commandAction(menu.backCommand, menu);
        menu.keyPressed(-2);
        menu.commandAction(menu.okCommand, menu);
        assertEquals("Ok chooses the highlighted Key Map", 6, phone.game.state);

        phone = Phone.launch();
        // From the title even a key the menu does not use, KEY_NUM9, opens the menu, and the
        // highlight starts on the first entry.
        phone.menu().keyPressed(Canvas.KEY_NUM9);
        assertEquals("any key leaves the title", 2, phone.game.state);
        assertEquals(0, phone.menu().selectedIndex);
    }

    @Test
    public void aboutKeyMapAndContactShowAndGoBack() throws Exception {
        Phone phone = Phone.launch();
        MenuCanvas menu = phone.menu();
        menu.keyPressed(-5);
        // KEY_NUM3 to KEY_NUM5 choose About, Key Map and Contact, states 5 to 7; each is painted
        // once, and its Back command must bring state 2 back.
        int[] keys = {Canvas.KEY_NUM3, Canvas.KEY_NUM4, Canvas.KEY_NUM5};
        for (int i = 0; i < 3; i++) {
            menu.keyPressed(keys[i]);
            assertEquals(5 + i, phone.game.state);
            phone.paint(menu);
            menu.commandAction(menu.backCommand, menu);
            assertEquals(2, phone.game.state);
        }
    }

    @Test
    public void highScoresShowFiveRanksAndBackReturnsToTheMenu() throws Exception {
        Phone phone = Phone.launch();
        MenuCanvas menu = phone.menu();
        menu.keyPressed(-5);
        menu.keyPressed(Canvas.KEY_NUM2);
        // The screen is awaited with waitFor rather than read from current() at once, as it may be
        // shown after keyPressed returns; Back likewise shows the menu and drops highScoreScreen.
        phone.waitFor(phone.game.highScoreScreen);
        HighScoreCanvas scores = phone.game.highScoreScreen;
        phone.paint(scores);
        scores.commandAction(scores.backCommand, scores);
        phone.waitFor(menu);
        assertNull(phone.game.highScoreScreen);
        assertEquals(2, phone.game.state);
    }

    @Test
    public void exitSavesScoresAndVolumeAndTheNextLaunchLoadsThem() throws Exception {
        Phone phone = Phone.launch();
        int[] earned = {50, 40, 30, 20, 10};
        System.arraycopy(earned, 0, phone.game.highScores, 0, 5);
        phone.game.volume = 3;
        phone.menu().keyPressed(-5);
        phone.menu().keyPressed(Canvas.KEY_NUM6);

        // Record 1 holds five big-endian ints for the scores and one for the volume, 6 x 4 = 24
        // bytes, read back here in the same order.
        RecordStore store = RecordStore.openRecordStore("RacingDB", false);
        byte[] record = store.getRecord(1);
        store.closeRecordStore();
        assertEquals(24, record.length);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(record));
        for (int i = 0; i < 5; i++) assertEquals(earned[i], in.readInt());
        assertEquals(3, in.readInt());

        // The host's launcher comes back; the host then starts the MIDlet again, as the next launch.
        assertFalse(MIDletBridge.getCurrentMIDlet() instanceof GameMIDlet);
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        // The new instance must load the saved scores and volume, and its title clip must use
        // volume 3 rather than the default 5.
        Phone next = Phone.attach();
        assertNotSame(phone.midlet, next.midlet);
        assertArrayEquals(earned, next.game.highScores);
        assertEquals(3, next.game.volume);
        assertTrue(Phone.sounds.toString().contains("/sound/title.mmf volume 3"));
    }

    @Test
    public void theHostsDestroyAppSavesTheScores() throws Exception {
        Phone phone = Phone.launch();
        phone.game.highScores[0] = 70;
        // destroyApp is called as the host calls it when it stops a MIDlet, without Exit; the
        // first saved int must then be the score set just before.
        MIDletBridge.getMIDletAccess(phone.midlet).destroyApp(true);
        RecordStore store = RecordStore.openRecordStore("RacingDB", false);
        assertEquals(70, new DataInputStream(new ByteArrayInputStream(store.getRecord(1))).readInt());
    }

    @Test
    public void insertScoreKeepsTheTableInOrder() throws Exception {
        Phone phone = Phone.launch();
        Game game = phone.game;
        System.arraycopy(new int[] {50, 40, 30, 20, 10}, 0, game.highScores, 0, 5);
        // insertIndex is the 1-based rank the new score took, or 0 if it ranks below all five: 35
        // goes in under 40 at rank 3 and pushes 10 out, 19 is below the last score 20 and changes
        // nothing, and 60 takes rank 1 and pushes 20 out.
        game.newScore = 35;
        game.insertScore();
        assertEquals(3, game.insertIndex);
        assertArrayEquals(new int[] {50, 40, 35, 30, 20}, game.highScores);
        game.newScore = 19;
        game.insertScore();
        assertEquals(0, game.insertIndex);
        assertArrayEquals(new int[] {50, 40, 35, 30, 20}, game.highScores);
        game.newScore = 60;
        game.insertScore();
        assertEquals(1, game.insertIndex);
        assertArrayEquals(new int[] {60, 50, 40, 35, 30}, game.highScores);
    }
}
