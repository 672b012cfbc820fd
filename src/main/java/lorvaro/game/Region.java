package lorvaro.game;

import lorvaro.Game;
import lorvaro.ai.FactionOpponent;
import lorvaro.utils.AttributeConst;
import lorvaro.utils.Constants;
import lorvaro.utils.Enums.BattleMapType;
import lorvaro.utils.Enums.DevelopmentLevel;
import lorvaro.utils.Enums.Gender;
import lorvaro.utils.Enums.SelectionMode;
import lorvaro.utils.Enums.UnitType;
import lorvaro.utils.Enums.UnitWeight;
import lorvaro.utils.Message;
import lorvaro.utils.PointComparable;
import lorvaro.utils.Probability;

import java.awt.Point;
import java.io.Serializable;
import java.util.ArrayList;

/** A region on the territory map. Regions can develop castles and produce
 * soldiers.
 */
public class Region extends PointComparable implements Serializable {
	
	/** The name of this region */
	public String name;
	
	/** The current disorder level */
	public double disorder = 0;
	
	/** A masculine title based on the name of this region */
	public String maleTitle = null;
	
	/** A feminine title based on the name of this region */
	public String femaleTitle = null;
	
	/** The current level of development on this region */
	public DevelopmentLevel level;
	
	/** The base income from this region. */
	public double baseIncome;
	
	/** The battle map type */
	public BattleMapType climate = BattleMapType.TEMPERATE;
	
	/** The center of this region on the territory map. */
	public Point center;
	
	/** List of border points for this region */
	public ArrayList<Point> borders = new ArrayList<Point>();
	
	/** List of regions that neighbor this one */
	public ArrayList<Region> neighbors = new ArrayList<Region>();
	
	/** The current owner of this region. */
	public House owner = null;
	
	/** The army that garrisons this region. */
	public Army garrison = null;
	
	/** List of armies located in this region. */
	public ArrayList<Army> occupiers = new ArrayList<Army>();
	
	/** Units currently queued for construction in this region. */
	public ArrayList<Unit> buildQueue = new ArrayList<Unit>();
	
	/** Counter for how long a region must be under siege before occupied */
	public int siegeCounter = -1;
	
	/** Counter for how long regions are under construction before completion */
	public int buildCounter = -1;
	
	/** Counter for how long a region has been depopulated from burning and
	 * razing */
	public int burnCounter = 1000;
	
	/** Create a new region.
	 * @param name
	 * @param level
	 */
	public Region(String name, DevelopmentLevel level) {
		super();
		this.name = name;
		this.level = level;
	}
	
	/** Create a new region.
	 * @param name
	 */
	public Region(String name) {
		this(name, DevelopmentLevel.NONE);
	}
	
	/** Update the disorder level from the neighbors, the ruler and any
	 * general of the owner present in this region */
	public void stepDisorder() {
		// Plain average of the neighbours' disorder, so every neighbour counts equally whatever
		// its size or owner.
		double neighborDisorder = 0;
		for (int i=0; i<neighbors.size(); i++)
			neighborDisorder+=neighbors.get(i).disorder;
		double averageDisorder = neighborDisorder/neighbors.size();
		// Each attribute maps to 1 - value/10, and the lowest result wins, so the ruler's best
		// attribute decides; e.g. dread 8, honor 3, command 5 gives 0.2.
		double leaderDisorder = Math.min(Math.min(1.0-owner.head.dread/Character.ATTRIBUTE_RANGE, 1.0-owner.head.honor/Character.ATTRIBUTE_RANGE),
				1.0-owner.head.command/Character.ATTRIBUTE_RANGE);
		// A garrison general takes precedence; otherwise the first army of the owner with a
		// general among the occupiers is used.
		Character general = null;
		if (garrison != null && garrison.getGeneral() != null && garrison.getGeneral().character != null)
			general = garrison.getGeneral().character;
		for (int i=0; i<occupiers.size(); i++) {
			Army army = occupiers.get(i);
			if (general == null && army.house == owner && army.getGeneral() != null
					&& army.getGeneral().character != null)
				general = army.getGeneral().character;
		}
		if (general != null) {
			double generalDisorder = Math.min(Math.min(1.0-general.dread/Character.ATTRIBUTE_RANGE, 1.0-general.honor/Character.ATTRIBUTE_RANGE),
					1.0-general.command/Character.ATTRIBUTE_RANGE);
			// A present general's score is blended with the ruler's using kingInfluence as the
			// ruler's share.
			leaderDisorder = Constants.kingInfluence*leaderDisorder + (1.0-Constants.kingInfluence)*generalDisorder;
		}
		// Smoothing step: turnInfluence is how much of the newly computed target replaces the old
		// disorder each turn.
		disorder = (Constants.neighborInfluence*averageDisorder + (1.0-Constants.neighborInfluence)*leaderDisorder)
				*Constants.turnInfluence + (1.0-Constants.turnInfluence)*disorder;
	}
	
