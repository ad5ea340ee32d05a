import java.util.Random;

/**
 * One car on the 4x4 track grid. A pixel position maps to column (posX-4)/30 and row (posY-28)/30,
 * so each cell is 30 pixels square.
 */
class Car2
{
public int tile;					// tile
public int speed;					// car basic speed
public int heldItem;			// held item
public int stunTicks;
private int cellX,cellY;
private int lastCellX,lastCellY;
public int posX,posY;					// car coordinate
public int score;					// score
/**
 * Heading 0 moves toward smaller x, 2 toward smaller y, 4 toward larger x and 6 toward larger y.
 * Odd values are the diagonals between them, and +1 turns from 0 toward 2.
 */
public int heading;
public int laps;
public Mover missile;
/**
 * One flag per cell, indexed [row][column]. The lap check in update clears these flags.
 */
private boolean[][] visited = new boolean[4][4];
private GameCanvas track;			// track information
private Random random = new Random();
boolean onCrossing;					// on a crossing
	/**
	 * The car starts from a cell whose track value is 0 and takes its heading from tileFlags. For
	 * a start cell at row 0, column 1, heading 0 places it at (68,48), which update maps to column
	 * 2; any other heading places it at (20,48), which maps to column 0.
	 */
	Car2(GameCanvas track)
	{
		this.track = track;
		for(int i=0; i<4; i++)
			for(int j=0; j<4; j++)
			{
				if(track.tileValues[i][j] == 0)
				{
					heading = track.tileFlags[i][j];		
					posX = j;
					posY = i;
					break;
				}
			}
		if(heading == 0)
		{
			posX = posX*30+38;	
			posY = posY*30+48;
		}else{
			posX = posX*30-10;	
			posY = posY*30+48;
		}
	}

