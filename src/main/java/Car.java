import java.util.Random;

/**
 * A car on a 4x4 grid of 30-pixel tiles; tile row is (posY-28)/30 and column is (posX-4)/30.
 */
class Car {    
    private int tileType;
    private int lastTileType;
    private GameCanvas board;
    private Random random = new Random();
    private boolean moved;
    private int bonus;
    private boolean[][] visited = new boolean[4][4];
    private int row;
    private int lastRow;
    private int column;
    private int lastColumn;
    public Mover missile;
    public boolean missileExploded;    
    public int heldItem, speed, posX, posY, direction, stunTicks, laps;

    Car(GameCanvas board, int carType) {
	int r, c;
	this.board = board;
	// The break leaves only the inner loop, so the start is the first 0 tile in the last row that
	// has one; with no 0 tile, position and direction stay 0.
	for (r=0; r < 4; r++) {
	    for (c=0; c<4; c++) {
		if (board.tileValues[r][c] == 0) {		
		    direction = board.tileFlags[r][c];
		    posX = c;
		    posY = r;
			break;
		}
	}
    }
	// Tile indices become pixels here; types 1 and 2 sit 10 pixels apart vertically. Column 1,
	// direction 0, type 1 gives x = 60.
	if (direction == 0) {
	    if((carType == 1) || (carType == 2)) {
		posX = (posX * 30) + 30;
		if(carType == 1) {		    
		    posY = (posY * 30) + 38;
		} else {
		    posY = (posY * 30) + 48;
		}
	    } else {
		posX = (posX * 30) + 38;
		posY = (posY * 30) + 38;
	    }
	} else {
	    if((carType == 1) || (carType == 2)) {
		posX = (posX * 30) + 3;
		if(carType == 1) {		    
		    posY = (posY * 30) + 38;
		} else {
		    posY = (posY * 30) + 48;
		}
	    } else {
		posX = (posX * 30) - 10;
		posY = (posY * 30) + 38;
	    }
	}
	lastTileType = 0;
    }
   
