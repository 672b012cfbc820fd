/*
 * Turns every clickable control of the game screen and main menu into one class keyed by ButType,
 * and each method switches on that type. Static factories fix a button's type, label and screen
 * position. hasPermissions gates the action on the current state, draw renders it, inBounds tests
 * a point against its box, and click carries the action out. These methods read the shared static
 * Game.state (selection mode, selected region or army, house list) at the moment of the call, so a
 * button reflects the current selection, not the one when it was made. Many clicks only push a
 * Confirmation onto Game.state; the rest act at once.
 */
package lorvaro.utils;

import lorvaro.Game;
import lorvaro.game.Army;
import lorvaro.game.Character;
import lorvaro.game.House;
import lorvaro.game.Region;
import lorvaro.game.Unit;
import lorvaro.libraries.FontLib;
import lorvaro.libraries.ImageLib;
import lorvaro.utils.Enums.DevelopmentLevel;
import lorvaro.utils.Enums.SelectionMode;
import lorvaro.utils.Enums.UnitWeight;

import java.awt.Graphics;
import java.awt.Point;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Because the class is Serializable, writing a button out also writes whatever ref1 to ref3 hold,
 * so those objects must be serializable too for that to succeed.
 */
public class Button implements Serializable {

	/**
	 * Selects the branch taken in every switch below. A constant that a switch does not name falls
	 * to its default: allowed whenever a game exists in hasPermissions, never hit in inBounds,
	 * nothing drawn in draw, and no action in click.
	 */
	public static enum ButType implements Serializable {
		ASSASSINATE_KING, ASSASSINATE_HEIR, SABOTAGE, ASSASSINATE_COMMANDER, CANCEL_UNIT, CREATE_UNIT, END_TURN, SEND_SPIES,
		ASK_ALLEGIANCE, OFFER_ALLEGIANCE, BUILD, CANCEL_BUILD, GRANT_TITLE, REBEL, RAZE, SACK, BURN, SEND_COLONY,
		RETREAT, OFFER_MARRIAGE, RAISE_TRIBUTE, LOWER_TRIBUTE, BRIBE_CASTELLAN, BRIBE_COMMANDER, DISBAND, GAME_SAVE,
		GAME_LOAD, GAME_QUIT, CLICK_QUIT, NEW_RANDOM_GAME, CENTER, MAIN_QUIT, MAIN_LOAD, OPTIONS_MENU;
	}

	/**
	 * Untyped payload slots. Only ref1 is read here, cast to Unit for CREATE_UNIT and CANCEL_UNIT,
	 * so storing any other non-null object there makes that cast throw.
	 */
	public Object ref1 = null, ref2 = null, ref3 = null;
	/**
	 * Label drawn by the text-style types; the unit buttons are built with null here because their
	 * drawing never reads it.
	 */
	private String text = "";
	/**
	 * Top-left corner of both the hit box and the drawing; it stays at (0,0) until setLocation is
	 * called, which the unit factories leave to their caller.
	 */
	private Point location = new Point(0, 0);
	private ButType type;

	public Button(ButType type, Object ref1, Object ref2, Object ref3, String text) {
		this.ref1 = ref1;
		this.ref2 = ref2;
		this.ref3 = ref3;
		this.text = text;
		this.type = type;
	}

	public ButType getType() {
		return type;
	}

