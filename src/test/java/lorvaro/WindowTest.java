/*
 * Drives one shared Game window through its mouse handlers and Button presses while its render
 * loop runs on a daemon thread, and checks how game state changes. open() starts the loop through
 * the private debuggerStart and waits until a campaign map is showing. Each test then builds its
 * own GameState with play() or a main-menu click, changes it directly under Game.stateLock, and
 * sends synthetic MouseEvents straight to the Game listener. After each event the test sleeps a
 * few frames so the loop can act before the assertions read state. Only exitGameEndsTheProgram
 * starts a second JVM, which it clicks with a real Robot.
 */
package lorvaro;

import static java.awt.event.MouseEvent.BUTTON1;
import static java.awt.event.MouseEvent.BUTTON2;
import static java.awt.event.MouseEvent.BUTTON3;
import static lorvaro.Games.army;
import static lorvaro.Games.give;
import static lorvaro.Games.region;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Point;
import java.awt.Robot;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import lorvaro.game.Army;
import lorvaro.game.GameState;
import lorvaro.game.House;
import lorvaro.game.Region;
import lorvaro.game.Unit;
import lorvaro.utils.Button;
import lorvaro.utils.Confirmation;
import lorvaro.utils.Constants;
import lorvaro.utils.Enums.DevelopmentLevel;
import lorvaro.utils.Enums.DragMode;
import lorvaro.utils.Enums.MapMode;
import lorvaro.utils.Enums.SelectionMode;
import lorvaro.utils.Enums.UnitType;
import lorvaro.utils.Enums.UnitWeight;

/**
 * The window jobs, under Xvfb: one Game started as -d starts it, with its render loop running,
 * driven by real MouseEvents.
 */
class WindowTest {
	/**
	 * The one window every test drives; it is also stored in Game.game, so code that reads
	 * Game.game sees this same instance.
	 */
	static Game game;
	static Thread loop;
	/**
	 * Snapshot of the state debuggerStart made, taken before any test replaces Game.state.
	 */
	static GameState debugStart;
	/**
	 * Read under the lock together with debugStart, because later tests overwrite Game.state.
	 */
	static boolean debugger;

	@BeforeAll
	static void open() throws Exception {
		// The pointer stays off the map view, so edge scrolling never moves it.
		new Robot().mouseMove(1279, 1023);
		game = Game.game = new Game();
		// Out of the way of the window that exitGameEndsTheProgram starts.
		SwingUtilities.getWindowAncestor(game).setLocation(1100, 900);
		// debuggerStart is private, so it is invoked by reflection on its own thread and runs
		// alongside the tests for as long as the render loop runs.
		Method debug = Game.class.getDeclaredMethod("debuggerStart");
		debug.setAccessible(true);
		loop = new Thread(() -> {
			try {
				debug.invoke(game);
			} catch (Exception e) {
				// Wrapping the exception ends the thread, and renderLoopIsAlive then reports that
				// after the test.
				throw new RuntimeException(e);
			}
		});
		// Daemon, so the test JVM can exit without waiting for the loop thread.
		loop.setDaemon(true);
		// The wait that follows polls every 20 ms until a state in campaign-map mode exists;
		// otherwise the tests would race the start.
		loop.start();
		while (Game.state == null || Game.state.mapMode != MapMode.CAMPAIGN_MAP) Thread.sleep(20);
		frames();
		synchronized (Game.stateLock) {
			debugStart = Game.state;
			debugger = Game.state.BATTLE_DEBUGGER;
		}
	}

	@AfterEach
	void renderLoopIsAlive() throws Exception {
		frames();
		assertTrue(loop.isAlive(), "the render loop died");
	}

	static void frames() throws InterruptedException {
		// This fixed 80 ms is the time the tests give the loop to act. Every press, click and drag
		// ends with it.
		Thread.sleep(80);
	}

