/*
 * Checks single game rules directly on GameState, House, Region and QueuedOrder, without the
 * window. Each test builds a small-map game with Games.small, places holdings and armies with give
 * and army, calls one rule method and asserts its effect. The test that changes the static
 * Probability.HOLDING_LOSS_PROB restores it in a finally block, so later tests see the old value.
 */
package lorvaro.game;

import static lorvaro.Games.army;
import static lorvaro.Games.give;
import static lorvaro.Games.region;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import lorvaro.Games;
import lorvaro.utils.Constants;
import lorvaro.utils.Enums.DevelopmentLevel;
import lorvaro.utils.Enums.UnitType;
import lorvaro.utils.Enums.UnitWeight;
import lorvaro.utils.Probability;
import lorvaro.utils.QueuedOrder;

/** Turn, battle and holding rules, on the small map with the player as the only house in play. */
class RulesTest {
	// Job 14: End Turn pays incomes and advances the season and year.
	@Test
	void stepTurnPaysIncomesAndAdvancesTheSeason() throws Exception {
		GameState s = Games.small(5);
		House player = s.houses.get(0);
		double before = player.treasury;
		s.stepTurn();
		// After one step, the message must name the season at index 1 of TURN_CYCLE and year 1000;
		// after a second step, the year must read 1001.
		assertEquals(Constants.TURN_CYCLE[1 % Constants.TURN_CYCLE.length] + " 1000 A.D.", s.utilityMessage);
		assertTrue(player.treasury > before);
		s.stepTurn();
		assertTrue(s.utilityMessage.endsWith(" 1001 A.D."), s.utilityMessage);
	}

	@Test
	void mergePassLeavesNoArmyOffTheMap() throws Exception {
		GameState s = Games.small(1);
		House other = Constants.TEST_HOUSES[1];
		Region r = give(s.houses.get(0), region(7), DevelopmentLevel.NONE);
		// Six player units face three armies of one other house. The merge pass inside stepTurn
		// must leave the second army empty and must not feed the third army into it.
		army(s.houses.get(0), r, 6);
		army(other, r, 3);
		Army second = army(other, r, 3);
		army(other, r, 3);
		s.stepTurn();
		assertTrue(second.units.isEmpty(), "the army merged away must not take in the third one");
	}

	@Test
	void retreatMakesNoEmptyGarrison() throws Exception {
		GameState s = Games.small(1);
		Region r = give(s.houses.get(0), region(7), DevelopmentLevel.CASTLE);
		// An army with no units retreating in a castle region must neither become the garrison nor
		// stay among the occupiers.
		Army wiped = army(s.houses.get(0), r, 0);
		s.retreat(wiped);
		assertNull(r.garrison);
		assertFalse(r.occupiers.contains(wiped));
	}

	@Test
	void vassalThatCannotWithdrawForItsLiegeGetsItsUnitsBack() throws Exception {
		GameState s = Games.small(1);
		House liege = Constants.TEST_HOUSES[1], vassal = Constants.TEST_HOUSES[2];
		assertTrue(vassal.swearTo(liege));
		Region r = give(s.houses.get(0), region(7), DevelopmentLevel.NONE);
		// Every neighbour holds a liege army, so the vassal's withdrawal toward its previous point
		// cannot succeed.
		for (Region n : r.neighbors) army(liege, give(s.houses.get(0), n, DevelopmentLevel.NONE), 1);
		army(liege, r, 3);
		Army v = army(vassal, r, 0);
		v.addUnit(new Unit(vassal.head));
		v.prevPoint = r.neighbors.get(0).getArmyPoint();
		s.stepTurn();
		assertTrue(v.captured.isEmpty(), "captives of the failed withdrawal are released");
	}

	@Test
	void assaultOnAnEmptyCastleIsATakeover() throws Exception {
		GameState s = Games.small(1);
		House other = Constants.TEST_HOUSES[1];
		Region castle = give(s.houses.get(0), region(7), DevelopmentLevel.CASTLE);
		Army a = army(other, castle, 4);
		// Games.out captures the output of resolve(); an empty string shows no battle was printed
		// once the undefended castle changed hands.
		assertEquals("", Games.out(() -> QueuedOrder.assaultCastle(castle, a).resolve()), "no battle after the takeover");
		assertSame(a, castle.garrison);
		assertSame(other, castle.owner);
		assertEquals(4, a.units.size());
		assertTrue(a.captured.isEmpty());
	}

