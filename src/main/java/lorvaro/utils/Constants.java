package lorvaro.utils;

import lorvaro.game.CoatOfArms;
import lorvaro.game.House;

/**
 * Shared game settings. Fields without final can be reassigned at runtime, and any caller can
 * change the elements of the public arrays.
 */
public abstract class Constants
{
	public static final String version = "Alpha 1.0 - Andromeda";
	public static final int presentsSleep = 2000;
	public static final int titleSleep = 3500;
	
	public static double neighborInfluence = 0.33;
	public static double kingInfluence = 0.33;
	public static double turnInfluence = 0.25;
	
	/**
	 * Holds one season name per turn. Its two entries match TURNS_PER_YEAR.
	 */
	public static String[] TURN_CYCLE = { "Summer", "Winter" };
	
	public static String gold = "gold";                   // Name of in-game currency
	
	/**
	 * This is a double, so dividing a turn count by it yields fractional years instead of
	 * truncating.
	 */
	public static final double TURNS_PER_YEAR = 2.0;      // How many turns are in a year
	public static final int FIRST_YEAR = 1000;            // For date calculations, the starting year
	public static double BASE_TREASURY = 5000.0;          // Starting treasury of all houses
	/**
	 * This is a multiplier rather than a rate. Applied once, 1000 owed becomes 1025.
	 */
	public static double LOAN_INTEREST = 1.025;           // Interest on loans.
	
	/**
	 * Title prefixes come in male/female pairs for each DevelopmentLevel, from NONE to CITADEL.
	 * Each ends in a space so a name can be appended directly, as in "Lord of " plus a region
	 * name.
	 */
	public static String noneMaleTitle = "Warden of ";
	public static String noneFemaleTitle = "Warden of ";
	public static String towerMaleTitle = "Keeper of ";
	public static String towerFemaleTitle = "Keeper of ";
	public static String castleMaleTitle = "Lord of ";
	public static String castleFemaleTitle = "Lady of ";
	public static String citadelMaleTitle = "Defender of ";
	public static String citadelFemaleTitle = "Defender of ";
	
	public static final int SCROLLING_MARGIN_PX = 100;    // How close the mouse has to be to the screen edge to trigger scrolling
	public static final int SCROLL_SPEED = 6;             // How many pixels the map scrolls in each frame when scrolling occurs
	public static final int RENDER_MARGIN = 75;           // How close a region boundary has to be to the edge of the screen for it to be rendered
	/**
	 * The map area of 792 by 700 fits inside this 1024 by 768 canvas. SELECT_SHIELD_X at 800 and
	 * QUEUE_BUTTON_X at 1003 both lie to the right of MAP_WIDTH.
	 */
	public static final int CANVAS_WIDTH = 1024;          // The internal width of the canvas on which the game is drawn
	public static final int CANVAS_HEIGHT = 768;          // The internal height of the canvas on which the game is drawn
	public static final int MAP_WIDTH = 792;              // The maximum width of the displayed game map
	public static final int MAP_HEIGHT = 700;             // The maximum height of the displayed game map
	public static final String WINDOW_TITLE = "Game Window"; // The title of the window frame
	public static final int ARMY_SELECT_X = 13;           // X value of army select buttons on the map interface
	public static final int ARMY_SELECT_BOT = 15;         // Y value of the bottom army select button
	public static final int ARMY_SELECT_TOP = 70;         // Y value of the top army select button
	public static final int CASTLE_SELECT_X = 41;         // X value of castle select buttons on the map interface
	public static final int CASTLE_SELECT_BOT = 25;       // Y value of the bottom castle select button
	public static final int CASTLE_SELECT_TOP = 62;       // Y value of the top castle select button
	public static final int MENU_MARGIN = 60;             // Margin around the menu region of the map interface in which the map does not draw
	public static final int BUILD_QUEUE_LIMIT = 5;        // Maximum number of buildings in a region's queue
	public static final int SELECT_SHIELD_X = 800;        // X value of house selection shield on the map interface
	public static final int SELECT_SHIELD_Y = 5;          // Y value of house selection shield on the map interface
	public static final int SELECT_SHIELD_W = 60;         // Width of house selection shield on the map interface
	public static final int SELECT_SHIELD_H = 90;         // Height of house selection shield on the map interface
	public static final int HOUSE_SHIELD_X = 50;          // X value of house shield on the map interface
	public static final int HOUSE_SHIELD_Y = 708;         // Y value of house shield on the map interface
	public static final int HOUSE_SHIELD_W = 38;          // Width of house shield on the map interface
	public static final int HOUSE_SHIELD_H = 56;          // Height of house shield on the map interface
	/**
	 * HexUtil derives its geometry from this value. Hex width is 36 × √3 ≈ 62.35 pixels, and row
	 * spacing is 36 × 1.5 = 54 pixels.
	 */
	public static final int HEX_SIDE = 36;                // The length of one side of a hex map hex
	public static final int HEX_GRID_PADDING_X = 5;       // The padding around the hex grid in which units in the wild may be placed; x value
	public static final int HEX_GRID_PADDING_Y = 72;      // The padding around the hex grid in which units in the wild may be placed; y value
	public static final int HEX_GRID_X = 12;              // The standard horizontal dimension of the hex grid
	public static final int HEX_GRID_Y = 10;              // The standard vertical dimension of the hex grid
	/**
	 * This is a fraction, not a percentage: 0.5 means half of the player's regions.
	 */
	public static double MIN_EMPIRE_SIZE = 0.5;           // Minimum ratio of a player's regions that must be occupied by a single house to continue playing
	public static final int BATTLEFLAG_WIDTH = 19;        // Width of battle flag
	public static final int BATTLEFLAG_HEIGHT = 40;       // Height of battle flag
	public static final int QUEUE_BUTTON_X = 1003;        // X value of the queue button
	public static final int QUEUE_BUTTON_Y = 2;           // Y value of the queue button
	public static final int SEAL_WIDTH = 64;              // Width of house seal on the diplomacy screen
	public static final int SEAL_HEIGHT = 24;             // Height of house seal on the diplomacy screen
	public static final int ARMYFLAG_WIDTH = 17;          // Width of campaign map army flag
	public static final int ARMYFLAG_HEIGHT = 62;         // Height of campaign map army flag
	public static final int ARMY_MAX_UNITS = 25;          // Maximum number of units in one army
	public static final int REBELLION_SIZE = 12;
	
