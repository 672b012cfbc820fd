package lorvaro.utils;

import java.awt.Point;

/**
 * A pointy-top hex grid in offset coordinates, where odd rows shift right by half a hex width.
 * With HEX_SIDE 36, W ≈ 62.35 and H = 54.
 */
public abstract class HexUtil
{
	// Constant: The sine of 30 degrees
	private final static double SIN_30 = 0.5;
	// Constant: Twice the cosine of 30 degrees (the square root of 3)
	private final static double TWICE_COS_30 = Math.sqrt( 3.0 );
	
	// Width of hex in pixels
	private static double W = Constants.HEX_SIDE * HexUtil.TWICE_COS_30;
	// Vertical distance between hex rows in pixels
	private static double H = Constants.HEX_SIDE + (SIN_30 * Constants.HEX_SIDE);
	// Height of the slanted top edges of a hex
	private static double INTERCEPT = SIN_30 * Constants.HEX_SIDE;
	// Slope of the slanted top edges of a hex
	private static double SLOPE = TWICE_COS_30 / 3.0;
	
	/**
	 * Returns the top-left corner of the hex's bounding box. For example, (1, 1) gives x =
	 * round(62.35 + 31.18) + 5 = 99 and y = 54 + 72 = 126.
	 */
	public static Point coordToCornerPix( double x, double y )
	{
		// Use rounding since casting truncates which can cause rounding bias
		int xPix = (int) Math.round( (HexUtil.W * x) + (y % 2.0) * (HexUtil.W / 2.0) );
		int yPix = (int) Math.round( H * y );
		return new Point( xPix + Constants.HEX_GRID_PADDING_X, yPix + Constants.HEX_GRID_PADDING_Y );
	}
	
	public static Point coordToCenterPix( double x, double y )
	{
		// Use rounding since casting truncates which can cause rounding bias
		int xPix = (int) Math.round( (HexUtil.W * x) + (1.0 + (y % 2.0)) * (HexUtil.W / 2.0) );
		// A pointy-top hex is two sides tall, so its center sits one side (36 pixels) below the
		// top of its bounding box.
		int yPix = (int) Math.round( (HexUtil.H * y) + Constants.HEX_SIDE );
		return new Point( xPix + Constants.HEX_GRID_PADDING_X, yPix + Constants.HEX_GRID_PADDING_Y );
	}
	
	public static Point pixToHexCoord( double xPix, double yPix )
	{
		// To determine the coordinate:
		// 1.) Find the row and column of the rectangle containing the pixel
		// 2.) Calculate the x and y offsets from the corner of that hex
		int y = (int) Math.floor( (yPix - Constants.HEX_GRID_PADDING_Y) / HexUtil.H );
		// Odd rows are shifted back by half a width before dividing, mirroring coordToCornerPix.
		int x = (int) Math.floor( ((xPix - Constants.HEX_GRID_PADDING_X) - ((y % 2) * (HexUtil.W / 2.0))) / HexUtil.W );
		// 3.) Take the pixel coordinates of the corner (padding included), and subtract them from the provided coordinates
		Point corner = coordToCornerPix( x, y );
		int xOffset = (int) Math.round( xPix ) - corner.x;
		// The row rectangle's top corners belong to hexes in the row above. SLOPE (1/√3) and
		// INTERCEPT (18 pixels) trace the two slanted edges tested below.
		int yOffset = (int) Math.round( yPix ) - corner.y;
		// 4.) If the offset lies above one of the slanted top edges, move to the row above
		if( yOffset < (-SLOPE * xOffset) + INTERCEPT )
		{
			y--;
			if( y % 2 != 0 ) x--; // Adjust x for the horizontal offset between rows
		}
		else if( yOffset < (SLOPE * xOffset) - INTERCEPT )
		{
			y--;
			if( y % 2 == 0 ) x++; // Adjust x for the horizontal offset between rows
		}
		return new Point( x, y );
	}
}