	/**
	 * Every direct change a test makes to game state goes through this helper, holding
	 * Game.stateLock for the whole body.
	 */
	static void locked(Games.Body body) throws Exception {
		synchronized (Game.stateLock) {
			body.run();
		}
	}

	/** A new game on the small map with the five test houses, as the -d start deals it. */
	static GameState play() throws Exception {
		// randomGame is private, so it is reached by reflection. initHouses runs first, inside the
		// same lock as the start.
		Method start = Game.class.getDeclaredMethod("randomGame", String.class, House[].class);
		start.setAccessible(true);
		locked(() -> {
			Constants.initHouses();
			start.invoke(game, "small", Constants.TEST_HOUSES);
		});
		frames();
		return Game.state;
	}

	static MouseEvent event(int id, Point p, int button) {
		// Uses modifiers 0 and click count 1. The popup-trigger flag is set only for BUTTON3, so a
		// right press arrives as a menu request.
		return new MouseEvent(game, id, System.currentTimeMillis(), 0, p.x, p.y, 1, button == BUTTON3, button);
	}

	static void press(Point p, int button) throws InterruptedException {
		// Press and release at the same point, so the handlers see a click and not a drag.
		game.mousePressed(event(MouseEvent.MOUSE_PRESSED, p, button));
		game.mouseReleased(event(MouseEvent.MOUSE_RELEASED, p, button));
		frames();
	}

	static void click(int x, int y) throws InterruptedException {
		press(new Point(x, y), BUTTON1);
	}

	static void drag(Point from, Point to) throws InterruptedException {
		// A drag is only a press at from and a release at to. No MOUSE_DRAGGED events are sent, so
		// the handlers must resolve the drop from those two points.
		game.mousePressed(event(MouseEvent.MOUSE_PRESSED, from, BUTTON1));
		game.mouseReleased(event(MouseEvent.MOUSE_RELEASED, to, BUTTON1));
		frames();
	}

	/** Where a map point is drawn in the window. */
	static Point at(Point map) {
		// Window coordinates are map coordinates minus the map's scroll offset. For example, with
		// x_coord 408, a map point at x 500 is drawn at x 92.
		return new Point(map.x - Game.state.campaignMap.x_coord, map.y - Game.state.campaignMap.y_coord);
	}

	static Point at(Army a) {
		// Aims 20 pixels above the army's point; the tests click there to hit the army.
		return at(new Point(a.x_coord, a.y_coord - 20));
	}

	/** A spot in r away from its castle and its army point. */
	static Point ground(Region r) {
		// Offsets 60 pixels left and 60 down from the centre. Tests use it to hit the region
		// without hitting its castle or an army.
		return at(new Point(r.center.x - 60, r.center.y + 60));
	}

	/** Presses a button of the current frame where it is drawn. */
	@SuppressWarnings("unchecked")
	static void press(Button.ButType type) throws Exception {
		// buttons is a private static list read by reflection. It is read under the lock because
		// the loop runs at the same time.
		Field f = Game.class.getDeclaredField("buttons");
		f.setAccessible(true);
		Button b;
		synchronized (Game.stateLock) {
			b = ((List<Button>) f.get(null)).stream().filter(x -> x.getType() == type).findFirst().orElseThrow();
		}
		// Scans a 1024 by 768 grid in 5-pixel steps for the first point inside the button, then
		// clicks 2 pixels further in. A button that no grid point falls inside ends in fail().
		for (int y = 0; y < 768; y += 5)
			for (int x = 0; x < 1024; x += 5)
				if (b.inBounds(new Point(x, y))) {
					click(x + 2, y + 2);
					return;
				}
		fail("no point in " + type);
	}

	/** Opens the right-click menu on p, selecting what lies there. */
	static void menu(Point p) throws InterruptedException {
		press(p, BUTTON3);
	}

