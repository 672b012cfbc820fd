/*
 * Holds one campaign session, meaning the houses, the map, the selection and drag state and the
 * message, confirmation and order queues, and advances it turn by turn. Setup runs in this order:
 * the constructor, then init (which puts the player's house at index 0), then assignRegions,
 * initGarrisons and start. After deserialization, postLoadInit must run instead, because the queue
 * lock is transient. stepTurn drives the play loop: upkeep, AI orders, births, builds, repeated
 * battles, sieges, construction, incomes and removal of beaten houses. Messages raised while a
 * turn runs are held back until the turn's final buffer flip.
 */
package lorvaro.game;

import lorvaro.Game;
import lorvaro.utils.AttributeConst;
import lorvaro.utils.BattleUtils;
import lorvaro.utils.Confirmation;
import lorvaro.utils.Constants;
import lorvaro.utils.Enums;
import lorvaro.utils.Message;
import lorvaro.utils.Probability;
import lorvaro.utils.QueuedOrder;

import java.awt.Point;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

public class GameState implements Serializable
{
	/**
	 * Stays LOADING until start() or checkConditions changes it.
	 */
	public Enums.MapMode mapMode = Enums.MapMode.LOADING;
	
	/**
	 * Array given to the constructor; init reorders it into houses.
	 */
	private House[] cachehouses;
	private String mapName = "standard";
	public Enums.SelectionMode selectionMode;
	public Army selectedArmy = null;
	public Region selectedRegion = null;
	
	public boolean IN_BUILDER = false;
	public boolean BATTLE_DEBUGGER = false;
	
	public CampaignMap campaignMap;
	
	public ArrayList<House> houses;

	public String utilityMessage;
	/**
	 * Live queues can be read at once through peek and pop; the pending lists below only reach
	 * them through flipMessageBuffers.
	 */
	private ArrayList<Message> messages;
	private ArrayList<Message> pendingMessages;
	private ArrayList<Confirmation> confirmations;
	private ArrayList<Confirmation> pendingConfirmations;
	public boolean victoryAchieved = false;
	/**
	 * FIFO drained to empty inside stepTurn. Orders pushed earlier by other callers are resolved
	 * there too.
	 */
	private ArrayList<QueuedOrder> ordersQueue;
	/**
	 * Not serialized, so it is null after loading until postLoadInit recreates it. Synchronizing
	 * on a null lock throws NullPointerException.
	 */
	private transient Object queueLock;
	
	/**
	 * Advances once per stepTurn. It feeds the date text, the degarrisonTurn test in battles and
	 * the execution count in checkRansom.
	 */
	public int turn = 0;
	
	public Enums.DragMode dragmode = Enums.DragMode.NONE;
	public Army draggedArmy = null;
	public Unit draggedUnit = null;
	/**
	 * Armies not yet counted as any region's occupiers. stepTurn moves each one into the region
	 * under its location and then clears the list.
	 */
	public ArrayList<Army> pendingArmies;
	
	public Point menuPoint;
	public boolean drawMenu = false;
	public boolean optionsMenu = false;
	
	/**
	 * Houses removed by removeDeadPlayer. checkConditions needs at least one before it offers to
	 * continue play.
	 */
	private ArrayList<House> deadHouses;
	
	/**
	 * Only stores the arguments. None of the lists exist until init runs.
	 */
	public GameState(String n, House[] hs)
	{
		this.mapName = n;
		this.cachehouses = hs;
	}
	
	/**
	 * Used after deserialization in place of init. Returns whatever campaignMap.reloadMap reports.
	 */
	public boolean postLoadInit()
	{
		queueLock = new Object();
		optionsMenu = false;
		return campaignMap.reloadMap();
	}
	
	public void init() throws IOException
	{
		pendingArmies = new ArrayList<Army>();
		messages = new ArrayList<Message>();
		pendingMessages = new ArrayList<Message>();
		confirmations = new ArrayList<Confirmation>();
		pendingConfirmations = new ArrayList<Confirmation>();
		ordersQueue = new ArrayList<QueuedOrder>();
		queueLock = new Object();
		menuPoint = new Point(0,0);
		
		deadHouses = new ArrayList<House>();
		houses = new ArrayList<House>();
		// A house flagged as player is inserted at the front, and the house it pushes to index 1
		// loses its flag, so the last flagged house wins. Example: [A*, B, C*] gives [A*], then
		// [A*, B], then [C*, A, B] with A unflagged. Every other house is appended in array order.
		for (int i = 0; i < cachehouses.length; i++)
		{
			House h = cachehouses[i];
			if (h.isPlayer)
			{
				houses.add(0, h);
				if (houses.size() > 1)
				{
					houses.get(1).isPlayer = false;
				}
			}
			else
			{
				h.isPlayer = false;
				houses.add(h);
			}
		}
		
		// If no house was flagged, the first one becomes the player. An empty array throws here.
		houses.get(0).isPlayer = true;
		
		campaignMap = new CampaignMap(mapName);
		
		selectionMode = Enums.SelectionMode.REGION_SELECTED;
		utilityMessage = Constants.TURN_CYCLE[0] + " " + Constants.FIRST_YEAR + " A.D.";
	}
	
	public void start()
	{
		mapMode = Enums.MapMode.CAMPAIGN_MAP;
	}
	
