package lorvaro.battle;

import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;

/**
 * BattleHex: A single hex in the battle map
 * 
 * x_coord: x coordinate
 * y_coord: y coordinate
 */
public class BattleHex
{
	public static enum Terrain { NONE, WOODS, HILL, RIVER, FORD, BRIDGE, BUILDING, TOWER, WALL, CLIFF, MARSH, ROAD, ROUGH, EARTHWORKS }
	
	public Terrain getTerrain() { return terrain; }
	private Terrain terrain = Terrain.NONE; // the terrain at this spot
	
	public int x_coord = 0;
	public int y_coord = 0;
			
	private String imagePath = null;
	/**
	 * volatile so a thread reading terrainImage sees the image assigned by loadImage.
	 */
	private volatile BufferedImage terrainImage;	 // the terrain image
	
	/**
	 * loadImage: Loads image from the specified image path
	 */
	public void loadImage()
	{
		try {
			// Any failure, including a null or missing resource, prints the trace and leaves
			// terrainImage null.
			terrainImage = ImageIO.read(BattleHex.class.getClassLoader().getResource(imagePath));
		} catch (Exception e) {
			e.printStackTrace();
			terrainImage = null; 
		}
	}
	
	public void setImagePath(String path) { imagePath = path; }
	
	/**
	 * setOrientation: Sets orientation of the terrain (walls in particular) by
	 *  hex number.
	 * @param n neighbor hex index
	 */
	public void setOrientation(int n)
	{
		// Only n = 0 is handled: it leaves neighbors 0 and 5 effective. Any other n keeps the
		// current mask.
		switch(n)
		{
		case 0:
			effective = new boolean[] { true, false, false, false, false, true }; 
			break;
		}
	}
	/**
	 * One flag per hex neighbor, indices 0 to 5. Only WALL, EARTHWORKS and CLIFF read it, so only
	 * those need n in that range.
	 */
	private boolean[] effective = { true, true, true, true, true, true };
	
	
	/**
	 * stopsMotion: If this terrain stops motion
	 * @param n neighbor
	 */
	public boolean stopsMotion(int n)
	{
		// MARSH and ROUGH stop motion here but not in noBattleMoving.
		switch(this.getTerrain())
		{
		case WOODS:
		case FORD:
		case BUILDING:
		case TOWER: 
		case MARSH: 
		case ROUGH:
			return true;
		case WALL:
			return this.effective[n];
		default:
			return false;
		}
	}
	
	/**
	 * noBattleMoving: If this terrain stops battle movement
	 * @param n nth neighbor
	 */
	public boolean noBattleMoving(int n) 
	{ 
		switch(this.getTerrain())
		{
		case WOODS: 
		case FORD: 
		case BUILDING: 
		case TOWER: 
			return true;
		case WALL: 
			return this.effective[n]; 
		default:
			return false;
		}
	}
	
	/**
	 * defenderBonus: What is the defender's bonus for this terrain?
	 * @param n neighbor
	 * @return int bonus
	 */
	public int defenderBonus(int n)
	{
		switch(this.getTerrain())
		{
		case WOODS:
		case HILL:
			return 1;
		case BUILDING:
		case TOWER:
			return 2;
		case WALL:
		case EARTHWORKS:
			// Walls and earthworks give 2 only on an effective side, 0 otherwise.
			return this.effective[n] ?  2 : 0;
		default:
			return 0;
		}
	}
	
	/**
	 * blocksLOS: Does this terrain block line-of-sight
	 */
	public boolean blocksLOS() 
	{ 
		switch(this.getTerrain())
		{
		case WOODS: 
		case BUILDING:
		case TOWER:
		case WALL:
		case HILL:
			return true;
		default:
			return false;
		}
	}
	
	/**
	 * archerRangeBonus: Archer range bonus conferred by terrain at this hex
	 * @return int range bonus
	 */
	public int archerRangeBonus() {
		switch(this.getTerrain()) {
		case TOWER:
		case WALL:
		case HILL:
			return 1;
		default:
			return 0;
		}
	}
	
	/**
	 * isImpassable: Is this terrain impassable to troops
	 * @param n neighbor
	 */
	public boolean isImpassable(int n)
	{
		switch(this.getTerrain())
		{
		case RIVER:
			return true;
		case CLIFF:
			return this.effective[n];
		default:
			return false;
		}
	}
	
	/**
	 * isSupported: Can you anchor a flank at this hex? 
	 */
	public boolean isSupported() 
	{ 
		switch(this.getTerrain())
		{
		case BUILDING:
		case TOWER:
		case WALL:
		case BRIDGE:
			return true;
		default:
			return false;
		}
	}
	
	/**
	 * canBeBuiltOn: Can an outpost be built here?
	 */
	public boolean canBeBuiltOn()
	{
		switch(this.getTerrain())
		{
		case HILL:
		case NONE:
			return true;
		default:
			return false;
		}
	}
}