	/** Presses the menu button of that type, which must push a confirmation, and answers Yes. */
	static void confirm(Button.ButType type) throws Exception {
		press(type);
		// The first check fails if the press acted at once instead of asking; the second shows
		// that yes() cleared the question.
		assertNotNull(Game.state.peekConfirmation(), type + " asks first");
		yes();
		assertNull(Game.state.peekConfirmation(), type + " answered");
	}

	static void yes() throws InterruptedException {
		click(285, 540);
	}

	static void no() throws InterruptedException {
		click(470, 540);
	}

	// Jobs 2 and 11: the start shows the main menu, and Exit Game ends the program.
	@Test
	void exitGameEndsTheProgram() throws Exception {
		// Starts the program fresh in its own JVM with the test classpath and inherited output, so
		// ending it cannot end the test JVM.
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), "lorvaro.Game").inheritIO().start();
		Robot robot = new Robot();
		// Clicks one screen point every half second, up to 120 times (60 s), and stops as soon as
		// the process has exited.
		for (int i = 0; i < 120 && p.isAlive(); i++) {
			Thread.sleep(500);
			robot.mouseMove(110, 660);
			robot.mousePress(java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
			robot.mouseRelease(java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
		}
		// Moves the real pointer back off the map view, as open() did.
		robot.mouseMove(1279, 1023);
		assertTrue(p.waitFor(5, TimeUnit.SECONDS));
		// Exit code 0 shows the program ended normally and not through an uncaught failure.
		assertEquals(0, p.exitValue());
	}

	// Job 3
	@Test
	void newRandomGameDealsTheStandardMapToTwentyHouses() throws Exception {
		// With no state in place, the click that follows starts a new game. Here that is the
		// standard map, with 20 houses and 48 regions.
		locked(() -> Game.state = null);
		frames();
		click(100, 560);
		GameState s = Game.state;
		assertEquals(20, s.houses.size());
		assertEquals(48, s.campaignMap.regions.size());
		assertTrue(s.houses.get(0).isPlayer);
		// stepTurn is called directly under the lock; three calls move turn from 0 to 3.
		for (int i = 0; i < 3; i++) locked(s::stepTurn);
		assertEquals(3, s.turn);
	}

	// Job 4
	@Test
	void builderModePrintsClickedPoints() throws Exception {
		GameState s = play();
		// Builder mode is switched on under the lock, so the presses below print map points
		// instead of acting on the game.
		locked(() -> s.IN_BUILDER = true);
		String out = Games.out(() -> {
			press(new Point(100, 120), BUTTON1);
			press(new Point(100, 120), BUTTON2);
			press(new Point(100, 120), BUTTON3);
		});
		// A left press prints a point line, a middle press a center line, and a right press the
		// separator line.
		assertEquals(List.of("        <point x=\"100\" y=\"120\" />", "      <center x=\"100\" y=\"120\" />", "---------------"), out.lines().toList());
	}

	// Job 5
	@Test
	void debuggingStartsTheSmallMapWithTheBattleDebugger() {
		// Uses the snapshot from open(), since other tests replace Game.state.
		assertEquals(15, debugStart.campaignMap.regions.size());
		assertEquals(5, debugStart.houses.size());
		assertTrue(debugger);
	}

	// Job 6
	@Test
	void westerosOpensOnTheFirstHolding() throws Exception {
		// After this start, the first holding is the selected region, and its name is checked.
		locked(game::westerosSecretStart);
		frames();
		assertEquals("Winterfell", Game.state.selectedRegion.name);
		assertEquals(178, Game.state.campaignMap.regions.size());
	}

	// Job 12
	@Test
	void savedGameLoadsBackAndPlaysOn() throws Exception {
		GameState s = play();
		// deleteOnExit removes the save file when the test JVM ends.
		File file = File.createTempFile("lorvaro", ".sav");
		file.deleteOnExit();
		locked(() -> assertTrue(game.saveGame(file.getPath())));
		// Treasury is read before stepTurn changes it, so the loaded game can be compared with the
		// saved moment.
		double treasury = s.houses.get(0).treasury;
		locked(s::stepTurn);
		Method load = Game.class.getDeclaredMethod("loadGame", String.class);
		load.setAccessible(true);
		// loadGame is private. It must return true and install a new GameState at turn 0 with the
		// saved treasury, and that state must still step on.
		locked(() -> assertEquals(true, load.invoke(game, file.getPath())));
		assertNotSame(s, Game.state);
		assertEquals(0, Game.state.turn);
		assertEquals(treasury, Game.state.houses.get(0).treasury);
		locked(Game.state::stepTurn);
		assertEquals(1, Game.state.turn);
	}

	// Job 13
	@Test
	void quitFromTheOptionsMenuReturnsToTheMainMenu() throws Exception {
		// Ten rounds check that the quit path works again each time after returning to the main
		// menu.
		for (int i = 0; i < 10; i++) {
			play();
			// This bottom-left click opens the options menu, where GAME_QUIT is pressed next.
			click(20, 720);
			assertTrue(Game.state.optionsMenu);
			press(Button.ButType.GAME_QUIT);
			assertNotNull(Game.state.peekConfirmation());
			yes();
			// Answering Yes leaves Game.state null, which is how the main menu shows in state.
			assertNull(Game.state);
		}
	}

	// Job 14 through the button: End Turn
	@Test
	void endTurnButtonStepsTheTurn() throws Exception {
		GameState s = play();
		// One click here moves turn from 0 to 1.
		click(900, 715);
		assertEquals(1, s.turn);
	}

	// Job 15
	@Test
	void clicksSelectCastleRegionAndArmyAndHomeCentres() throws Exception {
		GameState s = play();
		House player = s.houses.get(0);
		Region r = player.holdings.get(0);
		Army[] a = new Army[1];
		// The army is added under the lock so the loop never sees it half placed.
		locked(() -> a[0] = army(player, r, 2));
		click(at(r.center).x, at(r.center).y);
		assertEquals(SelectionMode.CASTLE_SELECTED, s.selectionMode);
		assertSame(r, s.selectedRegion);
		press(ground(region(14)), BUTTON1);
		assertEquals(SelectionMode.REGION_SELECTED, s.selectionMode);
		assertSame(region(14), s.selectedRegion);
		press(at(a[0]), BUTTON1);
		assertEquals(SelectionMode.ARMY_SELECTED, s.selectionMode);
		assertSame(a[0], s.selectedArmy);

		locked(() -> Game.state = null);
		frames();
		click(100, 560);
		GameState big = Game.state;
		Point home = big.houses.get(0).holdings.get(0).center;
		// Scrolls the big map so the home centre is far off screen: the offset is 408 if the
		// centre lies left of x 600, otherwise 0. The click at (60, 730) must then bring the
		// centre back between x 0 and 792.
		locked(() -> big.campaignMap.x_coord = home.x < 600 ? 408 : 0);
		click(60, 730);
		assertTrue(at(home).x > 0 && at(home).x < 792, at(home).toString());
	}

	// Job 16
	@Test
	void armyDragsMoveMergeAndGarrison() throws Exception {
		GameState s = play();
		House player = s.houses.get(0);
		Region home = player.holdings.get(0), next = home.neighbors.get(0);
		Army[] a = new Army[3];
		locked(() -> {
			give(player, next, DevelopmentLevel.NONE);
			a[0] = army(player, home, 2);
			a[1] = army(player, home, 3);
			// Shifts the second army 110 pixels left so its click point does not overlap the first
			// army's.
			a[1].x_coord -= 110;
		});
		// Dropping an army on a neighbour's ground takes it out of home.occupiers and queues it in
		// pendingArmies at that neighbour.
		drag(at(a[0]), ground(next));
		assertFalse(home.occupiers.contains(a[0]));
		assertEquals(2, s.pendingArmies.get(0).units.size());
		assertEquals(next, s.getSelectedRegion(s.pendingArmies.get(0).getLocation()));
		locked(() -> a[2] = army(player, home, 1));
		// Dropping one own army on another merges them: 3 units plus 1 give 4, and the dragged
		// army leaves the occupiers.
		drag(at(a[1]), at(a[2]));
		assertEquals(4, a[2].units.size());
		assertFalse(home.occupiers.contains(a[1]));
		int garrison = home.garrison.units.size();
		// Dropping the army on the castle centre moves all 4 units into the garrison.
		drag(at(a[2]), at(home.center));
		assertEquals(garrison + 4, home.garrison.units.size());
		assertFalse(home.occupiers.contains(a[2]));
	}

	// Job 17
	@Test
	void unitDragsSplitAndTransfer() throws Exception {
		GameState s = play();
		Region home = s.houses.get(0).holdings.get(0);
		int garrison = home.garrison.units.size();
		// Selecting the castle first is what lets the drag from (805, 305) take one garrison unit.
		click(at(home.center).x, at(home.center).y);
		// Dragging that unit onto open ground splits it off as a new one-unit army, which ends up
		// last in occupiers.
		drag(new Point(805, 305), ground(home));
		assertEquals(garrison - 1, home.garrison.units.size());
		Army split = home.occupiers.get(home.occupiers.size() - 1);
		assertEquals(1, split.units.size());
		press(at(split), BUTTON1);
		assertEquals(SelectionMode.ARMY_SELECTED, s.selectionMode);
		// With the split army selected, dragging its unit back onto the castle restores the
		// garrison size and removes the emptied army.
		drag(new Point(805, 305), at(home.center));
		assertEquals(garrison, home.garrison.units.size());
		assertFalse(home.occupiers.contains(split));
	}

	// Job 18
	@Test
	void armyDroppedOnAnEnemyCastleAssaultsIt() throws Exception {
		GameState s = play();
		House foe = s.houses.get(1);
		Region castle = foe.holdings.get(0);
		Army[] a = new Army[1];
		// Eight units stand in the foe's region. The drop on its castle must ask first, and after
		// Yes it sets isAssaulting and queues an order.
		locked(() -> a[0] = army(s.houses.get(0), castle, 8));
		drag(at(a[0]), at(castle.center));
		assertNotNull(s.peekConfirmation());
		yes();
		assertTrue(a[0].isAssaulting);
		assertNotNull(s.peekOrder());
	}

	// Job 19
	@Test
	void castlePaneBuildsAndCancelsUnits() throws Exception {
		GameState s = play();
		House player = s.houses.get(0);
		Region home = player.holdings.get(0);
		click(at(home.center).x, at(home.center).y);
		double treasury = player.treasury;
		press(Button.ButType.CREATE_UNIT);
		// One press queues one unit and charges its full cost.
		assertEquals(1, home.buildQueue.size());
		Unit u = home.buildQueue.get(0);
		assertEquals(treasury - u.getCost(), player.treasury, 1e-6);
		press(Button.ButType.CANCEL_UNIT);
		assertTrue(home.buildQueue.isEmpty());
		// Cancelling refunds CANCELED_UNIT_CREDIT of the cost. For example, a cost of 100 with a
		// credit of 0.5 leaves the treasury 50 below its start.
		assertEquals(treasury - u.getCost() * (1 - Constants.CANCELED_UNIT_CREDIT), player.treasury, 1e-6);
		// With an empty treasury, a create press queues nothing.
		locked(() -> player.treasury = 0);
		press(Button.ButType.CREATE_UNIT);
		assertTrue(home.buildQueue.isEmpty());
	}

	// Job 20; a menu press must not go on to select what lies under the menu.
	@Test
	void menuBuildsAndCancelsFortifications() throws Exception {
		GameState s = play();
		House player = s.houses.get(0);
		// a region in the top row, so the menu opens downwards over the next row
		Region r = region(2);
		locked(() -> {
			give(player, r, DevelopmentLevel.NONE);
			player.treasury = 1e6;
		});
		// The region has no development, so BUILD here starts a build that charges TOWER_COST and
		// sets a positive buildCounter.
		menu(ground(r));
		press(Button.ButType.BUILD);
		// The region must still be the selection, which shows the press acted on the menu and not
		// on what lay beneath it.
		assertSame(r, s.selectedRegion);
		assertTrue(r.buildCounter > 0);
		assertEquals(1e6 - Constants.TOWER_COST, player.treasury, 1e-6);
		menu(ground(r));
		press(Button.ButType.CANCEL_BUILD);
		assertEquals(-1, r.buildCounter);
		assertEquals(1e6 - Constants.TOWER_COST * (1 - Constants.CANCELED_UNIT_CREDIT), player.treasury, 1e-6);
	}

	// Job 21
	@Test
	void diplomacyFromTheMenuAndTheRebelButton() throws Exception {
		GameState s = play();
		House player = s.houses.get(0), foe = s.houses.get(1), vassal = s.houses.get(2);
		// Children are added until the player has a daughter and the foe an unmarried child, so
		// the marriage question below can arise.
		locked(() -> {
			while (player.getEldestDaughter() == null) player.addChild();
			while (foe.nextUnmarried() == null) foe.addChild();
		});
		menu(ground(foe.holdings.get(0)));
		press(Button.ButType.ASK_ALLEGIANCE);
		yes();
		// With a daughter to offer, the player is asked whether a marriage goes with it.
		assertNotNull(s.peekConfirmation());
		no();
		assertEquals(1, player.allianceRequests, "one request a turn");
		assertNotNull(s.peekOrder());
		// With this turn's request spent, the offer-allegiance button reports no permission.
		assertFalse(Button.createOfferAllegiance(0).hasPermissions());

		// a region that is nobody's title yet
		Region granted = s.campaignMap.regions.stream().filter(x -> x.owner != player && !x.owner.titles.contains(x)).findFirst().get();
		locked(() -> {
			give(vassal, granted, DevelopmentLevel.NONE);
			// swearTo returns whether the oath took, and the vassal must be sworn before the
			// title, marriage and tribute actions below.
			assertTrue(vassal.swearTo(player));
		});
		menu(ground(granted));
		confirm(Button.ButType.GRANT_TITLE);
		assertTrue(vassal.titles.contains(granted));
		menu(ground(granted));
		confirm(Button.ButType.OFFER_MARRIAGE);
		assertEquals(1, player.marriageOffers);
		menu(ground(granted));
		press(Button.ButType.RAISE_TRIBUTE);
		// One RAISE_TRIBUTE press moves the rate from 0 to 0.1; the LOWER_TRIBUTE press below
		// takes it back to 0.
		assertEquals(0.1, vassal.tributeRate, 1e-9);
		menu(ground(granted));
		press(Button.ButType.LOWER_TRIBUTE);
		assertEquals(0, vassal.tributeRate, 1e-9);

		// House 3 is sworn to the player, the player's own liege is cleared, and the player then
		// swears to foe, so REBEL has a liege to break from.
		locked(() -> {
			s.houses.get(3).swearTo(player);
			player.swornTo = null;
			assertTrue(player.swearTo(foe));
		});
		frames();
		press(Button.ButType.REBEL);
		yes();
		assertNull(player.swornTo);

		// A second, fresh game checks OFFER_ALLEGIANCE through confirm, with the request counter
		// starting from zero again.
		GameState t = play();
		menu(ground(t.houses.get(1).holdings.get(0)));
		confirm(Button.ButType.OFFER_ALLEGIANCE);
		assertEquals(1, t.houses.get(0).allianceRequests);
		assertNotNull(t.peekOrder());
	}

	// Job 22
	@Test
	void covertActionsAskThenPay() throws Exception {
		GameState s = play();
		House player = s.houses.get(0), foe = s.houses.get(1);
		Region target = foe.holdings.get(0);
		Army[] a = new Army[2];
		locked(() -> {
			player.treasury = 1e7;
			// every child is an heir, so one is left to target after the king
			foe.allowsFemaleInheritance = true;
			// Two foe armies stand in the target region; the loop further down bribes a[0]'s
			// commander and assassinates a[1]'s.
			a[0] = army(foe, target, 2);
			a[1] = army(foe, target, 1);
			// Only a[1] gets the foe's head as a general, and it is shifted 110 pixels left so the
			// two armies are clicked apart.
			a[1].addUnit(new Unit(foe.head));
			a[1].x_coord -= 110;
			// The garrison is built with the army helper, then taken out of occupiers so it stands
			// only as the garrison.
			target.garrison = army(foe, target, 2);
			target.occupiers.remove(target.garrison);
		});
		// a garrison whose general has no character
		Unit general = new Unit(UnitType.GENERAL, UnitWeight.MEDIUM);
		locked(() -> target.garrison.addUnit(general));
		menu(at(target.center));
		confirm(Button.ButType.SEND_SPIES);
		// The spy report must name no commander for a general that has no character.
		assertTrue(s.peekMessage().text.contains("Commander: None"));
		locked(() -> target.garrison.removeUnit(general));
		for (Button.ButType type : new Button.ButType[] { Button.ButType.SEND_SPIES, Button.ButType.ASSASSINATE_KING, Button.ButType.ASSASSINATE_HEIR, Button.ButType.SABOTAGE }) {
			double before = player.treasury;
			// The previous report is popped so that each action starts with the message cleared.
			locked(() -> s.popMessage());
			menu(ground(target));
			confirm(type);
			// Each action must cost something; the exact price is not checked.
			assertTrue(player.treasury < before, type + " is paid for");
		}
		for (int i = 0; i < 2; i++) {
			Button.ButType type = i == 0 ? Button.ButType.BRIBE_COMMANDER : Button.ButType.ASSASSINATE_COMMANDER;
			double before = player.treasury;
			menu(at(a[i]));
			confirm(type);
			assertTrue(player.treasury < before, type + " is paid for");
		}
		double before = player.treasury;
		menu(at(target.center));
		confirm(Button.ButType.BRIBE_CASTELLAN);
		assertTrue(player.treasury < before);
	}

	// Job 23
	@Test
	void landActionsRazeSackBurnColonizeAndDisband() throws Exception {
		GameState s = play();
		House player = s.houses.get(0);
		// Takes region 7 as the field unless it is the player's castle, in which case it takes
		// region 8.
		Region castle = player.holdings.get(0), field = region(7) == castle ? region(8) : region(7);
		Army[] a = new Army[1];
		locked(() -> {
			player.treasury = 1e6;
			give(player, field, DevelopmentLevel.NONE);
			a[0] = army(player, field, 2);
		});
		menu(at(castle.center));
		confirm(Button.ButType.SACK);
		// Sacking pays CASTLE_COST into the treasury; razing afterwards drops the castle to no
		// development.
		assertEquals(1e6 + Constants.CASTLE_COST, player.treasury, 1e-6);
		menu(at(castle.center));
		confirm(Button.ButType.RAZE);
		assertEquals(DevelopmentLevel.NONE, castle.level);

		menu(ground(field));
		confirm(Button.ButType.BURN);
		assertEquals(0, field.burnCounter);
		double before = player.treasury;
		menu(ground(field));
		confirm(Button.ButType.SEND_COLONY);
		// Sending a colony charges exactly COLONY_COST.
		assertEquals(before - Constants.COLONY_COST, player.treasury, 1e-6);
		menu(at(a[0]));
		confirm(Button.ButType.DISBAND);
		assertFalse(field.occupiers.contains(a[0]));
	}

	// Job 24
	@Test
	void messagesAndConfirmationsAreAnswered() throws Exception {
		GameState s = play();
		House player = s.houses.get(0), foe = s.houses.get(1), other = s.houses.get(2);
		Region r = foe.holdings.get(0);
		Army[] a = new Army[2];
		locked(() -> {
			a[0] = army(player, r, 1);
			// A unitless foe army holds the foe's head as a captive. checkRansom pushes the
			// question that the following yes() answers.
			a[1] = army(foe, r, 0);
			a[1].captured.add(new Unit(foe.head));
			s.checkRansom(a[0], a[1], r);
		});
		yes();
		assertTrue(a[1].captured.isEmpty(), "the ransom is paid or the prisoners are put to death");

		locked(() -> s.pushConfirmation(Confirmation.confirmAllianceOffer(player, other)));
		yes();
		assertSame(player, other.swornTo);
		// The extra frames let the loop show the peace-breach question before it is answered.
		locked(() -> s.pushConfirmation(Confirmation.confirmPeaceBreech(other)));
		frames();
		yes();
		assertNull(other.swornTo);
		// Once accepted, confirmAcceptRequest(foe, false) leaves the player sworn to foe.
		locked(() -> s.pushConfirmation(Confirmation.confirmAcceptRequest(foe, false)));
		yes();
		assertSame(foe, player.swornTo);
		locked(() -> {
			while (foe.getEldestDaughter() == null) foe.addChild();
			while (player.nextUnmarried() == null) player.addChild();
			s.pushConfirmation(Confirmation.confirmRespondMarriage(foe));
		});
		yes();
		assertTrue(player.marriages.contains(foe));
		// The ransom is checked by the treasury falling and by the captives leaving a[0].
		double treasury = player.treasury;
		locked(() -> {
			a[0].captured.add(new Unit(UnitType.CAVALRY, UnitWeight.HEAVY));
			s.pushConfirmation(Confirmation.confirmPayRansom(a[0], r, foe));
		});
		yes();
		assertTrue(a[0].captured.isEmpty());
		assertTrue(player.treasury < treasury);
		// The feud question is asked twice: No leaves no feud, and Yes adds one.
		locked(() -> s.pushConfirmation(Confirmation.confirmDeclareFeud("Ser Hugh", other)));
		no();
		assertFalse(player.feuds.contains(other));
		locked(() -> s.pushConfirmation(Confirmation.confirmDeclareFeud("Ser Hugh", other)));
		yes();
		assertTrue(player.feuds.contains(other));

		locked(() -> s.pushMessage(new lorvaro.utils.Message("Read me")));
		// This click dismisses a plain message, so peekMessage is null afterwards.
		click(380, 540);
		assertNull(s.peekMessage());

		// The player's liege is cleared, house 4 removed and every other region handed over before
		// checkConditions. The question it raises is then answered with Yes, and victory must
		// follow.
		locked(() -> {
			player.swornTo = null;
			s.removeDeadPlayer(s.houses.get(4));
			for (Region x : s.campaignMap.regions) if (x.owner != player) give(player, x, DevelopmentLevel.NONE);
			s.checkConditions();
		});
		yes();
		assertTrue(s.victoryAchieved);
	}

	// Job 25
	@Test
	void victoryAndLossScreensReturnToTheMainMenu() throws Exception {
		GameState s = play();
		locked(() -> {
			// Removing every house but the player leaves it alone in play, which checkConditions
			// turns into VICTORY mode.
			s.houses.subList(1, s.houses.size()).clear();
			s.checkConditions();
		});
		assertEquals(MapMode.VICTORY, s.mapMode);
		frames();
		// A click on the end screen returns to the main menu, seen as Game.state being null.
		click(500, 400);
		assertNull(Game.state);
		GameState t = play();
		locked(() -> {
			// Marking the player as not a player makes checkConditions report LOSS.
			t.houses.get(0).isPlayer = false;
			t.checkConditions();
		});
		assertEquals(MapMode.LOSS, t.mapMode);
		frames();
		click(500, 400);
		assertNull(Game.state);
	}
}
