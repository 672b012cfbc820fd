/*
 * Models a yes/no popup for the player. A static factory builds the message text from the current
 * game state and stores a ConType with up to three reference objects. hasPermissions reports
 * whether the prompt may be acted on, and clickYes or clickNo applies the answer to the global
 * Game.state. Every handler treats index 0 of Game.state.houses as the player's house. The refs
 * are untyped, and their cast type depends on the ConType, so each factory and its matching switch
 * cases must agree on which slot holds what.
 */
package lorvaro.utils;

import lorvaro.Game;
import lorvaro.game.Army;
import lorvaro.game.House;
import lorvaro.game.Region;
import lorvaro.game.Unit;

import java.io.Serializable;

/**
 * A popup confirmation window.
 */
public class Confirmation implements Serializable {

	/**
	 * Chooses the behaviour of clickYes, clickNo and hasPermissions. clickYes has a case for every
	 * constant. In clickNo and hasPermissions, constants without a case fall to the default, which
	 * returns or yields true.
	 */
	public enum ConType implements Serializable {
		CANCEL_UNIT, SEND_SPIES, SEND_ASSASSIN, SEND_SABOTEUR, ASK_ALLEGIANCE, OFFER_ALLEGIANCE, 
		RESPOND_ALLEGIANCE_REQUEST, RESPOND_ALLEGIANCE_OFFER, INCLUDE_MARRIAGE, OFFER_RANSOM, PAY_RANSOM, DECLARE_FEUD,
		GRANT_TITLE, ASSAULT_CASTLE, RAZE, SACK, BURN, REBEL, RESPOND_MARRIAGE, OFFER_MARRIAGE, BRIBE_CASTELLAN,
		BRIBE_COMMANDER, CONTINUE_PLAY, SEND_COLONY, PEACE_BREECH, QUIT, DISBAND, DEV;
	}
	
	/**
	 * Popup message, filled in once by a factory, so any names, counts and costs in it are a
	 * snapshot from when the prompt was built.
	 */
	public String text = "";
	/**
	 * The constructor always overwrites this. A null type passed in would make each switch below
	 * throw NullPointerException.
	 */
	private ConType type = ConType.DEV;
	/**
	 * Slot meanings vary by type: for example, a Unit for CANCEL_UNIT, a Region and Army for
	 * SEND_SPIES, or an Army and captor House for PAY_RANSOM.
	 */
	private Object ref1 = null, ref2 = null, ref3 = null;
	
	/**
	 * Constructor helper.
	 * 
	 * @param text The confirmation text to display.
	 * @param type The type of confirmation, used for permission checking and button behaviour.
	 * @param ref1 The first key object for behaviour checking and execution.
	 * @param ref2 The second key object for behaviour checking and execution.
	 * @param ref3 The third key object for behaviour checking and execution.
	 */
	public Confirmation(String text, ConType type, Object ref1, Object ref2, Object ref3) {
		// Arguments are stored without checks, so a ref of the wrong class only fails later, with
		// a ClassCastException in the switch that casts it.
		this.text = text;
		this.type = type;
		this.ref1 = ref1;
		this.ref2 = ref2;
		this.ref3 = ref3;
	}
	
