import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;

/**
 * Loads one stage per run: images at step 1, the canvas at 5 and the tick task at 7. The loading
 * screen is repainted between stages.
 */
public class GameTask extends TimerTask 
{
Game midlet;
public GameTask(Game midlet)
	{
		this.midlet = midlet;
		midlet.newScore = 0;
	}

	public void run()
	{
		if(midlet.pendingAction == 1)
		{
			if(midlet.menu == null)
				midlet.menu =  new GameImages();
		}else if(midlet.pendingAction == 5)
		{
			if(midlet.gameScreen == null)
				midlet.gameScreen = new GameCanvas(midlet);
		}else if(midlet.pendingAction == 7)
		{
			if(midlet.tickTask == null)
				midlet.tickTask = new TickTask(midlet);
		}

		((Canvas)midlet.titleScreen).repaint();
		
		// After step 10 the game ticks every 200 ms. This task then cancels itself through
		// resultScreen, where startGame stored it.
		if(midlet.pendingAction > 10)
		{
			midlet.timer.schedule(midlet.tickTask,0,200);	
			midlet.display.setCurrent(midlet.gameScreen);
			midlet.pendingAction = 0;
					 
			midlet.resultScreen.cancel();
			midlet.resultScreen = null;
			midlet.titleScreen = null;
			System.gc();
		}			
		midlet.pendingAction++;
	}
}
