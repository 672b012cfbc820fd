package lorvaro.ai;

import lorvaro.game.Army;
import lorvaro.game.House;

/**
 * Opponent: the interface for computer opponents, such as other
 * Houses or rebel factions.
 */
public interface Opponent {
	/**
	 * Get the user-friendly name of the AI
	 * @return String name
	 */
	public String name();
	
	/**
	 * Get the user-friendly version
	 * @return String version
	 */
	public String version();
	
	/**
	 * Set the House controlled by the AI
	 * @param h House to control
	 */
	public void setHouse(House h);
	
	/**
	 * Consider taking a House as lord
	 * @param h House in question
	 * @param dead flag given by the caller
	 * @return yes or no
	 */
	public boolean considerLord(House h, boolean dead);
	
	/**
	 * Consider proclaiming a rebellion
	 * @return yes or no
	 */
	public boolean considerRebellion();
	
	/**
	 * Consider becoming a vassal for another house
	 * @param h House to swear to
	 * @return yes or no
	 */
	public boolean considerVassal(House h);
	
	/**
	 * Consider whether you should pay ransom
	 * @param a Army holding the captured units
	 * @return yes or no
	 */
	public boolean considerPayRansom(Army a);
	
	/**
	 * Consider a feud with another house
	 * @param h House in question
	 * @return yes or no
	 */
	public boolean considerFeud(House h);
	
	/**
	 * Consider a marriage offer
	 * @param h House to consider marriage
	 * @return yes or no
	 */
	public boolean considerMarriage(House h);
	
	/**
	 * Consider breaking the peace with the given House
	 * @param h House in question
	 * @return yes or no 
	 */
	public boolean considerBreechOfPeace(House h);
	
	/**
	 * Do whatever must be done when another house commits an act of war
	 * @param h the house
	 * @param declare flag given by the caller
	 */
	public void actOfWar(House h, boolean declare);
	
	/**
	 * Consider offering a ransom for captured units
	 * @param a the army of captured units
	 * @return yes or no
	 */
	public boolean considerOfferRansom(Army a);
	
	/**
	 * Issue the AI's orders.
	 */
	public void pushOrders();
}
