/*
 * Runs one computer-controlled house. The game asks it yes/no questions through the consider
 * methods, and it plays a whole turn through pushOrders. Those decisions go through protected
 * helpers whose names start with AI_. Each helper repeats its own checks before it changes regions
 * and armies or pushes a QueuedOrder onto Game.state. Private scoring helpers rate neighbouring
 * regions by hostility, exposure and army sizes, and their scores drive garrison sizes, targets
 * and build order. Goal and strategy are fixed at construction and bias most probabilities and
 * thresholds. setHouse must run before anything else, because almost every method dereferences
 * own.
 */
package lorvaro.ai;

import lorvaro.Game;
import lorvaro.game.Army;
import lorvaro.game.House;
import lorvaro.game.Region;
import lorvaro.game.Unit;
import lorvaro.utils.Constants;
import lorvaro.utils.Enums.DevelopmentLevel;
import lorvaro.utils.Enums.UnitType;
import lorvaro.utils.Enums.UnitWeight;
import lorvaro.utils.Message;
import lorvaro.utils.Probability;
import lorvaro.utils.QueuedOrder;

import java.io.Serializable;
import java.util.ArrayList;

public class BaseOpponent implements Opponent, Serializable {

	/**
	 * Tuning factors passed to Probability.scaleProb or Probability.probResult. LOW_GOLD and
	 * HIGH_GOLD are treasury bounds for the tribute step, and HEIR_COMMAND_MIN is compared with
	 * the heir's command in the assassination step.
	 */
	private static final double
		TITLE_ADVANTAGE = 1.15, MARRIAGE_FACTOR = 2.0, MARRIAGE_REBELLION_FACTOR = 0.5,
		TITLE_REDUCTION = 0.8, INHERITANCE_FACTOR = 0.9, MAX_ATTRIBUTE_CHANGE = 0.25,
		REBELLION_FACTOR = 0.2, REBEL_VASSAL_ACCEPTANCE = 0.5, MAX_DISORDER = 0.5,
		OFFER_ALLIANCE_PROB = 0.25, OFFER_RANSOM_PROB = 0.95, SEND_ASSASSIN_PROB = 0.1,
		CRITICAL_VASSAL_THRESH = 0.33, ACCEPTABLE_MATCH_THRESH = 0.75,
		HEIR_COMMAND_MIN = 2.5,
		LOW_GOLD = 8000, HIGH_GOLD = 1000000;
	/**
	 * Chance, per holding besieged for more than two counts by a hostile occupier, of moving every
	 * garrison unit into a field army.
	 */
	private static final double SALLY_FORTH_PROB = 0.25;

	/**
	 * Personality that biases decisions, for example DREAD never offers ransom and HONOR divides
	 * its rebellion chance further.
	 */
	public enum Goal implements Serializable {
		COMMAND, HONOR, SUBTLETY, DREAD
	};
	/**
	 * Sets the assault threshold multiplier, the garrison and attack sizes, and the divisor that
	 * caps fortification upgrades.
	 */
	public enum Strategy implements Serializable {
		AGRESSIVE, NEUTRAL, DEFENSIVE
	};
	
	/**
	 * The controlled house. It stays null until setHouse, and nearly every method dereferences it.
	 */
	private House own = null;
	
	private Goal goal;
	private Strategy strategy;
	
	/**
	 * Fixed labels returned by name() and version(); nothing in this class changes them.
	 */
	private String name = "AlphaBot";
	public String name () {
		return this.name;
	}
	private String version = "Alexander";
	public String version () {
		return this.version;
	}
	
	public BaseOpponent (Goal g, Strategy s) {
		goal = g;
		strategy = s;
	}
	/**
	 * Starts from COMMAND/NEUTRAL and rerolls both. From randomInt(4), 1, 2 and 3 pick HONOR,
	 * SUBTLETY and DREAD, and any other value keeps COMMAND. From randomInt(3), 0 picks AGRESSIVE,
	 * 2 picks DEFENSIVE, and anything else keeps NEUTRAL.
	 */
	public BaseOpponent () {
		this (Goal.COMMAND, Strategy.NEUTRAL);
		switch (Probability.randomInt(4)) {
			case 1: goal = Goal.HONOR; break;
			case 2: goal = Goal.SUBTLETY; break;
			case 3: goal = Goal.DREAD; break;
		}
		switch (Probability.randomInt(3)) {
			case 0: strategy = Strategy.AGRESSIVE; break;
			case 2: strategy = Strategy.DEFENSIVE; break;
		}
	}
	
	/**
	 * Must be called before any other method; no method here checks own for null.
	 */
	public void setHouse (House h) {
		own = h;
	}
	
	/**
	 * Decides whether to swear to the candidate. The base factor is the candidate's share of the
	 * combined holdings: with 6 against 4 it is 0.6. A higher candidate title scales it by
	 * TITLE_ADVANTAGE. The head command gap divided by 40 is then added and the result is clamped
	 * to [0,1]: a gap of +4 adds 0.1.
	 */
	public boolean considerLord (House candidate, boolean marriage) {
		double totalHoldings = own.holdings.size();
		double candidateHoldings = candidate.holdings.size();
		double factor = candidateHoldings / (candidateHoldings + totalHoldings);
		if (candidate.getTitleValue() > own.getTitleValue()) factor = Probability.scaleProb(factor, TITLE_ADVANTAGE);
		double commandFactor = Math.min(1, Math.max(0, factor + (candidate.head.command - own.head.command) / 40.0));
		// A marriage offer scales the factor by MARRIAGE_FACTOR when it is above 0.5, and by
		// MARRIAGE_REBELLION_FACTOR otherwise.
		if (marriage) {
			if (commandFactor > 0.5) commandFactor = Probability.scaleProb(commandFactor, MARRIAGE_FACTOR);
			else commandFactor = Probability.scaleProb(commandFactor, MARRIAGE_REBELLION_FACTOR);
		}
		// Houses with different female-inheritance rules get an extra INHERITANCE_FACTOR scaling.
		if (own.allowsFemaleInheritance != candidate.allowsFemaleInheritance) {
			commandFactor = Probability.scaleProb(commandFactor, INHERITANCE_FACTOR);
		}
		// Subtlety is applied like command, as the gap divided by 40 and clamped again.
		// COMMAND-goal opponents then scale the final chance by 0.75.
		double finalFactor = Math.min(1, Math.max(0, commandFactor + (candidate.head.subtlety - own.head.subtlety) / 40.0));
		if (goal == Goal.COMMAND) finalFactor = Probability.scaleProb(finalFactor, 0.75);
		return (Probability.probResult(finalFactor));
	}
	
	/**
	 * War or a feud refuses at once, and DREAD and HONOR also refuse a house they count as rebels.
	 * The answer is always yes when own is among the candidate's subjects.
	 */
	public boolean considerMarriage (House candidate) {
		if (!own.atPeaceWith(candidate) || own.feuds.contains(candidate)) return false;
		if ((goal == Goal.DREAD) || (goal == Goal.HONOR)) {
			if (own.inRebellion.contains(candidate)) return false;
		}
		if (candidate.getSubjects().contains(own)) return true;
		// A non-subject must control at least 0.75 of own's holdings: 6 against 8 is 0.75 and
		// passes. A direct vassal only needs 0.33. A subject that is not a direct vassal falls
		// through to false.
		if (!own.getSubjects().contains(candidate)) {
			double ratio = ((double) AI_getControledStrength (candidate)) / AI_getControledStrength (own);
			if (ratio >= ACCEPTABLE_MATCH_THRESH) return true;
		}
		else if (own.vassals.contains(candidate)) {
			double ratio = ((double) AI_getControledStrength (candidate)) / AI_getControledStrength (own);
			if (ratio >= CRITICAL_VASSAL_THRESH) return true;
		}
		return false;
	}
	
