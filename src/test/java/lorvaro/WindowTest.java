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
	static Game game;
	static Thread loop;
	static GameState debugStart;
	static boolean debugger;

	@BeforeAll
	static void open() throws Exception {
		// The pointer stays off the map view, so edge scrolling never moves it.
		new Robot().mouseMove(1279, 1023);
		game = Game.game = new Game();
		// Out of the way of the window that exitGameEndsTheProgram starts.
		SwingUtilities.getWindowAncestor(game).setLocation(1100, 900);
		Method debug = Game.class.getDeclaredMethod("debuggerStart");
		debug.setAccessible(true);
		loop = new Thread(() -> {
			try {
				debug.invoke(game);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		loop.setDaemon(true);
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
		Thread.sleep(80);
	}

	static void locked(Games.Body body) throws Exception {
		synchronized (Game.stateLock) {
			body.run();
		}
	}

	/** A new game on the small map with the five test houses, as the -d start deals it. */
	static GameState play() throws Exception {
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
		return new MouseEvent(game, id, System.currentTimeMillis(), 0, p.x, p.y, 1, button == BUTTON3, button);
	}

	static void press(Point p, int button) throws InterruptedException {
		game.mousePressed(event(MouseEvent.MOUSE_PRESSED, p, button));
		game.mouseReleased(event(MouseEvent.MOUSE_RELEASED, p, button));
		frames();
	}

	static void click(int x, int y) throws InterruptedException {
		press(new Point(x, y), BUTTON1);
	}

	static void drag(Point from, Point to) throws InterruptedException {
		game.mousePressed(event(MouseEvent.MOUSE_PRESSED, from, BUTTON1));
		game.mouseReleased(event(MouseEvent.MOUSE_RELEASED, to, BUTTON1));
		frames();
	}

	/** Where a map point is drawn in the window. */
	static Point at(Point map) {
		return new Point(map.x - Game.state.campaignMap.x_coord, map.y - Game.state.campaignMap.y_coord);
	}

	static Point at(Army a) {
		return at(new Point(a.x_coord, a.y_coord - 20));
	}

	/** A spot in r away from its castle and its army point. */
	static Point ground(Region r) {
		return at(new Point(r.center.x - 60, r.center.y + 50));
	}

	/** Presses a button of the current frame where it is drawn. */
	@SuppressWarnings("unchecked")
	static void press(Button.ButType type) throws Exception {
		Field f = Game.class.getDeclaredField("buttons");
		f.setAccessible(true);
		Button b;
		synchronized (Game.stateLock) {
			b = ((List<Button>) f.get(null)).stream().filter(x -> x.getType() == type).findFirst().orElseThrow();
		}
		for (int y = 0; y < 768; y += 5)
			for (int x = 0; x < 1024; x += 5)
				if (b.inBounds(new Point(x, y))) {
					click(x + 2, y + 2);
					return;
				}
		fail("no point in " + type);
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
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), "lorvaro.Game").inheritIO().start();
		Robot robot = new Robot();
		for (int i = 0; i < 120 && p.isAlive(); i++) {
			Thread.sleep(500);
			robot.mouseMove(110, 660);
			robot.mousePress(java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
			robot.mouseRelease(java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
		}
		robot.mouseMove(1279, 1023);
		assertTrue(p.waitFor(5, TimeUnit.SECONDS));
		assertEquals(0, p.exitValue());
	}

	// Job 3
	@Test
	void newRandomGameDealsTheStandardMapToTwentyHouses() throws Exception {
		locked(() -> Game.state = null);
		frames();
		click(100, 560);
		GameState s = Game.state;
		assertEquals(20, s.houses.size());
		assertEquals(48, s.campaignMap.regions.size());
		assertTrue(s.houses.get(0).isPlayer);
		for (int i = 0; i < 3; i++) locked(s::stepTurn);
		assertEquals(3, s.turn);
	}

	// Job 4
	@Test
	void builderModePrintsClickedPoints() throws Exception {
		GameState s = play();
		locked(() -> s.IN_BUILDER = true);
		String out = Games.out(() -> {
			press(new Point(100, 120), BUTTON1);
			press(new Point(100, 120), BUTTON2);
			press(new Point(100, 120), BUTTON3);
		});
		assertEquals(List.of("        <point x=\"100\" y=\"120\" />", "      <center x=\"100\" y=\"120\" />", "---------------"), out.lines().toList());
	}

	// Job 5
	@Test
	void debuggingStartsTheSmallMapWithTheBattleDebugger() {
		assertEquals(15, debugStart.campaignMap.regions.size());
		assertEquals(5, debugStart.houses.size());
		assertTrue(debugger);
	}

	// Job 6
	@Test
	void westerosOpensOnTheFirstHolding() throws Exception {
		locked(game::westerosSecretStart);
		frames();
		assertEquals("Winterfell", Game.state.selectedRegion.name);
		assertEquals(178, Game.state.campaignMap.regions.size());
	}

	// Job 12
	@Test
	void savedGameLoadsBackAndPlaysOn() throws Exception {
		GameState s = play();
		File file = File.createTempFile("lorvaro", ".sav");
		file.deleteOnExit();
		locked(() -> assertTrue(game.saveGame(file.getPath())));
		double treasury = s.houses.get(0).treasury;
		locked(s::stepTurn);
		Method load = Game.class.getDeclaredMethod("loadGame", String.class);
		load.setAccessible(true);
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
		for (int i = 0; i < 10; i++) {
			play();
			click(20, 720);
			assertTrue(Game.state.optionsMenu);
			press(Button.ButType.GAME_QUIT);
			assertNotNull(Game.state.peekConfirmation());
			yes();
			assertNull(Game.state);
		}
	}

	// Job 14 through the button: End Turn
	@Test
	void endTurnButtonStepsTheTurn() throws Exception {
		GameState s = play();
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
		locked(() -> big.campaignMap.x_coord = home.x < 600 ? 408 : 0);
		click(60, 730);
		assertTrue(at(home).x > 0 && at(home).x < 792, at(home).toString());
	}
}
