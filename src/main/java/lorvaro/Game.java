/*
 * Runs a hex-map strategy game inside an AWT window. It draws the shared static GameState every
 * frame with a double-buffered loop, and it turns mouse presses and releases into selections,
 * menus, dialogs and drag-and-drop moves of armies and units. The render loop and both mouse
 * handlers lock stateLock, so input never changes the state halfway through a frame. The clickable
 * Button list is cleared and rebuilt on every frame under buttonLock, and mousePressed searches
 * that same list for hits. At startup, main parses the flags, builds the window, then either shows
 * the splash and title screens or starts a debug game, and finally enters gameLoop. Games are
 * started at random, or saved and loaded through Java serialization with an input filter.
 */
package lorvaro;

import lorvaro.game.Army;
import lorvaro.game.CoatOfArms;
import lorvaro.game.GameState;
import lorvaro.game.House;
import lorvaro.game.Region;
import lorvaro.game.Unit;
import lorvaro.libraries.FontLib;
import lorvaro.libraries.ImageLib;
import lorvaro.utils.Button;
import lorvaro.utils.Confirmation;
import lorvaro.utils.Constants;
import lorvaro.utils.Enums.DevelopmentLevel;
import lorvaro.utils.Enums.DragMode;
import lorvaro.utils.Enums.MapMode;
import lorvaro.utils.Enums.SelectionMode;
import lorvaro.utils.Enums.UnitType;
import lorvaro.utils.Enums.UnitWeight;
import lorvaro.utils.HexUtil;
import lorvaro.utils.Message;
import lorvaro.utils.PointComparable;
import lorvaro.utils.Probability;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.MouseInfo;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferStrategy;
import java.awt.image.BufferedImage;
import java.awt.image.RescaleOp;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.JFileChooser;

/**
 * The canvas is both the drawing surface and its own mouse listener. The singleton instance, the
 * current state and the button list are static fields, so any class in the program can reach them
 * through Game.game and Game.state.
 */
public class Game extends Canvas implements MouseListener {

	/**
	 * Two-buffer strategy created in canvasSetup. It must exist before splashStart, debuggerStart
	 * or gameLoop try to draw.
	 */
	private BufferStrategy strategy;
	/**
	 * gameLoop keeps producing frames for as long as this flag is true.
	 */
	public boolean gameRunning = true;
	
	/**
	 * One chooser serves both the save and load dialogs, so the directory browsed last stays
	 * current between them.
	 */
	private JFileChooser fc;
	
	/**
	 * When set by -d, main calls debuggerStart instead of splashStart.
	 */
	private static boolean DEBUG = false;
	/**
	 * Set by -w and passed to assignRegions when a random game is built.
	 */
	private static boolean WIPE = false;
	/**
	 * Name of the map for random games; -m replaces it.
	 */
	private static String MAP = "standard";
	/**
	 * Graphics level set by -g. Shield highlights need more than 1, battle-flag highlights more
	 * than 2, and unit-flag highlights more than 3, so the default of 3 leaves the unit highlights
	 * off.
	 */
	private static int GRAPHICS = 3;
	/**
	 * Set by -b and copied into state.IN_BUILDER. That setting makes clicks print map coordinates
	 * and makes regions show their marker dots.
	 */
	private static boolean BUILDER = false;
	/**
	 * Set by -westeros. When true, randomGame calls westerosSecretStart instead of picking random
	 * houses.
	 */
	private static boolean WESTEROS = false;
	
	/**
	 * The single instance, created in main.
	 */
	public static Game game;
	/**
	 * A null state means the main menu is showing. Reads and writes should happen under stateLock.
	 */
	public static GameState state;
	/**
	 * Rebuilt on each frame by gameLoop. Only the buttons in this list can receive clicks.
	 */
	private static ArrayList<Button> buttons = new ArrayList<Button>();
	/**
	 * Guards the buttons list between the frame that rebuilds it and the click handler that scans
	 * it.
	 */
	private static Object buttonLock = new Object();
	/**
	 * Held for a whole frame by gameLoop and for the whole of each mouse handler, so they take
	 * turns.
	 */
	public static Object stateLock = new Object();
	
	// Classes that may appear in a saved GameState
	private static final ObjectInputFilter SAVE_FILTER = ObjectInputFilter.Config.createFilter(
			"lorvaro.**;java.lang.*;java.util.*;java.awt.**;!*");
	