    public void update() {

	// A stunned car is held at speed 0; otherwise speed rises by one per tick up to 4.
	if (this.stunTicks != 0) {
	    this.stunTicks--;
	    this.speed=0;
	} else {
	    this.speed++;
	    if (this.speed >= 4) this.speed = 4;
	}

	this.tileType = board.tileValues[(this.posY - 28) / 30][(this.posX - 4) / 30];
	
	if (lastTileType != this.tileType) {
	    moved = true;
	    // tile 8 acts as tile 5 or 6 depending on the direction of travel
	    if (this.tileType == 8) {			
		if ((this.direction == 0) ||( this.direction == 4)) {
		    this.tileType = 5;
		} else if ((this.direction == 2) || (this.direction == 6)) {
		    this.tileType = 6;
		}
	    } 
	}

	this.column=(this.posX-4)/30;
	this.row=(this.posY-28)/30;

	// Visit bookkeeping runs once per tile entered, not every tick.
	if ((lastColumn!=this.column)||(lastRow!=this.row)) {
	    //Determine laps	
    
	    if (this.tileType == 0) {
		int r, c;
		boolean done=false;
		for (r=0;r<4;r++) {
		    for (c=0;c<4;c++) {
			if (board.tileValues[r][c] == 7) continue;
			if (visited[r][c] == true) {
			    // found a visited tile
			    visited[r][c] = false;
			} else {
			    // found unvisited tile
			    visited[row][column] = true;
			    done=true;
			    break;
			}
		    }
		    if(done) break;
		}
		if (done==false) {
		    // All tiles visited
		    visited[row][column] = true;
		    this.laps++;
		}
	    }
	    else {
		visited[row][column] = true;
	    }	
	    lastColumn=column;
	    lastRow=row;
	}

	// At most one mover exists per car, and only with a pending kind-2 bonus on a tile of type 0,
	// 5 or 6.
	if (((this.tileType == 0)||(this.tileType == 5)||(this.tileType == 6)) && (heldItem == 2)  && (this.missile == null)) {
	    //no mover item yet
	    this.missile = new Mover(this.posX, this.posY, this.direction);
	}	


	//Change specifier
	if ((this.tileType == 5) || (this.tileType == 0)) {
		// going up or down
		// Do we need to turn at this point?
		if ((this.posY - 28) % 30  <= 6) {
			//close to the top, reverse
			this.speed = 0;
			posY = posY + 3;
		} else if ((this.posY - 28) % 30 >= 24) {
			//If we're at the bottom, return
			this.speed = 0;
			this.posY = this.posY - 3;
		} 
	} else if (this.tileType == 6) {
	    //Do we ned to turn at this point
	    if((this.posX - 4) % 30 <= 6) {
		//close to the left side, reverse
		this.speed = 0;
		this.posX = this.posX + 3;
	    } else if((this.posX - 4) % 30 >= 24) {
		//close to the right side, reverse
		this.speed = 0;
		this.posX = this.posX - 3;
	    }
	}else if (this.tileType == 1) {
	    //Do we ned to turn at this point
	    if((this.posX - 4) % 30 <= 6) {
		//close to the left side, reverse
		this.speed = 0;
		this.posX = this.posX + 3;
	    } else if((this.posY - 28) % 30 <= 6) {
		//close to the top side, reverse
		this.speed = 0;
		this.posY = this.posY + 3;
	    }
	} else if (this.tileType == 2) {
	    //Do we ned to turn at this point
	    if((this.posX - 4) % 30 >= 24) {
		//close to the right side, reverse
		this.speed = 0;
		this.posX = this.posX - 3;
	    } else if((this.posY - 28) % 30 <= 6) {
		//close to the top side, reverse
		this.speed = 0;
		this.posY = this.posY + 3;
	    }
	} else if (this.tileType == 3) {
	    //Do we ned to turn at this point
	    if((this.posX - 4) % 30 <= 6) {
		//close to the left side, reverse
		this.speed = 0;
		this.posX = this.posX + 3;
	    } else if((this.posY - 28) % 30 >= 24) {
		//close to the bottom side, reverse
		this.speed = 0;
		this.posY = this.posY - 3;
	    }
	} else if (this.tileType == 4) {
	    //Do we ned to turn at this point
	    if((this.posX - 4) % 30 >= 24) {
		//close to the right side, reverse
		this.speed = 0;
		this.posX = this.posX - 3;
	    } else if((this.posY - 28) % 30 >= 24) {
		//close to the bottom side, reverse
		this.speed = 0;
		this.posY = this.posY - 3;
	    }
	}

	// Within 4 pixels of the water hole on both axes the car turns one of eight steps, wrapping
	// between 7 and 0.
	if(((this.posX - this.board.waterHoleX) < 5) && ((this.posX - this.board.waterHoleX) > -5) 
	   && ((this.posY - this.board.waterHoleY) < 5) && ((this.posY - this.board.waterHoleY) > -5)) {

	    // nextInt may be negative, so % 2 gives 0, 1 or -1; any nonzero result turns the other
	    // way.
	    if (random.nextInt() % 2 == 0) {			    
		if (this.direction == 7)
		    this.direction = 0;
		else
		    this.direction++;
	    } else {
		if (this.direction == 0)
		    this.direction = 7;
		else
		    this.direction--;
	    }

	    this.speed = 1;
	    moved = true;
	}

	//Adjust if we encounter a bonus
	if((board.itemType != 0) && ((this.posX - board.itemX) < 7) && ((this.posX - board.itemX) > -7) 
	   && ((this.posY - board.itemY) < 7) && ((this.posY - board.itemY) > -7)) {
		// The board's bonus is claimed and cleared so only one car gets it. Kinds 3 and 4 score at
		// once; other kinds stay pending.
		heldItem=board.itemType;
		board.itemType=0;     
		board.lastItemX=board.itemX;
		board.lastItemY=board.itemY;
	    if(heldItem == 3) {
		bonus++; 
		heldItem=0;
	    } else if(heldItem == 4) {
		// double bonus, reset
		bonus += 2;
		heldItem=0;
	    }
	}

	// Diagonal directions use a reduced speed; a held car (speed 0) stays still
	if (this.speed > 0 && ((this.direction == 1) || (this.direction == 3) || (this.direction == 5) || (this.direction == 7)))
	    this.speed = (this.speed / 2) + 1;

	// Directions: 0 left, 1 up-left, 2 up, 3 up-right, 4 right, 5 down-right, 6 down, 7 down-left.
	if ((this.direction == 0) || (this.direction == 1) || (this.direction == 7))
	    	posX -= this.speed;

	if ((this.direction == 3) || (this.direction == 4) || (this.direction == 5))
		posX += speed;

	if ((this.direction == 1) || (this.direction == 2) || (this.direction == 3))
		posY -= speed;

	if ((this.direction == 5) || (this.direction == 6) || (this.direction == 7))
		posY += speed;
	
	// The new heading comes from the tile now occupied, after this tick's move.
	if (moved && board.tileValues[(this.posY - 28) / 30][(this.posX - 4) / 30] != 8) {
	    // We've finished the turn
	    this.direction=board.tileFlags[(this.posY - 28) / 30][(this.posX - 4) / 30];
	    lastTileType=this.tileType;
	    moved=false;
	} else {
	    // On a curve, change our direction.
	    if(this.tileType == 1) {
		if(this.direction == 3)
		    this.direction = 4;
		else if(this.direction == 7)
		    this.direction = 6;     
	    }
	    else if(this.tileType == 2) {
		if(this.direction == 1)
		    this.direction = 0;
		else if(this.direction == 5)
		    this.direction = 6;     
	    }
	    else if(this.tileType == 3) {
		if(this.direction == 1)
		    this.direction = 2;
		else if(this.direction == 5)
		    this.direction = 4;     
	    }
	    else if(this.tileType == 4) {
		if(this.direction == 3)
		    this.direction = 2;
		else if (this.direction == 7)
		    this.direction = 0;
		
	    }
	}
    }
    