	/**
	 * An attack by the overlord counts as a breach of trust, and the player is told when they are
	 * at peace with own. An attack by a house at peace with an independent own counts as a breach
	 * of peace. The attacker is recorded once in inRebellion, and the act is passed up to the
	 * overlord with trusted set to false.
	 */
	public void actOfWar (House source, boolean trusted) {
		if (source == own.swornTo) {
			if (Game.state.houses.get(0).atPeaceWith(own)) AI_sendMessage ("Breech of trust! " + own.houseName() + " has declared themselves free.");
			Game.state.breechOfTrust (source, own);
		}
		if (source.atPeaceWith (own)) {
			if (own.swornTo == null) Game.state.breechOfPeace (source);
		}
		if (!own.inRebellion.contains (source)) own.inRebellion.add (source);
		if (own.swornTo != null) own.swornTo.actOfWar (source, false);
	}
	
	/**
	 * Needs a non-null swornTo. The factor starts as own's share of the two houses' holdings, adds
	 * the command gap divided by 40, and clamps. Example: 2 holdings against 3 gives 0.4, and a
	 * gap of +2 makes it 0.45. A factor still below 0.5 also adds the overlord's dread divided by
	 * 40.
	 */
	public boolean considerRebellion () {
		double factor = (double) own.holdings.size() / (own.holdings.size() + own.swornTo.holdings.size());
		factor = Math.min(1, Math.max(0, factor + (own.head.command - own.swornTo.head.command) / 40.0));
		if (factor < 0.5) factor = Math.min(1, Math.max (0, factor + (own.swornTo.head.dread / 40.0)));
		// Greed multiplied by the tribute rate raises the chance (weighted 0.25), and honor
		// reduces it through the (1 - honor/ATTRIBUTE_RANGE) multiplier.
		double candFactor = Math.min (1, Math.max (0, factor + (own.tributeRate * (own.head.greed / lorvaro.game.Character.ATTRIBUTE_RANGE)) * 0.25)) * (1 - (own.head.honor / lorvaro.game.Character.ATTRIBUTE_RANGE));
		// Scales once per whole unit of title value, so a title value of 2.7 applies
		// TITLE_REDUCTION twice.
		for (int i = 0; i < (int) Math.floor (own.getTitleValue()); i++) candFactor = Probability.scaleProb(candFactor, TITLE_REDUCTION);
		if (own.marriages.contains(own.swornTo)) candFactor = Probability.scaleProb(candFactor, MARRIAGE_REBELLION_FACTOR);
		candFactor = Probability.scaleProb(candFactor, REBELLION_FACTOR);
		if (goal == Goal.HONOR) candFactor = Probability.scaleProb (candFactor, 0.33);
		return (Probability.probResult(candFactor));
	}
	
	/**
	 * A feud or rebellion means yes at once. Otherwise the ratio is one minus the other's
	 * controlled holdings over own's: 3 against 12 gives 0.75, and an equal or stronger rival
	 * gives 0 or less.
	 */
	public boolean considerBreechOfPeace (House other) {
		if (own.feuds.contains(other)) return (true);
		if (own.inRebellion.contains(other)) return (true);
		double ratio = 1.0 - (((double) AI_getControledStrength (other)) / AI_getControledStrength (own));
		if (goal == Goal.COMMAND) ratio = Probability.scaleProb(ratio, 0.5);
		else if (goal == Goal.HONOR) ratio = Probability.scaleProb(ratio, 2.0);
		return Probability.probResult(ratio);
	}
	
	/**
	 * Non-rebels are always accepted. Rebels are refused by DREAD, HONOR scales the 0.5 base by
	 * MARRIAGE_REBELLION_FACTOR, COMMAND scales it by MARRIAGE_FACTOR, and SUBTLETY uses 0.5
	 * unscaled.
	 */
	public boolean considerVassal (House candidate) {
		if (own.inRebellion.contains(candidate)) {
			if (goal == Goal.DREAD) return false;
			else if (goal == Goal.HONOR) return Probability.probResult (Probability.scaleProb(REBEL_VASSAL_ACCEPTANCE, MARRIAGE_REBELLION_FACTOR));
			else if (goal == Goal.COMMAND) return Probability.probResult (Probability.scaleProb(REBEL_VASSAL_ACCEPTANCE, MARRIAGE_FACTOR));
			else return Probability.probResult (REBEL_VASSAL_ACCEPTANCE);
		}
		return true;
	}

	/**
	 * Accepts every ransom without inspecting the captive army.
	 */
	public boolean considerPayRansom (Army captive) {
		return true;
	}

	/**
	 * Agrees to every feud.
	 */
	public boolean considerFeud (House enemy) {
		return true;
	}
	
	/**
	 * DREAD, a feud, or HONOR facing a rebel house all refuse. Own captured armies are always
	 * ransomed. So are armies holding a general unit that has a character attached.
	 */
	public boolean considerOfferRansom (Army captive) {
		if ((goal == Goal.DREAD) || (own.feuds.contains(captive.house))) return false;
		if (goal == Goal.HONOR) {
			if (own.inRebellion.contains(captive.house)) return false;
		}
		if (own == captive.house) return true;
		for (int i = 0; i < captive.captured.size(); i++) {
			if (captive.captured.get (i).character != null) {
				if (captive.captured.get (i).getType() == UnitType.GENERAL) return true;
			}
		}
		// Any other captive is only offered when it stands in a region own holds, and even then
		// only with OFFER_RANSOM_PROB.
		if (Game.state.getSelectedRegion (captive.getLocation()).owner != own) return false;
		return Probability.probResult(OFFER_RANSOM_PROB);
	}
	