	/**
	 * Decides case by case, against Game.state, whether the action is allowed right now. Each
	 * in-game case returns false on a null Game.state before reading any of its fields, while the
	 * main-menu types invert this and are allowed only when no game exists.
	 */
	public boolean hasPermissions() {
		switch (type) {
			case CANCEL_UNIT:
				// Only ownership is tested here and selection mode is not, so selectedRegion must
				// be set whenever this case is asked.
				return (Game.state == null) ? false : Game.state.selectedRegion.owner == Game.state.houses.get(0);
			case CREATE_UNIT:
				if (Game.state == null) return false;
				Unit u = (Unit) ref1;
				if (Game.state.selectionMode != SelectionMode.CASTLE_SELECTED) return false;
				if (Game.state.selectedRegion.owner != Game.state.houses.get(0)) return false;
				// The region's level caps the unit weight: a tower trains only LIGHT units, a
				// castle anything except HEAVY, a citadel every weight, and an undeveloped region
				// none. For example, a HEAVY unit in a CASTLE region fails the != HEAVY test and
				// is refused.
				switch (Game.state.selectedRegion.level) {
					case NONE:
						return false;
					case TOWER:
						return u.getWeight() == UnitWeight.LIGHT;
					case CASTLE:
						return u.getWeight() != UnitWeight.HEAVY;
					case CITADEL:
						return true;
					default:
						return false;
					}
			case ASK_ALLEGIANCE:
				if (Game.state == null) return false;
				House askHouse;
				// The counterpart is the selected army's house in army mode and otherwise the
				// selected region's owner; the allegiance and marriage cases here and in click
				// make the same choice.
				if (Game.state.selectionMode == SelectionMode.ARMY_SELECTED) askHouse = Game.state.selectedArmy.house;
				else askHouse = Game.state.selectedRegion.owner;
				// Allowed only while house 0 has no outstanding request (allianceRequests below 1)
				// and is not already at peace with the counterpart.
				return (Game.state.houses.get(0).allianceRequests < 1 && !Game.state.houses.get(0).atPeaceWith(askHouse));
			case OFFER_ALLEGIANCE:
				if (Game.state == null) return false;
				House offerHouse;
				if (Game.state.selectionMode == SelectionMode.ARMY_SELECTED) offerHouse = Game.state.selectedArmy.house;
				else offerHouse = Game.state.selectedRegion.owner;
				House player = Game.state.houses.get(0);
				// Offering allegiance also requires that house 0 is not sworn to any house.
				return (player.swornTo == null && !player.atPeaceWith(offerHouse) && player.allianceRequests < 1);
			case OFFER_MARRIAGE:
				if (Game.state == null) return false;
				House playerHouse = Game.state.houses.get(0);
				House targetHouse;
				if (Game.state.selectionMode == SelectionMode.ARMY_SELECTED) targetHouse = Game.state.selectedArmy.house;
				else targetHouse = Game.state.selectedRegion.owner;
				// The army branch above can pick the target, but the first condition refuses army
				// mode, so a marriage is offered only through a region. House 0 also needs an
				// eldest daughter and the target an unmarried member, and the two houses must be
				// distinct, at peace and not feuding.
				return (Game.state.selectionMode != SelectionMode.ARMY_SELECTED && targetHouse != playerHouse && playerHouse.atPeaceWith(targetHouse) && playerHouse.marriageOffers < 1 && playerHouse.getEldestDaughter() != null && targetHouse.nextUnmarried() != null && !playerHouse.feuds.contains(targetHouse));
			case BUILD:
				if (Game.state == null) return false;
				boolean afford = false;
				// Gold is tested against the next level's cost: NONE needs TOWER_COST, TOWER needs
				// CASTLE_COST, and CASTLE reaches the default, CITADEL_COST. A CITADEL region also
				// lands in the default, but the level test below rejects it whatever the gold.
				switch (Game.state.selectedRegion.level) {
					case TOWER:
						afford = Game.state.houses.get(0).treasury >= Constants.CASTLE_COST;
						break;
					case NONE:
						afford = Game.state.houses.get(0).treasury >= Constants.TOWER_COST;
						break;
					default:
						afford = Game.state.houses.get(0).treasury >= Constants.CITADEL_COST;
						break;
				}
				// A buildCounter of 0 or less means nothing is under construction. CANCEL_BUILD
				// below uses the opposite test (> 0) with the same mode, owner and level checks,
				// so at most one of the two can be allowed for a region at a time.
				return (Game.state.selectionMode != SelectionMode.ARMY_SELECTED &&
					Game.state.selectedRegion.owner == Game.state.houses.get(0) &&
					Game.state.selectedRegion.level != DevelopmentLevel.CITADEL &&
					Game.state.selectedRegion.buildCounter <= 0 && afford);
			case CANCEL_BUILD:
				if (Game.state == null) return false;
				return (Game.state.selectionMode != SelectionMode.ARMY_SELECTED &&
					Game.state.selectedRegion.owner == Game.state.houses.get(0) &&
					Game.state.selectedRegion.level != DevelopmentLevel.CITADEL &&
					Game.state.selectedRegion.buildCounter > 0);
			case GRANT_TITLE:
				if (Game.state == null) return false;
				// The owner must be a subject of house 0 other than house 0 itself. It must also
				// hold fewer than MAX_TITLES titles, none of which is this region.
				return (Game.state.selectionMode == SelectionMode.REGION_SELECTED &&
					Game.state.houses.get(0).getSubjects().contains(Game.state.selectedRegion.owner) &&
					Game.state.selectedRegion.owner.titles.size() < Constants.MAX_TITLES &&
					!Game.state.selectedRegion.owner.titles.contains(Game.state.selectedRegion) && Game.state.houses.get(0) != Game.state.selectedRegion.owner);
			case REBEL:
				if (Game.state == null) return false;
				return Game.state.houses.get(0).swornTo != null;
			case RETREAT:
				if (Game.state == null) return false;
				return Game.state.selectionMode == SelectionMode.ARMY_SELECTED;
			case ASSASSINATE_COMMANDER:
				if (Game.state == null) return false;
				// Either the selected army has a general, or the selected castle has a garrison
				// with a general. The garrison null test comes first, so getGeneral is never
				// called on null.
				return (Game.state.selectionMode == SelectionMode.ARMY_SELECTED && Game.state.selectedArmy.getGeneral() != null) ||
					(Game.state.selectionMode == SelectionMode.CASTLE_SELECTED && Game.state.selectedRegion.garrison != null && Game.state.selectedRegion.garrison.getGeneral() != null);
			case ASSASSINATE_KING:
			case ASSASSINATE_HEIR:
				if (Game.state == null) return false;
				return Game.state.selectionMode == SelectionMode.REGION_SELECTED;
			case SABOTAGE:
				if (Game.state == null) return false;
				// The gold threshold checked is Constants.COLONY_COST, and the target's owner must
				// have its isPlayer flag false.
				return (Game.state.selectionMode == SelectionMode.REGION_SELECTED && Game.state.houses.get(0).treasury >= Constants.COLONY_COST && !Game.state.selectedRegion.owner.isPlayer);
			case SACK:
				if (Game.state == null) return false;
				// Needs an owner flagged isPlayer, a garrison and any positive burnCounter,
				// whereas BURN below needs burnCounter above 5.
				return (Game.state.selectionMode == SelectionMode.CASTLE_SELECTED && Game.state.selectedRegion.owner.isPlayer && Game.state.selectedRegion.garrison != null && Game.state.selectedRegion.burnCounter > 0);
			case BURN:
				if (Game.state == null) return false;
				// Only for an undeveloped region whose owner is flagged isPlayer, holding exactly
				// one occupying army that also belongs to a house flagged isPlayer. A burnCounter
				// of 5 is still refused and 6 is allowed.
				return (Game.state.selectionMode == SelectionMode.REGION_SELECTED && Game.state.selectedRegion.owner.isPlayer && Game.state.selectedRegion.level == DevelopmentLevel.NONE && Game.state.selectedRegion.occupiers.size() == 1 && Game.state.selectedRegion.occupiers.get(0).house.isPlayer && Game.state.selectedRegion.burnCounter > 5);
			case RAZE:
				if (Game.state == null) return false;
				return (Game.state.selectionMode == SelectionMode.CASTLE_SELECTED && Game.state.selectedRegion.owner == Game.state.houses.get(0) && Game.state.selectedRegion.garrison != null);
			case RAISE_TRIBUTE:
				if (Game.state == null) return false;
				if (Game.state.selectionMode != SelectionMode.REGION_SELECTED) return false;
				House c = Game.state.selectedRegion.owner;
				// Tribute is adjustable only for a vassal of house 0 that is not house 0 itself.
				// Raising stops once tributeRate reaches MAX_TRIBUTE, and lowering stops at 0 or
				// below; click moves between these bounds in steps of 0.1.
				return (c != Game.state.houses.get(0) && Game.state.houses.get(0).vassals.contains(c) && c.tributeRate < Constants.MAX_TRIBUTE);
			case LOWER_TRIBUTE:
				if (Game.state == null) return false;
				if (Game.state.selectionMode != SelectionMode.REGION_SELECTED) return false;
				// c is the variable declared in the RAISE_TRIBUTE case; all cases of a switch
				// share one scope, so it is reassigned here rather than redeclared, as r is
				// further down.
				c = Game.state.selectedRegion.owner;
				return (c != Game.state.houses.get(0) && Game.state.houses.get(0).vassals.contains(c) && c.tributeRate > 0);
			case BRIBE_CASTELLAN:
				if (Game.state == null) return false;
				if (Game.state.selectionMode != SelectionMode.CASTLE_SELECTED) return false;
				Region r = Game.state.selectedRegion;
				// Needs an owner not flagged isPlayer, with a garrison that reports canBeBribed,
				// and house 0 must hold at least the region's bribe cost.
				return (!r.owner.isPlayer && r.garrison != null && r.garrison.canBeBribed() && Game.state.houses.get(0).treasury >= r.getBribeCost());
			case DISBAND:
				if (Game.state == null) return false;
				if (Game.state.selectionMode != SelectionMode.ARMY_SELECTED) return false;
				// Only an army flagged isPlayer that has no general may be disbanded.
				return (Game.state.selectedArmy.house.isPlayer && Game.state.selectedArmy.getGeneral() == null);
			case BRIBE_COMMANDER:
				if (Game.state == null) return false;
				if (Game.state.selectionMode != SelectionMode.ARMY_SELECTED) return false;
				Army a = Game.state.selectedArmy;
				// The field-army counterpart of the castellan bribe, priced by the army's own
				// bribe cost.
				return (!a.house.isPlayer && a.canBeBribed() && Game.state.houses.get(0).treasury >= a.getBribeCost());
			case SEND_COLONY:
				if (Game.state == null) return false;
				if (Game.state.selectionMode != SelectionMode.REGION_SELECTED) return false;
				r = Game.state.selectedRegion;
				return (r.owner.isPlayer);
			case CLICK_QUIT:
				// Always allowed, with or without a game, matching its hit test that accepts every
				// point.
				return true;
			case GAME_LOAD:
			case GAME_QUIT:
			case GAME_SAVE:
				// The in-game save, load and quit entries are allowed only while a game exists and
				// its options menu is open.
				return Game.state != null && Game.state.optionsMenu;
			case MAIN_LOAD:
			case MAIN_QUIT:
			case NEW_RANDOM_GAME:
				return Game.state == null;
			default:
				// The types not named above (END_TURN, SEND_SPIES, CENTER and OPTIONS_MENU) are
				// allowed whenever a game exists.
				return (Game.state != null);
		}
	}