	/** Check whether this region rebels and, if so, hand it to a new rebel
	 * faction with a randomly raised army */
	public void checkRebellion() {
		// An owner holding only this region never loses it to rebellion.
		if (owner.holdings.size() < 2)
			return;
		// Fifth power of disorder: at 0.5 the chance is 1/32 of MAX_REBELLION_PROB, and at 1.0 it
		// is the full maximum.
		double chance = disorder*disorder*disorder*disorder*disorder*Probability.MAX_REBELLION_PROB;
		// Each general of the owner present halves the chance
		if (garrison != null && garrison.getGeneral() != null && garrison.getGeneral().character != null)
			chance/=2.0;
		for (int i=0; i<occupiers.size(); i++) {
			Army army = occupiers.get(i);
			if (army.house == owner && army.getGeneral() != null && army.getGeneral().character != null)
				chance/=2.0;
		}
		if (Probability.probResult(chance)) {
			Game.state.pushMessage(new Message(name+" has rebelled!"));
			FactionOpponent opponent = new FactionOpponent(FactionOpponent.Types.REBELS);
			Faction rebels = new Faction("Rebels", CoatOfArms.REBEL, false, opponent);
			rebels.king = "King";
			rebels.queen = "Queen";
			rebels.lord = "Commander";
			rebels.lady = "Commander";
			rebels.prince = "Captain";
			rebels.princess = "Captain";
			rebels.knight = "Captain";
			rebels.littleLady = "Captain";
			Game.state.houses.add(rebels);
			// The old garrison stays in the region as an ordinary occupier, so the rebels take the
			// holding without an immediate castellan of their own.
			if (garrison != null) {
				occupiers.add(garrison);
				garrison = null;
			}
			rebels.addHolding(this);
			Army army = new Army(rebels);
			army.x_coord = getArmyPoint().x;
			army.y_coord = getArmyPoint().y;
			// Twelve draws at 0.67 each, about eight units on average, and one in eight of those
			// units is archers.
			for (int i=0; i<Constants.REBELLION_SIZE; i++) {
				if (Probability.probResult(0.67)) {
					if (Probability.probResult(0.125))
						army.addUnit(new Unit(UnitType.ARCHERS, UnitWeight.LIGHT));
					else
						army.addUnit(new Unit(UnitType.INFANTRY, UnitWeight.LIGHT));
				}
			}
			// Guarantees the rebel army is never empty.
			if (army.units.size() < 1)
				army.addUnit(new Unit(UnitType.INFANTRY, UnitWeight.LIGHT));
			occupiers.add(army);
		}
	}
	
	/** Colonize this region */
	public void colonize() {
		if (owner.treasury < Constants.COLONY_COST) {
			Game.state.utilityMessage = "Not enough gold to establish colony";
			return;
		}
		owner.treasury-=Constants.COLONY_COST;
		// Halves disorder; 0.6 becomes 0.3.
		disorder*=0.5;
		Game.state.utilityMessage = "Colony established on "+name;
	}
	
	/** Send saboteurs to this region
	 * @param sender The faction sending saboteurs
	 */
	public void sabotage(House sender) {
		if (sender.treasury < Constants.COLONY_COST) {
			Game.state.utilityMessage = "Not enough gold to send saboteurs";
			return;
		}
		sender.treasury-=Constants.COLONY_COST;
		// Halves the distance to full disorder; 0.4 becomes 0.7.
		disorder = 1-0.5*(1-disorder);
		Game.state.utilityMessage = "Saboteurs sent to "+name;
		sender.head.setSubtlety(AttributeConst.SEND_ASSASSIN_SUBTLETY/2.0);
	}
	
