package lorvaro.game;

import lorvaro.Game;
import lorvaro.utils.AttributeConst;
import lorvaro.utils.BattleUtils;
import lorvaro.utils.Constants;
import lorvaro.utils.Enums;
import lorvaro.utils.Message;
import lorvaro.utils.PointComparable;
import lorvaro.utils.Probability;

import java.awt.Point;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Army: an army of units
 */
public class Army extends PointComparable implements Serializable
{
	private static final int BASE_CMD_CARDS = 3;
	public House house;
	public ArrayList<Unit> units = new ArrayList<Unit>();
	public ArrayList<Unit> captured = new ArrayList<Unit>();
	public int battleTokens = 0;	// battle tokens
	
	public int x_coord;
	public int y_coord;
	public Point prevPoint = new Point(0, 0);
		
	public boolean isAssaulting = false;	// is this army attempting to storm or siege a fortification?
	public int degarrisonTurn = 0;
	
	/**
	 * Army: Initialize the army
	 * @param h owning House
	 */
	public Army(House h)
	{
		this.house = h;
	}
	
	/**
	 * addUnit: Add a unit to the army - cannot exceed 25 units in any army. 
	 * @param unit Unit to add
	 *  
	 * @return Boolean true on success, false otherwise
	 */
	public boolean addUnit(Unit unit) { if (units.size() < Constants.ARMY_MAX_UNITS) { units.add(unit); return true; } return false; }
	
	/**
	 * removeUnit: remove a unit from the army
	 * @param unit Unit to remove
	 */
	public void removeUnit(Unit unit) { units.remove(unit); this.captured.remove(unit); }
	
	/**
	 * Characters are always kept as captives. Other units are kept only when
	 * BattleUtils.unitCaptured() is true. Every unit leaves units either way.
	 */
	public void captureAll() { 
		for (int i = 0; i < this.units.size(); i++) {
			Unit unit = units.get(i);
			if (unit.character != null || BattleUtils.unitCaptured())
				this.captured.add(unit);
		}
		units.clear();  
	}
	
	/**
	 * checkStillLiving: Verifies that unit still exists
	 * @param unit Unit to check
	 * @return true if the unit still has troops standing
	 */
	public boolean checkStillLiving(Unit unit, House killer)
	{
		// A unit is removed as soon as it has no troops standing, and the method then always
		// returns false.
		if(unit.getTroopsStanding() < 1)
		{
			units.remove(unit);
			if (unit.getType() == Enums.UnitType.GENERAL) {
				if (BattleUtils.generalCaptured()) {
					this.captured.add(unit);
					// Captives are restored to full strength so they come back whole if ransomed.
					unit.setTroopsStanding(unit.getTroopsPerUnit());
				} else if (unit.character != null)
					this.house.killCharacter(unit.character, false, false, killer);
			} else if (BattleUtils.unitCaptured()) {
				this.captured.add(unit);
				unit.setTroopsStanding(unit.getTroopsPerUnit());
			} else if (unit.character != null)
				this.house.killCharacter(unit.character, false, false, killer);
			return false;
		}
		return true;
	}
	
	public void restoreToStrength() { 
		for (int i = 0; i < this.units.size(); i++) {
			Unit unit = units.get(i);
			unit.setTroopsStanding(unit.getTroopsPerUnit());
		}
	}

	/**
	 * Each captive goes back to the house through placeRansomedUnit, then the list is emptied.
	 */
	public void restoreCapturedUnits() {
		for (int i = 0; i < this.captured.size(); i++)
			this.house.placeRansomedUnit(this.captured.get(i));
		this.captured.clear();
	}
	
	/**
	 * Captured characters die, credited to the captor. All captives are then dropped.
	 */
	public void removeCapturedUnits(House captor) {
		for (int i = 0; i < this.captured.size(); i++) {
			Unit unit = this.captured.get(i);
			if (unit.character != null)
				this.house.killCharacter(unit.character, false, false, captor);
		}
		this.captured.clear();
	}
	
	/**
	 * Sum of unit ranks, capped at 5.
	 */
	public int getRank() {
		int rank = 0;
		for (int i = 0; i < units.size(); i++)
			rank += units.get(i).getRank();
		return Math.min(5, rank);
	}
	