	/**
	 * With randomDev set, every region is reset to NONE first. Starting regions are then raised to
	 * CASTLE and the rest start from NONE.
	 */
	public void assignRegions(boolean randomDev)
	{
		if (randomDev)
		{
			for (int i = 0; i < campaignMap.regions.size(); i++)
			{
				campaignMap.regions.get(i).level = Enums.DevelopmentLevel.NONE;
			}
		}
		ArrayList<Region> remaining = new ArrayList<Region>();
		for (int i = 0; i < campaignMap.regions.size(); i++) remaining.add(campaignMap.regions.get(i)); 
		Collections.shuffle(remaining);
		
		// Each house up to the region count gets one random starting region and a title for it. If
		// there are more houses than regions, the extra houses get nothing and no regions are left
		// for the loop below.
		int numToAssign = Math.min(houses.size(), remaining.size());
		for (int h = 0; h < numToAssign; h++)
		{
			Region startRegion = remaining.get(0);
			houses.get(h).addHolding(startRegion);
			if (startRegion.level == Enums.DevelopmentLevel.NONE || 
					startRegion.level == Enums.DevelopmentLevel.TOWER)
			{
				startRegion.level = Enums.DevelopmentLevel.CASTLE;
			}
			houses.get(h).grantTitle(startRegion);
			remaining.remove(startRegion);
		}
		
		// Round robin over houses. Each house takes the first region with no owner among the
		// neighbours of its holdings, scanned in holdings order. If none is found, it takes the
		// head of the shuffled remainder, which may lie far from its lands.
		int h = 0;
		while (remaining.size() > 0)
		{
			House house = houses.get(h);
			
			boolean added = false;
			for (int i = 0; i < house.holdings.size() && !added; i++)
			{
				for (int j = 0; j < house.holdings.get(i).neighbors.size() && !added; j++)
				{
					Region r = house.holdings.get(i).neighbors.get(j);
					if (r.owner == null)
					{
						house.addHolding(r);
						remaining.remove(r);
						added = true;
					}
				}
			}
			
			if (!added)
			{
				Region r = remaining.get(0);
				house.addHolding(r);
				remaining.remove(r);
			}
			h = (h + 1) % houses.size();
		}
		
		centerOnPlayer();
		// Index 0 always receives a region in the first pass whenever the map has one.
		selectedRegion = houses.get(0).holdings.get(0);
	}
	
	public void centerOnPlayer()
	{
		// Guards against a player with no holdings, for which the lookup below would throw.
		if (houses.size() < 1 || houses.get(0).holdings.size() < 1) return;
		campaignMap.centerOnRegion(houses.get(0).holdings.get(0));
	}
	
	/**
	 * Only houses with at least one holding are garrisoned. The first holding serves as the
	 * capital. It gets a unit for the head, a unit for each eligible lineage member and heavy
	 * cavalry.
	 */
	public void initGarrisons()
	{
		for (int h = 0; h < houses.size(); h++)
		{
			House house = houses.get(h);
			if (house.holdings.size() > 0)
			{
				Region capital = house.holdings.get(0);
				if (capital.level == Enums.DevelopmentLevel.NONE)
				{
					capital.level = Enums.DevelopmentLevel.CASTLE;
				}
				house.placeRansomedUnit(new Unit(house.head));
				for (int i = 0; i < house.lineage.size(); i++)
				{
					Character c = house.lineage.get(i);
					if (house.allowsFemaleInheritance || c.gender == Enums.Gender.MALE)
					{
						house.placeRansomedUnit(new Unit(c));
					}
				}
				
				// The bound is recomputed on each pass. With 2 heirs the limit is 5 - 3 = 2
				// cavalry, and with 4 or more heirs none are added.
				for (int i = 0; i < 5 - (house.numberOfHeirs() + 1); i++)
				{
					house.placeRansomedUnit(new Unit(Enums.UnitType.CAVALRY, Enums.UnitWeight.HEAVY));
				}

				capital.stepBuildQueue();
			}
		}
	}
	
	/**
	 * Returns at once when nothing was captured. Otherwise the branch depends on which side, if
	 * either, is the player, who is houses.get(0).
	 */
	public void checkRansom(Army victor, Army loser, Region loc)
	{
		if (loser.captured.size() < 1) return;
		if (victor.house == loser.house)
		{
			// Captured units are given back instead of being ransomed.
			loser.restoreCapturedUnits();
			System.out.println("WARNING: victor and loser are same house.");
			return;
		}
		House player = houses.get(0);
		if (victor.house == player)
		{
			// The player won, so the player decides through a confirmation.
			pushConfirmation(Confirmation.confirmOfferRansom(loser, loc));
		}
		else if (loser.house == player)
		{
			if (victor.house.checkOfferRansom(loser))
			{
				pushConfirmation(Confirmation.confirmPayRansom(loser, loc, victor.house));
			}
			else
			{
				// Refusing to ransom counts as executing the prisoners. Honor is also changed when
				// the loser is in feud or rebellion with the victor.
				victor.house.head.setDread(AttributeConst.EXECUTE_PRISONERS_DREAD);
				if (victor.house.feuds.contains(loser.house) || 
						victor.house.inRebellion.contains(loser.house))
				{
					victor.house.head.setHonor(AttributeConst.EXECUTE_TRAITORS_HONOR);
				}
				pushMessage(new Message(victor.house.houseName() + " has executed " +
						((Constants.MEN_PER_TROOP + turn) * loser.getCommonTroopsCaptured()) + " prisoners of war captured on " + 
						loc.name + ".", loser.house.arms));
				loser.removeCapturedUnits(victor.house);
			}
		}
		else
		{
			// Between two AI houses, ransom needs both the victor's offer and the loser's consent.
			// The gold moves in full, and dread and honor change by the negated execution amounts.
			if (victor.house.checkOfferRansom(loser) &&
				loser.house.checkPayRansom(loser))
			{
				loser.house.treasury -= loser.getRansomCost();
				victor.house.treasury +=  loser.getRansomCost();
				victor.house.head.setDread(-AttributeConst.EXECUTE_PRISONERS_DREAD);
				if (victor.house.feuds.contains(loser.house) || 
						victor.house.inRebellion.contains(loser.house))
				{
					victor.house.head.setHonor(-AttributeConst.EXECUTE_TRAITORS_HONOR);
				}
				loser.restoreCapturedUnits();
			}
			else
			{
				victor.house.head.setDread(AttributeConst.EXECUTE_PRISONERS_DREAD);
				if (victor.house.feuds.contains(loser.house) || 
						victor.house.inRebellion.contains(loser.house))
				{
					victor.house.head.setHonor(AttributeConst.EXECUTE_TRAITORS_HONOR);
				}
				loser.removeCapturedUnits(victor.house);
			}
		}
	}
	