	/**
	 * The tile must be settled before the edge checks, because the tile decides which sides are
	 * walled.
	 */
	public void update()
	{
		// While stunTicks is nonzero, speed is forced to 0 on every update. collide sets it to
		// 10, so the hold lasts 10 updates.
		if(stunTicks != 0)
		{
			--stunTicks;
			speed = 0;
		}
	   	// initialize the state of car
		if(track.tileValues[(posY-28)/30][(posX-4)/30] == 8 && onCrossing == false)
		{
			// On a crossing the tile is fixed once, on entry. Headings 0 and 4 take the tile 5
			// limits and headings 2 and 6 take the tile 6 limits. onCrossing stops later ticks from
			// setting it again.
			if(heading == 0 || heading == 4)
				tile = 5;
			else if(heading == 2 || heading == 6)
				tile = 6;
			onCrossing=true;
		}else if(track.tileValues[(posY-28)/30][(posX-4)/30] != 8){
			tile = track.tileValues[(posY-28)/30][(posX-4)/30];
			onCrossing=false;
		}

		cellX = (posX-4)/30;
		cellY = (posY-28)/30;
		// This runs once per cell change, so each newly entered cell scores 10. The last cell
		// starts at (0,0), so a first tick there counts nothing.
		if(lastCellX != cellX || lastCellY != cellY)
		{
		// laps grows only when no cell except those valued 7 is unvisited. In that case
		// the scan has cleared every flag, so the new lap starts with only the current cell
		// marked.
		if(tile == 0)
		{
			// stop at the first unvisited cell; visited cells before it are cleared
			boolean unvisitedFound=false; 
			search:
			for(int i=0; i<4; i++)
				for(int j=0; j<4; j++)
				{
					if( track.tileValues[i][j] == 7)
						continue;
					if(visited[i][j] == false)
					{
						unvisitedFound = true;
						break search;
					}else
					{
						visited[i][j] = false;			
					}
				}

			if(unvisitedFound == false)
			{
				laps++;
			}
			visited[cellY][cellX] = true;
		}else{
			visited[cellY][cellX] = true;
		}
		lastCellX = cellX;
		lastCellY = cellY;
		score += 10;
		}

		//For a correct lap, car will move to center immediately of the corner.
		if(tile != 5 && tile != 0)
		{
			// An offset of 6 or less, or 24 or more, on a walled side pushes the car 3 pixels
			// back, stops it and plays sounds[0]. Tile 6 walls both x sides, tiles 5 and 0 both y
			// sides, and tiles 1 to 4 one x side and one y side.
			if(tile == 6)
			{
				if(((posX-4)%30) <= 6)
				{
					speed = 0;
					posX += 3;
					track.game.sounds[0].start();
				}else if(((posX-4)%30) >= 24)
				{
					speed = 0;
					posX -= 3;
					track.game.sounds[0].start();
				}
			}else if(tile == 1)
			{
				if(((posX-4)%30) <= 6)
				{
					speed = 0;
					posX += 3;
					track.game.sounds[0].start();
				}else if(((posY-28)%30) <= 6)
				{
					speed = 0;
					posY += 3;
					track.game.sounds[0].start();
				}

			}else if(tile == 2)
			{
				if(((posX-4)%30) >= 24)
				{
					speed = 0;
					posX -= 3;		
					track.game.sounds[0].start();
				}else if(((posY-28)%30) <= 6)
				{
					speed = 0;
					posY += 3;
					track.game.sounds[0].start();
				}
			}else if(tile == 3)
			{
				if(((posX-4)%30) <= 6)
				{
					speed = 0;
					posX += 3;	
					track.game.sounds[0].start();
				}else if(((posY-28)%30) >= 24)
				{
					speed = 0;
					posY -= 3;	
					track.game.sounds[0].start();
				}
			}else if(tile == 4)
			{
				if(((posX-4)%30) >= 24)
				{
					speed = 0;
					posX -= 3;	
					track.game.sounds[0].start();
				}else if(((posY-28)%30) >= 24)
				{
					speed = 0;
					posY -= 3;	
					track.game.sounds[0].start();
				}
			}
		}else if(tile == 5 || tile == 0)
		{
			if(((posY-28)%30) <= 6)
			{
				speed = 0;
				posY += 3;		
					track.game.sounds[0].start();
			}else if(((posY-28)%30) >= 24)
			{
				speed = 0;
				posY -= 3;	
				track.game.sounds[0].start();
			}
		}

	   // Water hole
		if(posX-track.waterHoleX < 5 && posX-track.waterHoleX > -5 && posY-track.waterHoleY < 5 && posY-track.waterHoleY > -5)
		{
			// The hit zone is within 4 pixels on each axis. nextInt may be negative, so %2 gives
			// -1, 0 or 1. Only 0 turns +1 (7 wraps to 0); -1 and 1 both turn -1.
			if(random.nextInt()%2 == 0)
			{
				if(heading == 7)
					heading = 0;
				else 	
					heading++;
			}else{
				if(heading == 0)
					heading = 7;
				else 
					heading--;	
			}
			speed = 1;
		}
	    
		  //For item acquisition	
		if(track.itemType != 0 && posX-track.itemX < 7 && posX-track.itemX > -7 && posY-track.itemY < 7 && posY-track.itemY > -7)
		{
			track.game.sounds[2].start();					
			// Setting itemType to 0 makes the pickup fire only once. Types 3 and 4 score 10 and
			// 20 at once, while other types wait in heldItem for collide.
			heldItem = track.itemType;
			track.itemType = 0;
			track.lastItemX = track.itemX;
			track.lastItemY = track.itemY;
			if(heldItem == 3)
			{
				score += 10;
				heldItem=0;
			}else if(heldItem == 4)
			{
				score += 20;
				heldItem=0;
			}
		}

	    	// decrease speed in corner 	
		if(heading == 1 || heading == 3 || heading == 5 || heading == 7)
		{
			// Only a speed of exactly 5 is trimmed to 4 on diagonals.
			if(speed == 5)
				speed = 4;
		}

		// car forward  	
		if(heading == 0 || heading == 1 || heading == 7)
			posX -= speed;	
		if(heading == 3 || heading == 4 || heading == 5)
			posX += speed;
		if(heading == 1 || heading == 2 || heading == 3)
			posY -= speed;				 
		if(heading == 5 || heading == 6 || heading == 7)
			posY += speed;			

		// Turn sign		
		if(tile == 1)
		{
			// turnSign is 1 (left) or 2 (right) for the two headings that turn on a corner tile
			// and 0 for any other heading. Tiles outside 1 to 4 leave it unchanged.
			if(heading == 2)
				track.turnSign = 2;
			else if(heading == 0)
				track.turnSign = 1;
			else 
				track.turnSign = 0;
		}else if(tile == 2)
		{
			if(heading == 4)
				track.turnSign = 2;
			else if(heading == 2)
				track.turnSign = 1;
			else 
				track.turnSign = 0;
		}else if(tile == 3)
		{
			if(heading == 6)
				track.turnSign = 1;
			else if(heading == 0)
				track.turnSign = 2;
			else 
				track.turnSign = 0;
		}else if(tile == 4)
		{
			if(heading == 4)
				track.turnSign = 1;
			else if(heading == 6)
				track.turnSign = 2;
			else 
				track.turnSign = 0;
		}
	}

