/*
 * Sorts located objects top to bottom, then left to right. It compares y first and looks at x only
 * when the y values are equal.
 */
package lorvaro.utils;

import java.awt.Point;

public abstract class PointComparable implements Comparable<PointComparable>
{
	public abstract Point getLocation( );
	
	public int compareTo( PointComparable o )
	{
		Point mine = this.getLocation( );
		Point yours = o.getLocation( );
		int comp;
		if( (comp = mine.y - yours.y) == 0 ) return mine.x - yours.x;
		else return comp;
	}
}