    public void collideWith(Car car) {
	// On a tile 8, cars heading in different directions pass through each other.
	if((board.tileValues[(this.posY - 28) / 30][(this.posX - 4) / 30] == 8) && (this.direction != car.direction)) return;
	// Cars closer than 7 pixels are pushed one pixel apart on each overlapping axis, and both
	// stop.
	if (((this.posX - car.posX) < 7) && (this.posX > car.posX)) {
	    // Other car to our left.
	    if (((this.posY - car.posY) < 7) && (this.posY > car.posY)) {
		// other car to our left and above		
		this.posX++;
		this.posY++;
		car.posX--;
		car.posY--;
		this.speed = 0;
		car.speed = 0;
	    } else if (((this.posY - car.posY) > -7) && (this.posY < car.posY)) {
		// other car to our left and below
		this.posX++;
		this.posY--;
		car.posX--;
		car.posY++;
		this.speed = 0;
		car.speed = 0;
	    } else if (this.posY == car.posY) {
		// two pieces next to each other
		this.posX++;
		car.posX--;
		this.speed = 0;
		car.speed = 0;
	    }
	} else if (((this.posX - car.posX) > -7) && (this.posX < car.posX)) {
	    // Other car to our right.
	    if (((this.posY - car.posY) < 7) && (this.posY > car.posY)) {
		// other car to our right and above		
		this.posX--;
		this.posY++;
		car.posX++;
		car.posY--;
		this.speed = 0;
		car.speed = 0;
	    } else if (((this.posY - car.posY) > -7) && (this.posY < car.posY)) {
		// other car to our right and below
		this.posX--;
		this.posY--;
		car.posX++;
		car.posY++;
		this.speed = 0;
		car.speed = 0;
	    } else if (this.posY == car.posY) {
		// two pieces next to each other
		this.posX--;
		car.posX++;
		this.speed = 0;
		car.speed = 0;
	    }
	} else if (this.posX == car.posX) {
	    // Two pieces one directly above or below.
	    if (((this.posY - car.posY) < 7) && (this.posY > car.posY)) {
		// other car above
		this.posY++;
		car.posY--;
		this.speed = 0;
		car.speed = 0;
	    } else if (((this.posY - car.posY) > -7) && (this.posY < car.posY)) {
		// other car below
		this.posY--;
		car.posY++;
		this.speed = 0;
		car.speed = 0;
	    }
	}
	// mover collisions
	if ((car.missile != null) && ((this.posX - car.missile.posX) > -7) && ((this.posX - car.missile.posX) < 7) &&
	    ((this.posY - car.missile.posY) < 7) && ((this.posY - car.missile.posY) > -7)) {
	    // hit by the other car's mover
	    if (this.heldItem == 1) {
		// a pending bonus of kind 1 works as a shield
		this.heldItem=0;
	    } else {	
		this.board.game.sounds[0].start();
		this.speed = 0;
		// A stun lasts 10 calls to update.
		this.stunTicks = 10;
	    }
	    // missileExploded marks the car whose missile made the hit.
	    car.missileExploded=true;
	}

	if ((this.missile != null) && ((this.missile.posX - car.posX) > -7) && ((this.missile.posX - car.posX) < 7) &&
	    ((this.missile.posY - car.posY) < 7) && ((this.missile.posY - car.posY) > -7)) {
	    // other car hit by our mover
	    if (car.heldItem == 1) {
		// a pending bonus of kind 1 works as a shield
		car.heldItem=0;
	    } else {	
		this.board.game.sounds[0].start();
		car.speed = 0;
		car.stunTicks = 10;
	    }
	    this.missileExploded=true;
	}
    }
}
