/*
 * Builds a fixed starting scenario for the strategy game: houses and two factions, their
 * characters, marriages, feuds and fealty, then the campaign map regions each of them holds.
 * initHouses works only on static data in Constants and leaves the finished roster in
 * Constants.HOUSES. initHoldings reads that array back by position and looks up every region
 * through Game.state, so a GameState with its campaign map must already exist. main shows the call
 * order this needs: library setup, initHouses, creating and initialising the GameState from
 * Constants.HOUSES, then initHoldings, followed by a printed count of holdings per house.
 */
package lorvaro;

import lorvaro.ai.BaseOpponent;
import lorvaro.ai.FactionOpponent;
import lorvaro.game.Character;
import lorvaro.game.CoatOfArms;
import lorvaro.game.Faction;
import lorvaro.game.GameState;
import lorvaro.game.House;
import lorvaro.game.Region;
import lorvaro.libraries.FontLib;
import lorvaro.libraries.ImageLib;
import lorvaro.utils.Constants;
import lorvaro.utils.Enums;

/**
 * The Westeros houses and territories.
 */
public class Westeros
{
	//Extra names
	private static String[] M_NAMES = new String[]{"Torren", "Eddard", "Robb", "Brandon", "Rickon", "Roose", "Ramsey", "Wyman",
													"Wylis", "Wendel", "Marlon", "Hoster", "Edmure", "Brynden", "Walder", "Stevron", "Jason", "Patrek", "Ryman", "Edwyn", "Petyr", "Aegon",
													"Walton", "Steffon", "Bryan", "Jon", "John", "Robert", "Nestor", "Albar", "Yohn", "Andar", "Robar", "Lyonel", "Lyn", "Lucas", "Tywin",
													"Jaime", "Tyrion", "Kevan", "Jeor", "Jorah", "Quentyn", "Gulian", "Arron", "Galbart", "Robett", "Gawen", "Lancel", "Willem", "Martyn",
													"Andos", "Tytos", "Flement", "Rupert", "Damon", "Addam", "Balon", "Theon", "Victarion", "Euron", "Aeron", "Jofferey", "Tommen", "Stannis",
													"Renly", "Eldon", "Aemon", "Gerold", "Alyn", "Lomas", "Andrew", "Berric", "Mace", "Willas", "Garlan", "Loras", "Garth", "Vortimer", "Parmen",
													"Rycherd", "Paxter", "Horas", "Hobber", "Doran", "Quentyn", "Trystane", "Oberyn", "Anders", "Cletus", "Archibald", "Aerys", "Viserys", "Rhaegar"};
	
