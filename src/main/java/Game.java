/*
 * Holds the midlet's shared state: display, screens, eight sound players, the five-entry high
 * score table, volume and a state code. The constructor only prepares the sounds. dispatchState
 * then acts on state: STATE_TITLE opens the record store, loads scores and volume, applies the
 * volume to every sound and shows the title menu, while STATE_EXIT saves, closes the store and
 * ends the midlet. insertScore places newScore into the table, which saveScores writes back as one
 * record.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Display;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import mmpp.media.MediaPlayer;

public class Game {

	/**
	 * Only STATE_EXIT and STATE_TITLE are handled in dispatchState.
	 */
	public final static short STATE_GAME = 0;
	public final static short STATE_EXIT = 1;
	public final static short STATE_MENU = 2;
	public final static short STATE_TITLE = 3;
	public final static short STATE_4 = 4;
	public final static short STATE_ABOUT = 5;
	public final static short STATE_KEY_MAP = 6;
	public final static short STATE_CONTACT = 7;
	public final static short STATE_8 = 8;
        /**
         * STATE_9 has the same value as STATE_ABOUT, so a switch cannot list both as cases.
         */
        public final static short STATE_9 = 5;

    Display display;
    RecordStore recordStore;
     GameMIDlet midlet;
    MediaPlayer[] sounds;    
        GameImages images;
        TickTask tickTask;
        MenuCanvas titleScreen;
         GameCanvas gameScreen;
        HighScoreCanvas highScoreScreen;
       GameTask loadTask;
     Timer timer;
       


        
        /* Shared variables */
        
        int newScore = 0;
    int  spareTimes[];
    int[] highScores = new int[5];
	/**
	 * After insertScore, the new score's 1-based rank, or 0 when it did not reach the table.
	 */
	int insertIndex;
  	int[]  spareBuffer = new int[16];
	boolean gameInProgress;
	/**
	 * Read by dispatchState and by TickTask, which only counts ticks in STATE_GAME.
	 */
	int state;
	int loadStep;
	int counter;
	 int volume;

    public Game(Display display, GameMIDlet midlet) {

    	this.display = display;
        this.midlet = midlet;

        // Default volume, also restored by loadScores when the store holds no record.
        this.volume = 5;
		
		this.timer = new Timer();
		
		this.sounds = new MediaPlayer[8];
		
		for (int i = 0; i < 8; i++)
			this.sounds[i] = new MediaPlayer();
		
		this.sounds[0].setMediaLocation("/sound/bomb.mmf");
		this.sounds[1].setMediaLocation("/sound/brake.mmf");
		this.sounds[2].setMediaLocation("/sound/item.mmf");
		this.sounds[3].setMediaLocation("/sound/lose.mmf");
		this.sounds[4].setMediaLocation("/sound/missile.mmf");
		this.sounds[5].setMediaLocation("/sound/start.mmf");
		this.sounds[6].setMediaLocation("/sound/title.mmf");
                this.sounds[7].setMediaLocation("/sound/win.mmf");
}
    
    public void insertScore() {

	// The table is kept highest first, so the new score overwrites the lowest entry and bubbles up
	// while the entry above is no greater; ties therefore rank above equal old scores. With
	// [50,40,30,20,10] and 25, one swap gives [50,40,30,25,20], the loop stops at index 3 and the
	// increment turns it into rank 4.
	if (this.newScore >= this.highScores[4]) {

	this.highScores[4] = this.newScore;

	this.insertIndex = 4;

	while (this.highScores[this.insertIndex - 1] <= this.highScores[this.insertIndex]) {
                int temp = this.highScores[this.insertIndex - 1];

	    this.highScores[this.insertIndex - 1] = this.highScores[this.insertIndex];

	    this.highScores[this.insertIndex] = temp;

	    this.insertIndex--;

	    // Stops at index 0, since the next test would read index -1.
	    if (this.insertIndex <= 0) break;
		}  		
	insertIndex++;    
	} else this.insertIndex = 0;
	}
                
 	private void openRecordStore() {

	try {

	    if (this.recordStore == null)

		this.recordStore = RecordStore.openRecordStore("RacingDB", true);

	} catch (RecordStoreException e) {}
    }

    private void loadScores() {

	try {
	    // With no store, as when it could not be opened, the defaults are used.
	    if (this.recordStore == null || this.recordStore.getNumRecords() == 0) {

		for (int i = 0; i < 5; i++) this.highScores[i] = 0;

		this.volume = 5;

		return;
	    }

	    // Record 1 holds five ints for the scores followed by one int for volume; an IOException
	    // partway keeps the values already read.
	    ByteArrayInputStream bais = new ByteArrayInputStream(this.recordStore.getRecord(1));

	    DataInputStream dis = new DataInputStream(bais);

	    try {

		for (int i = 0; i < 5; i++) {

		    this.highScores[i] = dis.readInt();

		}
		this.volume = dis.readInt();

	    } catch (IOException e) {}

	} catch (RecordStoreException e) {}

    }

    void saveScores() {

	// A store that could not be opened keeps nothing.
	if (recordStore == null) return;

	ByteArrayOutputStream baos = new ByteArrayOutputStream();

	DataOutputStream dos = new DataOutputStream(baos);

	try {
	    for (int i = 0; i < 5; i++) dos.writeInt(this.highScores[i]);

	    dos.writeInt(this.volume);

	} catch (IOException e) {}

	byte[] b = baos.toByteArray();

	try {

	    // The first record added to an empty store gets ID 1, the one loadScores reads; later
	    // saves overwrite it.
	    if (recordStore.getNumRecords() == 0) recordStore.addRecord(b, 0, b.length);

	    else recordStore.setRecord(1, b, 0, b.length);

	} catch (RecordStoreException e) {}

    }

    private void closeRecordStore() {

	try {

	    if (this.recordStore != null)

		this.recordStore.closeRecordStore();

	} catch (RecordStoreException e) {}

    }



    public void dispatchState() {

	switch (this.state) {

	case STATE_EXIT:   
		if (gameScreen != null) gameScreen=null;
		saveScores();
		closeRecordStore();
		this.midlet.destroyApp(true);
		this.midlet.notifyDestroyed();
		
		break;


	case STATE_TITLE:

		this.openRecordStore();

		this.loadScores();
		
		for(int i = 0; i < 8; i++)
			sounds[i].setVolumeLevel(this.volume+"");

	    	if(this.titleScreen==null)
	    	this.titleScreen= new MenuCanvas(this);
		this.display.setCurrent(titleScreen);
		this.sounds[6].start();
		break;

	default:
		break;
	}

  		
    }
}