	/**
	 * Executes the yes-button behaviour of this confirmation.
	 */
	public void clickYes() {
		// All cases share one switch scope. Locals declared in an earlier case, such as playerh,
		// ref1h, ref1r and a, are only reassigned in later cases, so each case must assign them
		// before reading them.
		switch (type) {
		case CANCEL_UNIT:
			// Cancels on whatever region is selected when Yes is clicked, not on the region named
			// in the text.
			Unit ref1 = (Unit)this.ref1;
			Game.state.selectedRegion.cancelUnit(ref1);
			return;
		case PEACE_BREECH:
			((House)this.ref1).rebel();
			return;
		case SEND_SPIES:
			// Cost is 0 when the region's owner is the player's subject. Otherwise it is SPY_COST,
			// plus SPY_WAR_BONUS when the player is not at peace with that owner.
			Region ref1c = (Region)this.ref1;
			Army ref2c = (Army)this.ref2;
			House player = Game.state.houses.get(0);
			double spyCost = 0;
			if (!player.getSubjects().contains(ref1c.owner)) {
				spyCost += Constants.SPY_COST;
				if (!player.atPeaceWith(ref1c.owner)) {
					spyCost += Constants.SPY_WAR_BONUS;
				}
			}
			
			// Gold is deducted and the spy message queued only when the treasury covers the full
			// cost. Otherwise only a utility message is set.
			if (player.treasury >= spyCost) {
				player.treasury -= spyCost;
				Game.state.pushSpyMessage(ref1c, ref2c);
			} else {
				Game.state.utilityMessage = "Unable to afford spies in "+ref1c.name+".";
			}
			return;
		case DISBAND:
			Army ref1a = (Army)this.ref1;
			// Acts only on the player's own armies for which canBeBribed() holds. Otherwise Yes
			// does nothing.
			if (ref1a.house.isPlayer && ref1a.canBeBribed()) {
				Game.state.pendingArmies.remove(ref1a);
				// Every region is scanned, so the army is dropped from any garrison slot and
				// occupier list that refers to it.
				for (int i = 0; i < Game.state.campaignMap.regions.size(); i++) {
					Region reg = Game.state.campaignMap.regions.get(i);
					if (reg.garrison == ref1a) {
						reg.garrison = null;
					}
					reg.occupiers.remove(ref1a);
				}
			}
			
			return;
		case RESPOND_ALLEGIANCE_REQUEST:
			// ref1 is the requesting house, and ref2 is a Boolean that gets unboxed below, so it
			// must not be null.
			House playerh = Game.state.houses.get(0), ref1h = (House)this.ref1;
			Boolean includesMarriage = (Boolean)this.ref2;
			// When the player is already sworn to someone, the head takes REBEL_HONOR, plus
			// REBEL_MARRIAGE_HONOR if the houses are married, before leaving that overlord.
			if (playerh.swornTo != null) {
				double dishonor = AttributeConst.REBEL_HONOR + (
						playerh.marriages.contains(playerh.swornTo)?AttributeConst.REBEL_MARRIAGE_HONOR:0);
						playerh.head.setHonor(dishonor);
			}
			// rebel() runs before swearTo so that any existing allegiance is dropped before the
			// new one is made.
			playerh.rebel();
			playerh.swearTo(ref1h);
			// The marriage goes ahead only under the same condition the factory used to mention it
			// in the text.
			if (includesMarriage && ref1h.getEldestDaughter() != null && playerh.nextUnmarried() != null) {
				playerh.marriages.add(ref1h);
				ref1h.marriages.add(playerh);
				// The daughter is removed from the requester's lineage after the marriages are
				// linked. nextUnmarried() is called again afterwards to mark the player's son.
				ref1h.lineage.remove(ref1h.getEldestDaughter());
				playerh.nextUnmarried().isMarried = true;
			}
			
			return;
		case RESPOND_ALLEGIANCE_OFFER:
			ref1h = (House)this.ref1;
			House ref2hr = (House)this.ref2;
			// ref2 is the house asking to swear, and ref1 is the overlord it swears to, either the
			// player or one of the player's subjects.
			ref2hr.swearTo(ref1h);
			
			return;
		case INCLUDE_MARRIAGE:
			House playerhr = Game.state.houses.get(0);
			ref1h = (House)this.ref1;
			// Queues a request that includes marriage, counting it both as a marriage offer and as
			// an alliance request.
			Game.state.pushOrder(QueuedOrder.requestAllegiance(playerhr, ref1h, true));
			playerhr.marriageOffers++;
			playerhr.allianceRequests++;
			return;
		case ASK_ALLEGIANCE:
			House ref1hr = (House)this.ref1;
			playerh = Game.state.houses.get(0);
			// Marriage is offered only if the player has an eldest daughter, the target has an
			// unmarried son, and no marriage offer has been made yet. Once marriageOffers is 1 or
			// more, requests go out plainly.
			if (playerh.getEldestDaughter() != null && ref1hr.nextUnmarried() != null && playerh.marriageOffers < 1) {
				// Chains a second prompt, so the actual order is queued by the INCLUDE_MARRIAGE
				// yes or no handler.
				Game.state.pushConfirmation(confirmIncludeMarriage(ref1hr));
			} else {
				Game.state.pushOrder(QueuedOrder.requestAllegiance(playerh, ref1hr, false));
				playerh.allianceRequests++;
			}
			
			return;
		case OFFER_RANSOM:
			playerh = Game.state.houses.get(0);
			Army a = (Army)this.ref1;
			// The captured army's own house decides whether it pays. If it pays, gold moves from
			// that house to the player, the negated prisoner-execution dread is applied, and the
			// units are restored.
			if (a.house.checkPayRansom(a)) {
				a.house.treasury -= a.getRansomCost();
				playerh.treasury += a.getRansomCost();
				playerh.head.setDread(-AttributeConst.EXECUTE_PRISONERS_DREAD);
				if (playerh.feuds.contains(a.house) || playerh.inRebellion.contains(a.house)) {
					// Sparing prisoners from a feud or rebellion house applies the negated traitor
					// honor value.
					playerh.head.setHonor(-AttributeConst.EXECUTE_TRAITORS_HONOR);
				}
				a.restoreCapturedUnits();
			} else {
				// When the ransom is refused, both heads get half the execution dread and the
				// captured units are removed.
				playerh.head.setDread(AttributeConst.EXECUTE_PRISONERS_DREAD/2);
				a.house.head.setDread(AttributeConst.EXECUTE_PRISONERS_DREAD/2);
				a.removeCapturedUnits(playerh);
			}
			
			return;
		case PAY_RANSOM:
			playerh = Game.state.houses.get(0);
			a = (Army)this.ref1;
			ref1h = (House)this.ref2;
			// The same transfer as OFFER_RANSOM with the roles swapped: ref2 is the captor and
			// receives the player's gold.
			playerh.treasury -= a.getRansomCost();
			ref1h.treasury += a.getRansomCost();
			ref1h.head.setDread(-AttributeConst.EXECUTE_PRISONERS_DREAD);
			if (ref1h.feuds.contains(playerh) || ref1h.inRebellion.contains(playerh)) {
				ref1h.head.setHonor(-AttributeConst.EXECUTE_TRAITORS_HONOR);
			}
			a.restoreCapturedUnits();
			
			return;
		case DECLARE_FEUD:
			ref1h = (House)this.ref1;
			playerh = Game.state.houses.get(0);
			// hasPermissions only allows this when the feud is not already listed, so Yes does not
			// add it twice.
			playerh.feuds.add(ref1h);
			// Declaring a feud on the player's own overlord also breaks the allegiance.
			if (playerh.swornTo == ref1h) {
				playerh.rebel();
			}
			playerh.head.setDread(AttributeConst.DECLARE_FEUD_DREAD);
			return;
		case GRANT_TITLE:
			Region ref1r = (Region)this.ref1;
			ref1h = (House)this.ref2;
			playerh = Game.state.houses.get(0);
			// Ownership and subject status are checked again at click time, because they may have
			// changed since the prompt was built.
			if (ref1r.owner == ref1h && playerh.getSubjects().contains(ref1h)) {
				ref1h.grantTitle(ref1r);
			}
			
			return;
		case REBEL:
			playerh = Game.state.houses.get(0);
			// The overlord is read when Yes is clicked. The same REBEL_HONOR and
			// REBEL_MARRIAGE_HONOR penalty applies as in RESPOND_ALLEGIANCE_REQUEST.
			ref1h = playerh.swornTo;
			double dishonor = AttributeConst.REBEL_HONOR + (
					playerh.marriages.contains(ref1h)?AttributeConst.REBEL_MARRIAGE_HONOR:0);
			playerh.head.setHonor(dishonor);
			playerh.rebel();
			return;
		case SEND_ASSASSIN:
			playerh = Game.state.houses.get(0);
			lorvaro.game.Character ref1cr =
					(lorvaro.game.Character)this.ref1;
			// The cost is read from the target each time. Gold is deducted only when affordable,
			// and the assassination itself is queued as an order.
			if (playerh.treasury >= ref1cr.getAssassinCost()) {
				playerh.treasury -= ref1cr.getAssassinCost();
				Game.state.pushOrder(QueuedOrder.sendAssassin(playerh, ref1cr));
			} else {
				Game.state.utilityMessage = "Not enough gold to send assassin";
			}
			return;
		case SEND_SABOTEUR:
			playerh = Game.state.houses.get(0);
			ref1r = (Region)this.ref1;
			ref1r.sabotage(playerh);
			
			return;
		case ASSAULT_CASTLE:
			ref1r = (Region)this.ref1;
			Army armyCol = (Army)this.ref2;
			Game.state.pushOrder(QueuedOrder.assaultCastle(ref1r, armyCol));
			// The army is flagged as assaulting as soon as the order is queued.
			armyCol.isAssaulting = true;
			return;
		case RAZE:
			ref1r = (Region)this.ref1;
			playerh = Game.state.houses.get(0);
			// RAZE and SACK share a guard: the player must own the region and it must have a
			// garrison.
			if (ref1r.owner == playerh && ref1r.garrison != null) {
				ref1r.raze();
			}
			return;
		case BURN:
			ref1r = (Region)this.ref1;
			playerh = Game.state.houses.get(0);
			// Burning needs an undeveloped region held solely by one army of the player's. That
			// army is passed to burn().
			if (ref1r.owner == playerh && ref1r.level == Enums.DevelopmentLevel.NONE && 
					ref1r.occupiers.size() == 1 && ref1r.occupiers.get(0).house == playerh) {
				ref1r.burn(ref1r.occupiers.get(0));
			}
			return;
		case SEND_COLONY:
			ref1r = (Region)this.ref1;
			playerh = Game.state.houses.get(0);
			// No gold check happens here. Only ownership is required before colonize() runs.
			if (ref1r.owner == playerh) {
				ref1r.colonize();
			}
			return;
		case SACK:
			ref1r = (Region)this.ref1;
			playerh = Game.state.houses.get(0);
			if (ref1r.owner == playerh && ref1r.garrison != null) {
				ref1r.sack();
			}
			return;
		case OFFER_ALLEGIANCE:
			ref1h = (House)this.ref1;
			// Queues the offer from the player's house and counts it as an alliance request.
			Game.state.pushOrder(QueuedOrder.offerAllegiance(Game.state.houses.get(0), ref1h));
			Game.state.houses.get(0).allianceRequests++;
			return;
		case RESPOND_MARRIAGE:
			ref1h = (House)this.ref1;
			// Both characters are looked up once and null-checked, mirroring the condition in
			// hasPermissions.
			lorvaro.game.Character ref1crr = ref1h.getEldestDaughter();
			lorvaro.game.Character ref2crr = Game.state.houses.get(0).nextUnmarried();
			if (ref1crr != null && ref2crr != null) {
				ref1h.lineage.remove(ref1crr);
				ref2crr.isMarried = true;
				ref1h.marriages.add(Game.state.houses.get(0));
				Game.state.houses.get(0).marriages.add(ref1h);
			}
			return;
		case OFFER_MARRIAGE:
			ref1h = (House)this.ref1;
			// The offer is queued and counted in marriageOffers, which ASK_ALLEGIANCE reads to
			// stop proposing marriage again.
			Game.state.pushOrder(QueuedOrder.offerMarriage(Game.state.houses.get(0), ref1h));
			Game.state.houses.get(0).marriageOffers++;
			return;
		case BRIBE_CASTELLAN:
			ref1r = (Region)this.ref1;
			ref1r.bribe(Game.state.houses.get(0));
			return;
		case BRIBE_COMMANDER:
			a = (Army)this.ref1;
			a.bribe(Game.state.houses.get(0));
			return;
		case CONTINUE_PLAY:
			// Once this is set, hasPermissions returns false for CONTINUE_PLAY, so the victory
			// prompt cannot be accepted again.
			Game.state.victoryAchieved = true;
			return;
		case QUIT:
			// Clears the whole game state. Any later use of Game.state fails until a new state is
			// assigned.
			Game.state = null;
			return;
		case DEV:
			Game.state.utilityMessage = "Clicked yes!";
			break;
		}
	}

