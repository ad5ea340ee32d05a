import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;

/**
 * Loads one stage per run: images at step 1, the canvas at 5 and the tick task at 7. The loading
 * screen is repainted between stages.
 */
public class GameTask extends TimerTask 
{
Game game;
public GameTask(Game game)
	{
		this.game = game;
		game.newScore = 0;
	}

	public void run()
	{
		if(game.pendingAction == 1)
		{
			if(game.menu == null)
				game.menu =  new GameImages();
		}else if(game.pendingAction == 5)
		{
			if(game.gameScreen == null)
				game.gameScreen = new GameCanvas(game);
		}else if(game.pendingAction == 7)
		{
			if(game.tickTask == null)
				game.tickTask = new TickTask(game);
		}

		((Canvas)game.titleScreen).repaint();
		
		// After step 10 the game ticks every 200 ms. This task then cancels itself through
		// resultScreen, where startGame stored it.
		if(game.pendingAction > 10)
		{
			game.timer.schedule(game.tickTask,0,200);	
			game.display.setCurrent(game.gameScreen);
			game.pendingAction = 0;
					 
			game.resultScreen.cancel();
			game.resultScreen = null;
			game.titleScreen = null;
			System.gc();
		}			
		game.pendingAction++;
	}
}