	public Unit getGeneral() {
		if (units.size() < 1)
			return null;
		Unit gen = null;
		for (int i = 0; i < units.size(); i++) {
			Unit u = units.get(i);
			// Picks the GENERAL with the highest rank. On equal rank the head of house wins,
			// otherwise the first found stays. Null when there is no GENERAL.
			if (u.getType() == Enums.UnitType.GENERAL && (gen == null || u.getRank() > gen.getRank() || (u.getRank() == gen.getRank() && u.character != null && u.character.isHeadOfHouse())))
				gen = u;
		}
		return gen; 
	}
	
	public int getNumCommandCards() {
		Region r = Game.state.getSelectedRegion(this.getLocation());
		Unit gen = this.getGeneral();
		// Base 3 plus the general's rank plus 1 in an own CASTLE or CITADEL, clamped to 3..6.
		// Example: a rank 2 general in an own castle gives 3 + 2 + 1 = 6.
		return Math.max(3, Math.min(6, BASE_CMD_CARDS + (gen != null ? gen.getRank() : 0) + (r.owner == this.house && (r.level == Enums.DevelopmentLevel.CASTLE || r.level == Enums.DevelopmentLevel.CITADEL) ? 1 : 0))); 
	}
	
	/**
	 * getCommonTroopsCaptured: Get number of troops among the captured units
	 * @return int sum
	 */
	public int getCommonTroopsCaptured() {				
		int count = 0;
		// Counts full troops per unit, not troops standing, including units with characters.
		for (int i = 0; i < this.captured.size(); i++)
			count += this.captured.get(i).getTroopsPerUnit();
		return count;
	}
	
	/**
	 * getBribeCost: Cost to bribe army to your cause
	 * @return double
	 */
	public double getBribeCost() {
		double cost = 0;
		// Each unit costs twice its own cost to bribe.
		for (int i = 0; i < this.units.size(); i++)
			cost += this.units.get(i).getCost() * 2;
		return cost;
	}
	
	/**
	 * bribe: Do some bribing
	 * @param h House to bribe to
	 */
	public void bribe(House h) {
		if (h.treasury < this.getBribeCost()) { 
			Game.state.utilityMessage = "Not enough gold for bribe"; 
			return;
		}
		
		// Gold is spent, subtlety set and the act of war declared before the roll. A failed bribe
		// still costs the gold and provokes the house.
		h.treasury -= this.getBribeCost();
		h.head.setSubtlety(AttributeConst.BRIBE_SUBTLETY);
		this.house.actOfWar(h, true);
		// Any GENERAL in the army makes it unbribable. On success only the owner changes, and the
		// units stay.
		if (this.canBeBribed() && Probability.probResult(Probability.ARMY_BRIBE_PROB))
		{
			if (this.house.isPlayer) Game.state.pushMessage(new Message("Your army on " + Game.state.getSelectedRegion(this.getLocation()).name + " has defected to " + h.houseName()));
			this.house = h;
		}
		else if (this.house.isPlayer) Game.state.pushMessage(new Message(h.houseName() + " has tried to bribe your army on " + Game.state.getSelectedRegion(this.getLocation()).name + "."));
	}
	
	/**
	 * getRansomCost: Get the ransom cost for the captured units
	 * @return double
	 */
	public double getRansomCost() {
		// COMMON_RANSOM per troop of every captive, plus each captured character's own ransom.
		double cost = this.getCommonTroopsCaptured() * Constants.COMMON_RANSOM;
		for (int i = 0; i < this.captured.size(); i++) {
			Unit unit = this.captured.get(i);
			if (unit.character != null)
				cost += unit.character.getRansomCost();
		}
		return cost;
	}
	
	/**
	 * Get names of captured enemy characters
	 * @return List of enemy characters captured
	 */
	public String getCapturedCharacters() {
		String chrs = "";
		Unit last = null;
		// The last name is held back so it can be joined with ", and ". One name gives "A", two
		// give "A, and B", three give "A, B, and C".
		for (int i = 0; i < this.captured.size(); i++) {
			Unit unit = this.captured.get(i);
			if (unit.character != null) {
				if (last != null) {
					if (!chrs.equals(""))
						chrs += ", ";
					chrs += last.character.getName();
				}
				last = unit;
			}
		}
		if (last != null) {
			if (!chrs.equals(""))
				chrs += ", and ";
			chrs += last.character.getName();
		}
		return chrs;
	}
	
