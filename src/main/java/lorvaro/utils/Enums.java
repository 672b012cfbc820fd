/*
 * Groups the game's fixed choice sets as nested enums. Implementing Serializable adds nothing,
 * since every Java enum is already serializable. MapParser fills a region's level and climate from
 * these, and Constants lists the allowed heraldry marks.
 */
package lorvaro.utils;

import java.io.Serializable;

public abstract class Enums
{
	public static enum HeraldryMark implements Serializable
	{
		BAR, BEND, CHEVRON, CRESCENT, CROSS, QUARTER
	}
	
	public static enum UnitType implements Serializable
	{
		INFANTRY, CAVALRY, ARCHERS, GENERAL
	}
	
	public static enum UnitWeight implements Serializable
	{
		LIGHT, MEDIUM, HEAVY
	}
	
	/**
	 * Ordered from least to most built up. MapParser turns a missing or unknown level string into
	 * NONE.
	 */
	public static enum DevelopmentLevel implements Serializable
	{
		NONE, TOWER, CASTLE, CITADEL
	}
	
	public static enum Gender implements Serializable
	{
		MALE, FEMALE
	}
	
	public static enum MapMode implements Serializable
	{
		CAMPAIGN_MAP, BATTLE_MAP, VICTORY, LOSS, LOADING
	}
	
	/**
	 * MapParser assigns only SNOW, DESERT and PLAINS. Any other climate string leaves the region's
	 * value unchanged.
	 */
	public static enum BattleMapType implements Serializable
	{
		SNOW, PLAINS, TEMPERATE, DESERT
	}
	
	public static enum BattleDie implements Serializable
	{
		LIGHT, MEDIUM, HEAVY, ANY, RETREAT
	}
	
	public static enum SelectionMode implements Serializable
	{
		ARMY_SELECTED, CASTLE_SELECTED, REGION_SELECTED
	}
	
	public static enum DragMode implements Serializable
	{
		UNIT, ARMY, NONE
	}
}