	/**
	 * Finds a place for an army in the region at its location. Options are tried in order: fortify
	 * an own developed region, move to an empty own neighbour, move to an empty neighbour of a
	 * house it is not at peace with, merge with friendly armies next door, then move to any empty
	 * neighbour. If all fail, its units are captured. An army with no units skips every step.
	 */
	public void retreat(Army a)
	{
		Region r = getSelectedRegion(a.getLocation());
		boolean retreated = false;
		
		if (r.level != Enums.DevelopmentLevel.NONE && r.owner == a.house && a.units.size() > 0)
		{
			// A garrison is kept apart from occupiers, so the army leaves that list and moves to
			// the region's center.
			if (r.garrison == null)
			{
				r.garrison = a;
				r.occupiers.remove(a);
				a.x_coord = r.center.x;
				a.y_coord = r.center.y;
				retreated = true;
			}
			else
			{
				// If the garrison absorbs only part of the army, the remainder goes on through the
				// steps below.
				r.garrison.merge(a);
				if (a.units.size() < 1)
				{
					r.occupiers.remove(a);
					retreated = true;
				}
			}
		}
		
		for (int i = 0; i < r.neighbors.size(); i++)
		{
			if (!retreated && a.units.size() > 0)
			{
				if (r.neighbors.get(i).owner == a.house &&
					r.neighbors.get(i).occupiers.size() < 1)
				{
					r.occupiers.remove(a);
					r.neighbors.get(i).occupiers.add(a);
					Point p = r.neighbors.get(i).getArmyPoint();
					a.x_coord = p.x;
					a.y_coord = p.y;
					retreated = true;
				}
			}
		}
		
		for (int i = 0; i < r.neighbors.size(); i++)
		{
			if (!retreated && a.units.size() > 0)
			{
				if (!a.house.atPeaceWith(r.neighbors.get(i).owner) &&
					r.neighbors.get(i).occupiers.size() < 1)
				{
					r.occupiers.remove(a);
					r.neighbors.get(i).occupiers.add(a);
					Point p = r.neighbors.get(i).getArmyPoint();
					a.x_coord = p.x;
					a.y_coord = p.y;
					retreated = true;
				}
			}
		}
		
		if (!retreated)
		{
			// Merges into each same-house army in an own neighbour that holds no foreign army,
			// while the army still has units. It counts as retreated only if it ends up empty.
			for (int i = 0; i < r.neighbors.size(); i++)
			{
				Region n = r.neighbors.get(i);
				if (a.units.size() > 0 && n.owner == a.house)
				{
					boolean safe = true;
					for (int j = 0; j < n.occupiers.size(); j++)
					{
						if (n.occupiers.get(j).house != a.house)
						{
							safe = false;
						}
					}
					if (safe)
					{
						for (int j = 0; j < n.occupiers.size(); j++)
						{
							if (n.occupiers.get(j).house == a.house && a.units.size() > 0)
							{
								n.occupiers.get(j).merge(a);
								n.occupiers.get(j).setUnitPrevRegions(null);
							}
						}
					}
				}
			}
			if (a.units.size() < 1)
			{
				r.occupiers.remove(a);
				retreated = true;
			}
		}
		
		// Reached only when no own or hostile empty neighbour took the army. Any empty neighbour
		// will do.
		for (int i = 0; i < r.neighbors.size(); i++)
		{
			if (!retreated && a.units.size() > 0)
			{
				if (r.neighbors.get(i).occupiers.size() < 1)
				{
					r.occupiers.remove(a);
					r.neighbors.get(i).occupiers.add(a);
					Point p = r.neighbors.get(i).getArmyPoint();
					a.x_coord = p.x;
					a.y_coord = p.y;
					retreated = true;
				}
			}
		}
		
		if (!retreated)
		{
			// Same merge rules as the earlier pass, tried again after the any-empty-neighbour step
			// fails.
			for (int i = 0; i < r.neighbors.size(); i++)
			{
				Region n = r.neighbors.get(i);
				if (a.units.size() > 0 && n.owner == a.house)
				{
					boolean safe = true;
					for (int j = 0; j < n.occupiers.size(); j++)
					{
						if (n.occupiers.get(j).house != a.house)
						{
							safe = false;
						}
					}
					if (safe)
					{
						for (int j = 0; j < n.occupiers.size(); j++)
						{
							if (n.occupiers.get(j).house == a.house && a.units.size() > 0)
							{
								n.occupiers.get(j).merge(a);
								n.occupiers.get(j).setUnitPrevRegions(null);
							}
						}
					}
				}
			}
			if (a.units.size() < 1)
			{
				r.occupiers.remove(a);
				retreated = true;
			}
		}
		
		// Army stays nowhere, so all its units become captured.
		if (!retreated && a.units.size() > 0)
		{
			r.occupiers.remove(a);
			a.captureAll();
		}
	}
	