	/**
	 * getLocation: Get location of army
	 * @return Point location of army
	 */
	public Point getLocation() { return new Point(this.x_coord, this.y_coord); }
	
	/**
	 * canBeBribed: Can this army be bribed
	 * @return bool can or cannot be
	 */
	public boolean canBeBribed() { for (int i = 0; i < this.units.size(); i++) if (this.units.get(i).getType() == Enums.UnitType.GENERAL) return false; return true; }
	
	/**
	 * hasHouseHead: Does army have house head in it?
	 * @return bool yes or no
	 */
	public boolean hasHouseHead() {
		for (int i = 0; i < this.units.size(); i++)
			if (this.units.get(i).getType() == Enums.UnitType.GENERAL && this.units.get(i).character != null && this.units.get(i).character.isHeadOfHouse())
				return true;
		return false;
	}
	
	/**
	 * setUnitPrevRegions: Set all units previous regions
	 * @param prev previous region
	 */
	public void setUnitPrevRegions(Region prev) {
		for (int i = 0; i < this.units.size(); i++)
			this.units.get(i).prevRegion = prev;
		for (int i = 0; i < this.captured.size(); i++)
			this.captured.get(i).prevRegion = prev;
	}
	
	/**
	 * getComposition: Composition string describing army (units/manpower)
	 * @return String army description
	 */
	public String getComposition() {
		int hrs = 0;
		int inf = 0;
		int ind = 0;
		for (int i = 0; i < this.units.size(); i++) {
			Unit unit = this.units.get(i);
			// GENERAL counts as horse. Every type other than CAVALRY, GENERAL and ARCHERS counts
			// as men-at-arms.
			switch (unit.getType()) {
			case CAVALRY:
			case GENERAL:
				hrs++;
				break;
			case ARCHERS:
				ind++;
				break;
			default:
				inf++;
			}
		}
		
		// An army with no units yields only this prefix.
		String comp = "The army is made up of ";
		if (hrs != 0) {
			comp += hrs + " units of horse";
		}
		if (ind != 0) {
			if (hrs != 0) {
				comp += ", ";
				if (inf == 0)
					comp += "and ";
			}
			comp += ind + " units of bowmen";
		}
		if (inf != 0) {
			if (hrs != 0 || ind != 0) {
				comp += ", and ";
			}
			comp += inf + " units of men-at-arms";
		}
		return comp;
	}
	
	/**
	 * merge: Merges other army in to this one
	 * @param other army to merge in
	 */
	public void merge(Army other) {
		if (other == this)
			return;

		Region r1 = Game.state.getSelectedRegion(this.getLocation());
		Region r2 = Game.state.getSelectedRegion(other.getLocation());
		// Units move only while this army has fewer than 25, and the rest stay in other. If the
		// regions are neither the same nor neighbors, nothing moves.
		if (r1 == r2) { // both regions are the same, merge with no stipulations
			for (int i = 0; i < other.units.size(); i++) {
				if (this.units.size() < Constants.ARMY_MAX_UNITS) {
					Unit u = other.units.get(i);
					other.units.remove(u);
					this.units.add(u);
					// Step back after removal so the unit shifted into slot i is not skipped.
					i--;
				}
			}
		} else if (r2.neighbors.contains(r1)) { // armies are in neighboring regions, only merge units that have not moved or that came from this army's region
			for (int i = 0; i < other.units.size(); i++) {
				Unit u = other.units.get(i);
				// A unit that has not moved is marked as coming from r2. A unit that came from
				// this army's region is back home, so its prevRegion is cleared. All other units
				// stay in other.
				if (this.units.size() < Constants.ARMY_MAX_UNITS && u.prevRegion == null) {
					other.units.remove(u);
					this.units.add(u);
					u.prevRegion = r2;
					i--;
				} else if (this.units.size() < Constants.ARMY_MAX_UNITS && u.prevRegion == r1) {
					other.units.remove(u);
					this.units.add(u);
					u.prevRegion = null;
					i--;
				}
			}
		}
	}
}