	/**
	 * Tests a point against a rectangle anchored at location, sized by type: 120 by 25 for menu
	 * entries, 200 by 25 for main-menu entries, 90 by 50 for a unit to create, and image or
	 * constant sizes for the rest.
	 */
	public boolean inBounds(Point p) {
		switch (type) {
			case CANCEL_UNIT:
				return betweenPoints(location, new Point(location.x + Constants.BATTLEFLAG_WIDTH, location.y + Constants.BATTLEFLAG_HEIGHT), p);
			case CREATE_UNIT:
				return betweenPoints(location, new Point(location.x + 90, location.y + 50), p);
			case ASSASSINATE_COMMANDER:
			case ASSASSINATE_KING:
			case ASSASSINATE_HEIR:
			case CANCEL_BUILD:
			case RETREAT:
			case BUILD:
			case REBEL:
			case ASK_ALLEGIANCE:
			case OFFER_ALLEGIANCE:
			case OFFER_MARRIAGE:
			case GRANT_TITLE:
			case SABOTAGE:
			case SACK:
			case BURN:
			case RAZE:
			case RAISE_TRIBUTE:
			case LOWER_TRIBUTE:
			case BRIBE_CASTELLAN:
			case BRIBE_COMMANDER:
			case DISBAND:
			case SEND_COLONY:
			case GAME_LOAD:
			case GAME_QUIT:
			case GAME_SAVE:
			case SEND_SPIES:
			case END_TURN:
				// Worked example: END_TURN at (850,705) spans to (970,730). (850,706) hits because
				// x is inclusive, (850,705) misses because y must lie strictly inside, (970,729)
				// hits and (970,730) misses.
				return betweenPoints(location, new Point(location.x + 120, location.y + 25), p);
			case CLICK_QUIT:
				// Every point counts as a hit, so any click tested against this button triggers
				// it.
				return true;
			case MAIN_LOAD:
			case MAIN_QUIT:
			case NEW_RANDOM_GAME:
				return betweenPoints(location, new Point(location.x + 200, location.y + 25), p);
			case OPTIONS_MENU:
				// Sized from the menu image itself, so the hit box matches the picture that draw
				// paints.
				return betweenPoints(location, new Point(location.x + ImageLib.menuButton.getWidth(), location.y + ImageLib.menuButton.getHeight()), p);
			case CENTER:
				return betweenPoints(location, new Point(location.x + Constants.HOUSE_SHIELD_W, location.y + Constants.HOUSE_SHIELD_H), p);
			default:
				return false;
		}
	}

