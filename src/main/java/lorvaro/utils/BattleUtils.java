package lorvaro.utils;

import lorvaro.Game;
import lorvaro.game.Army;
import lorvaro.game.GameState;
import lorvaro.game.Region;
import lorvaro.game.Unit;

import java.util.ArrayList;

/**
 * Calculates battle rolls and compares army results
 */
public abstract class BattleUtils {
	
	/**
	 * Attacks per turn are the command card count divided by this and rounded down, so 5 cards
	 * give 2 attacks and 1 card gives none.
	 */
	private static double COMMAND_DIVISOR = 2.0; // Reduces num commands for auto resolve
	/**
	 * The turn counter is compared against this; after 15 full rounds with no winner, the battle
	 * falls through and counts as an attacker loss.
	 */
	private static double AUTO_TURN_LIMIT = 15.0; // Maximum number of turns in an auto resolved battle
	
	/**
	 * Picks a random unit from the passed army
	 * @param army
	 * @return
	 */
	public static Unit getRandomUnit(Army army) {
		// An empty army yields null, which autoResolve reads as that side having no units left.
		if(army.units.size() < 1) {
			return null;
		}
		
		int index = Probability.randomInt(army.units.size());
		return army.units.get(index);
	}
	
	/**
	 * Calculates the roll of a single battle die
	 * @return
	 */
	private static Enums.BattleDie roll() {
		
		// Results 1 to 4 map to a die face; any other result, including 0, gives RETREAT.
		switch(Probability.randomInt(5)) {
		case 1:
			return Enums.BattleDie.LIGHT;
		case 2:
			return Enums.BattleDie.MEDIUM;
		case 3:
			return Enums.BattleDie.HEAVY;
		case 4:
			return Enums.BattleDie.ANY;
		default:
			return Enums.BattleDie.RETREAT;
		}
	}
	
	/**
	 * Calculates the extra dice granted by the region's climate against the given unit
	 * @param unit
	 * @param region
	 * @return
	 */
	public static int getRegionBonus(Unit unit, Region region) {
		int bonus = 0;
		
		switch(region.climate) {
		case DESERT:
			// The unit passed in is the target, so this extra die goes to whoever strikes a heavy
			// non-general unit in the desert.
			if(unit.getType() != Enums.UnitType.GENERAL && unit.getWeight() == Enums.UnitWeight.HEAVY) {
				bonus++;
			}
			break;
		default:
			break;
		}
		
		return bonus;
	}
	
	/**
	 * Calculates any additional last hit bonuses between types of units
	 * @param attacker
	 * @param defender
	 * @return
	 */
	public static int getUnitBonus(Unit attacker, Unit defender) {
		// Light infantry gets one die against any cavalry, and medium or heavy infantry one
		// against light infantry; at most one bonus applies.
		if(attacker.getType() == Enums.UnitType.INFANTRY && 
				attacker.getWeight() == Enums.UnitWeight.LIGHT && 
				defender.getType() == Enums.UnitType.CAVALRY) {
			return 1;
		}
		
		if(attacker.getType() == Enums.UnitType.INFANTRY && 
				attacker.getWeight() != Enums.UnitWeight.LIGHT && 
				defender.getType() == Enums.UnitType.INFANTRY && 
				defender.getWeight() == Enums.UnitWeight.LIGHT) {
			return 1;
		}
		
		return 0;
	}
	
	/**
	 * Returns a bool whether a unit gets to attack, with a chance based on its 
	 * type and weight
	 * @param unit
	 * @return
	 */
	public static boolean canAttack(Unit unit) {
		
		switch(unit.getType()) {
		case INFANTRY:
			switch(unit.getWeight()) {
			case LIGHT:
				return Probability.probResult(0.8);
			case MEDIUM:
				return Probability.probResult(0.6);
			case HEAVY:
				return Probability.probResult(0.4);
			}
		case CAVALRY:
			switch(unit.getWeight()) {
			case LIGHT:
				return true;
			case MEDIUM:
				return Probability.probResult(0.8);
			case HEAVY:
				return Probability.probResult(0.6);
			}
		case ARCHERS:
			switch(unit.getWeight()) {
			case LIGHT:
				return true;
			case MEDIUM:
				return Probability.probResult(0.8);
			default:
				return Probability.probResult(0.8);
			}
		case GENERAL:
			return Probability.probResult(0.8);
		}
		
		return false;
	}
	
	/**
	 * Roll a number of die
	 * @param num
	 * @return
	 */
	public static ArrayList<Enums.BattleDie> roll(int num) {
		ArrayList<Enums.BattleDie> rolls = new ArrayList<Enums.BattleDie>();
		
		for(int i = 0; i < num; i++) {
			rolls.add(roll());
		}
		
		return rolls;
	}
	
	/**
	 * Returns true whenever a unit is potentially captured
	 * @return
	 */
	public static boolean unitCaptured() {
		return Probability.probResult(Probability.UNIT_CAPTURE_PROB);
	}
	
	/**
	 * Returns true if a general is potentially captured
	 * @return
	 */
	public static boolean generalCaptured() {
		return Probability.probResult(Probability.ROYAL_CAPTURE_PROB);
	}
	