	/** Start building the next development level: tower, castle, citadel. */
	public void build() {
		// Citadel is the last level, so nothing more can be built.
		if (level == DevelopmentLevel.CITADEL) {
			// Only the first house in the list receives these status messages.
			if (owner == Game.state.houses.get(0))
				Game.state.utilityMessage = "Unable to build on "+name;
			return;
		}
		// Cost and delay are those of the next level: NONE builds a tower, TOWER a castle, CASTLE
		// a citadel.
		double cost = Constants.CITADEL_COST;
		int delay = Constants.CITADEL_DELAY;
		if (level == DevelopmentLevel.TOWER) {
			cost = Constants.CASTLE_COST;
			delay = Constants.CASTLE_DELAY;
		} else if (level == DevelopmentLevel.NONE) {
			cost = Constants.TOWER_COST;
			delay = Constants.TOWER_DELAY;
		}
		if (owner.treasury < cost) {
			if (owner == Game.state.houses.get(0))
				Game.state.utilityMessage = "Not enough gold to build on "+name;
			return;
		}
		owner.treasury-=cost;
		// Only the timer is started here; the level is not changed by this method.
		buildCounter = delay;
	}
	
	/** Cancel building */
	public void cancelBuilding() {
		double credit = Constants.CANCELED_UNIT_CREDIT;
		// Refunds a CANCELED_UNIT_CREDIT share of the next level's cost; a citadel refunds
		// nothing.
		if (level == DevelopmentLevel.TOWER)
			owner.treasury+=credit*Constants.CASTLE_COST;
		else if (level == DevelopmentLevel.NONE)
			owner.treasury+=credit*Constants.TOWER_COST;
		else if (level == DevelopmentLevel.CASTLE)
			owner.treasury+=credit*Constants.CITADEL_COST;
		else owner.treasury+=credit*0;
		buildCounter = -1;
		if (owner == Game.state.houses.get(0))
			Game.state.utilityMessage = "Building canceled on "+name;
	}
	
	/**
	 * Titles are built once from the current level and cached; they are rebuilt only while null or
	 * empty.
	 */
	public String getTitle(Gender gender) {
		if (maleTitle==null||maleTitle.equals("")) {
			if (level==DevelopmentLevel.TOWER)
				maleTitle = Constants.towerMaleTitle + name;
			else if (level==DevelopmentLevel.CASTLE)
				maleTitle = Constants.castleMaleTitle + name;
			else if (level==DevelopmentLevel.CITADEL)
				maleTitle = Constants.citadelMaleTitle + name;
			else
				maleTitle = Constants.noneMaleTitle + name;
		}
		if (femaleTitle==null||femaleTitle.equals("")) {
			if (level==DevelopmentLevel.TOWER)
				femaleTitle = Constants.towerFemaleTitle + name;
			else if (level==DevelopmentLevel.CASTLE)
				femaleTitle = Constants.castleFemaleTitle + name;
			else if (level==DevelopmentLevel.CITADEL)
				femaleTitle = Constants.citadelFemaleTitle + name;
			else
				femaleTitle = Constants.noneFemaleTitle + name;
		}
		if (gender==Gender.MALE)
			return maleTitle;
		else
			return femaleTitle;
	}
	
	public String toString() {
		String result = "{Region:"+name+", Level:"+level+", Income:"+baseIncome+", Climate:"+climate+", Neighbors:[";
		for (int i=0; i<neighbors.size(); i++) {
			result+=neighbors.get(i).name;
			if (i<neighbors.size()-1)
				result+=", ";
		}
		result+="]}";
		return result;
	}
	
	/** @return The total gold gain/loss from this region */
	public double getIncomes() {
		double total = baseIncome;
		if (level==DevelopmentLevel.TOWER)
			total*=Constants.TOWER_MULTIPLIER;
		else if (level==DevelopmentLevel.CASTLE)
			total*=Constants.CASTLE_MULTIPLIER;
		else if (level==DevelopmentLevel.CITADEL)
			total*=Constants.CITADEL_MULTIPLIER;
		// Income recovers as burnCounter grows: 0 yields nothing, 1 yields 25%, 2 yields 43.75%,
		// and the initial 1000 yields full income.
		total*= (1-Math.pow(0.75,burnCounter));
		int units = 0;
		for (int i=0; i<occupiers.size(); i++) {
			units+=occupiers.get(i).units.size();
		}
		// Every unit of every occupying army costs a levy, whoever owns it, so income can become
		// negative.
		total-=Constants.UNIT_LEVY*units;
		return total;
	}
	
	/** Get squared distance to a point
	 * @param p The point to find the distance to
	 * @return The smallest squared distance of this region's center or
	 * border points from the point
	 */
	public double getDistance(Point p) {
		// Squared distances are compared, which gives the same minimum as true distances without a
		// square root.
		double result = dist(p, center);
		for (int i=0; i<borders.size(); i++)
			result = Math.min(result, dist(p, borders.get(i)));
		return result;
	}
	