	/**
	 * Executes the no-button behaviour of this confirmation.
	 */
	public void clickNo() {
		// Only five types have No behaviour. For the rest, declining does nothing.
		switch (type) {
		case RESPOND_ALLEGIANCE_REQUEST:
			House playerh = Game.state.houses.get(0), ref1h = (House)this.ref1;
			// Refusing the request marks the player as rebelling against the requester, adding the
			// entry only once.
			if (!ref1h.inRebellion.contains(playerh)) {
				ref1h.inRebellion.add(playerh);
			}
			
			return;
		case INCLUDE_MARRIAGE:
			playerh = Game.state.houses.get(0);
			ref1h = (House)this.ref1;
			// Declining the marriage still sends the allegiance request, without marriage.
			Game.state.pushOrder(QueuedOrder.requestAllegiance(playerh, ref1h, false));
			playerh.allianceRequests++;
			return;
		case OFFER_RANSOM:
			Army a = (Army)this.ref1;
			playerh = Game.state.houses.get(0);
			// Declining a ransom executes the prisoners. This applies the positive dread, and the
			// positive honor value for feud or rebellion houses, opposite in sign to sparing them.
			playerh.head.setDread(AttributeConst.EXECUTE_PRISONERS_DREAD);
			if (playerh.feuds.contains(a.house) || playerh.inRebellion.contains(a.house)) {
				playerh.head.setHonor(AttributeConst.EXECUTE_TRAITORS_HONOR);
			}
			a.removeCapturedUnits(playerh);
			
			return;
		case PAY_RANSOM:
			a = (Army)this.ref1;
			ref1h = (House)this.ref2;
			playerh = Game.state.houses.get(0);
			// When the player refuses to pay, both heads gain half the execution dread and the
			// captor removes the units.
			ref1h.head.setDread(AttributeConst.EXECUTE_PRISONERS_DREAD/2);
			playerh.head.setDread(AttributeConst.EXECUTE_PRISONERS_DREAD/2);
			a.removeCapturedUnits(ref1h);
			return;
		case CONTINUE_PLAY:
			// Declining further play switches the map to the victory screen.
			Game.state.mapMode = Enums.MapMode.VICTORY;
			return;
		case DEV:
			Game.state.utilityMessage = "Clicked no!";
			break;
		default:
			return;
		}
	}