	/**
	 * Builds the frame, the panel and this canvas. The window is made visible before canvasSetup
	 * because a buffer strategy can only be created on a component that is displayable.
	 */
	public Game() throws IOException {
		// create a frame to contain our game
		Frame container = new Frame(Constants.WINDOW_TITLE);
		
		// Create a file chooser window
		this.fc = new JFileChooser();

		// get hold the content of the frame and set up the resolution of the
		// game
		Panel panel = (Panel) container.add(new Panel());

		// The panel's preferred size fixes the drawing area at CANVAS_WIDTH by CANVAS_HEIGHT.
		panel.setPreferredSize(new Dimension(Constants.CANVAS_WIDTH, Constants.CANVAS_HEIGHT));
		// A null layout keeps the setBounds call below in force; a layout manager would otherwise
		// resize the canvas.
		panel.setLayout(null);

		// setup our canvas size and put it into the content of the frame
		setBounds(0, 0, Constants.CANVAS_WIDTH, Constants.CANVAS_HEIGHT);
		// The canvas is added to the panel.
		panel.add(this);

		// Tell AWT not to bother repainting our canvas since we're
		// going to do that our self in accelerated mode
		setIgnoreRepaint(true);

		// finally make the window visible
		container.setResizable(false);
		// pack sizes the frame around the panel's preferred size. Because the frame cannot be
		// resized, the canvas keeps its fixed pixel size.
		container.pack();
		// The frame must be showing before canvasSetup is called.
		container.setVisible(true);

		// add a listener to respond to the user closing the window. If they
		// do we'd like to exit the game
		container.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				// Closing the window ends the whole process, including the loop that is running.
				System.exit(0);
			}
		});

		// Called after setVisible, which is the order createBufferStrategy needs.
		canvasSetup();

		// Clears any leftover state, so the first frames draw the main menu.
		synchronized (stateLock) {
			state = null;
		}
	}

	/**
	 * Registers this canvas as its own mouse listener and sets up page flipping with two buffers.
	 */
	private void canvasSetup() {
		addMouseListener(this);

		// request the focus
		requestFocus();

		// create the buffering strategy which will allow AWT to manage our accelerated graphics
		createBufferStrategy(2);
		// The strategy is kept so each frame can get a fresh Graphics and call show().
		strategy = getBufferStrategy();
	}

	/**
	 * The main game loop. In here we do all the logic and
	 * rendering. It should end if the game is no longer 
	 * running.
	 */
	public void gameLoop() {
		// Each pass blanks the back buffer, draws the screen and the buttons under stateLock,
		// draws the cursor token and any dialog, flips the buffer, scrolls the map, then sleeps.
		while (gameRunning) {
			// get hold the graphics context for the accelerated 
			// surface and blank it out
			Graphics2D g = (Graphics2D) strategy.getDrawGraphics();
			// The whole canvas is blanked so nothing from the last frame shows through areas that
			// are not drawn this time.
			g.setColor(Color.black);
			g.fillRect(0, 0, Constants.CANVAS_WIDTH, Constants.CANVAS_HEIGHT);
			
			// The lock stays held through drawing, the flip and the scrolling, so a mouse handler
			// cannot change the selection or the drag partway through a frame.
			synchronized (stateLock) {
				// Rebuild the set of clickable buttons for this frame
				synchronized (buttonLock) {
					// Starting from an empty list each frame means only the buttons for the
					// current screen and selection can be clicked.
					buttons.clear();
					if (state != null) {
						
						// The victory and loss screens offer only Quit, and the loading screen has
						// no buttons. Every other mode draws the campaign map.
						switch (state.mapMode) {
						case VICTORY:
							g.drawImage(ImageLib.victoryScreen, 0, 0, Constants.CANVAS_WIDTH, Constants.CANVAS_HEIGHT, null);
							buttons.add(Button.createQuitButton());
							break;
						case LOSS:
							g.drawImage(ImageLib.lossScreen, 0, 0, Constants.CANVAS_WIDTH, Constants.CANVAS_HEIGHT, null);
							buttons.add(Button.createQuitButton());
							break;
						case LOADING:
							g.drawImage(ImageLib.loadingScreen, 0, 0, Constants.CANVAS_WIDTH, Constants.CANVAS_HEIGHT, null);
							break;
						// The map image is drawn as a MAP_WIDTH by MAP_HEIGHT window whose
						// top-left corner is the map point (x_coord, y_coord). For example, with
						// x_coord 300 the canvas shows map columns 300 up to 300 + MAP_WIDTH.
						default:
						// Draw the visible part of the world map
						g.drawImage(state.campaignMap.worldMap,
								0, 0, Constants.MAP_WIDTH, Constants.MAP_HEIGHT, 
								state.campaignMap.x_coord, state.campaignMap.y_coord, state.campaignMap.x_coord + Constants.MAP_WIDTH, state.campaignMap.y_coord + Constants.MAP_HEIGHT, 
								null);
						
						// Regions and armies are drawn after the map image so they appear on top
						// of it.
						drawVisibleObjects(g);
						
						// Draw the frame around the world map
						if (!state.IN_BUILDER) g.drawImage(ImageLib.frame, 0, 0, null);
						
						// Draw information panes for the Player, selected Region and selected Army
						if (state.houses.get(0).isPlayer) drawPlayerHouse(g);
						// The selection decides which info panes are shown. A selected castle also
						// gets its recruitment and cancel buttons.
						switch (state.selectionMode) {
						case ARMY_SELECTED:
							drawHouseInfo(state.selectedArmy.house, g);
							drawArmyInfo(state.selectedArmy, g);
							break;
						case CASTLE_SELECTED:
							drawHouseInfo(state.selectedRegion.owner, g);
							drawArmyInfo(state.selectedRegion.garrison, g);
							// This adds to buttons directly, so it relies on the buttonLock held
							// here.
							createUnitButtons();
							break;
						case REGION_SELECTED:
							drawHouseInfo(state.selectedRegion.owner, g);
							break;
						default:
							break;
						}
						
						// Draw the utility message
						g.setColor(FontLib.UTILITY_COLOR);
						g.setFont(FontLib.baseBold);
						// The one-line status text drawn in the top-left corner. The drop and move
						// handlers in mouseReleased write to it.
						g.drawString(state.utilityMessage, 5, 15);
						
						// Create a set of Buttons for clicking
						buttons.add(Button.createTurnButton());
						buttons.add(Button.createHomeButton());
						buttons.add(Button.createRebelButton());
						buttons.add(Button.createOptionsMenu());
						if (state.BATTLE_DEBUGGER) buttons.add(Button.createRetreatButton());
						}
						
						// The overlay menus are drawn in every mode except victory and loss,
						// including the loading screen.
						switch (state.mapMode) {
						case VICTORY:
						case LOSS:
							break;
						default:
						
						// Draw the optionsmenu
						if (state.optionsMenu) {
							g.drawImage(ImageLib.optionsMenu, 0, Constants.MAP_HEIGHT - ImageLib.optionsMenu.getHeight(), null);
							buttons.add(Button.createGameSaveButton());
							buttons.add(Button.createGameLoadButton());
							buttons.add(Button.createGameQuitButton());
						}
						// Draw the map label menu
						else if (state.peekMessage() == null && state.peekConfirmation() == null && state.drawMenu) {
							g.drawImage(ImageLib.menu, state.menuPoint.x, state.menuPoint.y, null);
							g.setFont(FontLib.heading2);
							// The title is drawn in the colours of the selected army's house, or
							// of the selected region's owner.
							if (state.selectionMode == SelectionMode.ARMY_SELECTED) {
								g.setColor(state.selectedArmy.house.arms.getBaseColor());
							}
							else {
								g.setColor(state.selectedRegion.owner.arms.getBaseColor());
							}
							
							// Chooses the house name for the title. Every mode except
							// ARMY_SELECTED uses the selected region's owner.
							String str;
							switch (state.selectionMode) {
							case ARMY_SELECTED:
								str = state.selectedArmy.house.houseName();
								break;
							case CASTLE_SELECTED:
							case REGION_SELECTED:
								str = state.selectedRegion.owner.houseName();
								break;
							default:
								str = state.selectedRegion.owner.houseName();
								break;
							}
							// The house name sits 100 px right and 75 px down from the menu's
							// corner, with the region name 25 px below it.
							g.drawString(str, state.menuPoint.x + 100, state.menuPoint.y + 75);
							g.setColor(FontLib.FONT_COLOR);
							if (state.selectionMode != SelectionMode.ARMY_SELECTED) {
								g.drawString(state.selectedRegion.name, state.menuPoint.x + 100, state.menuPoint.y + 100);
							}
							
							// Only buttons the player may use get a row, each row 25 px below the
							// last, so rows never leave gaps. For example, if spies is not allowed
							// but asking allegiance is, the Ask Allegiance button sits at
							// menuPoint.y + 125 and the next allowed button at + 150.
							int y = state.menuPoint.y + 125;
							Button spiesButton = Button.createSpiesButton(y);
							if (spiesButton.hasPermissions()) {
								buttons.add(spiesButton);
								y += 25;
							}
							Button askAlly = Button.createAskAllegiance(y);
							if (askAlly.hasPermissions()) {
								buttons.add(askAlly);
								y += 25;
							}
							Button offerAlly = Button.createOfferAllegiance(y);
							if (offerAlly.hasPermissions()) {
								buttons.add(offerAlly);
								y += 25;
							}
							Button marriage = Button.createOfferMarriage(y);
							if (marriage.hasPermissions()) {
								buttons.add(marriage);
								y += 25;
							}
							Button granttitle = Button.createGrantTitle(y);
							if (granttitle.hasPermissions()) {
								buttons.add(granttitle);
								y += 25;
							}
							Button build = Button.createBuildButton(y);
							if (build.hasPermissions()) {
								buttons.add(build);
								y += 25;
							}
							Button buildCancel = Button.createBuildCancelButton(y);
							if (buildCancel.hasPermissions()) {
								buttons.add(buildCancel);
								y += 25;
							}
							Button assassinateKing = Button.createAssassinateKing(y);
							if (assassinateKing.hasPermissions()) {
								buttons.add(assassinateKing);
								y += 25;
							}
							Button assassinateHeir = Button.createAssassinateHeir(y);
							if (assassinateHeir.hasPermissions()) {
								buttons.add(assassinateHeir);
								y += 25;
							}
							Button assassinateGeneral = Button.createAssassinateCommander(y);
							if (assassinateGeneral.hasPermissions()) {
								buttons.add(assassinateGeneral);
								y += 25;
							}
							Button sabotageButton = Button.createSabotageButton(y);
							if (sabotageButton.hasPermissions()) {
								buttons.add(sabotageButton);
								y += 25;
							}
							Button disband = Button.createDisbandButton(y);
							if (disband.hasPermissions()) {
								buttons.add(disband);
								y += 25;
							}
							Button bribeCastellan = Button.createBribeCastellan(y);
							if (bribeCastellan.hasPermissions()) {
								buttons.add(bribeCastellan);
								y += 25;
							}
							Button bribeCommander = Button.createBribeCommander(y);
							if (bribeCommander.hasPermissions()) {
								buttons.add(bribeCommander);
								y += 25;
							}
							Button razeButton = Button.createRazeButton(y);
							if (razeButton.hasPermissions()) {
								buttons.add(razeButton);
								y += 25;
							}
							Button sackButton = Button.createSackButton(y);
							if (sackButton.hasPermissions()) {
								buttons.add(sackButton);
								y += 25;
							}
							Button burnButton = Button.createBurnButton(y);
							if (burnButton.hasPermissions()) {
								buttons.add(burnButton);
								y += 25;
							}
							Button raise = Button.createRaiseTribute(y);
							if (raise.hasPermissions()) {
								buttons.add(raise);
								y += 25;
							}
							Button lower = Button.createLowerTribute(y);
							if (lower.hasPermissions()) {
								buttons.add(lower);
								y += 25;
							}
							Button sendColony = Button.createSendColony(y);
							if (sendColony.hasPermissions()) {
								buttons.add(sendColony);
								y += 25;
							}
						}
						}
					}
					else {
						// A null state shows the main menu, with buttons to start a random game,
						// load a game or quit.
						g.drawImage(ImageLib.menuScreen, 0, 0, Constants.CANVAS_WIDTH, Constants.CANVAS_HEIGHT, null);
						g.setColor(FontLib.UTILITY_COLOR);
						g.setFont(FontLib.baseBold);
						// The same version text and position are used on the title screen in
						// splashStart.
						g.drawString("version " + Constants.version, 724, 752);
						buttons.add(Button.createRandomGame());
						buttons.add(Button.createMainLoadGame());
						buttons.add(Button.createMainQuit());
					}
				}
			
			// This runs after buttonLock is released but still inside stateLock. A button is drawn
			// only when hasPermissions allows it, which is the same check mousePressed makes
			// before clicking.
			for (int i = 0; i < buttons.size(); i++) {
				Button b = buttons.get(i);
				if (b.hasPermissions()) b.draw(g);
			}
			
			// The cursor token and dialog panels belong only to a game in progress, so the menu,
			// victory and loss screens skip them.
			if (state == null || state.mapMode == MapMode.VICTORY || state.mapMode == MapMode.LOSS) {
			}
			else {
				
				// Draw the cursor; flag for armies, troop icon for units
				
				Point mouse = getMouseLocation();
				
				// Draw the selected unit token
				switch (state.dragmode) {
				// The dragged army is drawn at the pointer. drawVisibleObjects leaves out its copy
				// on the map so it does not appear twice.
				case ARMY:
					this.drawArmy(state.draggedArmy, mouse, g);
					
					break;
				case NONE:
					break;
				case UNIT:
					Unit dragged = state.draggedUnit;
					// The token's top-left corner is 10 px left of and 20 px above the pointer. It
					// always uses house 0's arms, the house whose armies the player may drag.
					drawUnitFlag(mouse.x - 10, mouse.y - 20, 
							state.houses.get(0).arms, dragged.getType(), dragged.getWeight(), (dragged.character == null ? false : dragged.character.isHeadOfHouse()), g);
					break;
				}
				
				// Draw message panel
				if (state.peekMessage() != null) {
					drawMessage(g);
				}
				else if (state.peekConfirmation() != null) {
					if (state.peekConfirmation().hasPermissions()) {
					this.drawConfirmation(g);
					}
					else {
						// A confirmation that is no longer allowed is dropped without being drawn,
						// so the next frame looks at the one behind it.
						state.popConfirmation();
					}
				}
				
			}
			
			// flip the buffer so we can see the rendering
			// we've done							
			g.dispose();
			// Shows the finished back buffer. The Graphics was disposed just before this because a
			// new one is taken each frame.
			strategy.show();							
			
			// Scroll panning
			if (state != null && state.mapMode == MapMode.CAMPAIGN_MAP && !state.drawMenu && !state.optionsMenu) {
				
				Point mouse = getMouseLocation();
				// The pointer must be within SCROLLING_MARGIN_PX of the left edge and inside the
				// map's height. The x > 0 test ignores the pointer when it is outside the canvas,
				// where getMouseLocation can return negative values.
				if (mouse.x < Constants.SCROLLING_MARGIN_PX && mouse.x > 0 && mouse.y > 0 && mouse.y < Constants.MAP_HEIGHT) {
					// The view moves by SCROLL_SPEED but never past map x 0. For example, a speed
					// of 10 from x_coord 4 gives max(-6, 0) = 0.
					state.campaignMap.x_coord = Math.max(state.campaignMap.x_coord - Constants.SCROLL_SPEED, 0);
				}
				else if (mouse.x > Constants.MAP_WIDTH - Constants.SCROLLING_MARGIN_PX && mouse.x < Constants.MAP_WIDTH && mouse.y > 0 && mouse.y < Constants.MAP_HEIGHT) {
					// The view is clamped at worldMap width minus MAP_WIDTH, so the window never
					// runs past the image's right edge.
					state.campaignMap.x_coord = Math.min(state.campaignMap.x_coord + Constants.SCROLL_SPEED, state.campaignMap.worldMap.getWidth() - Constants.MAP_WIDTH);
				}
				// This is a separate if rather than an else-if after the horizontal checks, so in
				// a corner both axes scroll in the same frame.
				if (mouse.y < Constants.SCROLLING_MARGIN_PX && mouse.y > 0 && mouse.x > 0 && mouse.x < Constants.MAP_WIDTH) {
					state.campaignMap.y_coord = Math.max(state.campaignMap.y_coord - Constants.SCROLL_SPEED, 0);
				}
				else if (mouse.y > Constants.MAP_HEIGHT - Constants.SCROLLING_MARGIN_PX && mouse.y < Constants.MAP_HEIGHT && mouse.x > 0 && mouse.x < Constants.MAP_WIDTH) {
					// The same clamp as on the right, using the image height and MAP_HEIGHT.
					state.campaignMap.y_coord = Math.min(state.campaignMap.y_coord + Constants.SCROLL_SPEED, state.campaignMap.worldMap.getHeight() - Constants.MAP_HEIGHT);
				}
			}
			}
				
			// cap the frame rate at about 100 FPS
			try { Thread.sleep(10); } catch (Exception e) {}
		}
	
	}

	/**
	 * Required by MouseListener; nothing happens when the pointer leaves the canvas.
	 */
	@Override
	public void mouseExited(MouseEvent e) {
	}

	/**
	 * Required by MouseListener; nothing happens when the pointer enters the canvas.
	 */
	@Override
	public void mouseEntered(MouseEvent e) {
	}

	/**
	 * Handles presses in three steps: builder-mode coordinate logging or button hits, then closing
	 * dialogs, then selecting an army, castle, region or unit on the campaign map. A successful
	 * button click returns early, so the map underneath does not also react.
	 */
	@Override
	public void mousePressed(MouseEvent e) {
		// The same lock as the render loop, so the selection cannot change while a frame is
		// drawing.
		synchronized(stateLock) {
			if (e.getButton() == MouseEvent.BUTTON1) {
				// In builder mode a left click does not reach the buttons. It prints the clicked
				// point in map coordinates as a point element line on standard output.
				if (state != null && state.IN_BUILDER) {
					Point p = canvasToMapCoords(e.getPoint());
					System.out.println("        <point x=\"" + p.x + "\" y=\"" + p.y + "\" />");
				}
				else {
					synchronized(buttonLock) {
						Point p = e.getPoint();
						// The first button in list order that contains the point and is allowed
						// gets the click.
						for (int i = 0; i < buttons.size(); i++) {
							Button b = buttons.get(i);
							if (b.inBounds(p) && b.hasPermissions()) {
								b.click();
								return;
							}
						}
					}
				}
			}
			else if (e.getButton() == MouseEvent.BUTTON3) {
				if (state != null && state.IN_BUILDER) {
					// A right-click in builder mode prints a separator line between groups of
					// printed points.
					System.out.println("---------------");
				}
			}
			else if (e.getButton() == MouseEvent.BUTTON2) {
				if (state != null && state.IN_BUILDER) {
					Point p = canvasToMapCoords(e.getPoint());
					// A middle click in builder mode prints the point as a center element line
					// instead.
					System.out.println("      <center x=\"" + p.x + "\" y=\"" + p.y + "\" />");
				}
			}
			// On the main menu only the buttons matter, and they were handled above.
			if (state == null) return;
			
			switch (state.mapMode) {
			case CAMPAIGN_MAP:
				// Left and right clicks both select. A right-click also opens the label menu at
				// the pointer.
				if (e.getButton() == MouseEvent.BUTTON1 || e.getButton() == MouseEvent.BUTTON3) {
					Point p = e.getPoint();
					// Open menu options
					if (e.getButton() == MouseEvent.BUTTON3 && state.mapMode == MapMode.CAMPAIGN_MAP && p.x >= 0 && p.y >= 0 &&
							p.x <= Constants.MAP_WIDTH && p.y <= Constants.MAP_HEIGHT && state.peekMessage() == null && state.peekConfirmation() == null) {
						// The menu is moved so it fits inside the map area. For example, with a
						// 200 px wide menu and an 800 px wide map, a click at x 700 would overflow
						// (900 > 800), so the menu opens at x 500. It is never moved past 0.
						synchronized(buttonLock) {
							state.menuPoint = new Point(p.x, p.y);
							if (state.menuPoint.x + ImageLib.menu.getWidth() > Constants.MAP_WIDTH) {
								state.menuPoint.x = Math.max(0, state.menuPoint.x - ImageLib.menu.getWidth());
							}
							if (state.menuPoint.y + ImageLib.menu.getHeight() > Constants.MAP_HEIGHT) {
								state.menuPoint.y = Math.max(0, state.menuPoint.y - ImageLib.menu.getHeight());
							}
							// mouseReleased clears this flag on any release except the right
							// button, so the menu opened by a right-click stays up after that
							// button is let go.
							state.drawMenu = true;
						}
					}
					// Select Regions
					if (p.x >= 0 && p.y >= 0 && p.x <= Constants.MAP_WIDTH &&
						p.y <= Constants.MAP_HEIGHT && state.dragmode == DragMode.NONE) {
						// See what we've clicked on
						Point mapLocation = canvasToMapCoords(p);
						
						// For processing Messages
						if (state.peekMessage() != null) {
							// This hit box surrounds the Continue text that drawMessage places at
							// (350, 550). Any click on the map while a message is waiting is used
							// up here, even if it misses the box.
							if (p.x >= 340 && p.x <= 430 && p.y >= 520 && p.y <= 560) {
								state.popMessage();
							}
							return;
						}
						// For processing Confirmations
						else if (state.peekConfirmation() != null) {
							// The Yes and No boxes surround the texts drawn at (270, 550) and
							// (460, 550). The confirmation is removed from the queue before its
							// handler runs, and a click on neither box does nothing but still
							// returns.
							if (p.x >= 250 && p.x <= 320 && p.y >= 520 && p.y <= 560) {
								Confirmation c = state.popConfirmation();
								c.clickYes();
							}
							else if (p.x >= 440 && p.x <= 500 && p.y >= 520 && p.y <= 560) {
								Confirmation c = state.popConfirmation();
								c.clickNo();
							}
							return;
						}
						
						// Did I click an Army?
						state.selectedArmy = state.getSelectedArmy(mapLocation);
						if (state.selectedArmy != null) {
							state.selectionMode = SelectionMode.ARMY_SELECTED;
							// for moving armies
							if (state.dragmode == DragMode.NONE && (state.selectedArmy.house == state.houses.get(0) || state.BATTLE_DEBUGGER)) {
								state.dragmode = DragMode.ARMY;
								state.draggedArmy = state.selectedArmy;
							}
						}
						// Did I click a Castle?
						else {
							// Reached only when no army was hit. It fills selectedRegion and
							// leaves selectedArmy null.
							state.selectedRegion = state.getSelectedCastle(mapLocation);
							if (state.selectedRegion != null) {
								state.selectionMode = SelectionMode.CASTLE_SELECTED;
							}
							// Did I click any other Region?
							else {
								// The last fallback: whatever region lies under the point.
								state.selectedRegion = state.getSelectedRegion(mapLocation);
								state.selectionMode = SelectionMode.REGION_SELECTED;
							}
						}
					}
					
					// Select Units
					else {
						// Reached by clicks outside the map area, or by a press while something is
						// already being dragged. Picks a unit from the selected castle's garrison
						// or the selected army.
						Army a = null;
						if (state.selectionMode == SelectionMode.CASTLE_SELECTED) a = state.selectedRegion.garrison;
						else if (state.selectionMode == SelectionMode.ARMY_SELECTED) a = state.selectedArmy;
						
						if (state.dragmode == DragMode.NONE && a != null && (a.house == state.houses.get(0) || state.BATTLE_DEBUGGER)) {
							// The grid is 9 columns by 3 rows of 25 by 45 px cells starting at
							// (800, 300), the same layout drawArmyInfo uses. For example, a click
							// at (860, 350) falls in column 2 and row 1, which is unit 11; a cell
							// with no unit is ignored.
							for (int x = 0; x < 9; x++) {
								for (int y = 0; y < 3; y++) {
									if (a.units.size() > y * 9 + x && p.x >= 800 + x*25 && p.x < 825 + x*25 && p.y >= 300 + y*45 && p.y < 345 + y*45) {
										state.draggedUnit = a.units.get(y * 9 + x);
										state.dragmode = DragMode.UNIT;
										return;
									}
								}
							}
						}
					}
					
				}
				// The other modes ignore presses on the map.
				break;
			case LOADING:
			case VICTORY:
			case LOSS:
				break;
			}
		}
	}

	/**
	 * Handles releases: it hides the menus, then completes any unit or army drag. The drag mode
	 * always goes back to NONE at the end.
	 */
	@Override
	public void mouseReleased(MouseEvent e) {
		synchronized(stateLock) {
			if (state == null) return;
			
			switch (state.mapMode) {
			case CAMPAIGN_MAP:
				// Remove the menu from the screen
				if (e.getButton() != MouseEvent.BUTTON3) state.drawMenu = false;
				
				// Check to see if we've clicked somewhere not on the menu
				Button optionsButton = Button.createOptionsMenu();
				if (state != null && !optionsButton.inBounds(e.getPoint())) {
					state.optionsMenu = false;
				}
				
				// Manage mouse drops
				if (state.dragmode == DragMode.UNIT) {
					Point p = e.getPoint();
					// A drop outside the map, or while a dialog is waiting, cancels the drag and
					// changes nothing.
					if (p.x < 0 || p.y < 0 || p.x > Constants.MAP_WIDTH || p.y > Constants.MAP_HEIGHT || state.peekMessage() != null || state.peekConfirmation() != null) {
						state.dragmode = DragMode.NONE;
						break;
					}
					Point mapLocation = canvasToMapCoords(p);
					Army dropArmy = state.getSelectedArmy(mapLocation);
					// Dropping on an army works only if that army belongs to house 0 (or the
					// battle debugger is on) and is below ARMY_MAX_UNITS.
					if (dropArmy != null) {
						if ((dropArmy.house == state.houses.get(0) || state.BATTLE_DEBUGGER) && dropArmy.units.size() < Constants.ARMY_MAX_UNITS) {
							
							// From a garrison to an army standing in the same region. A garrison
							// left with no units is set to null rather than kept empty.
							if (state.selectionMode == SelectionMode.CASTLE_SELECTED && state.selectedRegion.occupiers.contains(dropArmy)) {
								state.selectedRegion.garrison.removeUnit(state.draggedUnit);
								dropArmy.addUnit(state.draggedUnit);
								if (state.selectedRegion.garrison.units.size() < 1) {
									state.selectedRegion.garrison = null;
								}
							}
							else if (state.selectionMode == SelectionMode.ARMY_SELECTED) {
								// From one army to another works only when both stand in the same
								// region and are listed among its occupiers. If the source army is
								// emptied it is removed, and the selection falls back to that
								// region.
								Region r1 = state.getSelectedRegion(dropArmy.getLocation());
								Region r2 = state.getSelectedRegion(state.selectedArmy.getLocation());
								if (r1 == r2 && r1.occupiers.contains(state.selectedArmy) && r1.occupiers.contains(dropArmy)) {
									state.selectedArmy.removeUnit(state.draggedUnit);
									dropArmy.addUnit(state.draggedUnit);
									if (state.selectedArmy.units.size() < 1) {
										r2.occupiers.remove(state.selectedArmy);
										state.selectedArmy = null;
										state.selectedRegion = r2;
										state.selectionMode = SelectionMode.REGION_SELECTED;
									}
								}
							}
							
						}
					}
					else {
						// No army at the drop point, so the castle is tested next.
						Region r = state.getSelectedCastle(mapLocation);
						if (r != null) {
							// If we've dropped the unit onto a Castle
							if ((r.owner == state.houses.get(0) || state.BATTLE_DEBUGGER) && (r.garrison == null || r.garrison.units.size() < Constants.ARMY_MAX_UNITS)) {
								if (state.selectionMode == SelectionMode.ARMY_SELECTED && r.occupiers.contains(state.selectedArmy)) {
									state.selectedArmy.removeUnit(state.draggedUnit);
									if (r.garrison == null) {
										// A castle without a garrison gets a new army for its
										// owner, placed at the castle's center.
										r.garrison = new Army(r.owner);
										r.garrison.x_coord = r.center.x;
										r.garrison.y_coord = r.center.y;
									}
									r.garrison.addUnit(state.draggedUnit);
									if (state.selectedArmy.units.size() < 1) {
										r.occupiers.remove(state.selectedArmy);
										state.selectedArmy = null;
										state.selectedRegion = r;
										state.selectionMode = SelectionMode.REGION_SELECTED;
									}
								}
							}
						}
						else {
							// If we've dropped the unit on a Region
							Region r1 = state.getSelectedRegion(mapLocation);
							// Dropping a unit from the selected army onto open ground in the
							// region that army occupies splits it off into a new army at the drop
							// point.
							if (state.selectionMode == SelectionMode.ARMY_SELECTED && r1.occupiers.contains(state.selectedArmy) &&
									(r1.owner == state.houses.get(0) || state.BATTLE_DEBUGGER)) {
								Army newArmy = new Army(state.selectedArmy.house);
								newArmy.x_coord = mapLocation.x;
								newArmy.y_coord = mapLocation.y;
								state.selectedArmy.removeUnit(state.draggedUnit);
								newArmy.addUnit(state.draggedUnit);
								if (state.selectedArmy.units.size() < 1) {
									r1.occupiers.remove(state.selectedArmy);
									state.selectedArmy = null;
									state.selectedRegion = r1;
									state.selectionMode = SelectionMode.REGION_SELECTED;
								}
								r1.occupiers.add(newArmy);
							}
							else if (state.selectionMode == SelectionMode.CASTLE_SELECTED && r1 == state.selectedRegion && 
									(r1.owner == state.houses.get(0) || state.BATTLE_DEBUGGER)) {
								// The unit leaves the garrison as a new field army in the castle's
								// own region, and the army records the turn this happened in
								// degarrisonTurn.
								Army newArmy = new Army(state.selectedRegion.owner);
								newArmy.degarrisonTurn = state.turn;
								newArmy.x_coord = mapLocation.x;
								newArmy.y_coord = mapLocation.y;
								state.selectedRegion.garrison.removeUnit(state.draggedUnit);
								newArmy.addUnit(state.draggedUnit);
								if (state.selectedRegion.garrison.units.size() < 1) {
									state.selectedRegion.garrison = null;
								}
								r1.occupiers.add(newArmy);
							}
							else if ((state.selectionMode == SelectionMode.CASTLE_SELECTED && r1 != state.selectedRegion) || 
									(state.selectionMode == SelectionMode.ARMY_SELECTED && !r1.occupiers.contains(state.selectedArmy))) {
								// Dropping a unit into any other region only sets this status
								// text, and the unit stays where it was.
								state.utilityMessage = "Unable to move unit directly to " + r1.name + ", please assign to an army.";
							}
						}
					}
				}
				else if (state.dragmode == DragMode.ARMY) {
					Point p = e.getPoint();
					if (p.x < 0 || p.y < 0 || p.x > Constants.MAP_WIDTH || p.y > Constants.MAP_HEIGHT || state.peekMessage() != null || state.peekConfirmation() != null) {
						state.dragmode = DragMode.NONE;
						break;
					}
					Point mapLocation = canvasToMapCoords(p);
					Army dropArmy = state.getSelectedArmy(mapLocation);
					
					// If we've dropped the army on an existing Army of our own
					if (dropArmy != null && (dropArmy.house == state.houses.get(0) || state.BATTLE_DEBUGGER)) {
						// merge may leave units behind, so the dragged army is removed only if it
						// ends up empty. It is taken out of pendingArmies if it is there,
						// otherwise out of its region's occupiers.
						dropArmy.merge(state.draggedArmy);
						if (state.draggedArmy.units.size() < 1) {
							Region r1 = state.getSelectedRegion(state.draggedArmy.getLocation());
							if (state.pendingArmies.contains(state.draggedArmy)) state.pendingArmies.remove(state.draggedArmy);
							else r1.occupiers.remove(state.draggedArmy);
							state.selectedArmy = dropArmy;
							state.draggedArmy = null;
						}
					}
					// If we've dropped the army in a Region
					else {
						Region r = state.getSelectedCastle(mapLocation);
						// If we're dropping the Army on an enemy Castle, ask to assault it
						if (r != null && r.garrison != null && !state.draggedArmy.house.atPeaceWith(r.owner) && r.occupiers.contains(state.draggedArmy)
								&& !state.draggedArmy.isAssaulting) {
							Confirmation c = Confirmation.confirmAssaultCastle(r, state.draggedArmy);
							state.pushConfirmation(c);
						}
						// Else if we're dropping the Army on our own Castle
						else if (r != null && (r.owner == state.houses.get(0) || state.BATTLE_DEBUGGER)) {
							if (r.garrison == null) {
								r.garrison = new Army(r.owner);
								r.garrison.x_coord = r.center.x;
								r.garrison.y_coord = r.center.y;
							}
							r.garrison.merge(state.draggedArmy);
							if (state.draggedArmy.units.size() < 1) {
								Region r1 = state.getSelectedRegion(state.draggedArmy.getLocation());
								if (state.pendingArmies.contains(state.draggedArmy)) state.pendingArmies.remove(state.draggedArmy);
								else r1.occupiers.remove(state.draggedArmy);
								state.selectedRegion = r;
								state.selectionMode = SelectionMode.CASTLE_SELECTED;
								state.draggedArmy = null;
							}
						}
						// Else move the Army to a Region
						else {
							// mousePressed set selectedArmy and draggedArmy to the same army, so
							// this is the army being dragged.
							Army a = state.selectedArmy;
							Region r1 = state.getSelectedRegion(mapLocation);
							Region r2 = state.getSelectedRegion(a.getLocation());
							// A drop inside the army's current region only moves it to the drop
							// point; no order is given.
							if (r2 == r1) {
								a.x_coord = mapLocation.x;
								a.y_coord = mapLocation.y;
							}
							// Move the Army between two neighbouring Regions
							else if (r2.neighbors.contains(r1)) {
								Army newArmy = new Army(a.house);
								newArmy.x_coord = mapLocation.x;
								newArmy.y_coord = mapLocation.y;
								newArmy.merge(a);
								// If the army has no pending orders, then issue it a new one
								if (!state.pendingArmies.contains(a)) {
									state.pendingArmies.add(newArmy);
									newArmy.prevPoint = a.getLocation();
								}
								else {
									r1.occupiers.add(newArmy);
								}
								// If merge moved nothing, the empty new army is taken out of both
								// lists and the move is reported as refused.
								if (newArmy.units.size() < 1) {
									state.pendingArmies.remove(newArmy);
									r1.occupiers.remove(newArmy);
									state.utilityMessage = "Unable to move this army from " + r2.name + " to " + r1.name + ".";
								}
								else if (a.units.size() < 1){
									state.pendingArmies.remove(a);
									r2.occupiers.remove(a);
									state.utilityMessage = "Army ordered from " + r2.name + " to " + r1.name + ".";
									state.selectedArmy = newArmy;
								}
								else {
									state.utilityMessage = "Units ordered from " + r2.name + " to " + r1.name + ".";
								}
								
								// Marching into a region owned by one of the player's subjects
								// only queues a warning. The move stands, and the warning says an
								// attack would be an act of war.
								if (newArmy.units.size() > 0 && r1.owner != state.houses.get(0) && 
										state.houses.get(0).getSubjects().contains(r1.owner)) {
									String str = r1.owner.houseName() + " is your sworn vassal. " +
											"Attacking them will be considered an act of war.";
									Message m = new Message(str, r1.owner.arms);
									state.pushMessage(m);
								}
								else if (newArmy.units.size() > 0 && r1.owner != state.houses.get(0) && 
										state.houses.get(0).atPeaceWith(r1.owner) && state.houses.get(0).swornTo != null && r1.owner.swornTo != null) {
									String str = "You and " + r1.owner.houseName() + " are both sworn subjects of " + 
											r1.owner.getOverlord().houseName() + ", attacking them will be " + 
											"considered a breach of the " + state.houses.get(0).getOverlord().head.getTitle() + "'s peace.";
									Message m = new Message(str, r1.owner.getOverlord().arms);
									state.pushMessage(m);
								}
							}
							else {
								state.utilityMessage = "Unable to order army from " + r2.name + " to " + r1.name + ".";
							}
						}
					}
				}
				
				// Every release ends the drag, even one that changed nothing.
				if (state.dragmode != DragMode.NONE) state.dragmode = DragMode.NONE;

				break;
			case LOADING:
			case VICTORY:
			case LOSS:
				break;
			}
		}
			
	}

	@Override
	public void mouseClicked(MouseEvent e) {}
	
	/**
	 * Subtracts the canvas's screen origin from the pointer's screen position. The result can be
	 * negative or beyond the canvas when the pointer is outside the window.
	 */
	private Point getMouseLocation() {
		Point p = MouseInfo.getPointerInfo().getLocation();
		Point p2 = this.getLocationOnScreen();
		return new Point(p.x - p2.x, p.y - p2.y);
	}
	
	/**
	 * Map to canvas coordinates: subtracts the view offset. For example, with x_coord 400, map x
	 * 500 is drawn at canvas x 100.
	 */
	private Point mapToCanvasCoords(Point p) {
		return new Point(p.x - state.campaignMap.x_coord, p.y - state.campaignMap.y_coord);
	}
	
	/**
	 * Canvas to map coordinates, the reverse of mapToCanvasCoords. For example, canvas x 100 with
	 * x_coord 400 is map x 500.
	 */
	private Point canvasToMapCoords(Point p) {
		return new Point(p.x + state.campaignMap.x_coord, p.y + state.campaignMap.y_coord);
	}
	
	/**
	 * True when the map point lies inside the view widened by RENDER_MARGIN on every side. Objects
	 * whose anchor point is just off screen but whose image reaches onto it are therefore still
	 * drawn.
	 */
	private boolean visible(int x, int y) {
		if (x >= state.campaignMap.x_coord - Constants.RENDER_MARGIN && y >= state.campaignMap.y_coord - Constants.RENDER_MARGIN 
			&& x <= Constants.MAP_WIDTH + state.campaignMap.x_coord + Constants.RENDER_MARGIN && y <= Constants.MAP_HEIGHT + state.campaignMap.y_coord + Constants.RENDER_MARGIN) return true;
		else return false;
	}
	
	/**
	 * The same check for a Point.
	 */
	private boolean visible(Point p) {
		return visible(p.x, p.y);
	}
	
	/////////////////
	// GAME STARTS //
	/////////////////
	
	private void splashStart() {
		// Only the images needed for the first screen are loaded before it is shown. The fonts are
		// loaded before the title screen draws its version text, and the remaining images load
		// while the title screen is up.
		ImageLib.preInit();
		
		// Splash screen		
		Graphics2D g = (Graphics2D) strategy.getDrawGraphics();
		g.drawImage(ImageLib.presentingScreen, 0, 0, Constants.CANVAS_WIDTH, Constants.CANVAS_HEIGHT, null);
		g.dispose();							
		strategy.show();
		
		FontLib.init();
		
		// Keeps the presenting screen up for presentsSleep milliseconds.
		try { Thread.sleep(Constants.presentsSleep); } catch (Exception e) {}
		
		// Title screen
		g = (Graphics2D) strategy.getDrawGraphics();
		g.drawImage(ImageLib.titleScreen, 0, 0, Constants.CANVAS_WIDTH, Constants.CANVAS_HEIGHT, null);
		g.setColor(FontLib.UTILITY_COLOR);
		g.setFont(FontLib.baseBold);
		g.drawString("version " + Constants.version, 724, 752);
		g.dispose();							
		strategy.show();
		
		ImageLib.init();
		
		// The title screen stays up for titleSleep milliseconds after the images have loaded.
		try { Thread.sleep(Constants.titleSleep); } catch (Exception e) {}
		
		// Starting with no state makes the loop open on the main menu.
		state = null;
		// Game starts
		gameLoop();
	}
	
	/**
	 * Builds a fixed game on the "westeros" map, using preset houses and holdings instead of
	 * assigning regions at random. Any exception is printed, and state keeps whatever had been
	 * assigned before it was thrown.
	 */
	public void westerosSecretStart() {
		try {
		Westeros.initHouses();
		
		state = new GameState("westeros", Constants.HOUSES);
		state.init();
		Westeros.initHoldings();
		// The player's first holding becomes the selected region before the garrisons are set up
		// and the view is centred.
		state.selectedRegion = state.houses.get(0).holdings.get(0);
		
		state.initGarrisons();
		state.centerOnPlayer();
		state.start();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Skips the splash screens, loads all images and fonts, and starts a small test game with the
	 * battle debugger on. The debugger relaxes the house-0 ownership checks in both mouse
	 * handlers.
	 */
	private void debuggerStart() {
		ImageLib.preInit();
		FontLib.init();
		
		ImageLib.init();
		
		state = null;
		Constants.initHouses();
		randomGame("small", Constants.TEST_HOUSES);
		state.BATTLE_DEBUGGER = true;
		
		// Game starts
		gameLoop();
	}
	
	/**
	 * Public entry for starting a new game. The -westeros flag chooses the fixed setup; otherwise
	 * a random one is built on MAP from Constants.HOUSES.
	 */
	public void randomGame() {
		if (Game.WESTEROS) {
			westerosSecretStart();
		}
		else {
			Constants.initHouses();
			randomGame(MAP, Constants.HOUSES);
		}
	}
	
	private void randomGame(String map, House[] candidates) {
		try {
			// One candidate house is drawn at random and passed to buildPlayers together with the
			// full candidate list.
			House[] houses = GameState.buildPlayers((candidates[Probability.randomInt(candidates.length)]), candidates);
			state = new GameState(map, houses);
			state.init();
			// WIPE is passed through to assignRegions.
			state.assignRegions(WIPE);

			state.initGarrisons();
			state.centerOnPlayer();
			
			// Builder mode is copied onto the state before start, so the first frames already show
			// the builder markers.
			state.IN_BUILDER = BUILDER;
			state.start();
		} catch (IOException e) {
			// Only IOException is caught here, and it is reported on standard output.
			System.out.println("ERROR: Unable to load map");
		}
	}
	
	///////////////////
	// LOAD AND SAVE //
	///////////////////
	
	public boolean saveGame() {
		// If the dialog is cancelled or fails, the method returns false and nothing is written.
		int returnVal = fc.showSaveDialog(this);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			return saveGame(fc.getSelectedFile().getAbsolutePath());
		}
		return false;
	}
	
	/**
	 * Serializes the whole GameState object graph into one file, so every object reachable from it
	 * must be Serializable. The "saved" message is queued and the options menu closed only after a
	 * successful write.
	 */
	public boolean saveGame(String filename) {
		if (state == null) return false;
		// Holds buttonLock for the whole write and message push.
		synchronized (buttonLock) {
			GameState object = state;
			String filePath = filename;
			try (FileOutputStream file = new FileOutputStream(filePath)) {
				ObjectOutputStream out = new ObjectOutputStream(file);
				out.writeObject(object);
				out.close();
				
				state.pushMessage(new Message("The game has been saved"));
				state.optionsMenu = false;
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
	}
	
	/**
	 * If the dialog is cancelled or fails, the method returns false and the current game keeps
	 * running.
	 */
	public boolean loadGame() {
		int returnVal = fc.showOpenDialog(this);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			return loadGame(fc.getSelectedFile().getAbsolutePath());
		}
		return false;
	}
	
	private boolean loadGame(String filename) {
		try (FileInputStream file = new FileInputStream(filename)) {
			ObjectInputStream in = new ObjectInputStream(file);
			// The filter is set before readObject, so the class checks in SAVE_FILTER apply to the
			// whole stream.
			in.setObjectInputFilter(SAVE_FILTER);
			synchronized (buttonLock) {
				// The cast runs before the assignment, so a stream that does not hold a GameState
				// throws, is caught below, and leaves the current state unchanged. postLoadInit
				// runs straight after the assignment, still under buttonLock.
				state = (GameState) in.readObject();
				state.postLoadInit();
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	/////////////////
	// DRAW ITEMS //
	////////////////
	
	private void drawArmy(Army army, Graphics g) {
		// Converts the army's map position to canvas coordinates, then draws it there.
		Point p = mapToCanvasCoords(new Point(army.x_coord, army.y_coord));
		drawArmy(army, p, g);
	}
	
	private void drawArmy(Army army, Point mouse, Graphics g) {
		// Draws three layers at one anchor point: the army flag above the point, the army sprite
		// placed so its bottom-right corner lands 13 px right of and 15 px below it, and a 16 by
		// 24 shield on top.
		drawArmyFlag(mouse.x - 11, mouse.y - 70, 
				army.house.arms, army.units.size(), army.getRank(), army.hasHouseHead(), g);
		g.drawImage(ImageLib.army, mouse.x - ImageLib.army.getWidth() + 13, mouse.y - ImageLib.army.getHeight() + 15, null);
		drawShield(mouse.x - 3, mouse.y - 24, 16, 24, army.house.arms, g);
	}
	
	
	///////////////////
	//  BUTTON DRAWS //
	///////////////////
	
	private void createUnitButtons() {
		// Recruitment buttons appear only for house 0's own castles. The cases fall through on
		// purpose: a citadel also gets the castle and tower buttons, and a castle also gets the
		// tower ones.
		if (state.selectionMode == SelectionMode.CASTLE_SELECTED && state.selectedRegion.owner == state.houses.get(0)) {
			switch (state.selectedRegion.level) {
			case CITADEL:
				Button heavyInfantry = Button.createUnitBuildButton(new Unit(UnitType.INFANTRY, UnitWeight.HEAVY));
				heavyInfantry.setLocation(new Point(800, 595));
				buttons.add(heavyInfantry);
				Button heavyCavalry = Button.createUnitBuildButton(new Unit(UnitType.CAVALRY, UnitWeight.HEAVY));
				heavyCavalry.setLocation(new Point(900, 595));
				buttons.add(heavyCavalry);
			case CASTLE:
				Button mediumInfantry = Button.createUnitBuildButton(new Unit(UnitType.INFANTRY, UnitWeight.MEDIUM));
				mediumInfantry.setLocation(new Point(900, 495));
				buttons.add(mediumInfantry);
				Button mediumCavalry = Button.createUnitBuildButton(new Unit(UnitType.CAVALRY, UnitWeight.MEDIUM));
				mediumCavalry.setLocation(new Point(800, 545));
				buttons.add(mediumCavalry);
				Button mediumArchers = Button.createUnitBuildButton(new Unit(UnitType.ARCHERS, UnitWeight.MEDIUM));
				mediumArchers.setLocation(new Point(900, 545));
				buttons.add(mediumArchers);
			case TOWER:
				Button lightInfantry = Button.createUnitBuildButton(new Unit(UnitType.INFANTRY, UnitWeight.LIGHT));
				lightInfantry.setLocation(new Point(800, 445));
				buttons.add(lightInfantry);
				Button lightCavalry = Button.createUnitBuildButton(new Unit(UnitType.CAVALRY, UnitWeight.LIGHT));
				lightCavalry.setLocation(new Point(900, 445));
				buttons.add(lightCavalry);
				Button lightArchers = Button.createUnitBuildButton(new Unit(UnitType.ARCHERS, UnitWeight.LIGHT));
				lightArchers.setLocation(new Point(800, 495));
				buttons.add(lightArchers);
				break;
			default:
				break;
			}
			// Each queued build gets a cancel button in a column at x 1000, starting at y 445 and
			// spaced 50 px apart.
			int y = 445;
			for (int i = 0; i < state.selectedRegion.buildQueue.size(); i++) {
				Button b = Button.createUnitCancelButton(state.selectedRegion.buildQueue.get(i));
				b.setLocation(new Point(1000, y));
				y += 50;
				buttons.add(b);
			}
		}
	}
	
	/**
	 * Centres the label by guessing a width of 3.25 px per character (13 / 2 * 0.5). For example,
	 * "Save" is 4 characters, an offset of 13, so the text starts at x + 42.
	 */
	public static void drawButton1(int x, int y, String name, Graphics g) {
		g.drawImage(ImageLib.button1, x, y, null);
		g.setColor(FontLib.FONT_COLOR);
		g.setFont(FontLib.heading2);
		int xco = x + 55 - (int)Math.round(name.length() * 13 / 2.0 * .5);
		int yco = y + 20;
		g.drawString(name, xco, yco);
	}
	
	/**
	 * Draws the front message with its text wrapped at 55 characters and centred on y 300, but
	 * never starting above y 180. For example, 6 lines start at 300 - 15 * 3 = 255, while 20 lines
	 * would give 150 and are raised to 180.
	 */
	private void drawMessage(Graphics g) {
		Message m = state.peekMessage();
		g.drawImage(ImageLib.messageBox, 96, 100, null);
		// The wax seal appears only when the message carries a coat of arms.
		if (m.seal != null) drawMessageSeal(520, 460, m.seal, g);
		g.setColor(FontLib.FONT_COLOR);
		g.setFont(FontLib.heading1);
		g.drawString("Continue", 350, 550);
		g.setFont(FontLib.baseBold);
		ArrayList<String> lines = FontLib.wrap(m.text, 55);
		int y = Math.max(180, 300 - 15 * (int) Math.round(lines.size() / 2.0));
		for (int i = 0; i < lines.size(); i++) {
			g.drawString(lines.get(i), 180, y);
			y += 15;
		}
	}
	
	/**
	 * The same box as drawMessage, but with Yes and No labels where mousePressed looks for clicks.
	 * Text is wrapped at 60 characters, centred on y 350, and never starts above y 200.
	 */
	private void drawConfirmation(Graphics g) {
		Confirmation c = state.peekConfirmation();
		g.drawImage(ImageLib.messageBox, 96, 100, null);
		g.setColor(FontLib.FONT_COLOR);
		g.setFont(FontLib.heading1);
		g.drawString("Yes", 270, 550);
		g.drawString("No", 460, 550);
		g.setFont(FontLib.baseBold);
		ArrayList<String> lines = FontLib.wrap(c.text, 60);
		int y = Math.max(200, 350 - 15 * (int) Math.round(lines.size() / 2.0));
		for (int i = 0; i < lines.size(); i++) {
			g.drawString(lines.get(i), 180, y);
			y += 15;
		}
	}
	
	/**
	 * The bottom panel about house 0: shield, name, head, titles, overlord, tribute, treasury and
	 * heirs.
	 */
	private void drawPlayerHouse(Graphics g) {
		House h = state.houses.get(0);
		drawShield(Constants.HOUSE_SHIELD_X, Constants.HOUSE_SHIELD_Y, Constants.HOUSE_SHIELD_W, Constants.HOUSE_SHIELD_H, h.arms, g);
		g.setColor(FontLib.FONT_COLOR);
		g.setFont(FontLib.heading2);
		g.drawString(h.houseName(), 95, 720);
		g.setFont(FontLib.base);
		g.drawString(h.head.getName() + ", " + h.head.getEpithet(), 95, 735);
		g.drawString(h.getTitles(), 95, 765);
		g.drawString("Sworn To: " + 
				(h.swornTo == null ? "None" : h.swornTo.houseName()), 95, 750);
		g.drawString("Tribute Rate: " + 
				(h.tributeRate == 0.0 ? "None" : (int) (h.tributeRate * 100) + "%"), 350, 720);
		g.drawString("Treasury: " + (int) Math.round(h.treasury) + " " + Constants.gold, 630, 720);
		g.drawString("Heirs: " + h.numberOfHeirs(), 630, 735);
		// The count of marriageable daughters is shown only when the house does not allow female
		// inheritance.
		if (!h.allowsFemaleInheritance) {
			g.drawString("Daughters: " + h.numberMarriageableDaughters(), 630, 750);
		}
	}
	
	/**
	 * The top-right panel about a house, with text wrapped to 20 characters a line. The region
	 * line is left out when an army is selected, since only a region selection has a meaningful
	 * selectedRegion.
	 */
	private void drawHouseInfo(House h, Graphics g) {
		drawShield(Constants.SELECT_SHIELD_X, Constants.SELECT_SHIELD_Y, Constants.SELECT_SHIELD_W, Constants.SELECT_SHIELD_H, h.arms, g);
		g.setColor(FontLib.FONT_COLOR);
		g.setFont(FontLib.heading2);
		g.drawString(h.houseName(), 865, 20);
		g.setFont(FontLib.base);
		int y = 35;
		ArrayList<String> lines = FontLib.wrap(h.head.getName() + ", " + h.head.getEpithet(), 20);
		for (int i = 0; i < lines.size(); i++) {
			g.drawString(lines.get(i), 865, y);
			y += 15;
		}
		lines = FontLib.wrap("Sworn To: " + 
				(h.swornTo == null ? "None" : h.swornTo.houseName()), 20);
		for (int i = 0; i < lines.size(); i++) {
			g.drawString(lines.get(i), 865, y);
			y += 15;
		}
		if (state.selectionMode != SelectionMode.ARMY_SELECTED) {
			lines = FontLib.wrap("Region: " + state.selectedRegion.name, 20);
			for (int i = 0; i < lines.size(); i++) {
				g.drawString(lines.get(i), 865, y);
				y += 15;
			}
		}
		String vassals = "";
		for (int i = 0; i < h.vassals.size(); i++) {
			if (!vassals.equals("")) vassals += ", ";
			vassals += h.vassals.get(i).houseName();
		}
		lines = FontLib.wrap("Sworn Houses: " + (vassals.equals("") ? "None" : vassals), 30);
		// The sworn-houses list starts no higher than y 105, to clear the shield.
		y = Math.max(y,  105);
		for (int i = 0; i < lines.size(); i++) {
			g.drawString(lines.get(i), 800, y);
			y += 15;
		}
		// Dividers at y 275 and 445 frame the unit grid between them; the recruitment buttons sit
		// below.
		g.drawString("------------------------------------------------------", 800, 275);
		g.drawString("------------------------------------------------------", 800, 445);
	}
	
	/**
	 * Shows an army's units only if its house is among house 0's subjects, or if the battle
	 * debugger is on. A null army, such as a castle with no garrison, draws nothing.
	 */
	public void drawArmyInfo(Army army, Graphics g) {
		if (army == null) return;
		if (!state.houses.get(0).getSubjects().contains(army.house) && !state.BATTLE_DEBUGGER) return;
		
		if (army.getGeneral() != null && army.getGeneral().character != null) {
			g.setColor(FontLib.FONT_COLOR);
			g.setFont(FontLib.base);
			g.drawString("under " + army.getGeneral().character.getName(), 800, 290);
		}
		int ux = 25;
		int uy = 45;

		for (int i = 0; i < army.units.size(); i++) {
			// Lays the units out 9 to a row in 25 by 45 px cells, matching the click grid in
			// mousePressed. For example, unit 11 goes at (850, 345).
			int x = 800 + (i % 9) * ux;
			int y = 300 + (int) Math.floor(i / 9.0) * uy;
			Unit u = army.units.get(i);
			drawUnitFlag(x, y, army.house.arms, u.getType(), u.getWeight(), (u.character == null ? false : u.character.isHeadOfHouse()), g);
		}
	}
	
	/**
	 * Draws a garrison's flag at a fixed offset up and to the left of the region's center, with
	 * the flagpole beside it. A region without a garrison draws nothing.
	 */
	private void drawGarrisonFlag(Region r, Graphics g) {
		Point p = mapToCanvasCoords(r.center);
		if (r.garrison == null) return;
		
		int width = 14;
		int height = 50;
		int x = p.x - width - 19;
		int y = p.y - 62;
		
		int rank = r.garrison.getRank();
		boolean hasHouseHead = r.garrison.hasHouseHead();
		int size = r.garrison.units.size();
		
		CoatOfArms arms = r.owner.arms;
		float[] colBase = arms.baseColor;
		float[] colOver = arms.overColor;
		float[] colDetail = arms.detailColor;
		
		// Justify height if an army has not filled ranks
		int fillheight = (int) Math.round(height * (Constants.ARMY_MAX_UNITS - size) / (double) Constants.ARMY_MAX_UNITS);
		
		// Pattern heavens
		RescaleOp op = new RescaleOp(colOver, new float[] {0.0f, 0.0f, 0.0f, 0.0f}, null);
		// The flag is first drawn at full height tinted with the arms' overColor. The baseColor
		// tint is then drawn over only the top fillheight pixels, so the overColor band grows with
		// the garrison's size. For example, with a cap of 20 units and 15 present, fillheight =
		// round(50 * 5 / 20) = 13.
		BufferedImage temp = op.createCompatibleDestImage(ImageLib.baseBattleflag, ImageLib.baseBattleflag.getColorModel());
		op.filter(ImageLib.baseBattleflag, temp);
		g.drawImage(temp, x, y, width, height, null);
		
		// Battleflag filling
		op = new RescaleOp(colBase, new float[] {0.0f, 0.0f, 0.0f, 0.0f}, null);
		// The same temp image is refiltered in place with the base colours before it is redrawn.
		op.filter(ImageLib.baseBattleflag, temp);
		g.drawImage(temp, x, y, width, fillheight, null);
		
		// Battleflag highlights
		if (GRAPHICS > 2) g.drawImage(ImageLib.battleflagHighlights, x, y, width, height, null);
		
		// Star for General rank
		BufferedImage star = op.createCompatibleDestImage(ImageLib.star, ImageLib.star.getColorModel());
		// Stars and the crown are tinted with the arms' detail colour.
		op = new RescaleOp(colDetail, new float[] {0.0f, 0.0f, 0.0f, 0.0f}, null);
		op.filter(ImageLib.star, star);
		int starSize = (int) Math.round(width / 2.0);
		// The cases fall through on purpose, so rank N draws N stars stacked downward from the
		// top. For example, rank 3 draws at rows 2, 1 and 0. Any rank outside 1 to 5 draws no
		// star.
		switch (rank) {
		case 5:
			g.drawImage(star, x, y + 4 * starSize, starSize, starSize, null);
		case 4:
			g.drawImage(star, x, y + 3 * starSize, starSize, starSize, null);
		case 3:
			g.drawImage(star, x, y + 2 * starSize, starSize, starSize, null);
		case 2:
			g.drawImage(star, x, y + starSize, starSize, starSize, null);
		case 1:
			g.drawImage(star, x, y, starSize, starSize, null);
		}
		
		// Crown for House Head
		if (hasHouseHead) {
			// The crown reuses the star buffer and its tint and is drawn to the right of the top
			// star.
			op.filter(ImageLib.crown, star);
			g.drawImage(star, x + starSize, y, starSize, starSize, null);
		}
		
		// Draw Flagpole
		g.drawImage(ImageLib.flagpole, p.x - ImageLib.flagpole.getWidth() - 10, p.y - ImageLib.flagpole.getHeight(), null);
	}
	
	//////////////////
	// RENDER GAME //
	/////////////////
	
	private void drawVisibleObjects(Graphics g) {
		// Gathers every visible region, every army occupying a region and every pending army. It
		// sorts them with their natural PointComparable order, then draws them in that order, so
		// later objects paint over earlier ones.
		ArrayList<PointComparable> visibleObjects = new ArrayList<PointComparable>();
		
		for (int i = 0; i < state.campaignMap.regions.size(); i++) {
			Region r = state.campaignMap.regions.get(i);

			// Make sure the region is visible
			if (visible(r.getLocation())) {
				visibleObjects.add(r);
			}
			
			// Collect Armies
			for (int i2 = 0; i2 < r.occupiers.size(); i2++) {
				Army a = r.occupiers.get(i2);
				if (visible(a.getLocation())) {
					visibleObjects.add(a);
				}
			}
		}
		
		// Collect Pending Armies
		for (int i = 0; i < state.pendingArmies.size(); i++) {
			Army a = state.pendingArmies.get(i);
			if (visible(a.getLocation())) {
				visibleObjects.add(a);
			}
		}
		
		Collections.sort(visibleObjects);
		for (int i = 0; i < visibleObjects.size(); i++) {
			PointComparable p = visibleObjects.get(i);
			// Draw the Region
			if (p instanceof Region) {
				Region r = (Region) p;
				renderRegion(r, g);
			}
			// Draw the Army if it's not currently moved
			else if (p instanceof Army) {
				Army a = (Army) p;
				// The army being dragged is left out here because gameLoop draws it at the
				// pointer.
				if (state.dragmode != DragMode.ARMY || state.draggedArmy != a) this.drawArmy(a, g);
			}
		}
	}
	
	/**
	 * Outlines a hexagon with corners every 60 degrees at distance HEX_SIDE from p. The first
	 * corner, at angle 0, is straight below the center (sin 0 = 0, cos 0 = 1).
	 */
	private void drawHex(Point p, Graphics g) {

		g.setColor(Color.black);
		Polygon ply = new Polygon();
		for (int i = 0; i < 6; i++) {
			ply.addPoint((int) Math.round(p.x + Constants.HEX_SIDE * Math.sin(i * 2 * Math.PI / 6)), 
					(int) Math.round(p.y + Constants.HEX_SIDE * Math.cos(i * 2 * Math.PI / 6)));
		}
		g.drawPolygon(ply);
		
	}
	
	/**
	 * Outlines every cell of the HEX_GRID_X by HEX_GRID_Y grid, with centres taken from HexUtil.
	 */
	private void drawBattleBoard(Graphics g) {
		for (int x = 0; x < Constants.HEX_GRID_X; x++) {
			for (int y = 0; y < Constants.HEX_GRID_Y; y++) {
				 drawHex(HexUtil.coordToCenterPix(x, y), g);
			}
		}
	}

	/**
	 * Draws a region in layers: the waste overlay, the construction marker, the garrison flag, the
	 * building for its level, the owner's seal, a disorder dot for player regions, and the builder
	 * markers.
	 */
	private void renderRegion(Region r, Graphics g) {
		Point p = mapToCanvasCoords(r.center);

		// The waste image fades as burnCounter grows, using alpha factor 0.89^burnCounter. A
		// counter of 0 gives 1.0, 5 gives about 0.56 and 14 about 0.20; from 15 on it is not
		// drawn.
		if (r.burnCounter < 15) {
			RescaleOp rop = new RescaleOp(new float[] {1.0f, 1.0f, 1.0f, (float) Math.pow(0.89, r.burnCounter)}, 
					new float[] {0.0f, 0.0f, 0.0f, 0.0f}, null);
			BufferedImage temp = rop.createCompatibleDestImage(ImageLib.waste, ImageLib.waste.getColorModel());
			rop.filter(ImageLib.waste, temp);
			g.drawImage(temp, p.x - (int)(ImageLib.waste.getWidth()/2.0), p.y - (int)(ImageLib.waste.getHeight()/2.0), null);
		}
		// The construction marker shows while a build is counting down, except on a citadel.
		if (r.buildCounter > 0 && r.level != DevelopmentLevel.CITADEL) {
			g.drawImage(ImageLib.construction, p.x - 15, p.y - 60, null);
		}
		
		drawGarrisonFlag(r, g);
		
		int x;
		int y;
		// Each building is anchored so that 2/3 (citadel and castle) or 3/4 (tower) of its width
		// lies left of the center and its base sits 25 or 8 px below it. Other levels draw no
		// building.
		switch (r.level) {
		case CITADEL:
			x = p.x - (int) Math.round(2.0 * ImageLib.citadel.getWidth()/3.0);
			y = p.y - ImageLib.citadel.getHeight() + 25;
			g.drawImage(ImageLib.citadel, x, y, null);
			break;
		case CASTLE:
			x = p.x - (int) Math.round(2.0 * ImageLib.castle.getWidth()/3.0);
			y = p.y - ImageLib.castle.getHeight() + 25;
			g.drawImage(ImageLib.castle, x, y, null);
			break;
		case TOWER:
			x = p.x - (int) Math.round(3.0 * ImageLib.tower.getWidth()/4.0);
			y = p.y - ImageLib.tower.getHeight() + 8;
			g.drawImage(ImageLib.tower, x, y, null);
			break;
		default:
			break;
		}
		
		drawSeal(p.x - 30, p.y + 15, r.owner.arms, g);
		
		// Draw Disorder marker for player Regions
		if (r.owner.isPlayer) {
			x = p.x + 20;
			y = p.y + 30;
			int width = 1;
			// The disorder dot goes from green through yellow to red. With d as disorder, red =
			// min(1, 2d) and green = min(1, 2(1 - d)), so 0 is pure green, 0.5 is yellow and 1 is
			// pure red.
			Color col = new Color((float) Math.min(1.0, r.disorder * 2.0), 
								(float) Math.min(1.0, (1.0 - r.disorder) * 2.0), 
								0.0f);
			g.setColor(col);
			g.fillOval(x, y, 4, 4);
		}
		
		// Builder markers: blue for the region's center, red for its army point, green for each
		// border point.
		if (state.IN_BUILDER) {
			g.setColor(Color.BLUE);
			g.fillOval(p.x - 3, p.y - 3, 6, 6);
			
			Point a = mapToCanvasCoords(state.campaignMap.getArmyPoint(r));
			g.setColor(Color.RED);
			g.fillOval(a.x - 2, a.y - 2, 4, 4);
			
			g.setColor(Color.GREEN);
			for (int i = 0; i < r.borders.size(); i++) {
				Point b = mapToCanvasCoords(r.borders.get(i));
				g.fillOval(b.x - 2, b.y - 2, 4, 4);
			}
		}
		
	}
	
	/////////////////////
	// DRAWING FLAGS  //
	/////////////////////
	
	private void drawShield(int x, int y, int width, int height, CoatOfArms arms, Graphics g) {

		// The shield is drawn in baseColor, then the arms pattern in overColor on top. Any pattern
		// not listed in the switch uses the quarter image, and the highlight is added above
		// graphics level 1.
		float[] colBase = arms.baseColor;
		float[] colOver = arms.overColor;

		RescaleOp op = new RescaleOp(colBase, new float[] {0.0f, 0.0f, 0.0f, 0.0f}, null);
		BufferedImage temp = op.createCompatibleDestImage(ImageLib.baseShield, ImageLib.baseShield.getColorModel());
		op.filter(ImageLib.baseShield, temp);
		g.drawImage(temp, x, y, width, height, null);
		
		op = new RescaleOp(colOver, new float[] {0.0f, 0.0f, 0.0f, 0.0f}, null);
		switch (arms.pattern) {
		case BAR:
			op.filter(ImageLib.shieldBar, temp);
			break;
		case BEND:
			op.filter(ImageLib.shieldBend, temp);
			break;
		case CHEVRON:
			op.filter(ImageLib.shieldChevron, temp);
			break;
		case CRESCENT:
			op.filter(ImageLib.shieldCrescent, temp);
			break;
		case CROSS:
			op.filter(ImageLib.shieldCross, temp);
			break;
		default:
			op.filter(ImageLib.shieldQuarter, temp);
		}
		g.drawImage(temp, x, y, width, height, null);
		
		if (GRAPHICS > 1) g.drawImage(ImageLib.shieldHighlight, x, y, width, height, null);
	}
	
	private void drawSeal(int x, int y, CoatOfArms arms, Graphics g) {
		
		// The seal is the ribbon in overColor under the wax in baseColor, with untinted
		// highlights, all scaled to SEAL_WIDTH by SEAL_HEIGHT.
		float[] colBase = arms.baseColor;
		float[] colOver = arms.overColor;

		RescaleOp op = new RescaleOp(colOver, new float[] {0.0f, 0.0f, 0.0f, 0.0f}, null);
		BufferedImage temp = op.createCompatibleDestImage(ImageLib.sealRibbon, ImageLib.sealRibbon.getColorModel());
		op.filter(ImageLib.sealRibbon, temp);
		g.drawImage(temp, x, y, Constants.SEAL_WIDTH, Constants.SEAL_HEIGHT, null);
		
		op = new RescaleOp(colBase, new float[] {0.0f, 0.0f, 0.0f, 0.0f}, null);
		op.filter(ImageLib.sealWax, temp);
		g.drawImage(temp, x, y, Constants.SEAL_WIDTH, Constants.SEAL_HEIGHT, null);
		
		g.drawImage(ImageLib.sealHighlights, x, y, Constants.SEAL_WIDTH, Constants.SEAL_HEIGHT, null);
	}
	
	private void drawMessageSeal(int x, int y, CoatOfArms arms, Graphics g) {
		// The same three layers as drawSeal, using the larger message-seal images at their natural
		// size.
		float[] colBase = arms.baseColor;
		float[] colOver = arms.overColor;

		RescaleOp op = new RescaleOp(colOver, new float[] {0.0f, 0.0f, 0.0f, 0.0f}, null);
		BufferedImage temp = op.createCompatibleDestImage(ImageLib.messageSealRibbon, ImageLib.messageSealRibbon.getColorModel());
		op.filter(ImageLib.messageSealRibbon, temp);
		g.drawImage(temp, x, y, null);
		
		op = new RescaleOp(colBase, new float[] {0.0f, 0.0f, 0.0f, 0.0f}, null);
		op.filter(ImageLib.messageSealWax, temp);
		g.drawImage(temp, x, y, null);
		
		g.drawImage(ImageLib.messageSealHighlights, x, y, null);
	}
	
	/**
	 * The same layering as drawGarrisonFlag, but drawn with its right edge at x (everything is
	 * offset by -width), and sized by ARMYFLAG_WIDTH and ARMYFLAG_HEIGHT.
	 */
	private void drawArmyFlag(int x, int y, CoatOfArms arms, int size, int rank, boolean hasHouseHead, Graphics g) {
		int width = Constants.ARMYFLAG_WIDTH;
		int height = Constants.ARMYFLAG_HEIGHT;
		
		float[] colBase = arms.baseColor;
		float[] colOver = arms.overColor;
		float[] colDetail = arms.detailColor;
		
		// Justify height if an army has not filled ranks
		int fillheight = (int) Math.round(height * (Constants.ARMY_MAX_UNITS - size) / (double) Constants.ARMY_MAX_UNITS);
		
		// Pattern heavens
		RescaleOp op = new RescaleOp(colOver, new float[] {0.0f, 0.0f, 0.0f, 0.0f}, null);
		BufferedImage temp = op.createCompatibleDestImage(ImageLib.baseBattleflag, ImageLib.baseBattleflag.getColorModel());
		op.filter(ImageLib.baseBattleflag, temp);
		g.drawImage(temp, x - width, y, width, height, null);
		
		// Battleflag filling
		op = new RescaleOp(colBase, new float[] {0.0f, 0.0f, 0.0f, 0.0f}, null);
		op.filter(ImageLib.baseBattleflag, temp);
		g.drawImage(temp, x - width, y, width, fillheight, null);
		
		// Battleflag highlights
		if (GRAPHICS > 2) g.drawImage(ImageLib.battleflagHighlights, x - width, y, width, height, null);
		
		// Star for General rank
		BufferedImage star = op.createCompatibleDestImage(ImageLib.star, ImageLib.star.getColorModel());
		op = new RescaleOp(colDetail, new float[] {0.0f, 0.0f, 0.0f, 0.0f}, null);
		op.filter(ImageLib.star, star);
		int starSize = (int) Math.round(width / 2.0);
		// Falls through like the garrison flag: rank N draws N stars, and ranks outside 1 to 5
		// draw none.
		switch (rank) {
		case 5:
			g.drawImage(star, x - width, y + 4 * starSize, starSize, starSize, null);
		case 4:
			g.drawImage(star, x - width, y + 3 * starSize, starSize, starSize, null);
		case 3:
			g.drawImage(star, x - width, y + 2 * starSize, starSize, starSize, null);
		case 2:
			g.drawImage(star, x - width, y + starSize, starSize, starSize, null);
		case 1:
			g.drawImage(star, x - width, y, starSize, starSize, null);
		}
		
		// Crown for House Head
		if (hasHouseHead) {
			op.filter(ImageLib.crown, star);
			g.drawImage(star, x + starSize - width, y, starSize, starSize, null);
		}
	}
	
	/**
	 * Draws a unit flag with no crown.
	 */
	public static void drawUnitFlag(int x, int y, CoatOfArms arms, UnitType type, UnitWeight weight, Graphics g) {
		drawUnitFlag(x, y, arms, type, weight, false, g);
	}
	
	/**
	 * Draws a unit flag in layers: a square type icon at the top, then a weight icon one width
	 * below it. Generals show stars by weight instead, plus an optional crown. Both icon layers
	 * use the arms' detail colour.
	 */
	public static void drawUnitFlag(int x, int y, CoatOfArms arms, UnitType type, UnitWeight weight, boolean hasHouseHead, Graphics g) {
		int width = Constants.BATTLEFLAG_WIDTH;
		int height = Constants.BATTLEFLAG_HEIGHT;
		
		float[] colBase = arms.baseColor;
		float[] colOver = arms.overColor;
		float[] colDetail = arms.detailColor;

		// Pattern heavens
		RescaleOp op = new RescaleOp(colBase, new float[] {0.0f, 0.0f, 0.0f, 0.0f}, null);
		// Unlike the army flags, the unit flag's base fill is in baseColor at full height, and the
		// pattern is drawn over it in overColor.
		BufferedImage temp = op.createCompatibleDestImage(ImageLib.baseBattleflag, ImageLib.baseBattleflag.getColorModel());
		op.filter(ImageLib.baseBattleflag, temp);
		g.drawImage(temp, x, y, width, height, null);
		
		// Overdraw the unit pattern
		op = new RescaleOp(colOver, new float[] {0.0f, 0.0f, 0.0f, 0.0f}, null);
		switch (arms.pattern) {
		case BAR:
			op.filter(ImageLib.battleflagBar, temp);
			break;
		case BEND:
			op.filter(ImageLib.battleflagBend, temp);
			break;
		case CHEVRON:
			op.filter(ImageLib.battleflagChevron, temp);
			break;
		case CRESCENT:
			op.filter(ImageLib.battleflagCrescent, temp);
			break;
		case CROSS:
			op.filter(ImageLib.battleflagCross, temp);
			break;
		default:
			op.filter(ImageLib.battleflagQuarter, temp);
		}
		g.drawImage(temp, x, y, width, height, null);
		
		// Battleflag highlights
		if (GRAPHICS > 3) g.drawImage(ImageLib.battleflagHighlights, x, y, width, height, null);
		
		// Draw unit type icons
		BufferedImage symbols = op.createCompatibleDestImage(ImageLib.infantry, ImageLib.infantry.getColorModel());
		op = new RescaleOp(colDetail, new float[] {0.0f, 0.0f, 0.0f, 0.0f}, null);
		// Only infantry, cavalry and archers have a type icon; a general's flag gets stars below
		// instead.
		switch (type) {
		case INFANTRY:
			op.filter(ImageLib.infantry, symbols);
			g.drawImage(symbols, x, y, width, width, null);
			break;
		case CAVALRY:
			op.filter(ImageLib.cavalry, symbols);
			g.drawImage(symbols, x, y, width, width, null);
			break;
		case ARCHERS:
			op.filter(ImageLib.archers, symbols);
			g.drawImage(symbols, x, y, width, width, null);
			break;
		}
		
		// Generals fall through by weight: heavy draws 3 stars, medium 2 and light 1, stacked
		// downward.
		if (type == UnitType.GENERAL) {
			op.filter(ImageLib.star, symbols);
			int starSize = (int) Math.round(width / 2.0);
			switch (weight) {
			case HEAVY:
				g.drawImage(symbols, x, y + 2 * starSize, starSize, starSize, null);
			case MEDIUM:
				g.drawImage(symbols, x, y + starSize, starSize, starSize, null);
			case LIGHT:
				g.drawImage(symbols, x, y, starSize, starSize, null);
			}
			// Crown for House Head
			if (hasHouseHead) {
				op.filter(ImageLib.crown, symbols);
				g.drawImage(symbols, x + starSize, y, starSize, starSize, null);
			}
		}
		else {
			// Non-general units get one weight icon in the square just below the type icon.
			switch (weight) {
			case HEAVY:
				op.filter(ImageLib.weightHeavy, symbols);
				g.drawImage(symbols, x, y + width, width, width, null);
				break;
			case MEDIUM:
				op.filter(ImageLib.weightMed, symbols);
				g.drawImage(symbols, x, y + width, width, width, null);
				break;
			case LIGHT:
				op.filter(ImageLib.weightLight, symbols);
				g.drawImage(symbols, x, y + width, width, width, null);
				break;
			}
		}
	}

   	//////////////
   	// ON START //
   	//////////////
	
	public static void main(String argv[]) {
		// Flags are read left to right and each one sets a static field before the Game is built.
		// For -g and -m the value is read from argv[i+1], and the loop then visits that value as
		// its own argument, where it matches no flag. A missing value throws, and the exception is
		// printed by the catch below.
		try {
			for (int i = 0; i < argv.length; i++) {
				// -h prints the options and returns before any window is created.
				if (argv[i].equals("-h")) {
					System.out.println("Command Line Options:");
					System.out.println("\t-b\tStart game in map builder mode");
					System.out.println("\t-d\tStart game in debugging mode");
					System.out.println("\t-g N\t Set the game to graphics level N");
					System.out.println("\t\t\tN is an integer, default 3");
					System.out.println("\t-h\tPrint out command line options");
					System.out.println("\t-m M\tUse map M instead of the standard map");
					System.out.println("\t-w\tWipe default map fortifications");
					return;
				}
				else if (argv[i].equals("-b")) {
					BUILDER = true;
				}
				else if (argv[i].equals("-d")) {
					DEBUG = true;
				}
				else if (argv[i].equals("-g")) {
					// A value that is not an integer throws NumberFormatException, which is
					// printed below, and no window opens.
					GRAPHICS = Integer.valueOf(argv[i+1]);
				}
				else if (argv[i].equals("-w")) {
					WIPE = true;
				}
				else if (argv[i].equals("-m")) {
					MAP = argv[i+1];
				}
				else if (argv[i].equals("-westeros")) {
					WESTEROS = true;
				}
			}
			
			// The window is built first. Either start path then loads the resources and stays
			// inside gameLoop.
			game = new Game();
			if (DEBUG) {
				game.debuggerStart();
			}
			else {
				game.splashStart();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

 	}
}