	/**
	 * On a crossing the method returns at once unless heading equals car.direction. Cars less than
	 * 7 pixels apart are nudged 1 pixel apart on each axis where they differ, and both stop.
	 * Identical positions are not moved.
	 */
	public void collide(Car car)
	{
		// crossing	
		if(track.tileValues[(posY-28)/30][(posX-4)/30] == 8 && heading!=car.direction)
			return;
		if(posX-car.posX < 7 && posX > car.posX)
		{
			if(posY-car.posY < 7 && posY > car.posY)
			{
				posX++;
				posY++;
				car.posX--;
				car.posY--;
				speed = 0;
				car.speed = 0;	
				track.game.sounds[0].start();
			}else if(posY-car.posY > -7 && posY < car.posY)
			{
				posX++;
				posY--;
				car.posX--;
				car.posY++;
				speed = 0;
				car.speed = 0;	
				track.game.sounds[0].start();
			}else if(posY == car.posY)
			{
				posX++;
				car.posX--;
				speed = 0;
				car.speed = 0;	
				track.game.sounds[0].start();
			}
		}else if(posX-car.posX > -7 && posX < car.posX)
		{
			if(posY-car.posY < 7 && posY > car.posY)
			{
				posX--;
				posY++;
				car.posX++;
				car.posY--;
				speed = 0;
				car.speed = 0;	
				track.game.sounds[0].start();
			}else if(posY-car.posY > -7 && posY < car.posY)
			{
				posX--;
				posY--;
				car.posX++;
				car.posY++;
				speed = 0;
				car.speed = 0;	
				track.game.sounds[0].start();
			}else if(posY == car.posY)
			{
				posX--;
				car.posX++;
				speed = 0;
				car.speed = 0;	
				track.game.sounds[0].start();
			}
		}else if(posX == car.posX)
		{
			if(posY-car.posY < 7 && posY > car.posY)
			{
				posY++;
				car.posY--;
				speed = 0;
				car.speed = 0;	
				track.game.sounds[0].start();
			}else if(posY-car.posY > -7 && posY < car.posY)
			{
				posY--;
				car.posY++;
				speed = 0;
				car.speed = 0;	
				track.game.sounds[0].start();
			}
		}
		  // Item	
		if(car.missile != null)
		{
			if(posX-car.missile.posX > -7 && posX-car.missile.posX < 7 && posY-car.missile.posY < 7 && posY-car.missile.posY > -7)			
			{
				// A missile within 6 pixels is spent by a heldItem of 1, which scores 30.
				// Otherwise the car stops and is held for 10 updates. car.missileExploded is set in
				// either case.
				if(heldItem == 1)
				{
					heldItem = 0;
					score += 30;
				}else{
					speed = 0;
					stunTicks = 10;
					track.game.sounds[0].start();
				}
				car.missileExploded = true;
			}
		}

	     // Missile hitting the other car		
		if(missile != null)
		{
			if(missile.posX-car.posX > -7 && missile.posX-car.posX < 7 && missile.posY-car.posY < 7 && missile.posY-car.posY > -7)			
			{
				// A heldItem of 1 on the other car absorbs the hit. Otherwise that car stops
				// for 10 stunTicks and this car scores 50. playerMissileExploded is set in either case.
				if(car.heldItem == 1)
				{
					car.heldItem = 0;
				}else{
					track.game.sounds[0].start();
					car.speed = 0;
					car.stunTicks = 10;
					score+=50;
				}
				track.playerMissileExploded = true;
			}
		}
	}
}