	/**
	 * Female names added to the shared name pool; together with M_NAMES they are merged into
	 * Constants by initHouses rather than read directly. With these 28 entries and a base pool of
	 * n names, the merged female array has length 28 + n and the base names start at index 28.
	 */
	private static String[] F_NAMES = new String[]{"Catlyn", "Sansa", "Lyanna", "Arya", "Wynafryd", "Wylla", "Lysa", "Walda", "Perra", "Myranda",
			 										"Cercei", "Janei", "Joana", "Asha", "Myrcella", "Margaery", "Olanna", "Meredyth", "Desmera", "Arianne", "Nymeria", "Valena",
			 										"Teora", "Ynys", "Gwyneth", "Daenerys", "Elia", "Erena"};	
	
	
	/**
	 * Sets up the whole roster in one pass: it builds local House and Faction objects, links them,
	 * and publishes them through Constants.HOUSES. The local c is reused for every character and
	 * AI for every opponent profile. Each constructor or add call receives the object the variable
	 * refers to at that moment, so reassigning the variable afterwards does not change what an
	 * earlier house or lineage already holds. Each call makes fresh objects and replaces the
	 * arrays in Constants.
	 */
	public static void initHouses()
	{
		//new TURN_CYCLE
		String[] cyc = new String[]{"Summer", "Summer", "Summer", "Summer", "Summer",
								"Summer", "Summer", "Summer",
								"Autumn", "Autumn",
								"Winter", "Winter", "Winter", "Winter", "Winter", "Winter", "Winter", "Winter",
								"Spring", "Spring"};
		// Replaces the season cycle with twenty turns: eight Summer, two Autumn, eight Winter and
		// two Spring, in that order. Any later read of Constants.TURN_CYCLE gets this array.
		Constants.TURN_CYCLE = cyc;

		// Keeps references to the current pools before the Constants fields are overwritten just
		// below; without these locals the base names would no longer be reachable for the copy
		// loops.
		String[] M_BASE_NAMES = Constants.MALE_NAMES;
		String[] F_BASE_NAMES = Constants.FEMALE_NAMES;
		// The merged array puts the extra names first and the base names after them, so index i
		// below M_NAMES.length is an extra name and every later index maps back to M_BASE_NAMES[i
		// - M_NAMES.length]. Duplicates are not removed; Quentyn, for example, appears twice in
		// M_NAMES and stays twice.
		Constants.MALE_NAMES = new String[M_NAMES.length + M_BASE_NAMES.length];
		for (int i = 0; i<M_NAMES.length; i++) Constants.MALE_NAMES[i] = M_NAMES[i];
		for (int i = 0; i<M_BASE_NAMES.length; i++) Constants.MALE_NAMES[M_NAMES.length+i] = M_BASE_NAMES[i];
		// Same layout for female names, traced in the example on F_NAMES.
		Constants.FEMALE_NAMES = new String[F_NAMES.length + F_BASE_NAMES.length];
		for (int i = 0; i<F_NAMES.length; i++) Constants.FEMALE_NAMES[i] = F_NAMES[i];
		for (int i = 0; i<F_BASE_NAMES.length; i++) Constants.FEMALE_NAMES[F_NAMES.length+i] = F_BASE_NAMES[i];	

		//The Starks
		BaseOpponent AI = new BaseOpponent(BaseOpponent.Goal.HONOR, BaseOpponent.Strategy.NEUTRAL);
		// The great houses are built with a fourth argument, the BaseOpponent created just before
		// them; minor houses further down use the three-argument constructor and get no opponent
		// passed here.
		House stark = new House("Stark", CoatOfArms.STARK, false, AI);
		Character c = new Character(stark, Enums.Gender.MALE);
		c.setInfo("Eddard", "Just");
		// The meaning of the five values lives in Character; characters that never call
		// setAttributes keep whatever the Character constructor gave them.
		c.setAttributes(6, 4, 0, 10, 0);
		c.isMarried = true;
		stark.head = c;
		// The head is set first, then the lineage is emptied, so only the characters added
		// afterwards form the line. This clear must come after construction and before the adds,
		// or whatever the list held at this point would stay ahead of them.
		stark.lineage.clear();
		c = new Character(stark, Enums.Gender.MALE);
		c.setInfo("Robb", "Young Wolf");
		c.setAttributes(6, 5, 0, 8, 1);
		// Lineage order is the order of the add calls: Robb, then Sansa, Arya, Brandon and Rickon.
		stark.lineage.add(c);
		c = new Character(stark, Enums.Gender.FEMALE);
		c.setInfo("Sansa", "Bird");
		stark.lineage.add(c);
		c = new Character(stark, Enums.Gender.FEMALE);
		c.setInfo("Arya", "Underfoot");
		stark.lineage.add(c);
		c = new Character(stark, Enums.Gender.MALE);
		c.setInfo("Brandon", "Summer Child");
		stark.lineage.add(c);
		c = new Character(stark, Enums.Gender.MALE);
		c.setInfo("Rickon", "Wild");
		c.setAttributes(0, 6, 2, 7, 0);
		stark.lineage.add(c);
		// AI is reassigned before each house that takes an opponent; Glover gets an honor goal
		// with an aggressive strategy, unlike Stark's neutral one.
		AI = new BaseOpponent(BaseOpponent.Goal.HONOR, BaseOpponent.Strategy.AGRESSIVE);
		House glover = new House("Glover", CoatOfArms.GLOVER, false, AI);
		c = new Character(glover, Enums.Gender.MALE);
		c.setAttributes(6, 4, 4, 6, 2);
		// setName sets only the name, while setInfo takes a second string as well; Glover's
		// members all use setName.
		c.setName("Galbart");
		c.isMarried = true;
		glover.head = c;
		glover.lineage.clear();
		c = new Character(glover, Enums.Gender.MALE);
		c.setName("Robett");
		c.isMarried = true;
		glover.lineage.add(c);
		c = new Character(glover, Enums.Gender.MALE);
		c.setName("Gawen");
		glover.lineage.add(c);
		c = new Character(glover, Enums.Gender.FEMALE);
		c.setName("Erena");
		glover.lineage.add(c);
		AI = new BaseOpponent(BaseOpponent.Goal.SUBTLETY, BaseOpponent.Strategy.DEFENSIVE);
		House bolton = new House("Bolton", CoatOfArms.BOLTON, false, AI);
		c = new Character(bolton, Enums.Gender.MALE);
		c.setInfo("Roose", "Leech Lord");
		c.setAttributes(6, 10, 4, 5, 8);
		bolton.head = c;
		bolton.lineage.clear();
		// Manderly is built without an opponent argument, as are Mallister, Royce, Corbray, Brax,
		// Marbrand, Estermont, Dondarrion, Crane, Redwyne, Toland, Qorgyle and Yronwood.
		House manderly = new House("Manderly", CoatOfArms.MANDERLY, false);
		c = new Character(manderly, Enums.Gender.MALE);
		c.setInfo("Wyman", "Lamprey Lord");
		manderly.head = c;
		manderly.lineage.clear();
		c = new Character(manderly, Enums.Gender.MALE);
		c.setName("Wylis");
		manderly.lineage.add(c);
		c = new Character(manderly, Enums.Gender.FEMALE);
		c.setName("Wynafryd");
		manderly.lineage.add(c);
		c = new Character(manderly, Enums.Gender.FEMALE);
		c.setName("Wylla");
		manderly.lineage.add(c);
		c = new Character(manderly, Enums.Gender.MALE);
		c.setName("Wendel");
		manderly.lineage.add(c);
		c = new Character(manderly, Enums.Gender.MALE);
		c.setName("Marlon");
		manderly.lineage.add(c);
		
		//river
		AI = new BaseOpponent(BaseOpponent.Goal.HONOR, BaseOpponent.Strategy.NEUTRAL);
		House tully = new House("Tully", CoatOfArms.TULLY, false, AI);
		c = new Character(tully, Enums.Gender.MALE);
		c.setName("Hoster");
		c.setAttributes(1, 0, 0, 6, 2);
		c.isMarried = true;
		tully.head = c;
		tully.lineage.clear();
		c = new Character(tully, Enums.Gender.MALE);
		c.setName("Edmure");
		tully.lineage.add(c);
		c = new Character(tully, Enums.Gender.MALE);
		c.setInfo("Brynden", "Blackfish");
		c.isMarried = true;
		tully.lineage.add(c);
		House mallister = new House("Mallister", CoatOfArms.MALLISTER, false);
		c = new Character(mallister, Enums.Gender.MALE);
		c.setName("Jason");
		c.isMarried = true;
		mallister.head = c;
		mallister.lineage.clear();
		c = new Character(mallister, Enums.Gender.MALE);
		c.setName("Patrek");
		mallister.lineage.add(c);
		AI = new BaseOpponent(BaseOpponent.Goal.COMMAND, BaseOpponent.Strategy.DEFENSIVE);
		House frey = new House("Frey", CoatOfArms.FREY, false, AI);
		c = new Character(frey, Enums.Gender.MALE);
		c.setInfo("Walder", "Late");
		c.setAttributes(1, 1, 7, 0, 6);
		c.isMarried = true;
		frey.head = c;
		frey.lineage.clear();
		c = new Character(frey, Enums.Gender.MALE);
		c.setName("Stevron");
		c.isMarried = true;
		frey.lineage.add(c);
		c = new Character(frey, Enums.Gender.MALE);
		c.setName("Ryman");
		c.isMarried = true;
		frey.lineage.add(c);
		c = new Character(frey, Enums.Gender.MALE);
		c.setName("Edwyn");
		c.isMarried = true;
		frey.lineage.add(c);
		c = new Character(frey, Enums.Gender.FEMALE);
		c.setName("Walda");
		frey.lineage.add(c);
		c = new Character(frey, Enums.Gender.MALE);
		// A second Walder in the same lineage; each character is its own object, so equal names do
		// not merge or replace entries in the list.
		c.setInfo("Walder", "Black");
		c.isMarried = true;
		frey.lineage.add(c);
		c = new Character(frey, Enums.Gender.MALE);
		c.setInfo("Petyr", "Pimple");
		c.isMarried = true;
		frey.lineage.add(c);
		c = new Character(frey, Enums.Gender.FEMALE);
		c.setName("Perra");
		frey.lineage.add(c);
		c = new Character(frey, Enums.Gender.MALE);
		c.setName("Walton");
		frey.lineage.add(c);
		c = new Character(frey, Enums.Gender.MALE);
		c.setInfo("Steffon", "Sweet");
		frey.lineage.add(c);
		c = new Character(frey, Enums.Gender.FEMALE);
		c.setInfo("Walda", "Fair");
		frey.lineage.add(c);
		c = new Character(frey, Enums.Gender.MALE);
		c.setName("Bryan");
		frey.lineage.add(c);
		
		//Eyrie
		AI = new BaseOpponent(BaseOpponent.Goal.HONOR, BaseOpponent.Strategy.DEFENSIVE);
		House arryn = new House("Arryn", CoatOfArms.ARRYN, false, AI);
		c = new Character(arryn, Enums.Gender.MALE);
		c.setInfo("Robert", "Sickly");
		c.setAttributes(0, 6, 5, 4, 0);
		arryn.head = c;
		// Arryn ends with a head and an empty lineage, as do Bolton and Dondarrion, since nothing
		// is added after their clear calls.
		arryn.lineage.clear();
		House royce = new House("Royce", CoatOfArms.ROYCE, false);
		c = new Character(royce, Enums.Gender.MALE);
		c.setInfo("Yohn", "Bronze");
		c.isMarried = true;
		royce.head = c;
		royce.lineage.clear();
		c = new Character(royce, Enums.Gender.MALE);
		c.setName("Andar");
		royce.lineage.add(c);
		c = new Character(royce, Enums.Gender.MALE);
		c.setName("Robar");
		royce.lineage.add(c);
		// This daughter gets neither setName nor setInfo, so her name is whatever the Character
		// constructor assigns.
		c = new Character(royce, Enums.Gender.FEMALE);
		royce.lineage.add(c);
		House corbray = new House("Corbray", CoatOfArms.CORBRAY, false);
		c = new Character(corbray, Enums.Gender.MALE);
		c.setName("Lyonel");
		corbray.head = c;
		corbray.lineage.clear();
		c = new Character(corbray, Enums.Gender.MALE);
		c.setName("Lyn");
		corbray.lineage.add(c);
		c = new Character(corbray, Enums.Gender.MALE);
		c.setName("Lucas");
		corbray.lineage.add(c);

		//Lannisport
		AI = new BaseOpponent(BaseOpponent.Goal.DREAD, BaseOpponent.Strategy.NEUTRAL);
		House lannister = new House("Lannister", CoatOfArms.LANNISTER, false, AI);
		c = new Character(lannister, Enums.Gender.MALE);
		c.setInfo("Tywin", "Golden");
		c.isMarried = true;
		c.setAttributes(8, 8, 5, 7, 8);
		lannister.head = c;
		lannister.lineage.clear();
		c = new Character(lannister, Enums.Gender.MALE);
		c.setInfo("Jaime", "Kingslayer");
		c.isMarried = true;
		c.setAttributes(8, 6, 3, 3, 0);
		lannister.lineage.add(c);
		c = new Character(lannister, Enums.Gender.MALE);
		c.setInfo("Tyrion", "Imp");
		c.setAttributes(6, 4, 3, 6, 9);
		lannister.lineage.add(c);
		c = new Character(lannister, Enums.Gender.MALE);
		c.setName("Kevan");
		c.isMarried = true;
		lannister.lineage.add(c);
		c = new Character(lannister, Enums.Gender.MALE);
		c.setName("Lancel");
		lannister.lineage.add(c);
		c = new Character(lannister, Enums.Gender.MALE);
		c.setName("Willem");
		lannister.lineage.add(c);
		c = new Character(lannister, Enums.Gender.MALE);
		c.setName("Martyn");
		lannister.lineage.add(c);
		c = new Character(lannister, Enums.Gender.FEMALE);
		c.setName("Janei");
		lannister.lineage.add(c);
		House brax = new House("Brax", CoatOfArms.BRAX, false);
		c = new Character(brax, Enums.Gender.MALE);
		c.setName("Andos");
		brax.head = c;
		brax.lineage.clear();
		c = new Character(brax, Enums.Gender.MALE);
		c.setName("Tytos");
		brax.lineage.add(c);
		c = new Character(brax, Enums.Gender.MALE);
		c.setName("Robert");
		brax.lineage.add(c);
		c = new Character(brax, Enums.Gender.MALE);
		c.setName("Flement");
		brax.lineage.add(c);
		c = new Character(brax, Enums.Gender.MALE);
		c.setName("Rupert");
		brax.lineage.add(c);
		House marbrand = new House("Marbrand", CoatOfArms.MARBRAND, false);
		c = new Character(marbrand, Enums.Gender.MALE);
		c.setName("Damon");
		c.isMarried = true;
		marbrand.head = c;
		marbrand.lineage.clear();
		c = new Character(marbrand, Enums.Gender.MALE);
		c.setName("Addam");
		marbrand.lineage.add(c);

		//the IronIslands
		AI = new BaseOpponent(BaseOpponent.Goal.DREAD, BaseOpponent.Strategy.AGRESSIVE);
		// Greyjoy is built with true as the third constructor argument; Martell, Toland, Qorgyle,
		// Yronwood, Targaryen and the Wildlings faction pass true as well, every other house or
		// faction false.
		House greyjoy = new House("Greyjoy", CoatOfArms.GREYJOY, true, AI);
		c = new Character(greyjoy, Enums.Gender.MALE);
		c.setInfo("Balon", "Iron");
		c.setAttributes(6, 8, 6, 4, 3);
		greyjoy.head = c;
		greyjoy.lineage.clear();
		// Asha is added before Theon, so she precedes him in lineage order.
		c = new Character(greyjoy, Enums.Gender.FEMALE);
		c.setInfo("Asha", "Seabitch");
		c.setAttributes(6, 6, 5, 5, 1);
		greyjoy.lineage.add(c);
		c = new Character(greyjoy, Enums.Gender.MALE);
		c.setInfo("Theon", "Vain");
		c.setAttributes(4, 4, 8, 2, 3);
		greyjoy.lineage.add(c);		
		c = new Character(greyjoy, Enums.Gender.MALE);
		c.setInfo("Euron", "Crow's Eye");
		greyjoy.lineage.add(c);		
		c = new Character(greyjoy, Enums.Gender.MALE);
		c.setName("Victarion");
		greyjoy.lineage.add(c);		
		c = new Character(greyjoy, Enums.Gender.MALE);
		c.setInfo("Aeron", "Pious");
		c.isMarried = true;
		greyjoy.lineage.add(c);		

		//KingsLanding
		AI = new BaseOpponent(BaseOpponent.Goal.COMMAND, BaseOpponent.Strategy.AGRESSIVE);
		House baratheon = new House("Baratheon", CoatOfArms.BARATHEON, false, AI);
		c = new Character(baratheon, Enums.Gender.MALE);
		c.setInfo("Robert", "Hammer");
		c.setAttributes(8, 3, 4, 7, 1);
		c.isMarried = true;
		baratheon.head = c;
		baratheon.lineage.clear();
		c = new Character(baratheon, Enums.Gender.MALE);
		c.setInfo("Joffery", "Terror");
		c.setAttributes(4, 8, 5, 3, 0);
		baratheon.lineage.add(c);
		c = new Character(baratheon, Enums.Gender.FEMALE);
		c.setName("Myrcella");
		baratheon.lineage.add(c);		
		c = new Character(baratheon, Enums.Gender.MALE);
		c.setInfo("Tommen", "Gentle");
		c.setAttributes(1, 0, 2, 6, 2);
		baratheon.lineage.add(c);		
		c = new Character(baratheon, Enums.Gender.MALE);
		c.setInfo("Stannis", "Hard");
		c.setAttributes(7, 9, 2, 10, 0);
		c.isMarried = true;
		baratheon.lineage.add(c);		
		c = new Character(baratheon, Enums.Gender.MALE);
		c.setInfo("Renly", "Comely");
		c.setAttributes(4, 0, 3, 6, 5);
		baratheon.lineage.add(c);		
		House estermont = new House("Estermont", CoatOfArms.ESTERMONT, false);
		c = new Character(estermont, Enums.Gender.MALE);
		c.setName("Eldon");
		c.isMarried = true;
		estermont.head = c;
		estermont.lineage.clear();
		c = new Character(estermont, Enums.Gender.MALE);
		c.setName("Aemon");
		estermont.lineage.add(c);		
		c = new Character(estermont, Enums.Gender.MALE);
		c.setName("Alyn");
		estermont.lineage.add(c);		
		c = new Character(estermont, Enums.Gender.MALE);
		c.setName("Lomas");
		estermont.lineage.add(c);		
		c = new Character(estermont, Enums.Gender.MALE);
		c.setName("Andrew");
		estermont.lineage.add(c);		
		House dondarrion = new House("Dondarrion", CoatOfArms.DONDARRION, false);
		c = new Character(dondarrion, Enums.Gender.MALE);
		c.setInfo("Berric", "Lightning Lord");
		dondarrion.head = c;
		dondarrion.lineage.clear();
		// This profile is created ahead of the Reach section and is the one Tyrell receives on the
		// next constructor call.
		AI = new BaseOpponent(BaseOpponent.Goal.COMMAND, BaseOpponent.Strategy.NEUTRAL);

		//the Reach
		House tyrell = new House("Tyrell", CoatOfArms.TYRELL, false, AI);
		c = new Character(tyrell, Enums.Gender.MALE);
		c.setName("Mace");
		c.isMarried = true;
		tyrell.head = c;
		tyrell.lineage.clear();
		c = new Character(tyrell, Enums.Gender.MALE);
		c.setName("Willas");
		tyrell.lineage.add(c);			
		c = new Character(tyrell, Enums.Gender.MALE);
		c.setName("Garlan");
		tyrell.lineage.add(c);			
		c = new Character(tyrell, Enums.Gender.MALE);
		c.setInfo("Loras", "Knight of Flowers");
		tyrell.lineage.add(c);			
		c = new Character(tyrell, Enums.Gender.FEMALE);
		c.setName("Margaery");
		tyrell.lineage.add(c);			
		c = new Character(tyrell, Enums.Gender.MALE);
		c.setInfo("Garth", "Gross");
		c.isMarried = true;
		tyrell.lineage.add(c);			
		House crane = new House("Crane", CoatOfArms.CRANE, false);
		c = new Character(crane, Enums.Gender.MALE);
		c.setName("Vortimer");
		c.isMarried = true;
		crane.head = c;
		crane.lineage.clear();
		c = new Character(crane, Enums.Gender.MALE);
		c.setInfo("Parmen", "Purple");
		crane.lineage.add(c);			
		c = new Character(crane, Enums.Gender.MALE);
		c.setName("Rycherd");
		c.isMarried = true;
		crane.lineage.add(c);			
		c = new Character(crane, Enums.Gender.FEMALE);
		c.setName("Meredyth");
		crane.lineage.add(c);			
		House redwyne = new House("Redwyne", CoatOfArms.REDWYNE, false);
		c = new Character(redwyne, Enums.Gender.MALE);
		c.setName("Paxter");
		c.isMarried = true;
		redwyne.head = c;
		redwyne.lineage.clear();
		c = new Character(redwyne, Enums.Gender.MALE);
		c.setName("Horas");
		redwyne.lineage.add(c);			
		c = new Character(redwyne, Enums.Gender.MALE);
		c.setName("Hobber");
		redwyne.lineage.add(c);			
		c = new Character(redwyne, Enums.Gender.FEMALE);
		c.setName("Desmera");
		redwyne.lineage.add(c);			

		//Sunspear
		AI = new BaseOpponent(BaseOpponent.Goal.SUBTLETY, BaseOpponent.Strategy.AGRESSIVE);
		House martell = new House("Martell", CoatOfArms.MARTELL, true, AI);
		c = new Character(martell, Enums.Gender.MALE);
		c.setName("Doran");
		c.isMarried = true;
		martell.head = c;
		martell.lineage.clear();
		c = new Character(martell, Enums.Gender.FEMALE);
		c.setName("Arianne");
		martell.lineage.add(c);			
		c = new Character(martell, Enums.Gender.MALE);
		c.setInfo("Quentyn", "Frog");
		martell.lineage.add(c);			
		c = new Character(martell, Enums.Gender.MALE);
		c.setName("Trystane");
		martell.lineage.add(c);			
		c = new Character(martell, Enums.Gender.MALE);
		c.setInfo("Oberyn", "Red Viper");
		martell.lineage.add(c);			
		// Toland has a female head and two female members. It gets a knight title later but is not
		// placed in Constants.HOUSES, so initHoldings cannot reach it by index.
		House toland = new House("Toland", CoatOfArms.TOLAND, true);
		c = new Character(toland, Enums.Gender.FEMALE);
		c.setName("Nymeria");
		toland.head = c;
		toland.lineage.clear();
		c = new Character(toland, Enums.Gender.FEMALE);
		c.setName("Valena");
		toland.lineage.add(c);			
		c = new Character(toland, Enums.Gender.FEMALE);
		c.setName("Teora");
		toland.lineage.add(c);			
		House qorgyle = new House("Qorgyle", CoatOfArms.QORGYLE, true);
		c = new Character(qorgyle, Enums.Gender.MALE);
		c.setName("Quentyn");
		c.isMarried = true;
		qorgyle.head = c;
		qorgyle.lineage.clear();
		c = new Character(qorgyle, Enums.Gender.MALE);
		c.setName("Gulian");
		qorgyle.lineage.add(c);			
		c = new Character(qorgyle, Enums.Gender.MALE);
		c.setName("Arron");
		qorgyle.lineage.add(c);			
		House yronwood = new House("Yronwood", CoatOfArms.YRONWOOD, true);
		c = new Character(yronwood, Enums.Gender.MALE);
		c.setName("Anders");
		c.isMarried = true;
		yronwood.head = c;
		yronwood.lineage.clear();
		c = new Character(yronwood, Enums.Gender.FEMALE);
		c.setName("Ynys");
		yronwood.lineage.add(c);			
		c = new Character(yronwood, Enums.Gender.MALE);
		c.setName("Cletus");
		yronwood.lineage.add(c);			
		c = new Character(yronwood, Enums.Gender.FEMALE);
		c.setName("Gwyneth");
		yronwood.lineage.add(c);			
		c = new Character(yronwood, Enums.Gender.MALE);
		c.setInfo("Archibald", "the Big Man");
		yronwood.lineage.add(c);			
		
		AI = new BaseOpponent(BaseOpponent.Goal.DREAD, BaseOpponent.Strategy.AGRESSIVE);
		// Targaryen takes part in the feuds below and gets a knight title, but like Toland it is
		// not placed in Constants.HOUSES.
		House targaryen = new House("Targaryen", CoatOfArms.TARGARYEN, true, AI);
		c = new Character(targaryen, Enums.Gender.MALE);
		c.setInfo("Viserys", "Dragon");
		c.setAttributes(1, 10, 8, 3, 2);
		targaryen.head = c;
		targaryen.lineage.clear();
		c = new Character(targaryen, Enums.Gender.FEMALE);
		c.setInfo("Daenerys", "Stormborn");
		c.setAttributes(6, 4, 3, 7, 6);
		targaryen.lineage.add(c);
		
		
		// Factions take a FactionOpponent instead of a BaseOpponent; the Night's Watch gets the
		// GUARDS type with no fields changed afterwards.
		FactionOpponent factionAI = new FactionOpponent(FactionOpponent.Types.GUARDS);
		Faction f = new Faction("Night's Watch", CoatOfArms.NIGHTSWATCH, false, factionAI);
		c = new Character(f, Enums.Gender.MALE);
		c.setInfo("Mormont", "Old Bear");
		c.setAttributes(6, 3, 0, 10, 4);
		f.head = c;
		f.lineage.clear();
		c = new Character(f, Enums.Gender.MALE);
		c.setInfo("Stark", "Head Ranger");
		c.setAttributes(8, 4, 0, 10, 2);
		f.lineage.add(c);
		c = new Character(f, Enums.Gender.MALE);
		c.setInfo("Smallwood", "Brash");
		c.setAttributes(6, 2, 2, 8, 0);
		f.lineage.add(c);
		c = new Character(f, Enums.Gender.MALE);
		c.setInfo("Snow", "Lord Snow");
		c.setAttributes(8, 0, 0, 10, 5);
		f.lineage.add(c);
		
		factionAI = new FactionOpponent(FactionOpponent.Types.RAIDERS);
		// Three weights summing to 1.0 (0.0 + 0.8 + 0.2) and the acceptAllegiance flag are
		// assigned after construction, so they override whatever the RAIDERS constructor set.
		factionAI.unit_probs = new double[]{0.0, 0.8, 0.2};
		factionAI.acceptAllegiance = false;
		Faction w = new Faction("Wildlings", CoatOfArms.REBEL, true, factionAI);
		// The Wildlings replace all eight rank titles: lord and king both read King, lady and
		// queen read Queen, knight and prince read Raider, and littleLady and princess read
		// Spearwife.
		w.lord = "King";
		w.king = "King";
		w.lady = "Queen";
		w.queen = "Queen";
		w.knight = "Raider";
		w.prince = "Raider";
		w.littleLady = "Spearwife";
		w.princess = "Spearwife";
		c = new Character(w, Enums.Gender.MALE);
		c.setInfo("Mance", "King Beyond the Wall");
		c.isMarried = true;
		w.head = c;
		w.lineage.clear();
		c = new Character(w, Enums.Gender.MALE);
		c.setInfo("Rattleshirt", "Lord o' Bones");
		w.lineage.add(c);
		c = new Character(w, Enums.Gender.FEMALE);
		c.setInfo("Harma", "Dog's Head");
		w.lineage.add(c);
		c = new Character(w, Enums.Gender.MALE);
		c.setInfo("Tormund", "Giantsbane");
		w.lineage.add(c);
		
		// Marriage links are stored on both houses, one add per direction, so each side lists the
		// other; leaving out one add would make the link visible from only one house. The fourteen
		// adds form seven pairs: Stark–Tully, Tully–Arryn, Frey–Lannister, Frey–Royce,
		// Lannister–Baratheon, Baratheon–Estermont and Tyrell–Redwyne.
		stark.marriages.add(tully);
		tully.marriages.add(stark);
		tully.marriages.add(arryn);
		arryn.marriages.add(tully);
		frey.marriages.add(lannister);
		lannister.marriages.add(frey);
		frey.marriages.add(royce);
		royce.marriages.add(frey);
		lannister.marriages.add(baratheon);
		baratheon.marriages.add(lannister);
		baratheon.marriages.add(estermont);
		estermont.marriages.add(baratheon);
		tyrell.marriages.add(redwyne);
		redwyne.marriages.add(tyrell);
		
		// Feuds, unlike marriages, are added one way: Greyjoy lists Stark, but Stark gets no
		// matching entry. Tyrell and Martell are the only pair listed from both sides.
		greyjoy.feuds.add(stark);
		greyjoy.feuds.add(baratheon);
		greyjoy.feuds.add(mallister);
		arryn.feuds.add(lannister);
		tyrell.feuds.add(martell);
		yronwood.feuds.add(martell);
		martell.feuds.add(tyrell);
		martell.feuds.add(lannister);
		targaryen.feuds.add(lannister);
		targaryen.feuds.add(baratheon);
		
		// Each swearTo is called on the vassal with its liege as argument, giving a two-level
		// tree: minor houses swear to their regional great house, and the great houses, plus
		// Estermont and Dondarrion, swear directly to Baratheon. Baratheon swears to no one, and
		// Toland, Targaryen and the two factions get no swearTo call.
		bolton.swearTo(stark);
		manderly.swearTo(stark);
		glover.swearTo(stark);
		stark.swearTo(baratheon);
		frey.swearTo(tully);
		mallister.swearTo(tully);
		tully.swearTo(baratheon);
		royce.swearTo(arryn);
		corbray.swearTo(arryn);
		arryn.swearTo(baratheon);
		brax.swearTo(lannister);
		marbrand.swearTo(lannister);
		lannister.swearTo(baratheon);
		estermont.swearTo(baratheon);
		dondarrion.swearTo(baratheon);
		redwyne.swearTo(tyrell);
		crane.swearTo(tyrell);
		tyrell.swearTo(baratheon);
		yronwood.swearTo(martell);
		qorgyle.swearTo(martell);
		martell.swearTo(baratheon);
		greyjoy.swearTo(baratheon);
		
		// Each house gets its knight title set here after all links exist; Greyjoy uses Reaver
		// instead of Ser, and Martell also changes its lord title to Prince.
		stark.knight = "Ser";
		bolton.knight = "Ser";
		manderly.knight = "Ser";
		glover.knight = "Ser";
		tully.knight = "Ser";
		frey.knight = "Ser";
		mallister.knight = "Ser";
		arryn.knight = "Ser";
		royce.knight = "Ser";
		corbray.knight = "Ser";
		lannister.knight = "Ser";
		brax.knight = "Ser";
		marbrand.knight = "Ser";
		greyjoy.knight = "Reaver";
		baratheon.knight = "Ser";
		estermont.knight = "Ser";
		dondarrion.knight = "Ser";
		tyrell.knight = "Ser";
		crane.knight = "Ser";
		redwyne.knight = "Ser";
		martell.knight = "Ser";
		martell.lord = "Prince";
		yronwood.knight = "Ser";
		toland.knight = "Ser";
		qorgyle.knight = "Ser";
		targaryen.knight = "Ser";
		
		// Only these four Night's Watch titles are changed; its other rank titles keep the values
		// the Faction already had.
		f.prince = "Ranger";
		f.knight = "Ranger";
		f.princess = "Ranger";
		f.littleLady = "Ranger";
		
		// The index order here is what initHoldings relies on: 0 Stark, 1 Bolton, 2 Manderly, 3
		// Glover, 4 Frey, 5 Tully, 6 Mallister, 7 Royce, 8 Corbray, 9 Arryn, 10 Greyjoy, 11 Brax,
		// 12 Marbrand, 13 Lannister, 14 Baratheon, 15 Estermont, 16 Dondarrion, 17 Tyrell, 18
		// Redwyne, 19 Crane, 20 Martell, 21 Yronwood, 22 Qorgyle, 23 Night's Watch, 24 Wildlings.
		// Inserting or reordering an entry shifts every later index and hands regions to the wrong
		// house.
		Constants.HOUSES = new House[]{stark, bolton, manderly, glover, 
				frey, tully, mallister, royce, corbray, arryn,
				greyjoy, brax, marbrand, lannister, baratheon, estermont,
				dondarrion, tyrell, redwyne, crane, martell, yronwood,
				qorgyle, f, w};
	}
	