	/**
	 * p1 is the top-left and p2 the bottom-right corner. The x bounds are inclusive at both ends
	 * while the y bounds are exclusive, so a box of height 25 accepts 24 rows.
	 */
	private boolean betweenPoints(Point p1, Point p2, Point tp) {
		return (tp.x >= p1.x && tp.x <= p2.x && tp.y > p1.y && tp.y < p2.y);
	}

	/**
	 * Renders the button at location according to its type. The unit cases and BUILD read
	 * Game.state.selectedRegion, so a game with a selected region must exist when they draw.
	 */
	public void draw(Graphics g) {
		ArrayList<String> s;
		int y;
		switch (type) {
			case CANCEL_UNIT:
				Unit u = (Unit) ref1;
				// The flag uses the selected region owner's arms and is marked when the unit's
				// character is head of its house; a unit without a character passes false.
				Game.drawUnitFlag(location.x, location.y, Game.state.selectedRegion.owner.arms, u.getType(), u.getWeight(), (u.character == null) ? false : u.character.isHeadOfHouse(), g);
				break;
			case CREATE_UNIT:
				u = (Unit) ref1;
				Game.drawUnitFlag(location.x, location.y, Game.state.selectedRegion.owner.arms, u.getType(), u.getWeight(), false, g);
				g.setColor(FontLib.FONT_COLOR);
				g.setFont(FontLib.base);
				// The name is split by FontLib.wrap with argument 9, and each piece is drawn 15
				// pixels below the last, starting 12 below the top. Two lines therefore land at
				// y+12 and y+27, with the cost beneath them at y+42.
				s = FontLib.wrap(u.getUnitName(), 9);
				y = location.y + 12;
				for (int i = 0; i < s.size(); i++) {
					g.drawString(s.get(i), location.x + 22, y);
					y += 15;
				}
				// The cost is rounded to a whole number before printing, so 12.6 shows as 13
				// followed by Constants.gold.
				g.drawString("" + (int) Math.round(u.getCost()) + " " + Constants.gold, location.x + 22, location.y + 42);
				break;
			case ASK_ALLEGIANCE:
			case OFFER_ALLEGIANCE:
			case OFFER_MARRIAGE:
			case CANCEL_BUILD:
			case GRANT_TITLE:
			case ASSASSINATE_COMMANDER:
			case ASSASSINATE_KING:
			case ASSASSINATE_HEIR:
			case SABOTAGE:
			case SACK:
			case BURN:
			case RAZE:
			case RAISE_TRIBUTE:
			case LOWER_TRIBUTE:
			case BRIBE_CASTELLAN:
			case DISBAND:
			case BRIBE_COMMANDER:
			case SEND_COLONY:
			case GAME_LOAD:
			case GAME_QUIT:
			case GAME_SAVE:
			case SEND_SPIES:
				g.setColor(FontLib.FONT_COLOR);
				g.setFont(FontLib.heading2);
				// The text baseline sits 20 pixels below the top, inside the 25-pixel-high hit box
				// these types use.
				g.drawString(text, location.x, location.y + 20);
				break;
			case BUILD:
				String st = "Build ";
				// The label ignores the stored text and names the next level, mirroring the cost
				// choice in hasPermissions. NONE gives "Build Tower", TOWER "Build Castle" and
				// CASTLE "Build Citadel"; a CITADEL region or army mode leaves only the prefix.
				if (Game.state.selectionMode != SelectionMode.ARMY_SELECTED) switch (Game.state.selectedRegion.level) {
					case CASTLE:
						st += "Citadel";
						break;
					case TOWER:
						st += "Castle";
						break;
					case NONE:
						st += "Tower";
						break;
					case CITADEL:
					default:
						break;
					}
				g.setColor(FontLib.FONT_COLOR);
				g.setFont(FontLib.heading2);
				g.drawString(st, location.x, location.y + 20);
				break;
			case REBEL:
			case RETREAT:
			case END_TURN:
				// These three are drawn with the shared button background from Game.drawButton1
				// instead of plain text.
				Game.drawButton1(location.x, location.y, text, g);
				break;
			case MAIN_LOAD:
			case MAIN_QUIT:
			case NEW_RANDOM_GAME:
				g.setColor(FontLib.UTILITY_COLOR);
				g.setFont(FontLib.heading1);
				g.drawString(text, location.x, location.y + 20);
				break;
			case OPTIONS_MENU:
				// This case has no break and falls into the default, which draws nothing more.
				g.drawImage(ImageLib.menuButton, location.x, location.y, null);
			default:
				break;
		}
	}

