/**
 * Moves on a fixed heading with the same axis rules as Car2. A diagonal heading gets speed 6 and a
 * straight one gets 8.
 */
class Mover
{
public int posX,posY;					// missile coordinate
public int direction;					// heading
public int speed;					// missile speed
Mover(int posX,int posY, int heading)
	{
		this.posX = posX;	
		this.posY = posY;
		direction = heading;
		if(direction == 1 || direction == 3 || direction == 5 || direction == 7)
			speed = 6;
		else 		
		speed = 8;	
	}
	
	/**
	 * Returns true to mean stop. Before moving, it checks for an offset of 5 or less, or 25 or
	 * more, on a walled side of the given tile; this uses the same walls as Car2, one pixel
	 * tighter. After moving, it checks for leaving the area, and x is held within 9 to 123 and y
	 * within 33 to 143.
	 */
	public boolean advance(int tile)
	{
			if(tile == 5 || tile == 0)
			{
				if(((posY-28)%30) <= 5)
				{
					return true;	
				}else if(((posY-28)%30) >= 25)
				{
					return true;	
				}
			}else if(tile == 6)
			{
				if(((posX-4)%30) <= 5)
				{
					return true;	
				}else if(((posX-4)%30) >= 25)
				{
					return true;	
				}
			}else if(tile == 1)
			{
				if(((posX-4)%30) <= 5)
				{
					return true;	
				}else if(((posY-28)%30) <= 5)
				{
					return true;	
				}

			}else if(tile == 2)
			{
				if(((posX-4)%30) >= 25)
				{
					return true;	
				}else if(((posY-28)%30) <= 5)
				{
					return true;	
				}
			}else if(tile == 3)
			{

				if(((posX-4)%30) <= 5)
				{
					return true;	
				}else if(((posY-28)%30) >= 25)
				{
					return true;	
				}
			}else if(tile == 4)
			{
				if(((posX-4)%30) >= 25)
				{
					return true;	
				}else if(((posY-28)%30) >= 25)
				{
					return true;	
				}
			}

			// car forward  	
			if(direction == 0 || direction == 1 || direction == 7)
				posX -= speed;	
			if(direction == 3 || direction == 4 || direction == 5)
				posX += speed;
			if(direction == 1 || direction == 2 || direction == 3)
				posY -= speed;				 
			if(direction == 5 || direction == 6 || direction == 7)
				posY += speed;			

		   if(posX >= 123)
		  {  
			 posX = 123;
			 return true;
		  }else if(posX <= 9)
		  {   
			posX = 9;
			return true;
		  }else if(posY >= 143)
		 {  
			 posY = 143;
			return true;
		 }else if(posY <= 33)
		 {  
			 posY = 33;
			return true;
		 }
		 return false;
	}
}