	/** Get squared distance to the center of the region
	 * @param p The point to find the distance to
	 * @return The distance of this region's center from the point
	 */
	public double getCenterDistance(Point p) {
		return dist(p, center);
	}
	
	/** @param p Source point
	 * @param q 2nd point
	 * @return The squared distance between the points */
	private double dist(Point p, Point q) {
		double dx = p.x-q.x;
		double dy = p.y-q.y;
		return dx*dx+dy*dy;
	}
	
	/** @return The location of this region */
	public Point getLocation() {
		return center;
	}
	
	/** Add a unit to the build queue.
	 * @param type
	 */
	public void queueUnit(Unit type) {
		// Lack of gold returns silently, without a message.
		if (owner.treasury < type.getCost())
			return;
		// At most five units can wait in the queue.
		if (buildQueue.size() >= Constants.BUILD_QUEUE_LIMIT) {
			Game.state.utilityMessage = "Too many units in build queue.";
			return;
		} else if ((type.getWeight() == UnitWeight.HEAVY && level != DevelopmentLevel.CITADEL)
				|| (type.getWeight() == UnitWeight.MEDIUM &&
					(level == DevelopmentLevel.TOWER || level == DevelopmentLevel.NONE))
				|| level == DevelopmentLevel.NONE)
			return;
		// Gold is taken only after every check has passed.
		owner.treasury -= type.getCost();
		if (type.getWeight() == UnitWeight.LIGHT)
			type.turnsToCreation = Constants.LIGHT_UNIT_DELAY;
		else if (type.getWeight() == UnitWeight.MEDIUM)
			type.turnsToCreation = Constants.MED_UNIT_DELAY;
		else
			type.turnsToCreation = Constants.HEAVY_UNIT_DELAY;
		buildQueue.add(type);
	}
	
	/** Cancel a unit in the build queue.
	 * @param type
	 */
	public void cancelUnit(Unit type) {
		if (!buildQueue.contains(type))
			return;
		// Cancelling refunds only the CANCELED_UNIT_CREDIT share of the cost.
		owner.treasury+=type.getCost()*Constants.CANCELED_UNIT_CREDIT;
		buildQueue.remove(type);
	}
	
	/** @return Whether this region can accept a new unit */
	public boolean canPlaceUnit() {
		// Mirrors the placement order of stepBuildQueue: the garrison first, then a new army if
		// there are no occupiers, then the first occupier if it belongs to the owner; 25 units is
		// the cap for each army.
		if (level == DevelopmentLevel.NONE)
			return false;
		if (garrison == null)
			return true;
		if (garrison.units.size() < Constants.ARMY_MAX_UNITS)
			return true;
		if (occupiers.size() < 1 ||
				(occupiers.get(0).house == owner &&
						occupiers.get(0).units.size() < Constants.ARMY_MAX_UNITS))
			return true;
		return false;
	}
	
	/** Move finished builds onto the board */
	public void stepBuildQueue() {
		for (int i=0; i<buildQueue.size(); i++) {
			Unit unit = buildQueue.get(i);
			unit.turnsToCreation--;
			// A finished unit that cannot be placed stays queued and is retried next turn, with
			// its counter still at or below zero.
			if (unit.turnsToCreation <= 0 && canPlaceUnit()) {
				if (garrison == null) {
					garrison = new Army(owner);
					garrison.x_coord = center.x;
					garrison.y_coord = center.y;
				}
				if (garrison.units.size() < Constants.ARMY_MAX_UNITS) {
					garrison.addUnit(unit);
					buildQueue.remove(unit);
					// Steps back after removal so the element that shifted into slot i is not
					// skipped.
					i--;
				} else if (occupiers.size() < 1) {
					Army n = new Army(owner);
					n.addUnit(unit);
					Point p = Game.state.campaignMap.getArmyPoint(this);
					n.x_coord = p.x;
					n.y_coord = p.y;
					occupiers.add(n);
					buildQueue.remove(unit);
					i--;
				} else if (occupiers.get(0).house == owner &&
						occupiers.get(0).units.size() < Constants.ARMY_MAX_UNITS) {
					occupiers.get(0).addUnit(unit);
					buildQueue.remove(unit);
					i--;
				}
			}
		}
	}
	
	/** @return The point in pixels on the map where the army garrisoning
	 * the region should be located.
	 */
	public Point getArmyPoint() {
		return Game.state.campaignMap.getArmyPoint(this);
	}
	
