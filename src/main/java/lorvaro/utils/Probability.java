package lorvaro.utils;

import java.util.Random;

public abstract class Probability
{
	// Chance of switching on inheritance
	public static final double INHERITANCE_SWITCH_PROB = 0.1;
	// Probability of a common unit being captured
	public static double UNIT_CAPTURE_PROB = 0.5;
	// Probability of a royal unit being captured
	public static double ROYAL_CAPTURE_PROB = 0.9;
	// Assassination probability for the head of a house
	public static double HEAD_ASSASSIN_PROB = 0.2;
	// Assassination probability for an heir
	public static double HEIR_ASSASSIN_PROB = 0.25;
	// Assassination probability for any other character
	public static double STANDARD_ASSASSIN_PROB = 0.33;
	// Probability that an assassin confesses
	public static double ASSASSIN_CONFESS_PROB = 0.05;
	// Probability that an assassin's sponsor remains unknown
	public static double ASSASSIN_UNKNOWN_PROB = 0.5;
	// Probability that a castellan is bribed
	public static double CASTELLAN_BRIBE_PROB = 0.25;
	// Probability that an army is bribed
	public static double ARMY_BRIBE_PROB = 0.4;
	// Chance that a character will die of sickness in a given turn
	public static double DEATH_FROM_SICKNESS_PROB = 0.015;
	// Base probability of losing a holding
	public static double HOLDING_LOSS_PROB = 0.5;
	// Base probability of losing an army
	public static double ARMY_LOSS_PROB = 0.8;
	// Maximum probability of a rebellion
	public static double MAX_REBELLION_PROB = 0.02;
	// Probability that in a given turn a child is born
	public static double CHILD_BORN_PROB = 0.1;
	// Probability of a tree at the given index
	public static double[] TREE_PROBS = { 0, 0.33, 0.67, 1, 0.67, 0.33, 0.1 };
	
	/**
	 * One unseeded generator is shared by every caller, so outcomes differ between runs. Because
	 * nextDouble is below 1, probResult(1) is always true and probResult(0) never is.
	 */
	private static Random rand = new Random( );
	
	// Divide a probability by a prior probability
	public static double bayes( double prob, double prior ) { return prob / prior; }
	
	// Apply Bayes' rule: P(A|B) = P(B|A) * P(A) / P(B)
	public static double bayes( double likelihood, double prior, double overall ) { return (likelihood * prior) / overall; }
	
	// Return the result of applying a probability to a RNG
	public static boolean probResult( double prob ) { return rand.nextDouble( ) < prob; }
	
	// Scale a probability value.
	// Scales of 0 or less give 0.
	// Scales between 0 and 1 multiply the input value.
	// Scales of 1 or more give (scale - 1 + prob) / scale.
	// Example: scaleProb( 0.5, 0.3 ) is 30% of 50%, and returns 0.15.
	// Example: scaleProb( 0.5, 1.1 ) returns (0.1 + 0.5) / 1.1, about 0.545.
	public static double scaleProb( double prob, double scale )
	{
		// Both outer branches return prob when scale is exactly 1, so the result is continuous
		// there.
		if( scale <= 0.0 ) return 0.0;
		else if( scale >= 1.0 ) return (scale - 1.0 + prob) / scale;
		else return prob * scale;
	}
	
	/**
	 * Rises linearly to certainty at 22 tiles, so 11 tiles gives 0.5. Counts outside 0 to 22 clamp
	 * to 0 or 1.
	 */
	public static double getTileProbability( int tileCount ) { return Math.min( 1.0, Math.max( 0.0, tileCount / 22.0 ) ); }
	
	public static boolean isTree( int step )
	{
		// Step 3 always yields a tree and step 0 never does. Steps outside the table give no tree.
		if( step >= 0 && step < TREE_PROBS.length ) return probResult( TREE_PROBS[ step ] );
		return false;
	}
	
	// Methods only for generating random numbers:
	
	public static double randomDouble( double min, double max )
	{
		// The range includes min and excludes max.
		return (rand.nextDouble( ) * (max - min)) + min;
	}
	
	public static double randomDouble( double max )
	{
		return (rand.nextDouble( ) * max);
	}
	
	public static int randomInt( int min, int max )
	{
		// max is excluded: randomInt(1, 7) gives 1 to 6.
		return (int) Math.floor( randomDouble( min, max ) );
	}
	
	public static int randomInt( int max )
	{
		return randomInt( 0, max );
	}
}
