/*
 * Loads every image the game draws from /img resources in one constructor call, so the other
 * screens can read ready Image objects from one shared instance. All loads sit in one try block
 * whose IOException handler is empty. The first load that fails stops the rest, and every field
 * not yet reached stays null.
 */
import java.io.IOException;

import javax.microedition.lcdui.Image;

public class GameImages
{
Image backgroundImage;
/**
 * Only indexes 1 to 8 are loaded, from track_1 to track_8, so entries 0 and 9 stay null in both
 * track arrays.
 */
Image[] trackImages = new Image[10];
Image[] trackSmallImages = new Image[10];
Image[] digitImages = new Image[10];
Image explosionImage;
Image checkImage;
Image startLineImage;
Image[] redCarImages = new Image[8];
Image[] blueCarImages = new Image[8];
Image[] itemImages = new Image[5];
Image[] defenseImages = new Image[8];
Image[] missileImages = new Image[2];
Image topImage;
Image timeImage;
Image victoryImage;
Image[] gaugeImages = new Image[7];
Image menuImage;

	public GameImages()
	{
		try{
			backgroundImage = Image.createImage("/img/bg.png");
			checkImage = Image.createImage("/img/check.png");
			for(int i=1; i<=8; i++)
			{
				trackSmallImages[i] = Image.createImage("/img/track_s"+i+".png");
				trackImages[i] = Image.createImage("/img/track_"+i+".png");
			}

			for(int i=0; i<=9; i++)
				digitImages[i] = Image.createImage("/img/num_"+i+".png");

			gaugeImages[0] =  Image.createImage("/img/bm0.png");
			gaugeImages[1] =  Image.createImage("/img/bm1.png");
			gaugeImages[2] =  Image.createImage("/img/bm2.png");
			gaugeImages[3] =  Image.createImage("/img/bm3.png");
			gaugeImages[4] =  Image.createImage("/img/bm4.png");
			gaugeImages[5] =  Image.createImage("/img/bm5.png");
			gaugeImages[6] =  Image.createImage("/img/bm6.png");

			timeImage = Image.createImage("/img/time.png");
			startLineImage = Image.createImage("/img/startline.png");
			explosionImage = Image.createImage("/img/boom.png");
			topImage = Image.createImage("/img/top.png");

			// Each of the three arrays has eight entries, and entry i comes from file number i+1.
			// For example, entry 0 is loaded from car_r1.png, car_b1.png and defense_1.png.
			for(int i=0; i<8; i++)
			{
				redCarImages[i] = Image.createImage("/img/car_r"+(i+1)+".png");
				blueCarImages[i] = Image.createImage("/img/car_b"+(i+1)+".png");
				defenseImages[i] = Image.createImage("/img/defense_"+(i+1)+".png");
			}

			for(int i=0; i<5; i++)
			{
				itemImages[i] = Image.createImage("/img/item_"+(i+1)+".png");
			}
			// Every array load uses its own loop bound, so an entry past that bound is never
			// filled.
			for(int i=0; i<2; i++)
			{
				missileImages[i] = Image.createImage("/img/missile_"+(i+1)+".png");
			}

			victoryImage = Image.createImage("/img/victory_1.png");
			menuImage = Image.createImage("/img/menu.png");
		}catch(IOException e){}

	}
}