	/**
	 * Returns true if the attacker is the winner, and false if the defender
	 * @param attacker
	 * @param defender
	 * @param region
	 * @return
	 */
	public static boolean autoResolve(Army attacker, Army defender, Region region) {
		if(attacker.units.size() < 1)
			return false;
		if(defender.units.size() < 1)
			return true;
		// Armies of the same house never fight, and the attacker is reported as the loser.
		if(attacker.house == defender.house)
			return false;
		
		int attackerTokens = 0;
		int defenderTokens = 0;
		int turn = 0;
		
		// Fight battle for a specified number of turns, or until someone hits the losing condition
		while(turn < AUTO_TURN_LIMIT)
		{
			// Recomputed every turn from the current card count. If both sides get 0, no damage is
			// dealt and the loop runs to the limit, which is an attacker loss.
			int attacks = (int) Math.floor(attacker.getNumCommandCards() / COMMAND_DIVISOR);
			int defends = (int) Math.floor(defender.getNumCommandCards() / COMMAND_DIVISOR);
			Unit attackUnit, defendUnit;
			
			// Attacker gets first strike
			for(int i = 0; i < attacks; i++)
			{
				attackUnit = getRandomUnit(attacker);
				if(attackUnit == null)
					return false; // Attacker loses if they have no more units
				
				defendUnit = getRandomUnit(defender);
				if(defendUnit == null)
					return true; // Defender loses if their only units lose
				
				if(canAttack(attackUnit)) {
					defendUnit.reduceUnit(
							roll(attackUnit.getBaseBattleDice() + getRegionBonus(defendUnit, region) + getUnitBonus(attackUnit, defendUnit))
							);
					// Each unit that fails to survive is one token. A side wins by reaching
					// TOKENS_TO_WIN, leading by TOKEN_SURPLUS_TO_WIN, or emptying the other army.
					if(!defender.checkStillLiving(defendUnit, attacker.house)) {
						attackerTokens++;
						// Check for victory
						if((attackerTokens >= Constants.TOKENS_TO_WIN) || ((attackerTokens - defenderTokens) >= Constants.TOKEN_SURPLUS_TO_WIN) || (defender.units.size() < 1))
							return true;
					}
				}
			}
			
			// Defender gets second strike
			for(int i = 0; i < defends; i++)
			{
				defendUnit = getRandomUnit(defender);
				if(defendUnit == null)
					return true; // Defender loses if their only units lose
				
				attackUnit = getRandomUnit(attacker);
				if(attackUnit == null)
					return false; // Attacker loses if they have no more units
				
				if(canAttack(defendUnit)) {
					attackUnit.reduceUnit(
							roll(defendUnit.getBaseBattleDice() + getRegionBonus(attackUnit, region) + getUnitBonus(defendUnit, attackUnit))
							);
					if(!attacker.checkStillLiving(attackUnit, defender.house)) {
						defenderTokens++;
						// Check for victory
						if((defenderTokens >= Constants.TOKENS_TO_WIN) || ((defenderTokens - attackerTokens) >= Constants.TOKEN_SURPLUS_TO_WIN) || (attacker.units.size() < 1)) {
							return false;
						}
					}
				}
			}
			
			turn++;
		}
		
		// For inconclusive battles, treat as a loss for the attacker
		return false;
	}

	/**
	 * Dummy main method for algorithm debugging. Do not run in real program.
	 * @param args
	 */
	public static void main(String args[]) throws java.io.IOException
	{
		double attackerWins = 0;
		Army attacker, defender;
		Region region;
		
		// getNumCommandCards looks up each army's region on the map of Game.state
		Constants.initHouses();
		Game.state = new GameState("standard", Constants.HOUSES);
		Game.state.init();
		
		for(int i = 0; i < 10000; i++)
		{
			// Armies and region are rebuilt for each of the 10000 runs because a battle reduces
			// its units in place.
			attacker = new Army(Constants.HOUSES[0]);
			defender = new Army(Constants.HOUSES[1]);
			region = new Region("Field", Enums.DevelopmentLevel.NONE);
			
			attacker.addUnit(new Unit(Enums.UnitType.INFANTRY, Enums.UnitWeight.MEDIUM));
			attacker.addUnit(new Unit(Enums.UnitType.INFANTRY, Enums.UnitWeight.MEDIUM));
			attacker.addUnit(new Unit(Enums.UnitType.INFANTRY, Enums.UnitWeight.MEDIUM));
			attacker.addUnit(new Unit(Enums.UnitType.CAVALRY, Enums.UnitWeight.MEDIUM));
			attacker.addUnit(new Unit(Enums.UnitType.CAVALRY, Enums.UnitWeight.MEDIUM));
			attacker.addUnit(new Unit(Enums.UnitType.CAVALRY, Enums.UnitWeight.MEDIUM));
			attacker.addUnit(new Unit(Enums.UnitType.GENERAL, Enums.UnitWeight.MEDIUM));
			
			defender.addUnit(new Unit(Enums.UnitType.ARCHERS, Enums.UnitWeight.MEDIUM));
			defender.addUnit(new Unit(Enums.UnitType.ARCHERS, Enums.UnitWeight.MEDIUM));
			defender.addUnit(new Unit(Enums.UnitType.ARCHERS, Enums.UnitWeight.MEDIUM));
			defender.addUnit(new Unit(Enums.UnitType.GENERAL, Enums.UnitWeight.MEDIUM));
			
			if(autoResolve(attacker, defender, region)) {
				attackerWins++;
			}
		}
		
		System.out.println("Attacker wins with probability: " + attackerWins/10000);
	}
}