	/**
	 * A house that is its own overlord is not penalized. Otherwise the honor penalty applies
	 * whether or not the overlord declares rebellion. These calls go through Game.state rather
	 * than this.
	 */
	public void breechOfPeace(House attacker)
	{
		if (attacker.getOverlord() == attacker) return;
		if (attacker.getOverlord().isPlayer)
		{
			Game.state.suspendConfirmation(Confirmation.confirmPeaceBreech(attacker));
		}
		else if (attacker.getOverlord().checkBreechOfPeace(attacker))
		{
			// The rebellion is announced only to a player who is at peace with the attacker. The
			// notice is held until the turn's flip.
			if (Game.state.houses.get(0).atPeaceWith(attacker))
			{
				suspendMessage(new Message(attacker.houseName() + 
					" has broken the " + attacker.getOverlord().head.getTitle() + "'s peace. " + 
					attacker.getOverlord().head.getName() + " has declared them in rebellion.", attacker.getOverlord().arms));
			}
			attacker.rebel();
		}
		attacker.head.setHonor(AttributeConst.BREAK_PEACE_HONOR);
		
	}
	
	public void breechOfTrust(House liege, House vassal)
	{
		// A vassal that is not sworn to anyone ends this with no honor change.
		if (vassal.swornTo == null) return;
		liege.head.setHonor(AttributeConst.BREAK_TRUST_HONOR);
		vassal.rebel();
	}
	
	public void distributeIncomes()
	{
		for (int i = 0; i < houses.size(); i++)
		{
			House house = houses.get(i);
			house.computeIncomes();
			house.saveIncomes();
			// Debt is scaled by LOAN_INTEREST every turn. Positive balances are not touched.
			if (house.treasury < 0)
			{
				house.treasury *= Constants.LOAN_INTEREST;
			}
		}
	}
	
	public static House[] buildPlayers(House player, House[] others)
	{
		// The cap is one more than the others, so nothing is cut.
		return buildPlayers(player, others, others.length + 1);
	}
	
	/**
	 * Puts player first, followed by the other houses in order without the player, and keeps at
	 * most max entries. max must be at least 1, or the write to index 0 throws.
	 */
	public static House[] buildPlayers(House player, House[] others, int max)
	{
		boolean containsPlayer = false;
		// Only the first max entries are scanned. Example: for others [A, B, C] with player C and
		// max 2, the player is not found, the length is min(4, 2) = 2, and the result is [C, A].
		for (int i = 0; i < Math.min(others.length, max); i++)
		{
			if (others[i] == player)
			{
				containsPlayer = true;
				break;
			}
		}
		
		// Example: for others [A, B, C] with player B and max 4, the length is 3 and the result is
		// [B, A, C].
		House[] retval = new House[Math.min(others.length + (containsPlayer ? 0 : 1), max)];
		retval[0] = player;
		int ori = 1;
		for (int ti = 0; ti < others.length && ori < retval.length; ti++)
		{
			if (others[ti] != player)
			{
				retval[ori] = others[ti];
				ori++;
			}
			if (ori == retval.length) break;
		}
		
		return retval;
	}
	
	/**
	 * Returns the first army whose box around its location holds p. The box spans ARMY_SELECT_X on
	 * each side, from y - ARMY_SELECT_TOP to y + ARMY_SELECT_BOT. Region occupiers are checked
	 * before pending armies, and garrisons are never searched. Returns null when nothing is hit.
	 */
	public Army getSelectedArmy(Point p)
	{
		for (int i = 0; i < campaignMap.regions.size(); i++)
		{
			Region r = campaignMap.regions.get(i);
			for (int j = 0; j < r.occupiers.size(); j++)
			{
				Point armyP = r.occupiers.get(j).getLocation();
				if (p.x >= armyP.x - Constants.ARMY_SELECT_X && p.x <= armyP.x + Constants.ARMY_SELECT_X &&
					p.y >= armyP.y - Constants.ARMY_SELECT_TOP && p.y <= armyP.y + Constants.ARMY_SELECT_BOT)
				{
					return r.occupiers.get(j);
				}
			}
		}
		for (int i = 0; i < pendingArmies.size(); i++)
		{
			Point armyP = pendingArmies.get(i).getLocation();
			if (p.x >= armyP.x - Constants.ARMY_SELECT_X && p.x <= armyP.x + Constants.ARMY_SELECT_X &&
				p.y >= armyP.y - Constants.ARMY_SELECT_TOP && p.y <= armyP.y + Constants.ARMY_SELECT_BOT)
			{
				return pendingArmies.get(i);
			}
		}
		return null;
	}
	
	/**
	 * Only regions with some development count. The first hit in region order wins.
	 */
	public Region getSelectedCastle(Point p)
	{
		for (int i = 0; i < campaignMap.regions.size(); i++)
		{
			Region r = campaignMap.regions.get(i);
			if (p.x >= r.center.x - Constants.CASTLE_SELECT_X && p.x <= r.center.x + Constants.CASTLE_SELECT_X &&
				p.y >= r.center.y - Constants.CASTLE_SELECT_TOP && p.y <= r.center.y + Constants.CASTLE_SELECT_BOT &&
				r.level != Enums.DevelopmentLevel.NONE)
			{
				return r;
			}
		}
		return null;
	}
	
	public Region getSelectedRegion(Point p)
	{
		return campaignMap.getRegionFromPoint(p);
	}
	
	/**
	 * Adds to the live queue, so the message shows before the current turn ends.
	 */
	public void pushMessage(Message m)
	{
		synchronized (queueLock)
		{
			messages.add(m);
		}
	}
	
