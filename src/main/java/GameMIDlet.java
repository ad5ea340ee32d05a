import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet
{
    Game game;
    Display display;
    
    public GameMIDlet() {
		this.display = Display.getDisplay(this);
		this.game = new Game(this.display, this);
		// STATE_TITLE makes dispatchState open the record store, load scores and volume, then show the
		// title menu.
		this.game.state=Game.STATE_TITLE;
		this.game.dispatchState();
	
                }
    

    public void startApp() {

    }

    public void pauseApp() {
    }


    public void destroyApp(boolean unconditional) {
		this.game.saveScores();
    }
}