	/**
	 * Stores the given Point object itself, so later changes to that object also move the button.
	 */
	public void setLocation(Point location) {
		this.location = location;
	}

	/**
	 * Carries out the action for the type. Many cases only push a Confirmation onto Game.state,
	 * while others such as BUILD, the tribute steps, RETREAT, END_TURN and the menu entries act at
	 * once. Most cases read Game.state without a null test, so they depend on a running game.
	 */
	public void click() {
		switch (type) {
			case CANCEL_UNIT:
				Unit u = (Unit) ref1;
				Game.state.selectedRegion.cancelUnit(u);
				break;
			case CREATE_UNIT:
				u = (Unit) ref1;
				// Gold is checked again against the unit cost; when it falls short, nothing is
				// queued and utilityMessage is set instead.
				if (Game.state.houses.get(0).treasury >= u.getCost()) {
					Game.state.selectedRegion.queueUnit((Unit) ref1);
				}
				else Game.state.utilityMessage = "Not enough gold to create unit.";
				break;
			case ASK_ALLEGIANCE:
				// h is declared once here and reused by the two cases that follow, since they
				// share the switch's scope.
				House h;
				switch (Game.state.selectionMode) {
					case ARMY_SELECTED:
						h = Game.state.selectedArmy.house;
						break;
					default:
						h = Game.state.selectedRegion.owner;
				}
				Game.state.pushConfirmation(Confirmation.confirmAskAllegiance(h));
				break;
			case OFFER_ALLEGIANCE:
				switch (Game.state.selectionMode) {
					case ARMY_SELECTED:
						h = Game.state.selectedArmy.house;
						break;
					default:
						h = Game.state.selectedRegion.owner;
				}
				Game.state.pushConfirmation(Confirmation.confirmOfferAllegiance(h));
				break;
			case OFFER_MARRIAGE:
				switch (Game.state.selectionMode) {
					case ARMY_SELECTED:
						h = Game.state.selectedArmy.house;
						break;
					default:
						h = Game.state.selectedRegion.owner;
				}
				Game.state.pushConfirmation(Confirmation.confirmOfferMarriage(h));
				break;
			case BUILD:
				// The selection mode is checked again here, so the region action is skipped while
				// an army is selected even if hasPermissions was not consulted first.
				if (Game.state.selectionMode != SelectionMode.ARMY_SELECTED) Game.state.selectedRegion.build();
				break;
			case CANCEL_BUILD:
				if (Game.state.selectionMode != SelectionMode.ARMY_SELECTED) Game.state.selectedRegion.cancelBuilding();
				break;
			case GRANT_TITLE:
				if (Game.state.selectionMode != SelectionMode.ARMY_SELECTED) Game.state.pushConfirmation(Confirmation.confirmGrantTitle(Game.state.selectedRegion, Game.state.selectedRegion.owner));
				break;
			case REBEL:
				Game.state.pushConfirmation(Confirmation.confirmRebel());
				break;
			case RETREAT:
				if (Game.state.selectionMode == SelectionMode.ARMY_SELECTED) {
					// If the retreat leaves the army with no units, the selection falls back to
					// the region at the army's location; selectedArmy is still read for that
					// location, so it must remain set until then.
					Game.state.retreat(Game.state.selectedArmy);
					if (Game.state.selectedArmy.units.size() < 1) {
						Game.state.selectionMode = SelectionMode.REGION_SELECTED;
						Game.state.selectedRegion = Game.state.getSelectedRegion(Game.state.selectedArmy.getLocation());
					}
				}
				break;
			case ASSASSINATE_COMMANDER:
				// a starts as a new army of house 0 and is replaced by the selected army or the
				// castle's garrison; the garrison may be null, which the following test handles.
				Army a = new Army(Game.state.houses.get(0));
				if (Game.state.selectionMode == SelectionMode.ARMY_SELECTED) a = Game.state.selectedArmy;
				else if (Game.state.selectionMode == SelectionMode.CASTLE_SELECTED) a = Game.state.selectedRegion.garrison;
				if (a != null && a.getGeneral() != null) Game.state.pushConfirmation(Confirmation.confirmSendAssassin(a.getGeneral().character));
				break;
			case ASSASSINATE_KING:
				// The owner's head is targeted without a null test, whereas getHeir below may
				// return null, in which case no confirmation is pushed.
				Character c = Game.state.selectedRegion.owner.head;
				Game.state.pushConfirmation(Confirmation.confirmSendAssassin(c));
				break;
			case ASSASSINATE_HEIR:
				c = Game.state.selectedRegion.owner.getHeir();
				if (c != null) Game.state.pushConfirmation(Confirmation.confirmSendAssassin(c));
				break;
			case SABOTAGE:
				Region r = Game.state.selectedRegion;
				Game.state.pushConfirmation(Confirmation.confirmSendSaboteur(r));
				break;
			case SACK:
				r = Game.state.selectedRegion;
				Game.state.pushConfirmation(Confirmation.confirmSackRegion(r));
				break;
			case BURN:
				r = Game.state.selectedRegion;
				Game.state.pushConfirmation(Confirmation.confirmBurnRegion(r));
				break;
			case RAZE:
				r = Game.state.selectedRegion;
				Game.state.pushConfirmation(Confirmation.confirmRazeRegion(r));
				break;
			case RAISE_TRIBUTE:
				// Each click passes the current rate plus 0.1 to setTribute, so a rate of 0.3
				// requests 0.3 + 0.1; the upper bound is enforced by hasPermissions, not here.
				if (Game.state.selectionMode == SelectionMode.REGION_SELECTED) Game.state.selectedRegion.owner.setTribute(Game.state.selectedRegion.owner.tributeRate + 0.1);
				break;
			case LOWER_TRIBUTE:
				if (Game.state.selectionMode == SelectionMode.REGION_SELECTED) Game.state.selectedRegion.owner.setTribute(Game.state.selectedRegion.owner.tributeRate - 0.1);
				break;
			case BRIBE_CASTELLAN:
				if (Game.state.selectionMode == SelectionMode.CASTLE_SELECTED) Game.state.pushConfirmation(Confirmation.confirmBribeCastellan(Game.state.selectedRegion));
				break;
			case DISBAND:
				if (Game.state.selectionMode == SelectionMode.ARMY_SELECTED) Game.state.pushConfirmation(Confirmation.confirmDisbandArmy(Game.state.selectedArmy));
				break;
			case BRIBE_COMMANDER:
				if (Game.state.selectionMode == SelectionMode.ARMY_SELECTED) Game.state.pushConfirmation(Confirmation.confirmBribeCommander(Game.state.selectedArmy));
				break;
			case SEND_COLONY:
				Game.state.pushConfirmation(Confirmation.confirmSendColony(Game.state.selectedRegion));
				break;
			case CLICK_QUIT:
				// Clearing Game.state makes every in-game case of hasPermissions return false and
				// the main-menu entries return true.
				Game.state = null;
				break;
			case GAME_SAVE:
				Game.game.saveGame();
				break;
			case GAME_LOAD:
				Game.game.loadGame();
				break;
			case GAME_QUIT:
				Game.state.pushConfirmation(Confirmation.confirmGameQuit());
				break;
			case MAIN_LOAD:
				Game.game.loadGame();
				break;
			case MAIN_QUIT:
				// The running flag is cleared before System.exit, which ends the JVM, so the break
				// after it is never reached.
				Game.game.gameRunning = false;
				System.exit(0);
				break;
			case NEW_RANDOM_GAME:
				Game.game.randomGame();
				break;
			case OPTIONS_MENU:
				Game.state.optionsMenu = true;
				break;
			case SEND_SPIES:
				// The default return region is the first holding of house 0, used when no region,
				// castle or army is selected, so that house is expected to hold at least one
				// region.
				Region returnRegion = Game.state.houses.get(0).holdings.get(0);
				Army target = null;
				// Region and castle modes spy on the selected region, and castle mode also targets
				// its garrison; army mode targets the army and returns the region it stands in.
				if (Game.state.selectionMode == SelectionMode.REGION_SELECTED || Game.state.selectionMode == SelectionMode.CASTLE_SELECTED) {
					returnRegion = Game.state.selectedRegion;
					if (Game.state.selectionMode == SelectionMode.CASTLE_SELECTED) target = returnRegion.garrison;
				} else if (Game.state.selectionMode == SelectionMode.ARMY_SELECTED) {
					returnRegion = Game.state.getSelectedRegion(Game.state.selectedArmy.getLocation());
					target = Game.state.selectedArmy;
				}
				// When that region belongs to house 0, the spy message is pushed at once;
				// otherwise a confirmation is asked first.
				if (returnRegion.owner == Game.state.houses.get(0)) Game.state.pushSpyMessage(returnRegion, target);
				else Game.state.pushConfirmation(Confirmation.confirmSendSpies(returnRegion, target));
				break;
			case END_TURN:
				Game.state.stepTurn();
				break;
			case CENTER:
				Game.state.centerOnPlayer();
				break;
			default:
				break;
		}
	}
	