	/**
	 * Holds the message until flipMessageBuffers. It then appears after any message already live.
	 */
	public void suspendMessage(Message m)
	{
		synchronized (queueLock)
		{
			pendingMessages.add(m);
		}
	}
	
	/**
	 * Looks at the head without removing it. Returns null when the queue is empty.
	 */
	public Message peekMessage()
	{
		synchronized (queueLock)
		{
			if (messages.size() < 1) return null;
			return messages.get(0);
		}
	}

	public Message popMessage()
	{
		synchronized (queueLock)
		{
			if (messages.size() < 1) return null;
			Message m = messages.get(0);
			messages.remove(0);
			return m;
		}
	}
	
	/**
	 * Appends the pending items behind the live ones in their original order, then clears the
	 * pending lists. Both buffers are handled under one lock, so readers never see half a flip.
	 */
	public void flipMessageBuffers()
	{
		synchronized (queueLock)
		{
			for (int i = 0; i < pendingMessages.size(); i++)
			{
				messages.add(pendingMessages.get(i));
			}
			for (int i = 0; i < pendingConfirmations.size(); i++)
			{
				confirmations.add(pendingConfirmations.get(i));
			}
			pendingMessages.clear();
			pendingConfirmations.clear();
		}
	}
	
	public void pushConfirmation(Confirmation c)
	{
		synchronized (queueLock)
		{
			confirmations.add(c);
		}
	}
	
	/**
	 * Delayed the same way as suspendMessage.
	 */
	public void suspendConfirmation(Confirmation c)
	{
		synchronized (queueLock)
		{
			pendingConfirmations.add(c);
		}
	}
	
	public Confirmation peekConfirmation()
	{
		synchronized (queueLock)
		{
			if (confirmations.size() < 1) return null;
			return confirmations.get(0);
		}
	}

	/**
	 * FIFO removal. Returns null when the queue is empty.
	 */
	public Confirmation popConfirmation()
	{
		synchronized (queueLock)
		{
			if (confirmations.size() < 1) return null;
			Confirmation c = confirmations.get(0);
			confirmations.remove(0);
			return c;
		}
	}
	
	/**
	 * Shares the queue lock with messages and confirmations.
	 */
	public void pushOrder(QueuedOrder o)
	{
		synchronized (queueLock)
		{
			ordersQueue.add(o);
		}
	}

	public QueuedOrder peekOrder()
	{
		synchronized (queueLock)
		{
			if (ordersQueue.size() < 1) return null;
			return ordersQueue.get(0);
		}
	}
	
	public QueuedOrder popOrder()
	{
		synchronized (queueLock)
		{
			if (ordersQueue.size() < 1) return null;
			QueuedOrder o = ordersQueue.get(0);
			ordersQueue.remove(0);
			return o;
		}
	}
	
	/**
	 * Once the player has accepted continued play, the victory flag holds until holdings fall to
	 * at most regions × MIN_EMPIRE_SIZE / 2. The 2.0 keeps that division in floating point. No
	 * prompt is offered in the band between that level and the regions × MIN_EMPIRE_SIZE needed to
	 * prompt again.
	 */
	public void checkConditions()
	{
		if (victoryAchieved)
		{
			if (houses.get(0).holdings.size() <= Game.state.campaignMap.regions.size() * (Constants.MIN_EMPIRE_SIZE / 2.0))
			{
				victoryAchieved = false;
			}
			else
			{
				return;
			}
		}
		
		// Loss whenever index 0 is not the player. Victory when only one house remains.
		if (!houses.get(0).isPlayer)
		{
			mapMode = Enums.MapMode.LOSS;
		}
		else if (houses.size() < 2)
		{
			mapMode = Enums.MapMode.VICTORY;
		}
		else if (houses.get(0).holdings.size() > campaignMap.regions.size() * Constants.MIN_EMPIRE_SIZE &&
				deadHouses.size() > 0 && houses.get(0).swornTo == null)
		{
			// Queued again on every turn that the conditions hold and the flag is unset.
			pushConfirmation(Confirmation.confirmContinuePlay());
		}
	}
	