	public void raze() {
		if (level == DevelopmentLevel.NONE)
			return;
		if (garrison == null) {
			Game.state.utilityMessage = "Must have an army garrisoned to raze";
			return;
		}
		// Razing costs half the build cost of the current level.
		double cost = Constants.CITADEL_COST/2.0;
		if (level == DevelopmentLevel.TOWER) {
			cost = Constants.TOWER_COST/2.0;
		} else if (level == DevelopmentLevel.CASTLE) {
			cost = Constants.CASTLE_COST/2.0;
		}
		if (owner.treasury < cost) {
			Game.state.utilityMessage = "Not enough gold to raze region";
			return;
		}
		owner.treasury-=cost;
		if (garrison != null && garrison.getGeneral() != null && garrison.getGeneral().character != null)
			garrison.getGeneral().character.setDread(AttributeConst.RAZE_REGION_DREAD);
		else
			owner.head.setDread(AttributeConst.RAZE_REGION_DREAD);
		// The garrison becomes an occupier, because without a castle there is nothing to garrison.
		if (garrison != null) {
			occupiers.add(garrison);
			garrison = null;
		}
		level = DevelopmentLevel.NONE;
		disorder = 1;
		siegeCounter = -1;
		// Income drops to zero after razing and recovers as burnCounter grows.
		burnCounter = 0;
		// The castle is gone, so a castle selection falls back to the region.
		if (Game.state.selectionMode == SelectionMode.CASTLE_SELECTED) {
			Game.state.selectionMode = SelectionMode.REGION_SELECTED;
		}
	}
	
	/** @return The cost to bribe the castellan in this region */
	public double getBribeCost() {
		double result = 0;
		if (garrison != null)
			result+=garrison.getBribeCost();
		// The cases fall through on purpose: a citadel adds twice the citadel, castle and tower
		// costs, and a castle adds twice the castle and tower costs.
		switch (level) {
		case CITADEL:  result += Constants.CITADEL_COST*2;
		case CASTLE:   result += Constants.CASTLE_COST*2;
		case TOWER:    result += Constants.TOWER_COST*2;
		case NONE:
		}
		return result;
	}
	
	/** Attempt to bribe the castellan in this region
	 * @param a The faction bribing the castellan
	 */
	public void bribe(House a) {
		if (a.treasury < getBribeCost()) {
			Game.state.utilityMessage = "Not enough gold for bribe";
			return;
		}
		a.treasury-=getBribeCost();
		a.head.setSubtlety(AttributeConst.BRIBE_SUBTLETY);
		// Bribing counts as an act of war whether or not it succeeds.
		owner.actOfWar(a, true);
		// Defection needs a garrison that can be bribed and an owner holding more than this
		// region.
		if (garrison != null && garrison.canBeBribed()
				&& owner.holdings.size() > 1 && Probability.probResult(Probability.CASTELLAN_BRIBE_PROB)) {
			if (owner.isPlayer)
				Game.state.pushMessage(new Message("The castellan of "+name+" has defected to "+a.houseName()+"."));
			garrison.house = a;
			a.addHolding(this);
		} else if (owner.isPlayer)
			Game.state.pushMessage(new Message(a.houseName()
					+" has attempted to bribe the castellan of "+name+"."));
	}
	
	public void sack() {
		if (level == DevelopmentLevel.NONE) {
			Game.state.utilityMessage = "Unable to sack "+name;
			return;
		}
		if (garrison == null) {
			Game.state.utilityMessage = "Need a garrison to sack "+name;
			return;
		}
		// The owner gains the current level's build cost, scaled by burnCounter/MIN_SACK_TIME and
		// capped at the full cost.
		if (level == DevelopmentLevel.CASTLE)
			owner.treasury+=Constants.CASTLE_COST*Math.min(1,burnCounter/Constants.MIN_SACK_TIME);
		else if (level == DevelopmentLevel.CITADEL)
			owner.treasury+=Constants.CITADEL_COST*Math.min(1,burnCounter/Constants.MIN_SACK_TIME);
		else
			owner.treasury+=Constants.TOWER_COST*Math.min(1,burnCounter/Constants.MIN_SACK_TIME);
		burn(garrison);
	}
	
	public void burn(Army a) {
		// Only the garrison and armies listed as occupiers can burn the region.
		if (!occupiers.contains(a) && a != garrison)
			return;
		if (a.getGeneral() != null && a.getGeneral().character != null)
			a.getGeneral().character.setDread(AttributeConst.BURN_REGION_DREAD);
		else
			a.house.head.setDread(AttributeConst.BURN_REGION_DREAD);
		// Zeroes income and sets maximum disorder.
		burnCounter = 0;
		disorder = 1;
	}
	
}
