package lorvaro.ai;

import lorvaro.Game;
import lorvaro.game.Army;
import lorvaro.game.House;
import lorvaro.game.Region;
import lorvaro.utils.Constants;
import lorvaro.utils.Enums;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Opponents that are not playable Houses in the game. Generally these will be
 * passive, just raiding and possibly militia building.
 * 
 * IDEAL_GARRISON: how many units they aim to keep in a region. fortify:
 * build a castle ASAP? raze: knock down castles they hold?
 * raid: attack territory belonging to other (enemy) houses?
 * acceptAllegiance: will they serve under other houses?
 */
public class FactionOpponent extends BaseOpponent implements Opponent, Serializable {
	/**
	 * Each case sets every tunable field, so the field initializers are always replaced. A null
	 * type throws NullPointerException at the switch.
	 */
	public static enum Types implements Serializable {
		GUARDS, REBELS, RAIDERS
	}
	private Types type = Types.GUARDS;
	private House own;
	public int IDEAL_GARRISON = 10;
	public boolean fortify = true;
	public boolean raze = false;
	public boolean raid = false;
	public boolean acceptAllegiance = false;
	public double[] unit_probs = { 0.3, 0.3, 0.3 };
	private ArrayList<Region> forts = new ArrayList<Region>();

	/**
	 * Constructor. Just sets up the appropriate parameters
	 * 
	 * @param t FactionOpponent type
	 */
	public FactionOpponent(Types t) {
		this.type = t;
		switch (type) {
		case RAIDERS:
			IDEAL_GARRISON = 5;
			fortify = false;
			raze = true;
			raid = true;
			acceptAllegiance = false;
			unit_probs = new double[] { 1.0, 0.0, 0.0 };
			break;
		case REBELS:
			IDEAL_GARRISON = 10;
			fortify = false;
			raze = false;
			raid = true;
			acceptAllegiance = false;
			unit_probs = new double[] { 0.1, 0.7, 0.2 };
			break;
		case GUARDS:
			IDEAL_GARRISON = 10;
			fortify = true;
			raze = false;
			raid = false;
			acceptAllegiance = false;
			unit_probs = new double[] { 0.2, 0.0, 0.8 };
			break;
		}
	}

	public String name() {
		return "FactionBot";
	}

	public String version() {
		return "1.0 (Drogo)";
	}

	public void setHouse(House h) {
		super.setHouse(h);
		this.own = h;
	}

	public boolean considerLord(House h, boolean dead) {
		return false;
	}

	public boolean considerFeud(House h) {
		return false;
	}

	/**
	 * All three types set acceptAllegiance to false, so this refuses unless the field is changed
	 * after construction.
	 */
	public boolean considerVassal(House h) {
		return this.acceptAllegiance;
	}

	public boolean considerMarriage(House h) {
		return false;
	}

	public boolean considerRebellion() {
		return true;
	}

	public boolean considerOfferRansom(Army army) {
		return true;
	}

	public boolean considerPayRansom(Army a) {
		return true;
	}

	public void pushOrders() {
		// build base forts and have them train some units
		boolean top = true;
		for (int i = 0; i < own.holdings.size(); i++) {
			Region r = own.holdings.get(i);
			// A holding is remembered as a fort once it has any development. It stays in forts
			// even if its level later drops, which lets the rebuild check below find it.
			if (r.level != Enums.DevelopmentLevel.NONE && !forts.contains(r))
				forts.add(r);

			int garrison = 0;
			for (int j = 0; j < r.occupiers.size(); j++)
				garrison += r.occupiers.get(j).units.size();
			if (r.garrison != null)
				garrison += r.garrison.units.size();

			// Queued units count toward the garrison so the same shortfall is not ordered again.
			garrison += r.buildQueue.size();
			// The build queue holds at most 5 entries. Example: queue 2, garrison 7 counting the
			// queue, IDEAL_GARRISON 10 gives min(3, 3) = 3 new units. A bound of zero or less
			// queues none.
			int newUnits = Math.min(Constants.BUILD_QUEUE_LIMIT - r.buildQueue.size(), IDEAL_GARRISON - garrison);
			for (int j = 0; j < newUnits; j++) {
				AI_queueMilitiaUnit(r, unit_probs[0], unit_probs[2]);
			}

			if (r.level != Enums.DevelopmentLevel.NONE) {
				// check units to raze outposts and castles, while the garrison is still there
				if (top && raze)
					AI_raze(r);
				top = true;
			}

			// A holding is frontier if any neighbor has a different owner.
			boolean frontier = false;
			for (int j = 0; j < r.neighbors.size(); j++)
				frontier |= r.neighbors.get(j).owner != own;
			// Raiders always take the degarrison branch, even for interior holdings. Garrisoning
			// stops at 25 units, the Army cap, or when AI_garrison returns false.
			if (!frontier && type != Types.RAIDERS) {
				// interior holding, garrison up
				while ((r.garrison == null || r.garrison.units.size() < Constants.ARMY_MAX_UNITS) && this.AI_garrison(r))
					;
			} else {
				// we are at the frontier (or raiding), degarrison
				while (r.garrison != null && this.AI_degarrison(r))
					;
			}

			// Rebuilds only on remembered forts whose level is back to NONE and whose buildCounter
			// is below zero.
			if (fortify && forts.contains(r) && r.level == Enums.DevelopmentLevel.NONE && r.buildCounter < 0)
				AI_build(r);

			if (raid) {
				// check units to move out for attack
				ArrayList<Region> avail = new ArrayList<Region>();
				// avail is per holding. It keeps this holding's armies from being sent twice to
				// the same neighbor, but not armies from different holdings.
				for (int j = 0; j < r.occupiers.size(); j++) {
					Army a = r.occupiers.get(j);
					if (a.house == this.own) {
						for (int k = 0; k < r.neighbors.size(); k++) {
							Region r2 = r.neighbors.get(k);
							// Empty hostile neighbors are ordered first. Empty own neighbors
							// follow in the second loop. Empty means no garrison and no occupiers.
							if (r.occupiers.contains(a) && !own.atPeaceWith(r2.owner) && !avail.contains(r2) && r2.garrison == null
									&& r2.occupiers.size() < 1) {
								AI_command(a, r2);
								avail.add(r2);
							}
						}
						for (int k = 0; k < r.neighbors.size(); k++) {
							Region r2 = r.neighbors.get(k);
							if (r.occupiers.contains(a) && own == r2.owner && !avail.contains(r2) && r2.garrison == null
									&& r2.occupiers.size() < 1) {
								AI_command(a, r2);
								avail.add(r2);
							}
						}
						// a moved army has left r.occupiers, so the next one is now at j
						if (!r.occupiers.contains(a)) j--;
					}
				}
			}
		}
	}

	public void actOfWar(House h, boolean verbose) {
		// display messages when declared on
		if (verbose && !this.raid && h == Game.state.houses.get(0)) { // if the first house attacks
			this.AI_sendMessageImmediate(
					"We are no enemy of " + h.houseName() + ", if you do not attack us we will leave you in peace.");
		}
	}
}