	/**
	 * One turn, run as fixed phases: titles, siege reactions, diplomacy, marriage, garrison
	 * balancing, army moves, tribute, colonising, unit queues, building, assassins and bribes. The
	 * garrison phase runs before movement, so armies are listed as they stand after units move in
	 * or out. The defensive queue fills first, so the offensive count already includes it.
	 */
	public void pushOrders () {
		// Grants each vassal titles to its untitled holdings until MAX_TITLES is reached.
		for (int i = 0; i < own.vassals.size(); i++) {
			if (own.vassals.get (i).titles.size() < Constants.MAX_TITLES) {
				for (int j = 0; j < own.vassals.get (i).holdings.size(); j++) {
					if (!own.vassals.get (i).titles.contains (own.vassals.get (i).holdings.get (j))) {
						// The cap is checked again for every holding, so grants made earlier in
						// this same loop count toward it.
						if (own.vassals.get (i).titles.size() < Constants.MAX_TITLES) {
							AI_grantTitle (own.vassals.get (i), own.vassals.get (i).holdings.get (j));
						}
					}
				}
			}
		}
		// Reacts to a siege only while siegeCounter is 1 or 2 and the garrison is under half the
		// largest hostile army there. Integer division applies, so with 9 hostile units a garrison
		// of 3 (less than 4) qualifies.
		for (int i = 0; i < own.holdings.size(); i++) {
			Region r = own.holdings.get (i);
			if (r.siegeCounter > 0) {
				if (r.siegeCounter <= 2) {
					if (r.garrison != null) {
						if (r.garrison.units.size() < this.getMaxEnemyArmySize (r) / 2) {
							// DREAD sacks and then razes. Other goals offer allegiance to the
							// first occupier, but only when this is own's last holding and the
							// occupier is not in a feud with own.
							if (this.goal == Goal.DREAD) {
								AI_sack (r);
								AI_raze (r);
							}
							else {
								if ((own.holdings.size() < 2) && (r.occupiers.size() > 0) && (r.occupiers.get (0).house != own) && (!own.feuds.contains(r.occupiers.get (0).house))) {
									AI_offerAllegiance (r.occupiers.get (0).house);
								}
							}
						}
					}
				}
			}
		}
		// Alliance-offer chance starts at 0.25, scaled by 2.0 for SUBTLETY and by 0.5 for COMMAND.
		double offerProb = OFFER_ALLIANCE_PROB;
		if (this.goal == Goal.SUBTLETY) offerProb = Probability.scaleProb(offerProb, 2.0);
		else if (this.goal == Goal.COMMAND) offerProb = Probability.scaleProb(offerProb, 0.5);
		// The list holds one entry per hostile neighbouring region, so a house that borders own in
		// several places appears several times. That weights the random pick, and it is why the
		// while loops below remove every copy.
		ArrayList <House> threats = AI_getThreateningNeighbors();
		// An independent house that passes the roll offers allegiance to a threat. Otherwise,
		// including every sworn house, it asks a threat for allegiance instead.
		if ((own.swornTo == null) && (Probability.probResult(offerProb))) {
			for (int i = 0; i < own.feuds.size(); i++) {
				while (threats.remove (own.feuds.get (i)));
			}
			for (int i = 0; i < own.inRebellion.size(); i++) {
				while (threats.remove (own.inRebellion.get (i)));
			}
			// Trims the list to three entries by repeatedly dropping the lowest head command,
			// taking the first one found on ties. Each duplicate is dropped separately.
			while (threats.size() > 3) {
				House remove = threats.get (0);
				for (int i = 1; i < threats.size(); i++) {
					if (threats.get (i).head.command < remove.head.command) remove = threats.get (i);
				}
				threats.remove (remove);
			}
			if (threats.size() > 0) {
				int choice = Probability.randomInt (threats.size());
				// The offer is skipped when the chosen house counts own as a rebel, unless the
				// goal is SUBTLETY.
				if ((!threats.get (choice).inRebellion.contains (own)) || (this.goal == Goal.SUBTLETY)) AI_offerAllegiance (threats.get (choice));
			}
		}
		else {
			for (int i = 0; i < own.feuds.size(); i++) {
				while (threats.remove (own.feuds.get (i)));
			}
			// Walks up the overlord chain and drops every house that any overlord feuds with or
			// counts as a rebel. DREAD and HONOR start the walk at own, so own's rebels are
			// dropped too. The walk ends only at a house with no overlord.
			House current = own.swornTo;
			if ((this.goal == Goal.DREAD) || (this.goal == Goal.HONOR)) current = own;
			while (current != null) {
				for (int i = 0; i < current.feuds.size(); i++) {
					while (threats.remove (current.feuds.get (i)));
				}
				for (int i = 0; i < current.inRebellion.size(); i++) {
					while (threats.remove (current.inRebellion.get (i)));
				}
				current = current.swornTo;
			}
			// This branch trims to three by dropping the lowest honor rather than the lowest
			// command.
			while (threats.size() > 3) {
				House remove = threats.get (0);
				for (int i = 1; i < threats.size(); i++) {
					if (threats.get (i).head.honor < remove.head.honor) remove = threats.get (i);
				}
				threats.remove (remove);
			}
			if (threats.size() > 0) {
				int choice = Probability.randomInt (threats.size());
				// Asks with a marriage only when own has an eldest daughter and the target has
				// someone unmarried.
				AI_askAllegiance (threats.get (choice), own.getEldestDaughter() != null && threats.get (choice).nextUnmarried() != null);
			}
		}
		// At most one proposal per turn. The flag is set even if AI_proposeMarriage declines
		// silently. Vassals are tried first, then any stronger, peaceful non-subject house.
		if (own.numberMarriageableDaughters() > 1) {
			boolean marriageNegotiating = false;
			for (int i = 0; i < own.vassals.size(); i++) {
				House next = own.vassals.get (i);
				if (!marriageNegotiating && !next.marriages.contains (own) && next.nextUnmarried() != null) {
					AI_proposeMarriage (next);
					marriageNegotiating = true;
				}
			}
			for (int i = 0; i < Game.state.houses.size(); i++) {
				House next = Game.state.houses.get (i);
				if (!marriageNegotiating && own.atPeaceWith (next) && !own.getSubjects().contains (next) && !own.feuds.contains (next) && !next.marriages.contains (own)) {
					if ((AI_getControledStrength (next) > AI_getControledStrength (own)) && next.nextUnmarried() != null) {
						AI_proposeMarriage (next);
						marriageNegotiating = true;
					}
				}
			}
		}
		// Pulls units from own field armies into the garrison until it reaches minGarrisonSize,
		// then pushes any surplus back out. Both loops stop when the helper returns false, and the
		// size is re-read because each call can create or remove the garrison.
		for (int i = 0; i < own.holdings.size(); i++) {
			Region r = own.holdings.get (i);
			int sizeNow = r.garrison == null ? 0 : r.garrison.units.size();
			while ((sizeNow < minGarrisonSize (r)) && (AI_garrison (r))) {
				sizeNow = r.garrison == null ? 0 : r.garrison.units.size();
			}
			sizeNow = r.garrison == null ? 0 : r.garrison.units.size();
			while ((sizeNow > minGarrisonSize (r)) && (AI_degarrison (r))) {
				sizeNow = r.garrison == null ? 0 : r.garrison.units.size();
			}
			// Against a hostile occupier after more than two siege counts, sometimes empties the
			// whole garrison into the field.
			if ((r.occupiers.size() > 0) && (own.atPeaceWith (r.occupiers.get (0).house) == false) && (r.siegeCounter > 2)) {
				if (Probability.probResult(SALLY_FORTH_PROB)) {
					while (AI_degarrison (r)) {}
				}
			}
		}
		// Army moves are skipped entirely in battle-debugger mode. armyLocations holds the regions
		// that own armies occupy or have claimed this turn, so no two armies head for the same
		// region.
		if (!Game.state.BATTLE_DEBUGGER) {
			ArrayList <Region> armyLocations = new ArrayList <Region> ();
			ArrayList <Army> armies = new ArrayList <Army> ();
			for (int i = 0; i < Game.state.campaignMap.regions.size(); i++) {
				Region r = Game.state.campaignMap.regions.get (i);
				for (int j = 0; j < r.occupiers.size(); j++) {
					if ((r.occupiers.get (j).house == own) && (!armies.contains (r.occupiers.get (j)))) {
						armies.add (r.occupiers.get (j));
						armyLocations.add (r);
					}
				}
			}
			// Armies standing in a peaceful foreign region retreat. Once moved, they leave the
			// list and their region claim shifts to the destination.
			for (int i = 0; i < armies.size(); i++) {
				Army army = armies.get (i);
				Region loc = Game.state.getSelectedRegion (army.getLocation());
				if ((own.atPeaceWith (loc.owner)) && (loc.owner != own)) {
					Region dest = AI_retreat (army);
					if (dest != null) {
						armyLocations.add (dest);
						armyLocations.remove (loc);
						armies.remove (army);
						i--;
					}
				}
			}
			// An assault needs more units than the garrison multiplied by 1.33, 1.67 or 2.0,
			// depending on strategy. A garrison of 6 under NEUTRAL gives round(10.02) = 10, so 11
			// units are needed. Only developed regions of hostile owners are assaulted.
			for (int i = 0; i < armies.size(); i++) {
				Army army = armies.get (i);
				Region loc = Game.state.getSelectedRegion (army.getLocation());
				int garrStr = loc.garrison == null ? 0 : loc.garrison.units.size();
				int atkStr = 0;
				switch (strategy) {
					case AGRESSIVE: atkStr = (int) Math.round (garrStr * 1.33); break;
					case NEUTRAL: atkStr = (int) Math.round (garrStr * 1.67); break;
					case DEFENSIVE: atkStr = (int) Math.round (garrStr * 2.0); break;
				}
				if (loc.level != DevelopmentLevel.NONE) {
					if (!own.atPeaceWith (loc.owner)) {
						if (army.units.size() > atkStr) {
							this.AI_assault (army, loc);
							armies.remove (army);
							i--;
						}
					}
				}
			}
			// Armies already besieging a hostile region stay where they are.
			for (int i = 0; i < armies.size(); i++) {
				Army army = armies.get (i);
				Region loc = Game.state.getSelectedRegion (army.getLocation());
				if ((!own.atPeaceWith (loc.owner)) && (loc.siegeCounter > 0)) {
					armies.remove (army);
					i--;
				}
			}
			// Five passes, so an army blocked by a claimed destination can move once an earlier
			// army frees its own region. An army with no target is disbanded.
			for (int k = 0; k < 5; k++) {
				for (int i = 0; i < armies.size(); i++) {
					Army army = armies.get (i);
					Region loc = Game.state.getSelectedRegion (army.getLocation());
					Region dest = this.getTargetRegion (loc);
					if (dest == null) this.AI_disband (army);
					else if (!armyLocations.contains (dest)) {
						this.AI_command (army, dest);
						armyLocations.add (dest);
						armyLocations.remove (loc);
						armies.remove (army);
						i--;
					}
				}
			}
		}
		// Base tribute 0.2. COMMAND halves it and DREAD doubles it, then a treasury of at least
		// HIGH_GOLD halves it and one below LOW_GOLD doubles it. Example: DREAD with 5000 gold
		// gives 0.8. Goals other than COMMAND never go below own's tribute rate.
		double tribute = 0.2;
		if (goal == Goal.COMMAND) tribute /= 2;
		else if (goal == Goal.DREAD) tribute *= 2;
		if (own.treasury >= HIGH_GOLD) tribute /= 2;
		else if (own.treasury < LOW_GOLD) tribute *= 2;
		if (goal != Goal.COMMAND) tribute = Math.max (tribute, own.tributeRate);
		for (int i = 0; i < own.vassals.size(); i++) {
			AI_setTribute (own.vassals.get (i), tribute);
		}
		for (int i = 0; i < own.holdings.size(); i++) {
			Region r = own.holdings.get (i);
			// Holdings whose disorder is above 0.5 are colonised.
			if (r.disorder > MAX_DISORDER) AI_colonize (r);
		}
		// Five passes, each queuing at most one defensive unit per holding while queue plus
		// garrison stays below the minimum. Undeveloped regions queue nothing.
		for (int i = 0; i < 5; i++) {
			for (int j = 0; j < own.holdings.size(); j++) {
				Region r = own.holdings.get (j);
				if (((r.garrison != null) && (r.buildQueue.size() + r.garrison.units.size() < this.minGarrisonSize (r))) || ((r.garrison == null) && (r.buildQueue.size() < this.minGarrisonSize (r)))) {
					this.AI_queueDefensiveUnit (r);
				}
			}
		}
		// Offensive units are queued while queue, garrison and own field armies in the region
		// together stay below the minimum garrison plus the minimum attack size.
		for (int i = 0; i < 5; i++) {
			for (int j = 0; j < own.holdings.size(); j++) {
				Region r = own.holdings.get (j);
				int currentSize = r.buildQueue.size();
				if (r.garrison != null) currentSize += r.garrison.units.size();
				for (int k = 0; k < r.occupiers.size(); k++) {
					if (r.occupiers.get (k).house == own) currentSize += r.occupiers.get (k).units.size();
				}
				if (currentSize < this.minGarrisonSize (r) + this.minAttackSize (r)) {
					this.AI_queueOffensiveUnit (r);
				}
			}
		}
		// Only the first three regions in priority order start building.
		ArrayList <Region> buildPriority = this.getBuildPriority();
		for (int i = 0; i < Math.min (3, buildPriority.size()); i++) {
			this.AI_build (buildPriority.get (i));
		}
		// SUBTLETY first rolls at 0.2, and any goal but HONOR then rolls at 0.1, so HONOR never
		// sends assassins. The targets are tried in order. Each one is paid only if the treasury
		// still covers it, so earlier targets can use up the funds for later ones.
		if (((goal == Goal.SUBTLETY) && (Probability.probResult(SEND_ASSASSIN_PROB * 2))) || ((goal != Goal.HONOR) && (Probability.probResult(SEND_ASSASSIN_PROB)))) {
			ArrayList <Army> threatArmies = this.AI_getThreateningArmies(true);
			lorvaro.game.Character target = null;
			for (int i = 0; i < threatArmies.size(); i++) {
				Army army = threatArmies.get (i);
				if (army.getGeneral() != null) {
					// Picks the general with the highest command among adjacent hostile armies,
					// counting garrisons.
					if ((target == null) || (target.command < army.getGeneral().character.command)) target = army.getGeneral().character;
				}
			}
			if (target != null) this.AI_sendAssassin (target);
			House hTarget = null;
			// Among marriage partners other than own, targets the head of the house with the
			// fewest heirs.
			for (int i = 0; i < own.marriages.size(); i++) {
				House m = own.marriages.get (i);
				if (m == own) continue;
				if ((hTarget == null) || (m.numberOfHeirs() < hTarget.numberOfHeirs())) hTarget = m;
			}
			if (hTarget != null) this.AI_sendAssassin (hTarget.head);
			hTarget = null;
			// Targets the hostile house whose head most outranks its heir in command. The strike
			// happens only if that gap is positive.
			for (int i = 0; i < Game.state.houses.size(); i++) {
				House h = Game.state.houses.get (i);
				if (own.atPeaceWith (h)) continue;
				if (h.getHeir() == null) continue;
				if ((hTarget == null) || (h.head.command - h.getHeir().command > hTarget.head.command - hTarget.getHeir().command)) hTarget = h;
			}
			if ((hTarget != null) && (hTarget.head.command > hTarget.getHeir().command)) this.AI_sendAssassin (hTarget.head);
			// Own heir is targeted when its command is below HEIR_COMMAND_MIN.
			if ((own.getHeir() != null) && (own.getHeir().command < HEIR_COMMAND_MIN)) this.AI_sendAssassin (own.getHeir());
		}
		// Only SUBTLETY bribes. The lists stop a region or army that borders several holdings from
		// being bribed twice in one turn.
		ArrayList <Region> alreadyBribingCastellans = new ArrayList <Region> ();
		ArrayList <Army> alreadyBribingArmies = new ArrayList <Army> ();
		if (goal == Goal.SUBTLETY) {
			for (int i = 0; i < own.holdings.size(); i++) {
				Region r = own.holdings.get (i);
				for (int j = 0; j < r.neighbors.size(); j++) {
					Region n = r.neighbors.get (j);
					// A castellan qualifies when its region is unoccupied, hostile, and its owner
					// holds more than one region.
					if ((n.garrison != null) && (n.occupiers.size() < 1) && (!own.atPeaceWith (n.owner)) && (n.owner.holdings.size() > 1)) {
						if (n.garrison.canBeBribed()) {
							if (!alreadyBribingCastellans.contains (n)) {
								if (own.treasury >= n.getBribeCost()) {
									AI_bribeCastellan (n);
									alreadyBribingCastellans.add (n);
								}
							}
						}
					}
					else if ((n.garrison == null) && (n.occupiers.size() < 2) && (n.occupiers.size() > 0)) {
						if (!own.atPeaceWith (n.occupiers.get (0).house)) {
							if (n.occupiers.get (0).canBeBribed()) {
								if (!alreadyBribingArmies.contains (n.occupiers.get (0))) {
									if (own.treasury >= n.occupiers.get (0).getBribeCost()) {
										AI_bribeArmy (n.occupiers.get (0));
										alreadyBribingArmies.add (n.occupiers.get (0));
									}
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Each tier count includes regions already building toward that tier, so a castle under
	 * construction counts as a citadel. The pairing shifts by one: totalTowers is held to
	 * maxEmpty, totalCastles to maxTowers, and totalCitadels to maxCastles.
	 */
	private ArrayList <Region> getBuildPriority () {
		int totalCastles = 0, totalTowers = 0, totalCitadels = 0;
		for (int j = 0; j < own.holdings.size(); j++) {
			Region r = own.holdings.get (j);
			switch (r.level) {
				case CITADEL: totalCitadels++; totalCastles++; totalTowers++; break;
				case CASTLE:
					if (r.buildCounter > 0) totalCitadels++;
					totalCastles++; totalTowers++; break;
				case TOWER:
					if (r.buildCounter > 0) totalCastles++;
					totalTowers++; break;
				case NONE:
					if (r.buildCounter > 0) totalTowers++; break;
			}
		}
		double desDivisor = 2.5;
		switch (strategy) {
			case AGRESSIVE: desDivisor = 3.5; break;
			case DEFENSIVE: desDivisor = 1.5; break;
		}
		// With 10 holdings under NEUTRAL (divisor 2.5) the caps are ceil(4) = 4, ceil(2) = 2 and
		// ceil(1) = 1.
		int maxEmpty = (int) Math.ceil (own.holdings.size() / desDivisor * 1.0);
		int maxTowers = (int) Math.ceil (own.holdings.size() / (desDivisor * 2));
		int maxCastles = (int) Math.ceil (own.holdings.size() / (desDivisor * 4));
		ArrayList <Region> ordered = new ArrayList <Region> ();
		// Insertion sort. A region goes in before the first entry it outranks: more hostile
		// neighbours first, then more foreign neighbours, then a lower bridgeValue. An eligible
		// region that outranks nothing is appended. An ineligible one stops at its first
		// comparison and is never added. With an empty list no comparison runs, so the first
		// holding is appended untested, and AI_build still refuses citadels and regions already
		// building.
		for (int i = 0; i < own.holdings.size(); i++) {
			Region r = own.holdings.get (i);
			boolean fail = false;
			for (int j = 0; j < ordered.size(); j++) {
				if (fail) continue;
				if ((r.buildCounter < 1) && (r.level != DevelopmentLevel.CITADEL) && !((r.level == DevelopmentLevel.CASTLE) && (totalCitadels >= maxCastles) || (r.level == DevelopmentLevel.TOWER) && (totalCastles >= maxTowers) || (r.level == DevelopmentLevel.NONE) && (totalTowers >= maxEmpty))) {
					boolean cast = enemyRegions (r) > enemyRegions (ordered.get (j));
					cast |= (enemyRegions (r) == enemyRegions (ordered.get (j))) && (uncontrolledRegions (r) > uncontrolledRegions (ordered.get (j)));
					cast |= (enemyRegions (r) == enemyRegions (ordered.get (j))) && (uncontrolledRegions (r) == uncontrolledRegions (ordered.get (j))) && (bridgeValue (r) < bridgeValue (ordered.get (j)));
					if (cast) {
						ordered.add (j, r);
						fail = true;
					}
				}
				else {
					fail = true;
				}
			}
			if (!fail) ordered.add (r);
		}
		return ordered;
	}
	
	/**
	 * Counts neighbours whose owner own is not at peace with.
	 */
	private int enemyRegions (Region region) {
		int total = 0;
		for (int j = 0; j < region.neighbors.size(); j++) {
			if (!own.atPeaceWith (region.neighbors.get (j).owner)) total++;
		}
		return total;
	}
	/**
	 * Counts neighbours owned by any other house, allies included.
	 */
	private int uncontrolledRegions (Region region) {
		int total = 0;
		for (int j = 0; j < region.neighbors.size(); j++) {
			if (region.neighbors.get (j).owner != own) total++;
		}
		return total;
	}
	
	/**
	 * For each neighbour n, divides the neighbours n shares with the region by the region's
	 * neighbour count plus n's unshared neighbours, and keeps the minimum, starting from 1.
	 * Example: 3 neighbours, and n has 4 neighbours with 1 shared, gives 1/(3+3) ≈ 0.17. A low
	 * value means the region links areas that do not otherwise touch.
	 */
	private double bridgeValue (Region region) {
		double low = 1;
		for (int i = 0; i < region.neighbors.size(); i++) {
			Region n = region.neighbors.get (i);
			double div = 0;
			double num = 0;
			for (int j = 0; j < region.neighbors.size(); j++) {
				div += 1.0;
			}
			for (int j = 0; j < n.neighbors.size(); j++) {
				Region m = n.neighbors.get (j);
				if (region.neighbors.contains (m)) num++;
				else div++;
			}
			double estimate = num / div;
			if (estimate < low) low = estimate;
		}
		return low;
	}

	/**
	 * Takes the largest of the region's own hostile army scaled by ROFenemy and, for each
	 * neighbour, both the largest foreign army scaled by RAPercent and the largest hostile army
	 * scaled by ROFenemy. The result is capped at ARMY_MAX_UNITS. Under NEUTRAL a hostile
	 * neighbour garrison of 7 gives round(5.6) = 6.
	 */
	private int minGarrisonSize (Region region) {
		int minGarrison = 0;
		double RAPercent = 0.75, ROFenemy = 0.8;
		switch (strategy) {
			case AGRESSIVE:
			// aggressive falls through to the defensive settings
			case DEFENSIVE:
				RAPercent = 0.8; ROFenemy = 1.0; minGarrison = 1; break;
			default: break;
		}
		int minGarrSize = Math.max (minGarrison, (int) Math.round (getMaxEnemyArmySize (region) * ROFenemy));
		for (int i = 0; i < region.neighbors.size(); i++) {
			Region n = region.neighbors.get (i);
			int size = (int) Math.round (getMaxUncontrolledArmySize (n) * RAPercent);
			minGarrSize = Math.max (minGarrSize, size);
			size = (int) Math.round (getMaxEnemyArmySize (n) * ROFenemy);
			minGarrSize = Math.max (minGarrSize, size);
		}
		return Math.min (minGarrSize, Constants.ARMY_MAX_UNITS);
	}

	/**
	 * The target's largest hostile army times the strategy multiplier, at least minAttack and at
	 * most ARMY_MAX_UNITS. Example: 5 under NEUTRAL gives round(8.35) = 8.
	 */
	private int minAttackSize (Region region) {
		double multFactor = 1.67;
		int minAttack = 2;
		switch (strategy) {
			case AGRESSIVE: multFactor = 1.33; minAttack = 1; break;
			case NEUTRAL: break;
			case DEFENSIVE: multFactor = 2; minAttack = 3; break;
		}
		Region target = getTargetRegion (region);
		if (target == null) return minAttack;
		else return Math.min(Constants.ARMY_MAX_UNITS, Math.max (minAttack, (int) Math.round (getMaxEnemyArmySize (target) * multFactor)));
	}
	/**
	 * First choice is own besieged neighbour with the lowest siegeCounter. Next is the hostile
	 * neighbour with the smallest hostile army, where ties favour a feud owner and then a rebel
	 * owner. Last is own neighbour more exposed than this region by the same ordering as the build
	 * list. A null result makes pushOrders disband the army.
	 */
	private Region getTargetRegion (Region region) {
		Region best = null;
		for (int i = 0; i < region.neighbors.size(); i++) {
			Region n = region.neighbors.get (i);
			if ((n.owner == own) && (n.siegeCounter > 0)) {
				if (best == null) best = n;
				else if (n.siegeCounter < best.siegeCounter) best = n;
			}
		}
		if (best != null) return best;
		for (int i = 0; i < region.neighbors.size(); i++) {
			Region n = region.neighbors.get (i);
			if (n.owner.atPeaceWith (own)) continue;
			if (best == null) best = n;
			else if (getMaxEnemyArmySize (n) < getMaxEnemyArmySize (best)) best = n;
			else if ((getMaxEnemyArmySize (n) == getMaxEnemyArmySize (best)) && (!own.feuds.contains(best.owner)) && (own.feuds.contains(n.owner))) best = n;
			else if ((getMaxEnemyArmySize (n) == getMaxEnemyArmySize (best)) && (!own.feuds.contains(best.owner)) && (!own.inRebellion.contains (best.owner)) && (own.inRebellion.contains(n.owner))) best = n;
		}
		if (best != null) return best;
		for (int i = 0; i < region.neighbors.size(); i++) {
			Region n = region.neighbors.get (i);
			if (n.owner != own) continue;
			boolean qualifies = enemyRegions (n) > enemyRegions (region);
			qualifies |= (enemyRegions (n) == enemyRegions (region)) && (uncontrolledRegions (n) > uncontrolledRegions (region));
			qualifies |= (enemyRegions (n) == enemyRegions (region)) && (uncontrolledRegions (n) == uncontrolledRegions (region)) && (bridgeValue (n) < bridgeValue (region));
			if (!qualifies) continue;
			if (best == null) best = n;
			else if (enemyRegions (n) > enemyRegions (best)) best = n;
			else if (enemyRegions (n) == enemyRegions (best)) {
				if (uncontrolledRegions (n) > uncontrolledRegions (best)) best = n;
				else if (uncontrolledRegions (n) == uncontrolledRegions (best)) {
					if (bridgeValue (n) < bridgeValue (best)) best = n;
				}
			}
		}
		return best;
	}
	/**
	 * Returns 0 when no hostile force is present. Garrisons are tested by own's peace with the
	 * owner, occupiers by the occupier's peace with own.
	 */
	private int getMaxEnemyArmySize (Region region) {
		int max = 0;
		if ((!own.atPeaceWith (region.owner)) && (region.garrison != null)) max = region.garrison.units.size();
		for (int j = 0; j < region.occupiers.size(); j++) {
			if ((!region.occupiers.get (j).house.atPeaceWith (own)) && (region.occupiers.get (j).units.size() > max)) {
				max = region.occupiers.get (j).units.size();
			}
		}
		return max;
	}
	/**
	 * Counterpart that uses ownership instead of war, so allied armies count.
	 */
	private int getMaxUncontrolledArmySize (Region region) {
		int max = 0;
		if ((own != region.owner) && (region.garrison != null)) max = region.garrison.units.size();
		for (int j = 0; j < region.occupiers.size(); j++) {
			if ((region.occupiers.get (j).house != own) && (region.occupiers.get (j).units.size() > max)) {
				max = region.occupiers.get (j).units.size();
			}
		}
		return max;
	}
		
	/**
	 * Both prefix the head's name and attach the house arms. This one goes through suspendMessage,
	 * the next through pushMessage.
	 */
	protected void AI_sendMessage (String message) {
		Game.state.suspendMessage (new Message ("Message from " + this.own.head.getName() + ":\n\n" + message, this.own.arms));
	}
	protected void AI_sendMessageImmediate (String message) {
		Game.state.pushMessage (new Message ("Message from " + this.own.head.getName() + ":\n\n" + message, this.own.arms));
	}
	/**
	 * Neighbours are not deduplicated, so the same house can appear once per border.
	 */
	protected ArrayList <House> AI_getThreateningNeighbors() {
		ArrayList <House> threats = new ArrayList <House> ();
		for (int i = 0; i < this.own.holdings.size(); i++) {
			Region r = this.own.holdings.get (i);
			for (int j = 0; j < r.neighbors.size(); j++) {
				House next = r.neighbors.get (j).owner;
				if (!this.own.atPeaceWith (next)) threats.add(next);
			}
		}
		return (threats);
	}
	/**
	 * marriageOffers above 0 blocks any further proposal, and a successful one increments it.
	 */
	protected void AI_proposeMarriage (House match) {
		if (this.own.feuds.contains (match)) return;
		if (!this.own.atPeaceWith (match)) return;
		if (this.own.getEldestDaughter() == null) return;
		if (this.own.marriageOffers > 0) return;
		if (match.nextUnmarried() == null) return;
		Game.state.pushOrder (QueuedOrder.offerMarriage (this.own, match));
		this.own.marriageOffers++;
	}
	/**
	 * Only own's subjects, excluding own itself, get a tribute rate.
	 */
	protected void AI_setTribute (House subject, double tribute) {
		if (subject == this.own) return;
		if (!this.own.getSubjects().contains (subject)) return;
		subject.setTribute (tribute);
	}
	/**
	 * An army adjacent to several holdings is added once per adjacency.
	 */
	protected ArrayList <Army> AI_getThreateningArmies (boolean includeGarrison) {
		ArrayList <Army> armies = new ArrayList <Army> ();
		for (int i = 0; i < this.own.holdings.size(); i++) {
			Region r = this.own.holdings.get (i);
			for (int j = 0; j < r.neighbors.size(); j++) {
				Region n = r.neighbors.get (j);
				for (int k = 0; k < n.occupiers.size(); k++) {
					if (!this.own.atPeaceWith (n.occupiers.get (k).house)) armies.add (n.occupiers.get (k));
				}
				if (includeGarrison) if (!this.own.atPeaceWith (n.owner)) {
					if (n.garrison != null) armies.add (n.garrison);
				}
			}
		}
		return (armies);
	}
	/**
	 * Sums holdings across h.getSubjects(), and this sum is the strength used in every ratio here.
	 */
	protected int AI_getControledStrength (House h) {
		int total = 0;
		ArrayList <House> subjects = h.getSubjects();
		for (int j = 0; j < subjects.size(); j++) {
			total += subjects.get (j).holdings.size();
		}
		return (total);
	}
	/**
	 * Re-checks ownership, bribability and cost, so callers can skip their own checks.
	 */
	protected void AI_bribeArmy (Army army) {
		if (this.own == army.house) return;
		if (army.canBeBribed() == false) return;
		if (this.own.treasury < army.getBribeCost()) return;
		army.bribe (this.own);
	}
	protected void AI_bribeCastellan (Region region) {
		if (this.own == region.owner) return;
		if (region.garrison == null) return;
		if (region.garrison.canBeBribed() == false) return;
		if (this.own.treasury < region.garrison.getBribeCost()) return;
		region.bribe (this.own);
	}
	/**
	 * Grants only to a subject other than own, for a region it owns and has no title to. The
	 * player, house index 0, gets a proclamation.
	 */
	protected void AI_grantTitle (House recipient, Region region) {
		if (!this.own.getSubjects().contains (recipient)) return;
		if (region.owner != recipient) return;
		if (recipient.titles.contains (region)) return;
		if (recipient == this.own) return;
		recipient.grantTitle (region);
		if (recipient == Game.state.houses.get (0)) this.AI_sendMessage ("The title of " + region.getTitle (recipient.head.gender) + ", with all "
				+ " lands and incomes of " + region.name + ", are hereby granted to " + recipient.head.getName() + " and all "
				+ "descendants of " + recipient.houseName() + " ad infinitum.");
	}
	/**
	 * Refused for houses at peace or in a feud with own, and while allianceRequests is positive. A
	 * request with marriage also increments marriageOffers. The player is skipped once already
	 * sworn.
	 */
	protected void AI_askAllegiance (House recipient, boolean marriage) {
		if (this.own.atPeaceWith (recipient)) return;
		if (this.own.feuds.contains (recipient)) return;
		if (marriage && (this.own.getEldestDaughter() == null)) return;
		if (marriage && (recipient.nextUnmarried() == null)) return;
		if (this.own.allianceRequests > 0) return;
		if (this.own == recipient) return;
		if ((recipient == Game.state.houses.get (0)) && (Game.state.houses.get (0).swornTo != null)) return;
		Game.state.pushOrder (QueuedOrder.requestAllegiance (this.own, recipient, marriage));
		if (marriage) {
			this.own.marriageOffers++;
		}
		this.own.allianceRequests++;
	}
	/**
	 * Only an independent house may offer, and only to a house it is not at peace with.
	 */
	protected void AI_offerAllegiance (House recipient) {
		if (this.own.swornTo != null) return;
		if (this.own.atPeaceWith (recipient)) return;
		if (this.own.feuds.contains (recipient)) return;
		if (this.own.allianceRequests > 0) return;
		if (this.own == recipient) return;
		Game.state.pushOrder (QueuedOrder.offerAllegiance (this.own, recipient));
		this.own.allianceRequests++;
	}
	/**
	 * Razing and sacking both need own ownership and an existing garrison.
	 */
	protected void AI_raze (Region region) {
		if (region.owner != this.own) return;
		if (region.garrison == null) return;
		region.raze();
	}
	protected void AI_sack (Region region) {
		if (region.owner != this.own) return;
		if (region.garrison == null) return;
		region.sack();
	}
	protected void AI_colonize (Region region) {
		if (region.owner != this.own) return;
		region.colonize();
	}
	/**
	 * Burning applies only to own undeveloped region when own's single army is its only occupier.
	 */
	protected void AI_burn (Region region) {
		if (region.owner != this.own) return;
		if (region.level != DevelopmentLevel.NONE) return;
		if (region.occupiers.size() != 1) return;
		if (region.occupiers.get (0).house != this.own) return;
		region.burn (region.occupiers.get (0));
	}
	/**
	 * Citadels try the heavy tier with 2/3 chance, then fall through to the medium tier with 2/3
	 * chance, then to light. Within a tier cavalry is 1/6, infantry 5/6×0.4 = 1/3, and archers
	 * 1/2.
	 */
	protected void AI_queueDefensiveUnit (Region region) {
		if (this.own != region.owner) return;
		if (region.level == DevelopmentLevel.NONE) return;
		boolean done = false;
		switch (region.level) {
			case CITADEL:
				if (Probability.probResult(2.0 / 3)) {
					if (Probability.probResult(1.0 / 6)) region.queueUnit (new Unit (UnitType.CAVALRY, UnitWeight.HEAVY));
					else if (Probability.probResult(0.4)) region.queueUnit (new Unit (UnitType.INFANTRY, UnitWeight.HEAVY));
					else region.queueUnit (new Unit (UnitType.ARCHERS, UnitWeight.MEDIUM));
					done = true;
				}
				if (done) break;
			case CASTLE:
				if (Probability.probResult(2.0 / 3)) {
					if (Probability.probResult(1.0 / 6)) region.queueUnit (new Unit (UnitType.CAVALRY, UnitWeight.MEDIUM));
					else if (Probability.probResult(0.4)) region.queueUnit (new Unit (UnitType.INFANTRY, UnitWeight.MEDIUM));
					else region.queueUnit (new Unit (UnitType.ARCHERS, UnitWeight.MEDIUM));
					done = true;
				}
				if (done) break;
			default:
				if (Probability.probResult(1.0 / 6)) region.queueUnit (new Unit (UnitType.CAVALRY, UnitWeight.LIGHT));
				else if (Probability.probResult(0.4)) region.queueUnit (new Unit (UnitType.INFANTRY, UnitWeight.LIGHT));
				else region.queueUnit (new Unit (UnitType.ARCHERS, UnitWeight.LIGHT));
				break;
		}
	}
	/**
	 * The archer roll is conditioned on cavalry failing, so its overall chance equals rBowsProb.
	 * With cavalry 0.2 and bows 0.3 the second roll is 0.375, and 0.8×0.375 = 0.3.
	 */
	protected void AI_queueMilitiaUnit (Region region, double rCavProb, double rBowsProb) {
		if (this.own != region.owner) return;
		if (region.level == DevelopmentLevel.NONE) return;
		if (Probability.probResult(rCavProb)) region.queueUnit (new Unit (UnitType.CAVALRY, UnitWeight.LIGHT));
		else if (Probability.probResult(rBowsProb / (1 - rCavProb))) region.queueUnit (new Unit (UnitType.ARCHERS, UnitWeight.LIGHT));
		else region.queueUnit (new Unit (UnitType.INFANTRY, UnitWeight.LIGHT));
	}
	/**
	 * Citadels try the heavy tier with only 0.25 chance. Within a tier cavalry is 0.4, infantry
	 * 0.6×2/3 = 0.4, and archers 0.2.
	 */
	protected void AI_queueOffensiveUnit (Region region) {
		if (this.own != region.owner) return;
		if (region.level == DevelopmentLevel.NONE) return;
		boolean done = false;
		switch (region.level) {
			case CITADEL:
				if (Probability.probResult(0.25)) {
					if (Probability.probResult(0.4)) region.queueUnit (new Unit (UnitType.CAVALRY, UnitWeight.HEAVY));
					else if (Probability.probResult(2.0 / 3)) region.queueUnit (new Unit (UnitType.INFANTRY, UnitWeight.HEAVY));
					else region.queueUnit (new Unit (UnitType.ARCHERS, UnitWeight.MEDIUM));
					done = true;
				}
				if (done) break;
			case CASTLE:
				if (Probability.probResult(2.0 / 3)) {
					if (Probability.probResult(0.4)) region.queueUnit (new Unit (UnitType.CAVALRY, UnitWeight.MEDIUM));
					else if (Probability.probResult(2.0 / 3)) region.queueUnit (new Unit (UnitType.INFANTRY, UnitWeight.MEDIUM));
					else region.queueUnit (new Unit (UnitType.ARCHERS, UnitWeight.MEDIUM));
					done = true;
				}
				if (done) break;
			default:
				if (Probability.probResult(0.4)) region.queueUnit (new Unit (UnitType.CAVALRY, UnitWeight.LIGHT));
				else if (Probability.probResult(2.0 / 3)) region.queueUnit (new Unit (UnitType.INFANTRY, UnitWeight.LIGHT));
				else region.queueUnit (new Unit (UnitType.ARCHERS, UnitWeight.LIGHT));
				break;
		}
	}
	protected void AI_build (Region region) {
		if (region.owner != this.own) return;
		if (region.level == DevelopmentLevel.CITADEL) return;
		if (region.buildCounter > 0) return;
		region.build();
	}
	/**
	 * The cost is deducted before the order is queued, and nothing happens if it cannot be paid.
	 */
	protected void AI_sendAssassin (lorvaro.game.Character target) {
		if (this.own.treasury < target.getAssassinCost()) return;
		this.own.treasury -= target.getAssassinCost();
		Game.state.pushOrder (QueuedOrder.sendAssassin (this.own, target));
	}
	protected void AI_assault (Army army, Region region) {
		if (region.owner == this.own) return;
		if (!region.occupiers.contains (army)) return;
		Game.state.pushOrder (QueuedOrder.assaultCastle (region, army));
	}
	/**
	 * Tries, in order: an empty neighbour own holds, an empty hostile neighbour, then a hostile
	 * neighbour whose garrison plus non-own occupiers number no more than the army. Returns the
	 * region moved to, or null.
	 */
	protected Region AI_retreat (Army army) {
		Region loc = Game.state.getSelectedRegion (army.getLocation());
		if (army.house != this.own) return null;
		if (!loc.occupiers.contains (army)) return null;
		for (int i = 0; i < loc.neighbors.size(); i++) {
			Region r = loc.neighbors.get (i);
			if (r.owner == this.own) {
				if (r.occupiers.size() < 1) {
					this.AI_command (army, r);
					return (r);
				}
			}
		}
		for (int i = 0; i < loc.neighbors.size(); i++) {
			Region r = loc.neighbors.get (i);
			if (!this.own.atPeaceWith (r.owner)) {
				if (r.occupiers.size() < 1) {
					this.AI_command (army, r);
					return (r);
				}
			}
		}
		for (int i = 0; i < loc.neighbors.size(); i++) {
			Region r = loc.neighbors.get (i);
			int enemyPower = r.garrison == null ? 0 : r.garrison.units.size();
			for (int j = 0; j < r.occupiers.size(); j++) {
				if (r.occupiers.get (j).house != this.own) enemyPower += r.occupiers.get (j).units.size();
			}
			if (!this.own.atPeaceWith (r.owner)) {
				if (army.units.size() >= enemyPower) {
					this.AI_command (army, r);
					return (r);
				}
			}
		}
		return null;
	}
	/**
	 * Sets the army's coordinates to the target's army point and removes it from its region. Until
	 * Game.state handles pendingArmies, it sits in no region's occupier list.
	 */
	protected void AI_command (Army army, Region target) {
		Region loc = Game.state.getSelectedRegion (army.getLocation());
		if (army.house != this.own) return;
		if (!loc.occupiers.contains (army)) return;
		if (!loc.neighbors.contains (target)) return;
		army.prevPoint = army.getLocation();
		army.x_coord = target.getArmyPoint().x;
		army.y_coord = target.getArmyPoint().y;
		loc.occupiers.remove (army);
		Game.state.pendingArmies.add (army);
	}
	/**
	 * Armies with a general are never disbanded. Otherwise the army is removed from pending moves,
	 * from every garrison slot and from every occupier list.
	 */
	protected void AI_disband (Army army) {
		if (army.house != this.own) return;
		if (army.getGeneral() != null) return;
		Game.state.pendingArmies.remove (army);
		for (int i = 0; i < Game.state.campaignMap.regions.size(); i++) {
			Region r = Game.state.campaignMap.regions.get (i);
			if (r.garrison == army) r.garrison = null;
			r.occupiers.remove (army);
		}
	}
	/**
	 * No ownership or cost check is made here.
	 */
	protected void AI_sabotage (Region target) {
		target.sabotage (this.own);
	}
	/**
	 * Uses the last own field army found in the region, moves one unit into the garrison, and
	 * creates the garrison at the region centre if needed. Emptied field armies are removed.
	 * Returning false ends the filling loop in pushOrders.
	 */
	protected boolean AI_garrison (Region reg) {
		if (reg.owner != this.own) return false;
		if (reg.level == DevelopmentLevel.NONE) return false;
		Army mobile = null;
		for (int i = 0; i < reg.occupiers.size(); i++) {
			if (reg.occupiers.get (i).house == this.own) {
				mobile = reg.occupiers.get (i);
			}
		}
		if (mobile != null) {
			Unit u = this.getBestDefensiveUnit (mobile);
			if (u != null) {
				mobile.removeUnit (u);
				if (reg.garrison == null) {
					reg.garrison = new Army (this.own);
					reg.garrison.x_coord = reg.center.x;
					reg.garrison.y_coord = reg.center.y;
				}
				reg.garrison.addUnit (u);
				if (mobile.units.size() < 1) reg.occupiers.remove (mobile);
				return true;
			}
			else {
				if (mobile.units.size() < 1) reg.occupiers.remove (mobile);
			}
		}
		return false;
	}
	/**
	 * Puts the unit into the last own field army in the region with room, or a new one stamped
	 * with the current turn. An emptied garrison is set to null.
	 */
	protected boolean AI_degarrison (Region reg) {
		if (reg.owner != this.own) return false;
		if (reg.garrison == null) return false;
		Unit u = this.getBestOffensiveUnit (reg.garrison);
		if (u != null) {
			Army mobile = null;
			for (int i = 0; i < reg.occupiers.size(); i++) {
				if ((reg.occupiers.get (i).house == this.own) && (reg.occupiers.get (i).units.size() < Constants.ARMY_MAX_UNITS)) {
					mobile = reg.occupiers.get (i);
				}
			}
			if (mobile == null) {
				mobile = new Army (this.own);
				mobile.x_coord = reg.getArmyPoint().x;
				mobile.y_coord = reg.getArmyPoint().y;
				mobile.degarrisonTurn = Game.state.turn;
				reg.occupiers.add (mobile);
			}
			reg.garrison.removeUnit (u);
			mobile.addUnit (u);
			if (reg.garrison.units.size() < 1) reg.garrison = null;
			return true;
		}
		else {
			return false;
		}
	}
	/**
	 * A spare general that does not lead this army goes first. After that archers beat infantry
	 * and infantry beats cavalry, with ties going to the earliest. An army holding only its
	 * general returns that general.
	 */
	private Unit getBestDefensiveUnit (Army army) {
		for (int i = 0; i < army.units.size(); i++) {
			Unit next = army.units.get (i);
			if (next.getType() == UnitType.GENERAL) {
				if (next != army.getGeneral()) {
					return next;
				}
			}
		}
		Unit choice = null;
		for (int i = 0; i < army.units.size(); i++) {
			Unit next = army.units.get (i);
			if (choice == null) choice = next;
			else if ((choice.getType() != UnitType.ARCHERS) && (next.getType() == UnitType.ARCHERS)) choice = next;
			else if ((choice.getType() == UnitType.CAVALRY) && (next.getType() == UnitType.INFANTRY)) choice = next;
		}
		return choice;
	}
	/**
	 * A general goes first if the army has no leader or the unit is not that leader. After that
	 * cavalry beats everything and infantry beats archers.
	 */
	private Unit getBestOffensiveUnit (Army army) {
		for (int i = 0; i < army.units.size(); i++) {
			Unit next = army.units.get (i);
			if (next.getType() == UnitType.GENERAL) {
				if ((army.getGeneral() == null) || (next != army.getGeneral())) {
					return next;
				}
			}
		}
		Unit choice = null;
		for (int i = 0; i < army.units.size(); i++) {
			Unit next = army.units.get (i);
			if (choice == null) choice = next;
			else if ((choice.getType() != UnitType.CAVALRY) && (next.getType() == UnitType.CAVALRY)) choice = next;
			else if ((choice.getType() == UnitType.ARCHERS) && (next.getType() == UnitType.INFANTRY)) choice = next;
		}
		return choice;
	}
}