	/**
	 * The fixed-position factories place the standing controls at constant coordinates; Retreat,
	 * Rebel and End Turn stack at x 850 with y 645, 675 and 705, 30 pixels apart.
	 */
	public static Button createTurnButton() {
		Button b = new Button(ButType.END_TURN, null, null, null, "End Turn");
		b.setLocation(new Point(850, 705));
		return b;
	}

	public static Button createHomeButton() {
		Button b = new Button(ButType.CENTER, null, null, null, "Home");
		b.setLocation(new Point(Constants.HOUSE_SHIELD_X, Constants.HOUSE_SHIELD_Y));
		return b;
	}

	public static Button createOptionsMenu() {
		Button b = new Button(ButType.OPTIONS_MENU, null, null, null, "Menu");
		b.setLocation(new Point(5, 710));
		return b;
	}

	public static Button createRetreatButton() {
		Button b = new Button(ButType.RETREAT, null, null, null, "Retreat");
		b.setLocation(new Point(850, 645));
		return b;
	}

	public static Button createRebelButton() {
		Button b = new Button(ButType.REBEL, null, null, null, "Rebel");
		b.setLocation(new Point(850, 675));
		return b;
	}

	/**
	 * The context-menu factories place the button 60 pixels right of Game.state.menuPoint at the
	 * caller's yOffset, so Game.state and its menuPoint must exist when they are called.
	 */
	public static Button createSpiesButton(int yOffset) {
		Button b = new Button(ButType.SEND_SPIES, null, null, null, "Send Spies");
		b.setLocation(new Point(Game.state.menuPoint.x + 60, yOffset));
		return b;
	}