	/**
	 * Checks whether the user has permission to submit this order.
	 * Returns true if they do, and false if they don't.
	 */
	public boolean hasPermissions() {
		// Each case is evaluated against current state, so a prompt created earlier can become
		// invalid.
		switch (type) {
		case RESPOND_ALLEGIANCE_REQUEST:
			// An allegiance request can only be accepted while the player is sworn to nobody.
			return Game.state.houses.get(0).swornTo == null;
		case RESPOND_ALLEGIANCE_OFFER:
			// The house offering allegiance, stored in ref2, must still be unsworn.
			return ((House)ref2).swornTo == null;
		case DECLARE_FEUD:
			return !Game.state.houses.get(0).feuds.contains((House)ref1);
		case RESPOND_MARRIAGE:
			return ((House)ref1).getEldestDaughter() != null && Game.state.houses.get(0).nextUnmarried() != null;
		case CONTINUE_PLAY:
			return !Game.state.victoryAchieved;
		case PEACE_BREECH:
			// Requires that the rule-breaking house has an overlord and that this overlord is the
			// player.
			return ((House)ref1).getOverlord().isPlayer;
		default:
			return true;
		}
	}
	
	public static Confirmation confirmCancelUnit(Unit u) {
		// Names the selected region when the prompt is built. CANCEL_UNIT uses whichever region is
		// selected at click time.
		return new Confirmation("Do you wish to cancel the training of a unit of "+u.getUnitName()+" on "+
				Game.state.selectedRegion.name+"?", ConType.CANCEL_UNIT, u, null, null);
	}
	