	public void stepTurn()
	{
		// Judges the state left by the previous turn, before anything changes.
		checkConditions();
		houses.get(0).allianceRequests = 0;
		houses.get(0).marriageOffers = 0;
		houses.get(0).checkDeathFromSickness();
		
		// AI houses start at index 1. The player's ransomed units are placed after theirs.
		for (int i = 1; i < houses.size(); i++)
		{
			House h = houses.get(i);
			
			h.considerRebellion(true);
			
			h.allianceRequests = 0;
			h.marriageOffers = 0;
			
			h.placeQueuedRansomedUnits();
			
			h.checkDeathFromSickness();
		}
		houses.get(0).placeQueuedRansomedUnits();
		
		for (int i = 0; i < campaignMap.regions.size(); i++)
		{
			Region r = campaignMap.regions.get(i);
			r.stepDisorder();
			r.checkRebellion();
		}
		
		// AI houses queue their orders, and then the whole queue is resolved in FIFO order. Orders
		// pushed by resolve are handled in the same loop.
		for (int i = 1; i < houses.size(); i++)
		{
			houses.get(i).pushOrders();
		}
		
		while (peekOrder() != null)
		{
			QueuedOrder qo = popOrder();
			qo.resolve();
		}
		
		// births
		for (int i = 0; i < houses.size(); i++)
		{
			House local = houses.get(i);
			// Each house rolls independently. For the player, the last lineage entry is taken as
			// the newborn and the news is held until the flip.
			if (Probability.probResult(Probability.CHILD_BORN_PROB))
			{
				local.addChild(true);
				if (i == 0)
				{
					Character child = local.lineage.get(local.lineage.size()-1);
					if (child.gender == Enums.Gender.MALE)
					{
						suspendMessage(new Message("Your house celebrates the coming of age of a son, " + child.getName() + ", whom men call " + child.getEpithet() + ".", local.arms));
					}
					else
					{
						suspendMessage(new Message("Your house celebrates the coming of age of a daughter, " + child.getName() + (local.allowsFemaleInheritance ? ", whom men call " + child.getEpithet() + "." : "."), local.arms));
					}
				}
			}
		}
		
		for (int i = 0; i < campaignMap.regions.size(); i++)
		{
			Region r = campaignMap.regions.get(i);
			r.stepBuildQueue();
		}

		// advance burn counters and reset per-turn army movement state
		for (int i = 0; i < campaignMap.regions.size(); i++)
		{
			Region r = campaignMap.regions.get(i);
			// Counts up each turn for every region, whether or not it burned.
			r.burnCounter++;
			
			for (int j = 0; j < r.occupiers.size(); j++)
			{
				r.occupiers.get(j).setUnitPrevRegions(null);
				r.occupiers.get(j).isAssaulting = false;
			}
			if (r.garrison != null)
			{
				r.garrison.setUnitPrevRegions(null);
				r.garrison.isAssaulting = false;
			}
		}
		// Pending armies join occupiers only after the per-turn reset above, so they enter the
		// battle loop with a cleared movement state.
		for (int i = 0; i < pendingArmies.size(); i++)
		{
			Army a = pendingArmies.get(i);
			getSelectedRegion(a.getLocation()).occupiers.add(a);
			a.setUnitPrevRegions(null);
		}
		pendingArmies.clear();
		
		// Passes over all regions repeat until one pass runs no battle and no vassal retreat. A
		// region with several houses fights only one pair per pass, and the next pass takes the
		// rest.
		boolean battlesOccurring = true;
		while (battlesOccurring)
		{
			battlesOccurring = false;
			for (int i = 0; i < campaignMap.regions.size(); i++)
			{
				Region r = campaignMap.regions.get(i);
				ArrayList<House> attackingHouses = new ArrayList<House>();
				for (int j = 0; j < r.occupiers.size(); j++)
				{
					if (!attackingHouses.contains(r.occupiers.get(j).house))
					{
						attackingHouses.add(r.occupiers.get(j).house);
					}
				}
				Army attacking = null;
				Army defending = null;
				if (attackingHouses.size() > 1)
				{
					// The occupiers are snapshotted because retreat edits that list. An army whose
					// house is a subject of another house present retreats, unless it owns the
					// region.
					ArrayList<Army> retreats = new ArrayList<Army>();
					for (int k = 0; k < r.occupiers.size(); k++)
					{
						retreats.add(r.occupiers.get(k));
					}
					for (int k = 0; k < retreats.size(); k++)
					{
						Army a = retreats.get(k);
						for (int j = 0; j < attackingHouses.size(); j++)
						{
							if (attackingHouses.get(j) != a.house && attackingHouses.get(j).getSubjects().contains(a.house) && 
									r.owner != a.house)
							{
								retreat(a);
								// If the retreat ended in capture, the army goes back to its
								// previous point and gets its units back. A warning is printed
								// when that point lies in the same region.
								if (!r.occupiers.contains(a) && a.units.size() < 1 && a.captured.size() > 0)
								{
									Region dest = getSelectedRegion(a.prevPoint);
									a.x_coord = a.prevPoint.x;
									a.y_coord = a.prevPoint.y;
									r.occupiers.remove(a);
									dest.occupiers.add(a);
									a.restoreCapturedUnits();
									if (dest == r)
									{
										System.out.println("WARNING: " + a.house.houseName() + "'s army on " + r.name + " is unable to retreat for liege lord.");
									}
								}
								battlesOccurring = true;
							}
						}
					}
					// Snapshot of the occupiers that survived retreats, so removals made while
					// merging don't shift the indices being walked.
					retreats.clear();
					for (int k = 0; k < r.occupiers.size(); k++)
					{
						retreats.add(r.occupiers.get(k));
					}
					for (int k = 0; k < retreats.size(); k++)
					{
						Army a = retreats.get(k);
						if (!r.occupiers.contains(a)) continue;
						// Merges each army still among the occupiers with the first later army of
						// the same house only. An army merged away takes no further part.
						for (int j = k + 1; j < retreats.size(); j++)
						{
							Army b = retreats.get(j);
							if (b.house == a.house)
							{
								a.merge(b);
								if (b.units.size() < 1 && b.captured.size() < 1) r.occupiers.remove(b);
								break;
							}
						}
					}
					
					// The first occupier attacks. The defender is the first later occupier from
					// another house.
					for (int k = 0; k < r.occupiers.size(); k++)
					{
						if (attacking == null)
						{
							attacking = r.occupiers.get(k);
						}
						else if (defending == null)
						{
							if (r.occupiers.get(k).house != attacking.house)
							{
								defending = r.occupiers.get(k);
							}
						}
					}
					
					// Example of the swap below: if the owner's army is listed first and did not
					// degarrison this turn, it becomes the defender and the intruder attacks.
					if (attacking != null && defending != null)
					{
						// prevent defenders that aren't defending from attacking first
						if ((attacking.house == r.owner && attacking.degarrisonTurn != turn) ||
								defending.house == r.owner && defending.degarrisonTurn == turn)
						{
							Army temp = defending;
							defending = attacking;
							attacking = temp;
						}
						
						if (resolveBattle(attacking, defending, r))
						{
							// Every army of the losing house in the region retreats and has its
							// captives judged for ransom. Each leaves occupiers exactly once
							// whatever path retreat takes, so k-- keeps the index on the next
							// army.
							for (int k = 0; k < r.occupiers.size(); k++)
							{
								if (r.occupiers.get(k).house == defending.house)
								{
									Army a = r.occupiers.get(k);
									retreat(a);
									checkRansom(attacking, a, r);
									r.occupiers.remove(a);
									k--;
								}
							}
							attacking.restoreCapturedUnits();
						}
						else
						{
							for (int k = 0; k < r.occupiers.size(); k++)
							{
								if (r.occupiers.get(k).house == attacking.house)
								{
									Army a = r.occupiers.get(k);
									retreat(a);
									checkRansom(defending, a, r);
									r.occupiers.remove(a);
									k--;
								}
							}
							defending.restoreCapturedUnits();
						}
						
						battlesOccurring = true;
					}
				}
			}
		}
		
		// Counts occupiers that belong to the owner. A region held only by foreign armies is under
		// siege, and any other region is reset to -1, which means no siege.
		for (int i = 0; i < campaignMap.regions.size(); i++)
		{
			Region r = campaignMap.regions.get(i);
			int garrisonedBy = 0;
			for (int j = 0; j < r.occupiers.size(); j++)
			{
				if (r.occupiers.get(j).house == r.owner)
				{
					garrisonedBy++;
				}
			}
			if (r.occupiers.size() > 0 && garrisonedBy < 1)
			{
				r.siegeCounter--;
				// A counter that drops below zero starts the siege at half the delay for the fort
				// level. Without a garrison it is set to 0 instead, so the region falls this turn.
				// Example: with half-delay D the count goes from D down to 0, and the region falls
				// D turns after the siege starts.
				if (r.siegeCounter < 0 && r.garrison != null)
				{
					switch (r.level)
					{
					case CITADEL:
						r.siegeCounter = Constants.CITADEL_DELAY / 2;
						break;
					case CASTLE:
						r.siegeCounter = Constants.CASTLE_DELAY / 2;
						break;
					case TOWER:
						r.siegeCounter = Constants.TOWER_DELAY / 2;
						break;
					default:
						r.siegeCounter = 0;
					}
				}
				else if (r.siegeCounter < 0)
				{
					r.siegeCounter = 0;
				}
				
				// The player gets one turn of warning, when the counter reaches 1.
				if (r.siegeCounter == 1)
				{
					if (r.owner.isPlayer)
					{
						suspendMessage(new Message(r.name + " is about to fall to siege!"));
					}
				}
			}
			else
			{
				r.siegeCounter = -1;
			}
		}
		
		// The first occupier takes a fallen region. The garrison is captured and is ransomable
		// only if the owner keeps other holdings. Otherwise taking the owner's last holding earns
		// dread.
		for (int i = 0; i < campaignMap.regions.size(); i++)
		{
			Region r = campaignMap.regions.get(i);
			if (r.siegeCounter == 0 && r.occupiers.size() > 0 &&
				r.occupiers.get(0).house != r.owner)
			{
				if (r.garrison != null)
				{
					r.garrison.captureAll();
					if (r.owner.holdings.size() > 1)
					{
						checkRansom(r.occupiers.get(0), r.garrison, r);
					}
					else
					{
						r.occupiers.get(0).house.head.setDread(AttributeConst.OBLITERATE_HOUSE_DREAD);
					}
					r.garrison = null;
				}
				
				r.owner.actOfWar(r.occupiers.get(0).house, true);
				r.owner.head.setCommand(AttributeConst.REGION_LOST_COMMAND);
				r.occupiers.get(0).house.head.setCommand(AttributeConst.REGION_GAINED_COMMAND);
				r.occupiers.get(0).house.addHolding(r);
				r.disorder = 1.0;
			}
		}
		
		for (int i = 0; i < campaignMap.regions.size(); i++)
		{
			Region r = campaignMap.regions.get(i);
			// A counter of 0 or more means a build is in progress. Example: 2 goes to 1, then to 0
			// and an upgrade, then to -1 and idle. CITADEL has no case, so it stays as it is.
			if (r.buildCounter >= 0)
			{
				r.buildCounter--;
				if (r.buildCounter == 0)
				{
					switch(r.level)
					{
					case TOWER:
						r.level = Enums.DevelopmentLevel.CASTLE;
						break;
					case CASTLE:
						r.level = Enums.DevelopmentLevel.CITADEL;
						break;
					case NONE:
						r.level = Enums.DevelopmentLevel.TOWER;
						break;
					}
				}
			}
		}
		
		distributeIncomes();
		
		// Houses that own no region and have no army among any region's occupiers are removed.
		// Garrisons and pending armies don't keep a house alive.
		ArrayList<House> removeNonDefeated = new ArrayList<House>();
		for (int i = 0; i < houses.size(); i++)
		{
			removeNonDefeated.add(houses.get(i));
		}
		for (int i = 0; i < campaignMap.regions.size(); i++)
		{
			Region r = campaignMap.regions.get(i);
			removeNonDefeated.remove(r.owner);
			for (int j = 0; j < r.occupiers.size(); j++)
			{
				removeNonDefeated.remove(r.occupiers.get(j).house);
			}
		}
		for (int i = 0; i < removeNonDefeated.size(); i++)
		{
			removeDeadPlayer(removeNonDefeated.get(i));
		}
		
		turn++;
		
		// The text cycles through TURN_CYCLE and moves the year on once every TURNS_PER_YEAR
		// turns.
		utilityMessage = Constants.TURN_CYCLE[turn % Constants.TURN_CYCLE.length] + " " +
				(Constants.FIRST_YEAR + (int) Math.floor(turn / Constants.TURNS_PER_YEAR)) + " A.D.";
		// Runs last, so messages held during this turn appear only once it is complete.
		flipMessageBuffers();
	}
	