	/**
	 * Assigns campaign regions to houses by their position in Constants.HOUSES, then reports any
	 * region left without an owner. It reads Game.state through region, so it must run after the
	 * GameState has been created and initialised, and after initHouses has filled
	 * Constants.HOUSES.
	 */
	public static void initHoldings()
	{
		House[] h = Constants.HOUSES;
		
		//WILDLINGS		
		Faction WILDLINGS = (Faction) h[24];
		WILDLINGS.addHolding(region("Thenn"));
		WILDLINGS.addHolding(region("Ice River"));
		WILDLINGS.addHolding(region("Nightrun"));
		WILDLINGS.addHolding(region("The Frozen Shore"));
		WILDLINGS.addHolding(region("The Frostfangs"));
		WILDLINGS.addHolding(region("Craster's Keep"));
		WILDLINGS.addHolding(region("Whitetree"));
		WILDLINGS.addHolding(region("The Haunted Forest"));
		//NW
		Faction NW = (Faction) h[23];
		// The Night's Watch gets six regions, against eight for the Wildlings above.
		NW.addHolding(region("Castle Black"));
		NW.addHolding(region("Eastwatch"));
		NW.addHolding(region("Shadow Tower"));
		NW.addHolding(region("Brandon's Gift"));
		NW.addHolding(region("The New Gift"));
		NW.addHolding(region("Queenscrown"));
		
		//Manderly
		h[2].addHolding(region("White Harbor"));
		h[2].addHolding(region("The White Knife"));
		h[2].addHolding(region("Widow's Watch"));
		h[2].addHolding(region("Ramsgate"));
		h[2].addHolding(region("Oldcastle"));
		h[2].addHolding(region("Deepwald"));
		h[2].addHolding(region("Broken Branch"));
		//Bolton
		h[1].addHolding(region("Dreadfort"));
		h[1].addHolding(region("Hornwood"));
		h[1].addHolding(region("Last River"));
		h[1].addHolding(region("Lonely Hills"));
		h[1].addHolding(region("Coldpine"));
		h[1].addHolding(region("Karhold"));
		h[1].addHolding(region("Skagos"));
		h[1].addHolding(region("Last Hearth"));
		h[1].addHolding(region("Bay of Seals"));
		//Glover		
		h[3].addHolding(region("Deepwood Motte"));
		h[3].addHolding(region("Sea Dragon Point"));
		h[3].addHolding(region("West Wolfswood"));
		h[3].addHolding(region("Frosthaven"));
		h[3].addHolding(region("Bear Island"));
		//Stark
		h[0].addHolding(region("Winterfell"));
		h[0].addHolding(region("Moat Cailin"));
		h[0].addHolding(region("East Wolfswood"));
		h[0].addHolding(region("Whitemont"));
		h[0].addHolding(region("Fallwolf"));
		h[0].addHolding(region("Long Lake"));
		h[0].addHolding(region("Cerwyn"));
		h[0].addHolding(region("Eastern Barrowlands"));
		h[0].addHolding(region("Western Barrowlands"));
		h[0].addHolding(region("Barrowtown"));
		h[0].addHolding(region("The Northern Mountains"));
		h[0].addHolding(region("The Rills"));
		h[0].addHolding(region("The Stony Shore"));
		h[0].addHolding(region("Fever"));
		h[0].addHolding(region("The Northern Neck"));
		h[0].addHolding(region("Torrhen's Square"));
		h[0].addHolding(region("Gwyholt"));
		h[0].addHolding(region("Greywater Watch"));
		h[0].addHolding(region("Saltspear"));
		//Frey
		h[4].addHolding(region("The Twins"));
		h[4].addHolding(region("The Bite"));
		h[4].addHolding(region("The Kingsroad"));
		h[4].addHolding(region("The Southron Neck"));
		h[4].addHolding(region("Flint Cliffs"));
		h[4].addHolding(region("Flint's Finger"));		
		//Mallister
		h[6].addHolding(region("Seagard"));
		h[6].addHolding(region("Cape Of Eagles"));
		h[6].addHolding(region("Oldstones"));
		//Tully
		h[5].addHolding(region("Riverrun"));
		h[5].addHolding(region("Harrenhal"));
		h[5].addHolding(region("Tumblestone"));
		h[5].addHolding(region("Acorn Hall"));
		h[5].addHolding(region("High Heart"));
		h[5].addHolding(region("Fairmarket"));
		h[5].addHolding(region("Antlers"));
		h[5].addHolding(region("Maidenpool"));
		h[5].addHolding(region("Duskensdale"));
		h[5].addHolding(region("Sow's Horn"));	
		h[5].addHolding(region("God's Eye"));
		//Corbray
		h[8].addHolding(region("Heart's Home"));
		h[8].addHolding(region("Sisters"));
		h[8].addHolding(region("Coldwater"));
		h[8].addHolding(region("Sunkenwood"));
		h[8].addHolding(region("Longbow Hall"));
		//Arryn
		h[9].addHolding(region("The Eyrie"));
		h[9].addHolding(region("The Bloody Gate"));
		h[9].addHolding(region("The Mountains of the Moon"));
		h[9].addHolding(region("Ironoaks"));
		h[9].addHolding(region("Harroway's"));
		h[9].addHolding(region("Strongsong"));
		h[9].addHolding(region("Old Anchor"));
		//Royce
		h[7].addHolding(region("Runestone"));
		h[7].addHolding(region("Redfort"));
		h[7].addHolding(region("Wickenden"));
		h[7].addHolding(region("Saltpans"));
		//Greyjoy
		h[10].addHolding(region("The Iron Islands"));
		h[10].addHolding(region("Cape Kraken"));
		//Lannister
		h[13].addHolding(region("Casterly Rock"));
		h[13].addHolding(region("Lannisport"));
		h[13].addHolding(region("The Gold Road"));
		h[13].addHolding(region("Feastfires"));
		h[13].addHolding(region("Crakehall"));
		h[13].addHolding(region("Silverhill"));
		h[13].addHolding(region("Tumbleton"));
		h[13].addHolding(region("Westhollow"));
		h[13].addHolding(region("Linmarsh"));
		h[13].addHolding(region("Courtlynn"));
		h[13].addHolding(region("Bitterbridge"));
		//Marbrand
		h[12].addHolding(region("Ashemark"));
		h[12].addHolding(region("The Crag"));
		h[12].addHolding(region("Banefort"));
		h[12].addHolding(region("Golden Tooth"));
		//Brax		
		h[11].addHolding(region("Hornvale"));
		h[11].addHolding(region("Pinkmaiden"));
		h[11].addHolding(region("Stony Sept"));
		h[11].addHolding(region("Deep Den"));
		//Baratheon
		h[14].addHolding(region("King's Landing"));
		h[14].addHolding(region("Storm's End"));
		h[14].addHolding(region("Dragonstone"));
		h[14].addHolding(region("Kingswood"));
		h[14].addHolding(region("Blackwater Rush"));
		h[14].addHolding(region("Rosby"));
		h[14].addHolding(region("Tarth"));
		h[14].addHolding(region("Highwall"));
		h[14].addHolding(region("Grassy Vale"));
		h[14].addHolding(region("Bronzegate"));
		h[14].addHolding(region("Stonedance"));
		h[14].addHolding(region("Rook's Rest"));
		h[14].addHolding(region("Dyre Den"));
		h[14].addHolding(region("Wendwater"));
		h[14].addHolding(region("Summerhall"));
		h[14].addHolding(region("Haystack Hall"));
		h[14].addHolding(region("Crow's Nest"));
		h[14].addHolding(region("Felwood"));
		//Estermont
		h[15].addHolding(region("Greenstone"));
		h[15].addHolding(region("Rain House"));
		h[15].addHolding(region("Mistwood"));
		h[15].addHolding(region("Stonehelm"));
		h[15].addHolding(region("Griffin's Roost"));
		//Dondarrion
		h[16].addHolding(region("Blackhaven"));
		h[16].addHolding(region("The Northern Marches"));
		h[16].addHolding(region("Vulture's Roost"));
		h[16].addHolding(region("Nightsong"));
		h[16].addHolding(region("Cockleswent"));
		//Crane
		h[19].addHolding(region("Red Lake"));
		h[19].addHolding(region("Cornfield"));
		h[19].addHolding(region("Lyndale"));
		h[19].addHolding(region("The Ocean Road"));
		h[19].addHolding(region("Old Oak"));
		//Tyrell
		h[17].addHolding(region("Highgarden"));
		h[17].addHolding(region("Aldrose"));
		h[17].addHolding(region("The Roseroad"));
		h[17].addHolding(region("The Mander"));
		h[17].addHolding(region("Blue Byrn"));
		h[17].addHolding(region("Honeyholt"));
		h[17].addHolding(region("Cider Hall"));
		h[17].addHolding(region("Horn Hill"));
		h[17].addHolding(region("Brightwater Keep"));
		h[17].addHolding(region("Longtable"));
		h[17].addHolding(region("Ashford"));
		h[17].addHolding(region("Goldengrove"));
		//Redwyne
		h[18].addHolding(region("The Arbor"));
		h[18].addHolding(region("Oldtown"));
		h[18].addHolding(region("Three Towers"));
		h[18].addHolding(region("SUnflower Hall"));
		
		//Yronwood
		h[21].addHolding(region("Yronwood"));
		h[21].addHolding(region("Skyreach"));
		h[21].addHolding(region("Kingsgrave"));
		h[21].addHolding(region("Wyl"));
		h[21].addHolding(region("The Tor"));
		//Qorgyle
		h[22].addHolding(region("Sandstone"));
		h[22].addHolding(region("The Southron Marches"));
		h[22].addHolding(region("High Hermitage"));
		h[22].addHolding(region("Hellholt"));
		h[22].addHolding(region("Starfall"));
		//Martell
		h[20].addHolding(region("Sunspear"));
		h[20].addHolding(region("Godsgrace"));
		h[20].addHolding(region("Salt Shore"));
		h[20].addHolding(region("Red Dunes"));
		h[20].addHolding(region("The Wastes"));
		h[20].addHolding(region("The Uplands"));
		h[20].addHolding(region("Ghost Hill"));
		h[20].addHolding(region("Blackmont"));
		
		// After all assignments, each region whose owner is still null is reported together with
		// the houses owning its neighbours. With two owned neighbours A and B the line reads
		// "WARNING: <name> is not owned (A,B,)", trailing comma included; with none it ends in
		// "()".
		for (int r=0; r<Game.state.campaignMap.regions.size(); r++)
		{
			Region R = Game.state.campaignMap.regions.get(r);
			if (R.owner == null)
			{
				String s = "WARNING: " + R.name + " is not owned (";
				for (int i=0; i<R.neighbors.size(); i++)
				{
					// Neighbours without an owner are skipped, so they never appear in the list.
					if (R.neighbors.get(i).owner != null)
						s += R.neighbors.get(i).owner.houseName() + ",";
				}
				System.out.println(s + ")");
			}
		}
	}
	