	public static Confirmation confirmSendSpies(Region r, Army a) {
		return new Confirmation("Do you wish to send spies to "+r.name+"?",
				ConType.SEND_SPIES, r, a, null);
	}
	
	public static Confirmation confirmAcceptRequest(House other, Boolean includesMarriage) {
		// The marriage sentence appears under the same three conditions that clickYes checks
		// before marrying.
		return new Confirmation(other.houseName()+" has asked for your allegiance."+
				(includesMarriage && other.getEldestDaughter() != null && 
				Game.state.houses.get(0).nextUnmarried() != null?
				" They offer a marriage with the "+other.getEldestDaughter().getName()+".":
				"")+
				" Do you wish to swear allegiance to them?", ConType.RESPOND_ALLEGIANCE_REQUEST,
				other, includesMarriage, null);
	}
	
	public static Confirmation confirmIncludeMarriage(House other) {
		// Dereferences the daughter and the target's next unmarried son without null checks.
		// ASK_ALLEGIANCE checks both before calling this.
		lorvaro.game.Character daughter = Game.state.houses.get(0).getEldestDaughter();
				return new Confirmation("The "+
				daughter.getName()+
				" is of marriageable age, do"+
				" you wish to propose a marriage with "+
				other.nextUnmarried().getName()+
				" as part of your allegiance "+
				" request to "+
				other.houseName()+
				"?", ConType.INCLUDE_MARRIAGE, other, null, null);
	}
	