	public static String[] MALE_NAMES = { "Alfin", "Allen", "Arthur", "Brandon", "Bruce", "Charles", "Damien", "Devon", "Edward", "Erric", "Geoffrey", "Henry", "John",
			"Richard", "Robert", "Roderick", "Roger", "Sigurd", "Thomas", "Tybalt", "Ulrick", "Walter", "William" };
	public static String[] FEMALE_NAMES = { "Alice", "Alyssa", "Aria", "Catherine", "Elanna", "Eleanor", "Elisabeth", "Eliza", "Eris", "Errica", "Helen", "Helena", "Irene", "Joan",
			"Kaitlyn", "Lorena", "Madeleine", "Reisa", "Rosa", "Sara", "Victoria", "Wilmina" };
	public static String[] EPITHETS = { "Bear", "Black", "Blunt", "Bold", "Brash", "Brave", "Bull", "Comely", "Cruel", "Cunning", "Devious", "Dragon", "False", "Fearless", "Feeble", "Giant",
			"Hard", "Insidious", "Iron", "Just", "Lion", "Nightmare", "Pious", "Red", "Serpent", "Shy", "Spider", "Strange", "Terror", "True", "Valiant", "Wise", "Wolf" };
	
	public static final int HOUSE_LINE_AT_START = 5;
	public static final int MAX_TITLES = 5;               // Maximum number of titles
	/**
	 * Lists every HeraldryMark constant. A constant added to the enum is not picked up here
	 * automatically.
	 */
	public static final Enums.HeraldryMark[] POSSIBLE_MARKS = { Enums.HeraldryMark.BAR, Enums.HeraldryMark.BEND, Enums.HeraldryMark.CHEVRON,
			Enums.HeraldryMark.CRESCENT, Enums.HeraldryMark.CROSS, Enums.HeraldryMark.QUARTER }; // Possible heraldry for new houses
	
