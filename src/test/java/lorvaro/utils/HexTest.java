/*
 * Tests the hex-grid helpers: pixel centres must round-trip to their cells, points straddling a
 * cell's top corners must fall in one cell of the row above, and a wall hex changes motion, bonus
 * and building checks.
 */
package lorvaro.utils;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Point;
import java.lang.reflect.Field;

import org.junit.jupiter.api.Test;

import lorvaro.battle.BattleHex;

/** The hex helpers (job 27). */
class HexTest {
	@Test
	void centresMapBackToTheirHex() {
		for (int x = 0; x < Constants.HEX_GRID_X; x++) {
			for (int y = 0; y < Constants.HEX_GRID_Y; y++) {
				Point c = HexUtil.coordToCenterPix(x, y);
				assertEquals(new Point(x, y), HexUtil.pixToHexCoord(c.x, c.y), "centre of " + x + "," + y);
			}
		}
	}

	@Test
	void slantedTopEdgesBelongToTheRowAbove() {
		// Rows start at 1 so a row above, y - 1, always exists.
		for (int y = 1; y < 3; y++) {
			Point corner = HexUtil.coordToCornerPix(2, y);
			// just inside the upper-left and upper-right corners of the bounding box
			assertEquals(HexUtil.pixToHexCoord(corner.x - 2, corner.y - 2), HexUtil.pixToHexCoord(corner.x + 2, corner.y + 2));
			Point right = HexUtil.coordToCornerPix(3, y);
			assertEquals(HexUtil.pixToHexCoord(right.x + 2, right.y - 2), HexUtil.pixToHexCoord(right.x - 2, right.y + 2));
			// The straddled corner point belongs to row y - 1, not to the cell whose corner it is.
			assertEquals(y - 1, HexUtil.pixToHexCoord(corner.x + 2, corner.y + 2).y);
		}
	}

	@Test
	void wallsHoldOnlyOnTheirEffectiveSides() throws Exception {
		BattleHex hex = new BattleHex();
		assertTrue(hex.canBeBuiltOn());
		assertFalse(hex.stopsMotion(0));
		// The terrain is written through its declared field by reflection before orientation is
		// set.
		Field terrain = BattleHex.class.getDeclaredField("terrain");
		terrain.setAccessible(true);
		terrain.set(hex, BattleHex.Terrain.WALL);
		hex.setOrientation(0);
		assertTrue(hex.stopsMotion(0));
		assertFalse(hex.stopsMotion(2));
		assertEquals(2, hex.defenderBonus(5));
		assertEquals(0, hex.defenderBonus(3));
		assertFalse(hex.canBeBuiltOn());
	}
}
