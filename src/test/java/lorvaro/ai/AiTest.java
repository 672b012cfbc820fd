/*
 * Sets up a small-map game with Games.small and hands regions around with give. It then calls
 * pushOrders on one computer or FactionOpponent house and checks the builds, moves or razes that
 * house ordered. faction() makes an outside house with a large treasury, so money never limits its
 * orders.
 */
package lorvaro.ai;

import static lorvaro.Games.army;
import static lorvaro.Games.give;
import static lorvaro.Games.region;
import static org.junit.jupiter.api.Assertions.*;

import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import lorvaro.Games;
import lorvaro.game.Army;
import lorvaro.game.CoatOfArms;
import lorvaro.game.GameState;
import lorvaro.game.House;
import lorvaro.game.Region;
import lorvaro.utils.Enums.DevelopmentLevel;

/** Computer houses and factions (job 26), through pushOrders() on the small map. */
class AiTest {
	static House faction(FactionOpponent.Types type) {
		House h = new House("Outlaws", CoatOfArms.AVERRIE, false, new FactionOpponent(type));
		h.treasury = 1e6;
		return h;
	}

	@Test
	void computerHouseBuildsOnSeveralHoldings() throws Exception {
		GameState s = Games.small(2);
		House ai = s.houses.get(1);
		// Every region first goes to the player, then regions 0 to 3 go to the computer house. It
		// can build only on those four and must start builds on more than one.
		for (Region r : s.campaignMap.regions) give(s.houses.get(0), r, DevelopmentLevel.NONE);
		for (int i = 0; i < 4; i++) give(ai, region(i), DevelopmentLevel.NONE);
		ai.treasury = 1e6;
		ai.pushOrders();
		assertTrue(ai.holdings.stream().filter(r -> r.buildCounter > 0).count() > 1);
	}

	@Test
	void factionQueuesMilitiaUpToAFullQueue() throws Exception {
		Games.small(1);
		House guards = faction(FactionOpponent.Types.GUARDS);
		Region fort = give(guards, region(7), DevelopmentLevel.CASTLE);
		guards.pushOrders();
		// One pass must fill the castle's queue to five militia.
		assertEquals(5, fort.buildQueue.size());
	}

	@Test
	void eachRaiderArmyMovesToItsOwnNeighbour() throws Exception {
		GameState s = Games.small(1);
		House raiders = faction(FactionOpponent.Types.RAIDERS);
		Region camp = give(raiders, region(7), DevelopmentLevel.NONE);
		for (Region n : camp.neighbors) give(s.houses.get(0), n, DevelopmentLevel.NONE);
		for (int i = 0; i < 3; i++) army(raiders, camp, 2);
		raiders.pushOrders();
		assertEquals(3, s.pendingArmies.size());
		// Collecting the locations into a set checks that the three pending armies head for three
		// different neighbours.
		assertEquals(3, s.pendingArmies.stream().map(Army::getLocation).collect(Collectors.toSet()).size());
	}

	@Test
	void raidersRazeTheCastlesTheyHold() throws Exception {
		Games.small(1);
		House raiders = faction(FactionOpponent.Types.RAIDERS);
		Region castle = give(raiders, region(7), DevelopmentLevel.CASTLE);
		castle.garrison = army(raiders, castle, 3);
		castle.occupiers.clear();
		raiders.pushOrders();
		assertEquals(DevelopmentLevel.NONE, castle.level);
	}
}
