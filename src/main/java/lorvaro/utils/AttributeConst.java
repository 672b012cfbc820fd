/*
 * Holds per-action attribute changes as public static doubles that are not final, so any code can
 * reassign them at run time; each name gives the action, then the attribute it changes.
 */
package lorvaro.utils;

/**
 * Holds the changes to attributes due to certain actions.
 */
public abstract class AttributeConst {
	/**
	 * Gain and loss pairs mirror each other: each lost value is the negative of its gained value
	 * (0.5 for vassals, 0.25 for regions).
	 */
	public static double VASSAL_GAINED_COMMAND = 0.5;
	public static double VASSAL_LOST_COMMAND = -0.5;
	public static double REGION_GAINED_COMMAND = 0.25;
	public static double REGION_LOST_COMMAND = -0.25;
	
	public static double BATTLE_WON_COMMAND = 0.1;
	public static double BATTLE_LOST_COMMAND = 0.05;
	
	public static double SWEAR_BANNER_HONOR = 0.2;
	public static double REBEL_HONOR = -1.0;
	public static double REBEL_MARRIAGE_HONOR = -0.3;
	public static double EXECUTE_PRISONERS_DREAD = 0.3;
	public static double EXECUTE_TRAITORS_HONOR = 0.5;
	public static double DECLARE_FEUD_DREAD = 0.5;
	public static double OBLITERATE_HOUSE_DREAD = 1.25;
	public static double BREAK_TRUST_HONOR = -1.5;
	public static double BREAK_PEACE_HONOR = -0.75;
	/**
	 * Sending an assassin changes two attributes, so it has one constant for each: negative honor
	 * and positive subtlety of equal size, 0.25.
	 */
	public static double SEND_ASSASSIN_HONOR = -0.25;
	public static double SEND_ASSASSIN_SUBTLETY = 0.25;
	
	public static double BRIBE_SUBTLETY = 0.5;
	public static double RAZE_REGION_DREAD = 0.5;
	public static double BURN_REGION_DREAD = 0.5;
}