	public static Button createAskAllegiance(int yOffset) {
		Button b = new Button(ButType.ASK_ALLEGIANCE, null, null, null, "Ask Allegiance");
		b.setLocation(new Point(Game.state.menuPoint.x + 60, yOffset));
		return b;
	}

	public static Button createOfferAllegiance(int yOffset) {
		Button b = new Button(ButType.OFFER_ALLEGIANCE, null, null, null, "Offer Allegiance");
		b.setLocation(new Point(Game.state.menuPoint.x + 60, yOffset));
		return b;
	}

	public static Button createOfferMarriage(int yOffset) {
		Button b = new Button(ButType.OFFER_MARRIAGE, null, null, null, "Offer Marriage");
		b.setLocation(new Point(Game.state.menuPoint.x + 60, yOffset));
		return b;
	}

	public static Button createGrantTitle(int yOffset) {
		Button b = new Button(ButType.GRANT_TITLE, null, null, null, "Grant Title");
		b.setLocation(new Point(Game.state.menuPoint.x + 60, yOffset));
		return b;
	}

	public static Button createAssassinateKing(int yOffset) {
		// The label is built once from the head's title at creation time and is not refreshed
		// afterwards.
		Button b = new Button(ButType.ASSASSINATE_KING, null, null, null, "Assassinate " + Game.state.selectedRegion.owner.head.getTitle());
		b.setLocation(new Point(Game.state.menuPoint.x + 60, yOffset));
		return b;
	}

	public static Button createSabotageButton(int yOffset) {
		Button b = new Button(ButType.SABOTAGE, null, null, null, "Send Saboteurs");
		b.setLocation(new Point(Game.state.menuPoint.x + 60, yOffset));
		return b;
	}

	public static Button createAssassinateHeir(int yOffset) {
		Button b = new Button(ButType.ASSASSINATE_HEIR, null, null, null, "Assassinate Heir");
		b.setLocation(new Point(Game.state.menuPoint.x + 60, yOffset));
		return b;
	}