	public static Confirmation confirmAskAllegiance(House other) {
		return new Confirmation("Do you wish to send envoys to request the allegiance of "+other.houseName()+"?",
				ConType.ASK_ALLEGIANCE, other, null, null);
	}
	
	public static Confirmation confirmOfferAllegiance(House other) {
		return new Confirmation(
				"Do you wish to offer your allegiance to "+other.houseName()+"?",
				ConType.OFFER_ALLEGIANCE, other, null, null);
	}
	
	public static Confirmation confirmDeclareFeud(String killed, House other) {
		return new Confirmation(other.houseName()+" has killed "+killed+". Do you wish to declare a"+
				" blood feud on them?", ConType.DECLARE_FEUD, other, null, null);
	}
	
	public static Confirmation confirmOfferRansom(Army a, Region location) {
		// The men per troop grow with the turn. For example, 3 captured troops on turn 5 are shown
		// as 3 × (MEN_PER_TROOP + 5) soldiers.
		return new Confirmation("You have captured "+(Constants.MEN_PER_TROOP+Game.state.turn)*
				a.getCommonTroopsCaptured()+
				" soldiers in the service of "+a.house.houseName()+
				(a.getCapturedCharacters().equals("")?"":", including "+a.getCapturedCharacters())+
				" on "+location.name+"."+
				" You can either execute them or offer to ransom them for "+(int)Math.round(a.getRansomCost())+
				" "+Constants.gold+". Do you wish to ransom them?", ConType.OFFER_RANSOM, 
				a, null, null);
	}
	
	public static Confirmation confirmPayRansom(Army a, Region location, House other) {
		// Uses the same soldier count formula as confirmOfferRansom. ref2 holds the captor.
		return new Confirmation(other.houseName()+ " has captured "+(Constants.MEN_PER_TROOP+Game.state.turn)*
				a.getCommonTroopsCaptured()+
				" soldiers in "+
				"your service"+
				(a.getCapturedCharacters().equals("")?"":", including "+a.getCapturedCharacters())+
				" on "+location.name+"."+
				" They are threatening to execute them unless you pay "+(int)Math.round(a.getRansomCost())+
				" "+Constants.gold+" in ransom. Do you wish to "+
				"pay the ransom?", ConType.PAY_RANSOM, 
				a, other, null);
	}
	
	public static Confirmation confirmGrantTitle(Region r, House other) {
		return new Confirmation("Do you wish to grant the title of "+
				r.getTitle(other.head.gender)+
				", with all the lands and incomes of "+
				r.name+", "+
				" to "+
				other.head.getName()+
				" and all descendants of "+
				other.houseName()+
				" ad infinitum?",
				ConType.GRANT_TITLE, r, other, null);
	}

	public static Confirmation confirmRebel() {
		// Requires the player to be sworn to a house when the prompt is built.
		return new Confirmation(
				"Are you sure you wish to rebel from "+Game.state.houses.get(0).swornTo.houseName()+"?", ConType.REBEL, null, null, null);
	}
	
	public static Confirmation confirmSendAssassin(lorvaro.game.Character target) {
		return new Confirmation(
				"Do you wish to send an assassin to kill "+target.getName()+"? It will cost you "+
				(int)target.getAssassinCost()+" "+Constants.gold+".", ConType.SEND_ASSASSIN, target, null, null);
	}
	
	public static Confirmation confirmSendSaboteur(Region target) {
		return new Confirmation("This will cost "+(int)Constants.COLONY_COST+" "+Constants.gold+
				", and will increase the chances of rebellion. Do you wish to send saboteurs to "+
				target.name+"?",ConType.SEND_SABOTEUR, target, null, null);
	}
	
	public static Confirmation confirmAssaultCastle(Region target, Army a) {
		return new Confirmation("Do you wish to assault the garrison on "+target.name+"?", ConType.ASSAULT_CASTLE, target, a, null);
	}
	
	public static Confirmation confirmRazeRegion(Region target) {
		return new Confirmation("This will destroy all buildings and incomes on "+target.name+
				". Are you sure you wish to raze "+target.name+"?", ConType.RAZE, target, null, null);
	}
	