	@Test
	void noRansomBetweenArmiesOfOneHouse() throws Exception {
		GameState s = Games.small(1);
		Region r = give(s.houses.get(0), region(7), DevelopmentLevel.NONE);
		Army victor = army(s.houses.get(0), r, 1), loser = army(s.houses.get(0), r, 0);
		loser.captured.add(new Unit(UnitType.INFANTRY, UnitWeight.LIGHT));
		s.checkRansom(victor, loser, r);
		assertNull(s.peekConfirmation());
	}

	@Test
	void playersRansomedUnitIsPlacedOnceASiegeEnds() throws Exception {
		GameState s = Games.small(1);
		House player = s.houses.get(0);
		// A siegeCounter of 0 on every holding makes placeRansomedUnit hold the unit back. Setting
		// -1 afterwards lets stepTurn place it in a build queue or a garrison.
		for (Region r : player.holdings) r.siegeCounter = 0;
		Unit u = new Unit(UnitType.INFANTRY, UnitWeight.LIGHT);
		player.placeRansomedUnit(u);
		for (Region r : player.holdings) r.siegeCounter = -1;
		s.stepTurn();
		assertTrue(player.holdings.stream().anyMatch(r -> r.buildQueue.contains(u) || (r.garrison != null && r.garrison.units.contains(u))));
	}

	@Test
	void losingAHoldingRefundsOnlyABuildInProgress() throws Exception {
		GameState s = Games.small(1);
		House player = s.houses.get(0);
		Region idle = give(player, region(7), DevelopmentLevel.CASTLE);
		double before = player.treasury;
		player.loseHolding(idle);
		assertEquals(before, player.treasury);
		Region building = give(player, region(8), DevelopmentLevel.NONE);
		building.build();
		before = player.treasury;
		player.loseHolding(building);
		// Only the build started with build() is refunded, at CANCELED_UNIT_CREDIT of TOWER_COST;
		// the idle castle returns nothing.
		assertEquals(before + Constants.CANCELED_UNIT_CREDIT * Constants.TOWER_COST, player.treasury, 1e-6);
	}

	@Test
	void sackBurnsSoItCannotBeRepeated() throws Exception {
		GameState s = Games.small(1);
		House player = s.houses.get(0);
		Region r = give(player, region(7), DevelopmentLevel.CASTLE);
		r.garrison = army(player, r, 2);
		r.occupiers.clear();
		double before = player.treasury;
		r.sack();
		assertEquals(before + Constants.CASTLE_COST, player.treasury, 1e-6);
		// The first sack pays CASTLE_COST and sets disorder to 1; a second sack pays nothing more.
		assertEquals(1, r.disorder);
		r.sack();
		assertEquals(before + Constants.CASTLE_COST, player.treasury, 1e-6);
	}

	@Test
	void inheritanceHandsOverEveryHoldingButTheFirst() throws Exception {
		Games.small(1);
		House h = Constants.TEST_HOUSES[1];
		for (int i = 0; i < 5; i++) give(h, region(i), DevelopmentLevel.NONE);
		h.marriages.add(Constants.TEST_HOUSES[2]);
		double prob = Probability.HOLDING_LOSS_PROB;
		// Forcing the loss probability to 1 makes init(true) hand over every holding except region
		// 0.
		Probability.HOLDING_LOSS_PROB = 1;
		try {
			h.init(true);
		} finally {
			Probability.HOLDING_LOSS_PROB = prob;
		}
		assertEquals(java.util.List.of(region(0)), h.holdings);
	}

	@Test
	void generalWhoseLeaderDiesKeepsAtMostACavalryUnit() throws Exception {
		GameState s = Games.small(2);
		House foe = s.houses.get(1);
		// The Unit made from foe.head changes in place when that character is killed.
		Unit general = new Unit(foe.head);
		foe.killCharacter(foe.head, false, true, null);
		assertEquals(UnitType.CAVALRY, general.getType());
		assertEquals(3, general.getTroopsStanding());
	}

	@Test
	void towerTitleCountsAsATower() throws Exception {
		GameState s = Games.small(1);
		House player = s.houses.get(0);
		// Clearing titles first makes the tower the only title, so the title value must be exactly
		// TOWER_MULTIPLIER.
		player.titles.clear();
		player.grantTitle(give(player, region(7), DevelopmentLevel.TOWER));
		assertEquals(Constants.TOWER_MULTIPLIER, player.getTitleValue(), 1e-9);
	}
}
