package lorvaro.game;

import lorvaro.utils.Constants;
import lorvaro.utils.MapParser;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

import javax.imageio.ImageIO;

/**
 * Campaign map
 */
public class CampaignMap implements Serializable
{
	private static final String basedir = "lorvaro/resources/maps/";		// maps directory
	private static int KNN_CANDIDATES = 5;
	private static Point[] armyPoints = new Point[] { 
		new Point(55, 35), new Point(-55, 35), new Point(65, 15), new Point(-60, 15), new Point(55, -15),
		new Point(20, -35), new Point(-50, -25), new Point(110, 70), new Point(-130, 70), new Point(110, -35),
		new Point(130, -35) };
	
	public String baseMapName; 	// name of the base map
	/**
	 * Being transient, this is null after deserialization until reloadMap reads it again.
	 */
	public transient BufferedImage worldMap;     // the world map image
	public ArrayList<Region> regions = new ArrayList<Region>();    // all the regions in the game
	public int x_coord = 0;
	public int y_coord = 0;
	
	/**
	 * CampaignMap: Constructor. Loads a map from a XML file, uses a basedir of lorvaro/resources/maps/ for the XML and the image.
	 * @param name Name of map to load
	 * @throws IOException (from parser)
	 */
	public CampaignMap(String name) throws IOException
	{
		MapParser.parse(basedir + name + ".xml", this);
		this.worldMap = ImageIO.read(CampaignMap.class.getClassLoader().getResource(basedir + this.baseMapName));
	}
	
	/**
	 * Returns false on any exception, leaving worldMap unchanged.
	 */
	public boolean reloadMap() {
		try {
			this.worldMap = ImageIO.read(CampaignMap.class.getClassLoader().getResource(basedir + this.baseMapName));
		} catch (Exception e) { return false; }
		return true;
	}
	
	
	/**
	 * getRegionByName: Gets a specific region by name
	 * @param name Region name
	 * @return Region
	 */
	public Region getRegionByName(String name)
	{
		for(int i = 0; i < regions.size(); i++)
		{
			Region r = regions.get(i);
			// The match ignores case. The first match wins, and the result is null when none
			// matches.
			if(r.name.equalsIgnoreCase(name))
				return r;
		}
		return null;	// wasn't found
	}
	
	/**
	 * centerOnRegion: Center the map on a given region
	 * @param r Region to center
	 */
	public void centerOnRegion(Region r) {
		// Centers a 792 by 700 view and clamps it inside the map. Example: center.x 100 gives 100
		// - 396 < 0, so x_coord is 0.
		this.x_coord = Math.max(0, Math.min(this.worldMap.getWidth() - Constants.MAP_WIDTH, r.center.x - Constants.MAP_WIDTH / 2));
		this.y_coord = Math.max(0, Math.min(this.worldMap.getHeight() - Constants.MAP_HEIGHT, r.center.y - Constants.MAP_HEIGHT / 2));
	}
	
	/**
	 * getRegionFromPoint: Get the region belonging to a point 
	 * @param point Location of point in map
	 * @return Region
	 */
	public Region getRegionFromPoint(Point point) {
		ArrayList<Region> candidates = new ArrayList<Region>();	// k nearest neighbors
		ArrayList<Double> distances = new ArrayList<Double>();
		for (int i = 0; i < this.regions.size(); i++) {
			Region r = this.regions.get(i);
			double dist = r.getCenterDistance(point);
			// Keeps the 5 regions with the nearest centers, sorted by distance. Once the list is
			// full, a region enters only if closer than the fifth.
			if (candidates.size() < KNN_CANDIDATES || distances.get(KNN_CANDIDATES-1) > dist) {
				// add as a candidate
				boolean added = false;
				for (int j = 0; j < candidates.size(); j++) {
					if (!added && dist < distances.get(j)) {
						candidates.add(j, r);
						distances.add(j, dist);
						added = true;
						break;
					}
				}
				if (!added) {
					candidates.add(r);
					distances.add(dist);
				}
				if (candidates.size() > KNN_CANDIDATES) {
					candidates.remove(KNN_CANDIDATES);
					distances.remove(KNN_CANDIDATES);
				}
			}
		}
		
		// check proper regions out of ones nearby
		Region nearest = candidates.get(0);
		// regions must be non-empty, or candidates.get(0) throws. The final pick uses getDistance,
		// not the center distance used for the shortlist.
		double distance = nearest.getDistance(point);
		for (int i = 1; i < candidates.size(); i++) {
			Region r = candidates.get(i);
			double dist = r.getDistance(point);
			if (dist < distance) {
				distance = dist; 
				nearest = r;
			}
		}
		return nearest;
	}
	
	public Point getArmyPoint(Region r) {
		// Tries the fixed offsets in order. A point on or past the map edge, or one that falls in
		// another region, is skipped. Null if none fit.
		for (int i = 0; i < CampaignMap.armyPoints.length; i++) {
			Point point = new Point(r.center.x + CampaignMap.armyPoints[i].x, r.center.y + CampaignMap.armyPoints[i].y);
			if (point.x <= 0 || point.y <= 0 || point.x >= this.worldMap.getWidth() || point.y >= this.worldMap.getHeight())
				continue;
			if (this.getRegionFromPoint(point) != r)
				continue;
			return point;
		}
		return null;
	}
	
	/**
	 * Checks that every region has an army point and that neighbor links go both ways.
	 */
	public static void main(String[] args) {
		try {
			CampaignMap testmap = new CampaignMap("westeros");
			for (int i = 0; i < testmap.regions.size(); i++) {
				Region r = testmap.regions.get(i);
				Point p = testmap.getArmyPoint(r);
				if (p == null)
					System.out.println("ARMY POINT ERROR: " + r.name);
				for (int j = 0; j < r.neighbors.size(); j++) {
					Region n = r.neighbors.get(j);
					if (n == null)
						System.out.println("NULL NEIGHBOR ERROR:" + r.name);
					else if (!n.neighbors.contains(r))
						System.out.println("NEIGHBOR ERROR: " + n.name + "->" + r.name);
				}
			}	
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