	public static Confirmation confirmSendColony(Region target) {
		return new Confirmation("A colony will cost "+(int)Constants.COLONY_COST+" "+Constants.gold+
				", but makes the region less likely to rebel. Do you wish to establish a colony on "+
				target.name+"?",ConType.SEND_COLONY, target, null, null);
	}
	
	public static Confirmation confirmSackRegion(Region target) {
		return new Confirmation("This will destroy the long term incomes of "+target.name+
				" for a short term gain. Do you wish to sack "+target.name+"?", ConType.SACK, target, null, null);
	}
	
	public static Confirmation confirmBurnRegion(Region target) {
		return new Confirmation("This will destroy the incomes of "+target.name+
				". Do you wish to salt and burn "+target.name+"?", ConType.BURN, target, null, null);
	}
	
	public static Confirmation confirmAllianceOffer(House overlord, House other) {
		// overlord goes into ref1 and the house asking to swear goes into ref2, matching the
		// RESPOND_ALLEGIANCE_OFFER cases.
		return new Confirmation(other.houseName()+" wishes to swear allegiance "+
				"to "+(overlord.isPlayer?"your house":"your subject "+overlord.houseName())+
				". Will you allow it?", ConType.RESPOND_ALLEGIANCE_OFFER, overlord, other, null);
	}
	
	public static Confirmation confirmRespondMarriage(House other) {
		House playerHouse = Game.state.houses.get(0);
		// Falls back to generic wording when either marriage partner is missing. Yes is still
		// guarded by hasPermissions.
		return new Confirmation(other.houseName()+" has proposed a marriage"+
				" between "+
				(playerHouse.nextUnmarried() != null?
						playerHouse.nextUnmarried().getName():
						"a son of your House")+
						" and "+
						(other.getEldestDaughter() != null?
								other.getEldestDaughter().getName():
								"one of their daughters")+
								". Do you wish to accept their proposal?", 
								ConType.RESPOND_MARRIAGE, other, null, null);
	}
	
	public static Confirmation confirmOfferMarriage(House other) {
		// Uses the same generic fallbacks when the player has no daughter or the target has no
		// unmarried son.
		return new Confirmation("Do you wish to offer "+
				(Game.state.houses.get(0).getEldestDaughter() == null?
						"a daughter of your House":
						Game.state.houses.get(0).getEldestDaughter().getName())+
						" in marriage to "+
						(other.nextUnmarried() == null?
								"a son of "+other.houseName():
								other.nextUnmarried().getName())
								+"?", ConType.OFFER_MARRIAGE, other, null, null);
	}
	
	public static Confirmation confirmBribeCastellan(Region target) {
		return new Confirmation("The bribe will cost you "+(int)Math.round(target.getBribeCost())+" "+Constants.gold+
				", and be considered an act"+
				" of war. Do you wish to attempt to bribe the castellan of "+target.name+"?", 
				ConType.BRIBE_CASTELLAN, target, null, null);
	}
	
	public static Confirmation confirmBribeCommander(Army target) {
		// The region name comes from looking up the army's current location.
		return new Confirmation("The bribe will cost you "+(int)Math.round(target.getBribeCost())+" "+Constants.gold+
				", and be considered an act"+
				" of war. Do you wish to attempt to bribe the commander of the army"+
				" on "+Game.state.getSelectedRegion(target.getLocation()).name+
				 "?", 
				ConType.BRIBE_COMMANDER, target, null, null);
	}
	
	public static Confirmation confirmContinuePlay() {
		return new Confirmation("Victory!\n\nYour empire stretches across the known world. "+
				"No other House can compete with your power and influence. Your will is law.\n\n"+
				"Do you wish to continue playing?", ConType.CONTINUE_PLAY, null, null, null);
	}
	
	public static Confirmation confirmGameQuit() {
		return new Confirmation("Do you wish to end this game?", ConType.QUIT, null, null, null);
	}
	
	public static Confirmation confirmDisbandArmy(Army a) {
		return new Confirmation("Do you wish to disband this army?", ConType.DISBAND, a, null, null);
	}
	
	public static Confirmation confirmPeaceBreech(House overlord) {
		// The overlord parameter is the house that broke the peace. Its own overlord's head
		// supplies the title whose peace was broken.
		return new Confirmation(overlord.houseName()+" has broken the "+
				overlord.getOverlord().head.getTitle()+
				"'s peace, do you wish to declare"+
				" them in rebellion?", ConType.PEACE_BREECH, overlord, null, null);
	}
}
