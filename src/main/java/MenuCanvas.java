/*
 * Draws the title, main menu, item help, key map, loading and contact screens on one 128 by 160
 * canvas, and turns soft commands and key presses into changes of game.state. Each handler either
 * changes state or calls startGame, showHighScores or game.dispatchState, and then repaints, so
 * paint draws the screen for the state just set. selectedIndex marks the highlighted menu entry.
 * The select key and the Ok command share it, and both map index n to the same action as number
 * key n+1.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The screen is chosen by game.state, one of the Game.STATE_ values; STATE_GAME shows the loading
 * screen and STATE_EXIT is handed to dispatchState.
 */
public class MenuCanvas extends Canvas implements CommandListener
{
Image titleImage;
Image keymapImage;
Image commandBarImage;
Game game;
Command okCommand;
Command backCommand;
/**
 * Highlighted menu entry. The up and down keys keep it within 0 to 5.
 */
int selectedIndex;

	public MenuCanvas(Game game)
	{
		// Both commands use the type Command.BACK. commandAction tells them apart by object
		// identity, so the type serves only as a placement hint to the device.
		okCommand = new Command("Ok",Command.BACK,1);
		backCommand = new Command("Back",Command.BACK,0);

		this.game = game;
		// If any image is missing, the IOException is dropped and the images after it stay null.
		try{
			commandBarImage = Image.createImage("/img/menu/command.png");
			titleImage = Image.createImage("/img/title.png");
			keymapImage = Image.createImage("/img/keymap.png");
		}catch(IOException e){}

		addCommand(backCommand);
		addCommand(okCommand);
		setCommandListener(this);  
	}

	public void commandAction(Command c, Displayable s)
	{
		// Back is ignored in STATE_GAME, so the loading screen cannot be left while GameTask is
		// running.
		if( c == backCommand && game.state!=Game.STATE_GAME)
		{
			 game.state = Game.STATE_MENU; 
		}else if(c == okCommand)
		{
			// Ok on the title moves to the menu, and on the menu it runs the highlighted entry. In
			// any other state it does nothing but repaint.
			if(game.state == Game.STATE_TITLE)
			{
				 game.state = Game.STATE_MENU;	
			}else if(game.state == Game.STATE_MENU)
			{
				if(selectedIndex == 0)
				{ 
					startGame();		
				}else if(selectedIndex == 1)
				{
					showHighScores();		
				}else if(selectedIndex == 2)
				{
					game.state = Game.STATE_ABOUT;		
				}else if(selectedIndex == 3)
				{
					game.state = Game.STATE_KEY_MAP;	
				}else if(selectedIndex == 4)
				{
					game.state = Game.STATE_CONTACT;	
				}else if(selectedIndex == 5)
				{
					game.state = Game.STATE_EXIT;
					game.dispatchState();	
				}	
			}}
		repaint();
	}

	protected void keyPressed(int k)
	{ 
		// Any key leaves the title for the menu. Keys on the help, key map, contact and loading
		// screens do nothing here, so those screens are left through the Back command.
		if(game.state == Game.STATE_TITLE)
		{
			 game.state = Game.STATE_MENU;	
		}else if(game.state == Game.STATE_MENU)
			{
				// Number keys act at once without moving the highlight, while the negative codes
				// move the highlight or run it.
				switch(k)
				{
					case Canvas.KEY_NUM1:
						startGame();
						break;
					case Canvas.KEY_NUM2:
						showHighScores();
						break;
					case Canvas.KEY_NUM3:
						game.state = Game.STATE_ABOUT;	
						break;
					case Canvas.KEY_NUM4:
						game.state = Game.STATE_KEY_MAP;	
						break; 
					case Canvas.KEY_NUM5:
						game.state = Game.STATE_CONTACT;	
						break; 
					case Canvas.KEY_NUM6:
						game.state = Game.STATE_EXIT;	
						game.dispatchState();
						break;
					case -1:	// up key
						// The highlight wraps around: up from 0 gives 5, and down from 5 gives 0.
						selectedIndex--;
						if(selectedIndex < 0) selectedIndex = 5; 
						break;
					case -2:	// down key
						selectedIndex++;
						if(selectedIndex > 5) selectedIndex = 0;
						break;
					// After running the entry, this case falls through to default, which only
					// breaks.
					case -5:	// select key
						if(selectedIndex == 0)
						{ 
							startGame();		
						}else if(selectedIndex == 1)
						{
							showHighScores();		
						}else if(selectedIndex == 2)
						{
							game.state = Game.STATE_ABOUT;	
						}else if(selectedIndex == 3)
						{
							game.state = Game.STATE_KEY_MAP;	
						}else if(selectedIndex == 4)
						{
							game.state = Game.STATE_CONTACT;	
						}else if(selectedIndex == 5)
							{
								game.state = Game.STATE_EXIT;
								game.dispatchState();	
							}
					default:
						break;
				}
			}
		repaint();
	}

