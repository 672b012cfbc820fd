package lorvaro.game;

import lorvaro.utils.Constants;
import lorvaro.utils.Enums.BattleDie;
import lorvaro.utils.Enums.UnitType;
import lorvaro.utils.Enums.UnitWeight;

import java.io.Serializable;
import java.util.ArrayList;

/** A unit displayed on the map
 */
public class Unit implements Serializable {

	
	/**
	 * Battle dice per weight class; generals always roll HEAVY_BATTLE.
	 */
	private static final int LIGHT_BATTLE = 2;
	private static final int MED_BATTLE = 3;
	private static final int HEAVY_BATTLE = 4;
	private static final int GEN_BATTLE_BONUS = 1;
	private static final int RANGE = 3;
	
	private static final int LIGHT_FT_MV = 2;
	private static final int LIGHT_CAV_MV = 4;
	private static final int MED_FT_MV = 1;
	private static final int MED_CAV_MV = 3;
	private static final int HEAVY_FT_MV = 1;
	private static final int HEAVY_CAV_MV = 2;
	/**
	 * Extra movement points without battle for medium infantry and archers.
	 */
	private static final int MED_FT_MV_BONUS = 1;
	private static final int FT_TROOPS = 4;
	private static final int CAV_TROOPS = 3;
	private static final int GEN_TROOP_BONUS = 1;

	/** The type of unit: [archers, cavalry, or infantry] */
	private UnitType type;
	
	/** The light, medium, or heavy armored status of the unit */
	private UnitWeight weight;
	
	/** For medium infantry/archers, if they gain force move */
	private int forceMoveBonus;
	
	/** Name of this unit */
	private String unitName;
	
	/** Current number of troops standing in this unit */
	private int troopsStanding;
	
	/** If a general, the associated character */
	public Character character;
	
	/** When this unit will be placed on the board. If negative, unit is already placed */
	public int turnsToCreation = -1;
	
	/** For units that for whatever reason can't leave their current region */
	public Region prevRegion = null;
		
	/** Create a new unit */
	public Unit(UnitType t, UnitWeight w) {
		super();
		type = t;
		weight = w;
		forceMoveBonus = 0;
		character = null;
		// Only medium infantry and archers get the force-move bonus.
		if (type != UnitType.CAVALRY && type != UnitType.GENERAL  
				&& getWeight() == UnitWeight.MEDIUM)
			forceMoveBonus++;
		if (getType()==UnitType.GENERAL)
			unitName = "Mounted Bodyguards";
		else if (getType()==UnitType.CAVALRY) {
			if (getWeight()==UnitWeight.HEAVY)
				unitName = "Heavy Knights";
			else if (getWeight()==UnitWeight.MEDIUM)
				unitName = "Mounted Lancers";
			else unitName = "Cavalry Scouts";
		} else if (getType()==UnitType.ARCHERS) {
			if (getWeight()==UnitWeight.HEAVY)
				unitName = "Scorpion Archers";
			else if (getWeight()==UnitWeight.MEDIUM)
				unitName = "Mailed Bowmen";
			else unitName = "Archer Militia";
		} else {
			if (getWeight()==UnitWeight.HEAVY)
				unitName = "Dismounted Knights";
			else if (getWeight()==UnitWeight.MEDIUM)
				unitName = "Mailed Swordsmen";
			else unitName = "Spear Militia";
		}
		// Every new unit starts at full strength.
		setTroopsStanding(getTroopsPerUnit());
	}
	
	/** Create a new unit for a character */
	public Unit(Character c) {
		this(UnitType.GENERAL, UnitWeight.LIGHT);
		character = c;
		// Links back so the character can find its bodyguard unit.
		c.unit = this;
	}
	
	/** @return The type of unit this is */
	public UnitType getType() {
		return type;
	}

	/** @return The weight status of this unit */
	public UnitWeight getWeight() {
		// A general's weight comes from its character's command, so its cost, dice hits and rank
		// follow command rather than the stored weight.
		if (type == UnitType.GENERAL && character != null) {
			if (character.command > Character.ATTRIBUTE_RANGE*Constants.COMMAND_CUTOFF_THREE)
				return UnitWeight.HEAVY;
			else if (character.command > Character.ATTRIBUTE_RANGE*Constants.COMMAND_CUTOFF_TWO)
				return UnitWeight.MEDIUM;
			else return UnitWeight.LIGHT;
		} else
			return weight;
	}
	
	/** @return The name of this unit. */
	public String getUnitName() {
		return unitName;
	}
	
	/** @return The number of troops per unit of this type. */
	public int getTroopsPerUnit() {
		// Cavalry has 3 troops; every other type, including generals, has 4.
		switch (type) {
		case GENERAL: return FT_TROOPS;
		case CAVALRY: return CAV_TROOPS;
		case INFANTRY: return FT_TROOPS;
		default: return FT_TROOPS;
		}
	}
	
	/** @return The number of dice this unit uses to hit. WARNING: Battle
	 * bonuses are not included! */
	public int getBaseBattleDice() {
		if (type == UnitType.GENERAL)
			return HEAVY_BATTLE;
		switch (getWeight()) {
		case HEAVY:  return HEAVY_BATTLE;
		case MEDIUM: return MED_BATTLE;
		default:     return LIGHT_BATTLE;
		}
	}
	