	public static Button createAssassinateCommander(int yOffset) {
		Button b = new Button(ButType.ASSASSINATE_COMMANDER, null, null, null, "Assassinate Commander");
		b.setLocation(new Point(Game.state.menuPoint.x + 60, yOffset));
		return b;
	}

	public static Button createBuildButton(int yOffset) {
		Button b = new Button(ButType.BUILD, null, null, null, "Build");
		b.setLocation(new Point(Game.state.menuPoint.x + 60, yOffset));
		return b;
	}

	public static Button createBuildCancelButton(int yOffset) {
		Button b = new Button(ButType.CANCEL_BUILD, null, null, null, "Cancel Building");
		b.setLocation(new Point(Game.state.menuPoint.x + 60, yOffset));
		return b;
	}
	
	public static Button createBribeCommander(int yOffset) {
		Button b = new Button(ButType.BRIBE_COMMANDER, null, null, null, "Bribe Commander");
		b.setLocation(new Point(Game.state.menuPoint.x + 60, yOffset));
		return b;
	}

	public static Button createDisbandButton(int yOffset) {
		Button b = new Button(ButType.DISBAND, null, null, null, "Disband Army");
		b.setLocation(new Point(Game.state.menuPoint.x + 60, yOffset));
		return b;
	}

	public static Button createBribeCastellan(int yOffset) {
		Button b = new Button(ButType.BRIBE_CASTELLAN, null, null, null, "Bribe Castellan");
		b.setLocation(new Point(Game.state.menuPoint.x + 60, yOffset));
		return b;
	}

	public static Button createRaiseTribute(int yOffset) {
		Button b = new Button(ButType.RAISE_TRIBUTE, null, null, null, "Increase Tribute");
		b.setLocation(new Point(Game.state.menuPoint.x + 60, yOffset));
		return b;
	}

	public static Button createLowerTribute(int yOffset) {
		Button b = new Button(ButType.LOWER_TRIBUTE, null, null, null, "Decrease Tribute");
		b.setLocation(new Point(Game.state.menuPoint.x + 60, yOffset));
		return b;
	}
	
	/**
	 * Unit buttons get no text and no location, so the caller must place them with setLocation;
	 * their drawing uses the Unit in ref1 instead of text.
	 */
	public static Button createUnitBuildButton(Unit u) {
		return new Button(ButType.CREATE_UNIT, u, null, null, null);
	}

	public static Button createUnitCancelButton(Unit u) {
		return new Button(ButType.CANCEL_UNIT, u, null, null, null);
	}

	public static Button createRazeButton(int yOffset) {
		Button b = new Button(ButType.RAZE, null, null, null, "Raze Region");
		b.setLocation(new Point(Game.state.menuPoint.x + 60, yOffset));
		return b;
	}

	public static Button createSackButton(int yOffset) {
		Button b = new Button(ButType.SACK, null, null, null, "Sack Region");
		b.setLocation(new Point(Game.state.menuPoint.x + 60, yOffset));
		return b;
	}

	public static Button createBurnButton(int yOffset) {
		Button b = new Button(ButType.BURN, null, null, null, "Burn Region");
		b.setLocation(new Point(Game.state.menuPoint.x + 60, yOffset));
		return b;
	}

	public static Button createSendColony(int yOffset) {
		Button b = new Button(ButType.SEND_COLONY, null, null, null, "Establish Colony");
		b.setLocation(new Point(Game.state.menuPoint.x + 60, yOffset));
		return b;
	}

	public static Button createGameQuitButton() {
		Button b = new Button(ButType.GAME_QUIT, null, null, null, "Quit Game");
		b.setLocation(new Point(12, 605));
		return b;
	}

	/**
	 * The catch-all quit button needs no location, since its hit test accepts every point.
	 */
	public static Button createQuitButton() {
		return new Button(ButType.CLICK_QUIT, null, null, null, "");
	}

	/**
	 * The in-game save, load and quit entries stack at x 12 with y 545, 575 and 605.
	 */
	public static Button createGameLoadButton() {
		Button b = new Button(ButType.GAME_LOAD, null, null, null, "Load Game");
		b.setLocation(new Point(12, 575));
		return b;
	}

	public static Button createGameSaveButton() {
		Button b = new Button(ButType.GAME_SAVE, null, null, null, "Save Game");
		b.setLocation(new Point(12, 545));
		return b;
	}

	/**
	 * The main-menu entries stack at x 60 with y 550, 600 and 650, each with a hit box 200 pixels
	 * wide.
	 */
	public static Button createRandomGame() {
		Button b = new Button(ButType.NEW_RANDOM_GAME, null, null, null, "New Random Game");
		b.setLocation(new Point(60, 550));
		return b;
	}

	public static Button createMainLoadGame() {
		Button b = new Button(ButType.MAIN_LOAD, null, null, null, "Load Saved Game");
		b.setLocation(new Point(60, 600));
		return b;
	}

	public static Button createMainQuit() {
		Button b = new Button(ButType.MAIN_QUIT, null, null, null, "Exit Game");
		b.setLocation(new Point(60, 650));
		return b;
	}

}