	public void paint(Graphics g)
	{
		if(game.state == Game.STATE_TITLE)
		{
			g.drawImage(titleImage,0,0,Graphics.LEFT | Graphics.TOP);
		}else if(game.state == Game.STATE_MENU)
			{   
				// All six entries are drawn in white at y = 30 + 19n. The switch below then
				// redraws entry selectedIndex over its white copy in the colour set just before
				// it. For example, index 2 redraws "3. About" at y 68.
				g.setColor(0x000000);
				g.fillRect(0,0,128,160);
				g.setColor(0xffffff);
				// Once gameInProgress is set, the first entry reads Continue and startGame resumes the
				// existing game screen.
				if(game.gameInProgress==false)
				{
					g.drawString("1. Start Game",20,30,Graphics.LEFT | Graphics.TOP);
				}else{
					g.drawString("1. Continue",20,30,Graphics.LEFT | Graphics.TOP);
				}
				g.drawString("2. High Scores",20,49,Graphics.LEFT | Graphics.TOP);
				g.drawString("3. About",20,68,Graphics.LEFT | Graphics.TOP);
				g.drawString("4. Key Map",20,87,Graphics.LEFT | Graphics.TOP);
				g.drawString("5. Contact Us",20,106,Graphics.LEFT | Graphics.TOP);
				g.drawString("6. Exit Game",20,125,Graphics.LEFT | Graphics.TOP);
		
				g.setColor(0xFEAE16);
				g.drawString("Thunder Racing",64,5,Graphics.TOP | Graphics.HCENTER);

				switch(selectedIndex)
				{
					case 0:
						if(game.gameInProgress==false)
						{
							g.drawString("1. Start Game",20,30,Graphics.LEFT | Graphics.TOP);
						}else{
							g.drawString("1. Continue",20,30,Graphics.LEFT | Graphics.TOP);
						}

						break;
					case 1:
						g.drawString("2. High Scores",20,49,Graphics.LEFT | Graphics.TOP);
						break;
					case 2:
						g.drawString("3. About",20,68,Graphics.LEFT | Graphics.TOP);
						break;
					case 3:
						g.drawString("4. Key Map",20,87,Graphics.LEFT | Graphics.TOP);
						break;
					case 4:
						g.drawString("5. Contact Us",20,106,Graphics.LEFT | Graphics.TOP);
						break;
					case 5:
						g.drawString("6. Exit Game",20,125,Graphics.LEFT | Graphics.TOP);
						break;
				}
			}else if(game.state == Game.STATE_ABOUT)
		{ 
				g.setColor(0x000000);
				g.fillRect(0,0,128,160);
				g.setColor(0xffffff);
			 	g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN, Font.SIZE_SMALL));
 				g.drawString("<Item>",5,5,Graphics.LEFT | Graphics.TOP);
				g.drawString("Missile : Attack",5,20,Graphics.LEFT | Graphics.TOP);
				g.drawString(" other car",5,35,Graphics.LEFT | Graphics.TOP);
			         g.drawString("Hammer : Block the",5,50,Graphics.LEFT | Graphics.TOP);
				g.drawString(" missile",5,65,Graphics.LEFT | Graphics.TOP);
				g.drawString("Water hole :",5,80,Graphics.LEFT | Graphics.TOP);
				g.drawString(" Sliding state",5,95,Graphics.LEFT | Graphics.TOP);
				g.drawString("Number : Add score",5,110,Graphics.LEFT | Graphics.TOP);

  				// The image is anchored by its bottom right corner at 127,159, the last pixel of
  				// the 128 by 160 area.
  				g.drawImage(commandBarImage,127,159,Graphics.BOTTOM | Graphics.RIGHT);
		}else if(game.state == Game.STATE_KEY_MAP || game.state == Game.STATE_GAME)
		{ 
				g.setColor(0x000000);
				g.fillRect(0,0,128,160);
				g.setColor(0xffffff);
				g.drawImage(keymapImage,0,1,Graphics.LEFT | Graphics.TOP);

				// STATE_GAME reuses the key map as the loading screen, with a wait message in place
				// of the command bar.
				if(game.state == Game.STATE_GAME)
				{
					g.drawString("Loading", 64,133, Graphics.TOP | Graphics.HCENTER);
					g.drawString("Please Wait", 64,145, Graphics.TOP | Graphics.HCENTER);			
				}else{
					g.drawImage(commandBarImage,127,159,Graphics.BOTTOM | Graphics.RIGHT);
				}
		}else if(game.state == Game.STATE_CONTACT)
		{
				g.setColor(0x000000);
				g.fillRect(0,0,128,160);
				g.setColor(0xffffff);
				
				g.drawString("Example Co., Ltd.",64, 30, Graphics.TOP | Graphics.HCENTER);
				g.drawString("www.game.example",64, 45, Graphics.TOP | Graphics.HCENTER);
				g.drawString("00-0-0000-0000",64, 60, Graphics.TOP | Graphics.HCENTER);
				g.drawString("CopyRight(C)",64, 75, Graphics.TOP | Graphics.HCENTER);
				g.drawString("Jan 2003",64, 90, Graphics.TOP | Graphics.HCENTER);
				g.setColor(0xff0000);
				g.drawString("Power of Korea!",64, 120, Graphics.TOP | Graphics.HCENTER);

				g.drawImage(commandBarImage,127,159,Graphics.BOTTOM | Graphics.RIGHT);
		}
	}

	/**
	 * On the first start, GameTask is scheduled every 20 ms and kept in loadTask so it can
	 * cancel itself. titleScreen is shown because GameTask repaints it. After that, the built game
	 * screen is shown directly.
	 */
	public void startGame()
	{
		// gameInProgress is read here but not set. The first branch builds the game screen through
		// GameTask's load steps, and the second shows the existing game.gameScreen at once and
		// drops titleScreen.
		if(game.gameInProgress==false)
		{
			game.loadTask = new GameTask(game);
			game.timer.schedule(game.loadTask,0,20);
			game.display.setCurrent(game.titleScreen);
			game.state = Game.STATE_GAME; 
		}else{
			game.state = Game.STATE_GAME;
			game.display.setCurrent(game.gameScreen);
			game.titleScreen = null;		
		}		
	}

	/**
	 * The high score screen is built on first use and reused after that. game.state is left as it
	 * was.
	 */
	public void showHighScores()
	{
		if(game.highScoreScreen==null)
			game.highScoreScreen = new HighScoreCanvas(game);

		game.display.setCurrent(game.highScoreScreen);
	}
}