	/** @return The movement points if the unit fights. */
	public int getMovementWithBattle() {
		switch (type) {
		case ARCHERS:
		case INFANTRY:
			switch (getWeight()) {
			case HEAVY:  return HEAVY_FT_MV;
			case MEDIUM: return MED_FT_MV;
			default:     return LIGHT_FT_MV;
			}
		case CAVALRY:
			switch (getWeight()) {
			case HEAVY:  return HEAVY_CAV_MV;
			case MEDIUM: return MED_CAV_MV;
			default:     return LIGHT_CAV_MV;
			}
		// Generals move HEAVY_CAV_MV plus GEN_TROOP_BONUS, which is 3.
		default:     return HEAVY_CAV_MV + GEN_TROOP_BONUS;
		}
	}

	/** @return True if this unit can gain force move bonus. */
	public boolean hasForceMoveBonus() {
		return forceMoveBonus > 0;
	}

	/** @return The movement points if the unit does not fight. */
	public int getMovementNoBattle() {
		return getMovementWithBattle() + forceMoveBonus;
	}
	
	/** @return How many troops the unit has remaining. */
	public int getTroopsStanding() {
		return troopsStanding;
	}
	
	/** Set how many troops the unit has remaining.
	 * @param t
	 */
	public void setTroopsStanding(int t) {
		// The maximum comes from the current type, so the count is clamped to 0..3 for cavalry and
		// 0..4 otherwise.
		int maxTroops = getTroopsPerUnit();
		if (t <= 0)
			troopsStanding = 0;
		else if (t >= maxTroops)
			troopsStanding = maxTroops;
		else
			troopsStanding = t;
	}
	
	/** Convert leader into a basic cavalry unit */
	public void killCharacter() {
		if (character == null) return;
		// After this the unit is an ordinary medium cavalry unit, with a maximum of 3 troops and
		// no force-move bonus.
		weight = UnitWeight.MEDIUM;
		type = UnitType.CAVALRY;
		forceMoveBonus = 0;
		unitName = "Standard Cavalry";
		character = null;
		setTroopsStanding(troopsStanding);
	}
	
	/** @return Whether this unit can fire in battle before moving */
	public boolean hasRange() {
		return type == UnitType.ARCHERS;
	}
	
	/** @return The range of this unit (if it has it) or 0 if not */
	public int getBaseRange() {
		if (hasRange())
			return RANGE;
		return 0;
	}
	
	/** For armies, the tiebreaker rank
	 * @return A value from 0 (not leader), 1 (light leader), 2 (medium leader), 3 (heavy leader)
	 */
	public int getRank() {
		if (type != UnitType.GENERAL)
			return 0;
		switch (getWeight()) {
		case HEAVY:  return 3;
		case MEDIUM: return 2;
		default:     return 1;
		}
	}
	
	/** @return The build cost of the unit. */
	public double getCost() {
		double result = 0;
		// Cost is a base price for the weight plus a surcharge for the type; generals pay the
		// cavalry surcharge.
		switch (getWeight()) {
		case HEAVY:
			result+=Constants.HEAVY_UNIT_COST;
			break;
		case MEDIUM:
			result+=Constants.MED_UNIT_COST;
			break;
		case LIGHT:
			result+=Constants.LIGHT_UNIT_COST;
			break;
		}
		switch (type) {
		case GENERAL:
		case CAVALRY:
			result+=Constants.CAVALRY_BONUS_COST;
			break;
		case ARCHERS:
			result+=Constants.ARCHER_BONUS_COST;
			break;
		case INFANTRY:
			break;
		}
		return result;
	}
	
	/** @return Whether the unit is reduced by the given roll. */
	public boolean hits(BattleDie result) {
		if (getTroopsStanding()<0)
			return false;
		// A retreat die never removes troops, and an ANY die always does.
		if (result == BattleDie.RETREAT)
			return false;
		if (result == BattleDie.ANY)
			return true;
		if (result == BattleDie.LIGHT && getWeight() == UnitWeight.LIGHT) {
			// A general's last troop is not removed by weight dice
			if (getType()==UnitType.GENERAL&&getTroopsStanding()<=1)
				return false;
			return true;
		}
		if (result == BattleDie.MEDIUM && getWeight() == UnitWeight.MEDIUM) {
			// A general's last troop is not removed by weight dice
			if (getType()==UnitType.GENERAL&&getTroopsStanding()<=1)
				return false;
			return true;
		}
		if (result == BattleDie.HEAVY && getWeight() == UnitWeight.HEAVY) {
			// A general's last troop is not removed by weight dice
			if (getType()==UnitType.GENERAL&&getTroopsStanding()<=1)
				return false;
			return true;
		}
		return false;
	}
	
	/** Silently remove troops from the unit.
	 * @param dice List of dice results (may belong to other combatants)
	 */
	public void reduceUnit(ArrayList<BattleDie> dice) {
		// Each die that matches removes one troop, and the count never goes below zero.
		for (int i=0; i<dice.size(); i++)
			if (hits(dice.get(i)))
				setTroopsStanding(Math.max(0,getTroopsStanding()-1));
	}
	
}