	public static int UNIT_LEVY = 100;                    // Maintenance paid per unit in a player's army per turn
	/**
	 * The bonus costs below add on top of the weight cost, so a heavy cavalry unit comes to 1400 +
	 * 200 = 1600.
	 */
	public static int LIGHT_UNIT_COST = 1000;             // Build cost of light units
	public static int LIGHT_UNIT_DELAY = 2;               // Build delay of light units
	public static int MED_UNIT_COST = 1200;               // Build cost of medium units
	public static int MED_UNIT_DELAY = 3;                 // Build delay of medium units
	public static int HEAVY_UNIT_COST = 1400;             // Build cost of heavy units
	public static int HEAVY_UNIT_DELAY = 4;               // Build delay of heavy units
	public static int ARCHER_BONUS_COST = 200;            // Additional build cost for archer units
	public static int CAVALRY_BONUS_COST = 200;           // Additional build cost for cavalry units
	/**
	 * The fraction of the cost that is returned. A cancelled light unit costing 1000 refunds 670.
	 */
	public static double CANCELED_UNIT_CREDIT = 0.67;     // The amount of a unit's cost refunded if production is canceled
	/**
	 * The multipliers rise with DevelopmentLevel, from 1.2 to 1.8. NONE has no entry.
	 */
	public static double TOWER_MULTIPLIER = 1.2;          // Defense bonus for tower level
	public static double CASTLE_MULTIPLIER = 1.5;         // Defense bonus for castle level
	public static double CITADEL_MULTIPLIER = 1.8;        // Defense bonus for citadel level
	public static double MIN_SACK_TIME = 8.0;             // Minimum length in turns before the region can be sacked again
	public static int TOWER_COST = 5000;                  // Building cost of towers
	public static int TOWER_DELAY = 4;                    // Build delay of towers
	public static int CASTLE_COST = 15000;                // Building cost of castles
	public static int CASTLE_DELAY = 8;                   // Build delay of castles
	public static int CITADEL_COST = 45000;               // Building cost of citadels
	public static int CITADEL_DELAY = 16;                 // Build delay of citadels
	/**
	 * Despite the wording, this is a fraction: 0.5 caps tribute at half of income.
	 */
	public static double MAX_TRIBUTE = 0.5;               // Cap on percentage of income that can go to a vassal as tribute
	public static double COLONY_COST = 1000;              // Cost to found a new region
	/**
	 * Both cutoffs are fractions between 0 and 1, and this one sits below COMMAND_CUTOFF_THREE.
	 */
	public static double COMMAND_CUTOFF_TWO = 0.5;        // Cap on armies for second level of command
	public static double COMMAND_CUTOFF_THREE = 0.85;     // Cap on armies for third level of command
	public static int TOKENS_TO_WIN = 6;                  // Megaregions a player must hold to win the game
	public static int TOKEN_SURPLUS_TO_WIN = 4;           // Megaregions a player must hold more than second place to win the game
	public static int ATTACKER_TURN_LIMIT = 50;           // Turn limit imposed on the attacking side of a battle to prevent stalemate
	/**
	 * With ARMY_MAX_UNITS at 25, a full army stands for 250 men.
	 */
	public static int MEN_PER_TROOP = 10;                 // Men represented by each unit
	
	public static double COMMON_RANSOM = 1250.0;          // Cost to ransom a common prisoner
	public static double HEIR_RANSOM = 12500.0;           // Cost to ransom an heir prisoner
	public static double KING_RANSOM = 50000.0;           // Cost to ransom a King prisoner
	public static double COMMON_ASSASSIN_COST = 20000.0;  // Cost to hire an assassin for a common character
	public static double HEIR_ASSASSIN_COST = 10000.0;    // Cost to hire an assassin for an heir
	public static double ROYALTY_ASSASSIN_COST = 25000.0; // Cost to hire an assassin for royalty
	public static double SPY_COST = 50.0;                 // Cost to send a spy to another region each turn
	public static double SPY_WAR_BONUS = 50.0;            // Additional cost of a spy during war
	
	/**
	 * Stays null until initHouses runs, so read it only after that call.
	 */
	public static House[] HOUSES = null;                  // Player families
	
	public static House[] TEST_HOUSES = null;             // Houses used for testing
	
	/**
	 * Every call builds fresh House objects and replaces both arrays. References kept from an
	 * earlier call then no longer match the entries in HOUSES.
	 */
	public static void initHouses()
	{
		HOUSES = new House[]
		{
			new House( "Averrie", CoatOfArms.AVERRIE ), new House( "Bourne", CoatOfArms.BOURNE ), new House( "Carrack", CoatOfArms.CARRACK ), new House( "Cuffy", CoatOfArms.CUFFY ), new House( "Darrow", CoatOfArms.DARROW, true ),
			new House( "de Grey", CoatOfArms.DE_GREY ), new House( "de Vaine", CoatOfArms.DE_VAINE, true ), new House( "Demont", CoatOfArms.DEMONT ), new House( "Dire", CoatOfArms.DIRE ),
			new House( "Erryn", CoatOfArms.ERRYN, true ), new House( "Falconie", CoatOfArms.FALCONIE ), new House( "Godderick", CoatOfArms.GODDERICK ), new House( "Kelton", CoatOfArms.KELTON ),
			new House( "Lasconse", CoatOfArms.LASCONSE ), new House( "Martyn", CoatOfArms.MARTYN ), new House( "Normont", CoatOfArms.NORMONT, true ), new House( "Terrowyn", CoatOfArms.TERROWYN ),
			new House( "Virelle", CoatOfArms.VIRELLE ), new House( "Warren", CoatOfArms.WARREN ), new House( "Whentley", CoatOfArms.WHENTLEY, true )
		};
		
		// These five are separate instances from the same-named entries in HOUSES. Changing one
		// does not change the other.
		TEST_HOUSES = new House[]
		{ new House( "Bourne", CoatOfArms.BOURNE ), new House( "de Grey", CoatOfArms.DE_GREY ), new House( "Falconie", CoatOfArms.FALCONIE ), new House( "Dire", CoatOfArms.DIRE ), new House( "Lasconse", CoatOfArms.LASCONSE ) };
	}
}