	/**
	 * Returns whether a, the attacker, won. Armies of the same house merge a into b and return
	 * false. Otherwise b counts it as an act of war and autoResolve decides. Each side's general
	 * character gets the command change, or its house head if there is no general character.
	 */
	public boolean resolveBattle(Army a, Army b, Region r)
	{
		if (a.house == b.house)
		{
			System.out.println("WARNING: " + a.house.houseName() + " is attacking itself on " + getSelectedRegion(a.getLocation()).name);
			b.merge(a);
			return false;
		}
		
		b.house.actOfWar(a.house, true);
		boolean attackerWon = BattleUtils.autoResolve(a, b, r);
		if (attackerWon)
		{
			if (a.getGeneral() != null && a.getGeneral().character != null)
			{
				a.getGeneral().character.setCommand(AttributeConst.BATTLE_WON_COMMAND);
			}
			else
			{
				a.house.head.setCommand(AttributeConst.BATTLE_WON_COMMAND);
			}
			if (b.getGeneral() != null && b.getGeneral().character != null)
			{
				b.getGeneral().character.setCommand(AttributeConst.BATTLE_LOST_COMMAND);
			}
			else
			{
				b.house.head.setCommand(AttributeConst.BATTLE_LOST_COMMAND);
			}
		}
		else
		{
			if (a.getGeneral() != null && a.getGeneral().character != null)
			{
				a.getGeneral().character.setCommand(AttributeConst.BATTLE_LOST_COMMAND);
			}
			else
			{
				a.house.head.setCommand(AttributeConst.BATTLE_LOST_COMMAND);
			}
			if (b.getGeneral() != null && b.getGeneral().character != null)
			{
				b.getGeneral().character.setCommand(AttributeConst.BATTLE_WON_COMMAND);
			}
			else
			{
				b.house.head.setCommand(AttributeConst.BATTLE_WON_COMMAND);
			}
		}
		return attackerWon;
	}
	
