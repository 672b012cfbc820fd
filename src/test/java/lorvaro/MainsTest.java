/*
 * Runs the program's console entry points in this JVM with System.out captured by Games.out, then
 * checks the printed text. Each test calls one main directly. The Westeros test also reads private
 * fields of House and BaseOpponent by reflection to check the opponent set up for one house.
 */
package lorvaro;

import static lorvaro.Games.out;
import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import lorvaro.ai.BaseOpponent;
import lorvaro.game.CampaignMap;
import lorvaro.game.GameState;
import lorvaro.game.House;
import lorvaro.utils.BattleUtils;
import lorvaro.utils.Constants;

/** The console starts: jobs 1, 7, 8, 9 and 10. */
public class MainsTest {

	@Test
	void helpPrintsOptionsWithoutWindow() throws Exception {
		Game before = Game.game;
		// The -h option must print its options and return before any Game is built, so Game.game
		// is still the instance seen before the call.
		String out = out(() -> Game.main(new String[] {"-h"}));
		assertTrue(out.lines().anyMatch(l -> l.contains("-m")), out);
		assertSame(before, Game.game);
	}

	@Test
	void westerosMapCheckFindsNoError() throws Exception {
		assertEquals("", out(() -> CampaignMap.main(new String[0])));
		assertEquals(178, new CampaignMap("westeros").regions.size());
	}

	@Test
	void westerosGivesEveryHouseHoldings() throws Exception {
		// Only lines starting with "House " are kept. The last space-separated token of each is
		// compared as a string, and it must not be "0".
		List<String> houses = out(() -> Westeros.main(new String[0])).lines().filter(l -> l.startsWith("House ")).collect(Collectors.toList());
		assertTrue(houses.size() > 20, houses.toString());
		for (String h : houses) assertNotEquals("0", h.substring(h.lastIndexOf(' ') + 1), h);
		// Tyrell is led by the command-minded, neutral opponent made for it
		Field ai = House.class.getDeclaredField("ai"), goal = BaseOpponent.class.getDeclaredField("goal"), strategy = BaseOpponent.class.getDeclaredField("strategy");
		ai.setAccessible(true);
		goal.setAccessible(true);
		strategy.setAccessible(true);
		// initHouses is repeated eight times so that every fresh setup, not only the first, is
		// checked for the same goal and strategy.
		for (int i = 0; i < 8; i++) {
			Westeros.initHouses();
			Object tyrell = ai.get(Constants.HOUSES[17]);
			assertEquals(BaseOpponent.Goal.COMMAND, goal.get(tyrell));
			assertEquals(BaseOpponent.Strategy.NEUTRAL, strategy.get(tyrell));
		}
	}

	@Test
	void standardMapIsDealtToTwentyHouses() throws Exception {
		List<String> houses = out(() -> GameState.main(new String[0])).lines().collect(Collectors.toList());
		assertEquals(20, houses.size(), houses.toString());
		for (String h : houses) assertTrue(h.matches("House .*: Region \\d+, .*"), h);
	}

	@Test
	void battleOddsArePrinted() throws Exception {
		String out = out(() -> BattleUtils.main(new String[0]));
		double p = Double.parseDouble(out.substring(out.lastIndexOf(':') + 1).trim());
		assertTrue(p > 0 && p < 1, out);
	}
}
