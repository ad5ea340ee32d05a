import java.util.TimerTask;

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
		if(game.loadStep == 1)
		{
			if(game.images == null)
				game.images =  new GameImages();
		}else if(game.loadStep == 5)
		{
			if(game.gameScreen == null)
				game.gameScreen = new GameCanvas(game);
		}else if(game.loadStep == 7)
		{
			if(game.tickTask == null)
				game.tickTask = new TickTask(game);
		}

		game.titleScreen.repaint();
		
		// After step 10 the game ticks every 200 ms. This task then cancels itself through
		// loadTask, where startGame stored it.
		if(game.loadStep > 10)
		{
			game.timer.schedule(game.tickTask,0,200);	
			game.display.setCurrent(game.gameScreen);
			game.loadStep = 0;
					 
			game.loadTask.cancel();
			game.loadTask = null;
			game.titleScreen = null;
			System.gc();
		}			
		game.loadStep++;
	}
}
