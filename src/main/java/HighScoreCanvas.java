/*
 * Draws the five high scores as a ranked list on a black 128 by 160 screen, with the row at
 * highlightRank redrawn in red. The back command drops the game's reference to this screen and
 * returns to the title menu, creating that menu if needed.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class HighScoreCanvas extends Canvas implements CommandListener 
{
    Game game;
    Image commandBarImage;
    Command backCommand = new Command("back", Command.BACK, 0);
    Command okCommand = new Command("ok", Command.BACK, 1);
    /**
     * 1-based rank to highlight; 0 or less highlights none.
     */
    int highlightRank;

    public HighScoreCanvas(Game game) {
	this.game=game;
	try {
	    this.commandBarImage=Image.createImage("/img/menu/command.png");
	} catch (IOException e) {}
	addCommand(this.backCommand);
	addCommand(this.okCommand);
	setCommandListener(this);
    }

	public void commandAction(Command command, Displayable displayable)
	{	
		if(command == this.backCommand){
			
			game.highScoreScreen = null;
			if(this.game.titleScreen==null)
			{
				this.game.titleScreen = new MenuCanvas(this.game);
					
			}
			this.game.display.setCurrent(this.game.titleScreen);
		}
	}
    
    public void keyPressed(int key) {
    }

    public void paint(Graphics g) {
	g.setColor(0x000000);
	g.fillRect(0,0,128,160);
	// Anchored at its bottom-right corner, so the bar sits in the screen's corner.
	g.drawImage(commandBarImage,127,159,Graphics.BOTTOM|Graphics.RIGHT);
	g.setColor(0xfeae16);
	g.drawString("High Scores",64,21,Graphics.HCENTER|Graphics.TOP);
	g.setColor(0xff00ff);
	g.drawString("Ranking      Score",64,36,Graphics.HCENTER|Graphics.TOP);
	g.setColor(0xfeffff);
	for(int i=0;i<5;i++) {
	    g.drawString((i+1)+"",30,(i*16)+54,Graphics.TOP|Graphics.RIGHT);
	    g.drawString(game.highScores[i] + "",100,(i*16)+54,Graphics.TOP|Graphics.RIGHT);
	}
	if(highlightRank > 0) {
	    g.setColor(0xff0000);
	    // (rank*16)+38 is the same y as row rank-1 in the loop above, e.g. rank 1 gives 54, so the
	    // red text overdraws that row.
	    g.drawString(highlightRank + "",30,(highlightRank*16)+38,Graphics.TOP|Graphics.RIGHT);
	    g.drawString(game.highScores[highlightRank-1] + "",100,(highlightRank*16)+38,Graphics.TOP|Graphics.RIGHT);
	}
    }
}