	/**
	 * Lookup helper used for every holding; it dereferences Game.state on each call, so a null
	 * Game.state throws NullPointerException here.
	 */
	private static Region region(String name)
	{
		return Game.state.campaignMap.getRegionByName(name);
	}
	
	
	/**
	 * Standalone entry point that builds the scenario and prints one "name: count" line per house
	 * in Game.state.houses, the count being the size of its holdings.
	 */
	public static void main(String[] args)
	{
		try
		{
		
		// Libraries are initialised before initHouses, the first step that creates House and
		// Faction objects.
		ImageLib.preInit();
		FontLib.init();
		ImageLib.init();
		Westeros.initHouses();
		
		// The GameState is built from the array initHouses just published, with "westeros" as its
		// first argument; init is called before initHoldings, which reads Game.state.campaignMap.
		Game.state = new GameState("westeros", Constants.HOUSES);
		Game.state.init();
		Westeros.initHoldings();
		
		// Loops over Game.state.houses rather than Constants.HOUSES, so the printout shows what
		// the GameState holds.
		for (int i=0; i<Game.state.houses.size(); i++)
		{
			System.out.println(Game.state.houses.get(i).houseName() + ": " + Game.state.houses.get(i).holdings.size());
		}
		
		} catch (Exception e) {
			// Any exception from the setup steps is printed here and main returns without
			// rethrowing, so later steps after the failing one do not run.
			e.printStackTrace();
		}
	}
}
