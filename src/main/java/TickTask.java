import java.util.TimerTask;

public class TickTask extends TimerTask {

    Game game;
    int ticks;
    int frameCounter;
    
    public TickTask(Game game) {
	this.game = game;
	this.ticks=0;
	this.frameCounter=0;
    }
    
    public void run() {
	// Ticks count only while the game is in STATE_GAME.
	if(this.game.state == Game.STATE_GAME) {
	    this.ticks++;
	    // Every 30th tick places a new item instead of running the start and end checks.
	    if((this.game.gameScreen.state == GameCanvas.statePlaying) && ((this.ticks % 30) == 0)) {
		this.game.gameScreen.placeItem(true);
	    }
	    else {
		// The start phase lasts just over 10 ticks.
		if((this.game.gameScreen.state == GameCanvas.stateStart) && (this.ticks > 10))
		    this.game.gameScreen.state = GameCanvas.statePlaying;
		else if(this.game.gameScreen.state == GameCanvas.statePlaying) { 
		    // check for game end/next level
		    if((this.game.gameScreen.redCar.laps >= 5) ||
                        (this.game.gameScreen.yellowCar.laps >= 5) || (this.game.gameScreen.blueCar.laps >= 5)) {

                        this.game.sounds[3].start();
			this.game.gameScreen.state = GameCanvas.stateNextLevel;
			this.ticks = 0;
		    }
		    // Checked after the opponents, so if both reach 5 in the same tick, the win state
		    // prevails.
		    if(this.game.gameScreen.player.laps >= 5) {
                        // player has won
                        this.game.sounds[7].start();
                        this.game.gameScreen.state = GameCanvas.stateWin;
                        // Mark winning slot; winning the last unmarked one makes the champion
                        this.game.gameScreen.cellMarked[this.game.gameScreen.cursorIndex]=true;
                        boolean champion = true;
                        for(int i = 0; i < 16; i++)
                            if(!this.game.gameScreen.cellMarked[i]) champion = false;
                        if(champion) this.game.gameScreen.state = GameCanvas.stateChampion;
                        this.ticks = 0;
                    }
		}
	    }
	    this.game.gameScreen.repaint();
	}
    }    
}