	/**
	 * Houses sworn to the dead house rebel before it is dropped from every other house's relation
	 * lists. Only non-player, non-Faction houses get the public notice, and losing the player
	 * house sets LOSS.
	 */
	public void removeDeadPlayer(House deadPlayer)
	{
		houses.remove(deadPlayer);
		for (int i = 0; i < houses.size(); i++)
		{
			House h = houses.get(i);
			if (h.swornTo == deadPlayer)
			{
				h.rebel();
			}
			h.marriages.remove(deadPlayer);
			h.feuds.remove(deadPlayer);
			h.inRebellion.remove(deadPlayer);
			h.vassals.remove(deadPlayer);
		}

		deadHouses.add(deadPlayer);
		
		if (!deadPlayer.isPlayer && !(deadPlayer instanceof Faction))
		{
			suspendMessage(new Message(deadPlayer.houseName() + " have been obliterated."));
		}
		else if (deadPlayer.isPlayer)
		{
			mapMode = Enums.MapMode.LOSS;
		}
	}
	
	/**
	 * Queued live, not held for the flip. It describes the region's owner and adds region figures
	 * when army is null, or the army's commander and makeup otherwise.
	 */
	public void pushSpyMessage(Region r, Army army)
	{
		House spy = houses.get(0);
		
		pushMessage(new Message("Your spymaster reports:\n" + "\n" +
			r.owner.houseName() + "\n" +
			"under " + r.owner.head.getVerboseName() + "\n" + 
			r.owner.getTitles() + "\n" +
			r.owner.head.getDescription() + "\n" + 
			(r.owner.getHeir() == null ? "there is no heir apparent" + "\n" : "Heir apparent " + 
					r.owner.getHeir().getVerboseName() + "\n" + r.owner.getHeir().getDescription() + "\n") +
			"Tribute Rate: " + (r.owner.tributeRate == 0 ? "None" :
				(r.owner.tributeRate > 0.4 ? "Very High" :
					(r.owner.tributeRate > 0.25 ? "High" :
						(r.owner.tributeRate > 0.1 ? "Normal" : "Low")))) + "\n" +
			"Overlord: " + r.owner.getOverlord().houseName() + "\n" +
			"Commands: " + r.owner.getSubjectNames() + "\n" + "\n" +
			(army == null ?
				("Region: " + r.name + "\n" + 
				"Region Incomes: " + ((int)r.getIncomes()) + " gold per annum" + "\n" +
				"Public Order: " + (r.disorder > 0.67 ? "Disorderly" : (r.disorder > 0.33 ? "Standard" : "Orderly")))
			:
				( "Commander: " + (army.getGeneral() == null || army.getGeneral().character == null ? "None" : army.getGeneral().character.getName() ) + "\n" +
				(army.getGeneral() == null || army.getGeneral().character == null ? "" : (army.getGeneral().character.getDescription() + "\n")) +
				army.getComposition())
			),
			r.owner.arms));
	}
	
	/**
	 * Builds a session around a random player house, deals out regions with random development and
	 * prints each house's holdings. Any exception is printed, not rethrown.
	 */
	public static void main(String[] argv)
	{
		try
		{
			Constants.initHouses();
			GameState state = new GameState("standard", buildPlayers(Constants.HOUSES[Probability.randomInt(Constants.HOUSES.length)], Constants.HOUSES));
			state.init();
			state.assignRegions(true);
			for (int i = 0; i < state.houses.size(); i++)
			{
				House h = state.houses.get(i);
				String p = h.houseName() + ": ";
				for (int j = 0; j < h.holdings.size(); j++)
				{
					p += h.holdings.get(j).name + ", ";
				}
				System.out.println(p);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
