/*
 * Tracks one dynasty: its head, the ordered lineage that supplies heirs, the regions it holds and
 * the feudal ties and money that flow between houses. A death enters through killCharacter; when
 * the head dies, inherit promotes the first eligible heir, or calls init(true) to raise a new
 * branch, which may pass holdings and armies to houses joined by marriage. swornTo and vassals
 * form a tree: getOverlord climbs to the root, getSubjects walks down it, and two houses are at
 * peace when they share a root. computeIncomes adds holdings and each vassal's getTribute, which
 * recomputes that vassal's own income, then keeps only the share not owed upward. Choices such as
 * swearing fealty, marrying, feuding or rebelling are handed to the Opponent bound to the house in
 * the constructor.
 */
package lorvaro.game;

import lorvaro.Game;
import lorvaro.ai.BaseOpponent;
import lorvaro.ai.Opponent;
import lorvaro.utils.AttributeConst;
import lorvaro.utils.Confirmation;
import lorvaro.utils.Constants;
import lorvaro.utils.Enums;
import lorvaro.utils.Message;
import lorvaro.utils.Probability;

import java.io.Serializable;
import java.util.ArrayList;

//The data structure for a house, containing information like the coat of arms, ruler, and the lineage.
public class House implements Serializable {
    private String name;                                                        //The name of the house. The "House" prefix doesn't belong to it.
    public Character head;                                                      //The head, the one who is owning the house at the moment.
    /**
     * Order is succession order: getHeir and getEldestDaughter take the first matching entry, and
     * addChild appends to the end.
     */
    public ArrayList<Character> lineage = new ArrayList<Character>();           //The potential offsprings that could succeed to head.
    public CoatOfArms arms;                                                     //The coat of arm of that House.
    public boolean allowsFemaleInheritance;                                     //Whether a female of the lineage may inherit the house
    public boolean isPlayer = false;                                            //Whether the house is the player.

    public String king = "King";
    public String queen = "Queen";
    public String lord = "Lord";
    public String lady = "Lady";
    public String knight = "Sir";
    public String littleLady = "Lady";
    public String prince = "Prince";
    public String princess = "Princess";
    public House swornTo = null;                                                //The direct liege lord, or null when independent
    public ArrayList<House> vassals = new ArrayList<House>();                   //The vassals swearing to this crown
    public ArrayList<House> marriages = new ArrayList<House>();                 //Houses joined to this one by marriage
    public ArrayList<House> feuds = new ArrayList<House>();                    //Houses this house holds a blood feud against
    /**
     * Filled by rebel on the liege's side and cleared when the house swears again;
     * checkBreechOfPeace treats any house listed here as a lawful target.
     */
    public ArrayList<House> inRebellion = new ArrayList<House>();               //Former vassals that have rebelled against this house
    public ArrayList<Region> titles = new ArrayList<Region>();                  //Holdings granted to this house as titles
    public ArrayList<Region> holdings = new ArrayList<Region>();                //The set of region this house is responsible for at this moment.
    public int allianceRequests = 0;
    public int marriageOffers = 0;
    private ArrayList<Unit> ransomedUnits = new ArrayList<Unit>();       //Ransomed units still waiting for a holding to be placed in

    /**
     * After computeIncomes this already includes vassal tribute and excludes the share paid to the
     * liege.
     */
    public double coffers = 0;                                                  //The income computed for this turn
    public double treasury = 0;                                                 //Cumulation of the coffers
    /**
     * A fraction, clamped by setTribute to between 0 and MAX_TRIBUTE, and reset to 0 by rebel.
     */
    public double tributeRate = 0;                                              //What percent does nominal lord take from this house?

    private Opponent ai;                                                        //The AI of that house

    public House(String name, CoatOfArms arms, boolean allowsFemaleInheritance){
        this(name, arms, allowsFemaleInheritance, new BaseOpponent());
    }

    /**
     * The AI is bound to the house before init builds the head and lineage; init(false) moves no
     * holdings and keeps the arms.
     */
    public House(String name, CoatOfArms arms, boolean allowsFemaleInheritance, Opponent ai){
        this.name = name;
        this.arms = arms;
        this.allowsFemaleInheritance = allowsFemaleInheritance;
        this.ai = ai;
        ai.setHouse( this );

        treasury = Constants.BASE_TREASURY;

        init( false );
    }

    public String surname(){ return name; }
    public String houseName(){ return "House " + surname(); }

    /**
     * A non-head is only removed from the lineage and its unit, while a head's death also runs
     * inherit; both paths then raise an act of war against any killer and handle a possible feud.
     */
    public void killCharacter(Character killedCharacter, boolean assassinated, boolean suddenIllness, House killer){
        String name = killedCharacter.getName();
        if( head != killedCharacter ){
            // getHeir is read before the character is removed, so it still names the victim when
            // the heir dies.
            if( isPlayer || (killedCharacter == getHeir() ) ){                   //Only the player's relatives and the heir get announced
                Game.state.pushMessage( new Message(killedCharacter.getName() + ( killedCharacter == getHeir() ? ", heir to " + houseName() + ", " : " ") +
                        ( suddenIllness ? "has died of a sudden illness." : "has been " + ( assassinated ? "assassinated" : "killed" ) + ( killer == null ? "." : " by " + killer.houseName() + ".") ), arms ) );
            }
            lineage.remove( killedCharacter );
            if( killedCharacter.unit != null )
                killedCharacter.unit.killCharacter();

        }
        else{
            lineage.remove( killedCharacter );
            if( killedCharacter.unit != null )
                killedCharacter.unit.killCharacter();

            String deathText = head.getName() + ( suddenIllness ? " has died of a sudden illness, " : " has been " + ( assassinated ? "assassinated" : "killed" ) + ( killer == null ? ", " : " by " + killer.houseName() + ", " ) );
            boolean inherit = inherit();
            deathText += ( inherit ? "and replaced by " : " without an heir apparent. A different branch of the family has taken over command, headed by " );
            deathText += head.getVerboseName() + ".";
            Game.state.pushMessage( new Message( deathText, arms ) );
        }
        // Passed true for willPassUnnoticed, which the house's AI receives through actOfWar.
        if( killer != null )
            actOfWar( killer, true );
        // No feud follows when there is no killer, one already exists or the house killed its own
        // member; the player is asked, and an AI house decides through considerFeud.
        if( killer == null || feuds.contains( killer ) || this == killer ){
        }
        else if( isPlayer ){
            Game.state.pushConfirmation( Confirmation.confirmDeclareFeud( name, killer ) );
        }
        else{
            considerFeud( killer );
        }
    }

    /**
     * Returns the head if he is an unmarried male, otherwise the first unmarried male in the
     * lineage, or null; considerLord uses it as the groom.
     */
    public Character nextUnmarried(){
        if( head.gender == Enums.Gender.MALE && !head.isMarried ){
            return head;
        }
        for( int i = 0; i < lineage.size(); i++ ){
            if( lineage.get( i ).gender == Enums.Gender.MALE &&
                    !lineage.get( i ).isMarried ){
                return lineage.get( i );
            }
        }
        return null;
    }

    //Creates a new head and lineage, both at creation and when a different branch takes over.
    //In the latter case, some holdings and armies may pass to houses joined by marriage.
    protected void init(boolean fromInheritance){
        // Only a new branch with two or more holdings can lose any; index 0 is never tested, so
        // the first holding always stays.
        if( fromInheritance && holdings.size() > 1 ){
            for( int i = 1; i < holdings.size(); i++ ){
                Region keep = holdings.get( i );
                if( Probability.probResult( Probability.HOLDING_LOSS_PROB ) && marriages.size() >= 1 ){
                    // loseHolding shifts later entries down, so i-- makes the loop re-test the
                    // same index: with [A,B,C], losing B gives [A,C] and C is checked next at
                    // index 1.
                    loseHolding( keep );
                    int index = Probability.randomInt( marriages.size() );
                    House newHouse = marriages.get( index );
                    newHouse.addHolding( keep );
                    if( keep.garrison != null )
                        keep.garrison.house = newHouse;
                    // Each army of this house occupying the lost region switches to the receiving
                    // house on its own ARMY_LOSS_PROB roll.
                    for( int j = 0; j < keep.occupiers.size(); j++ ){
                        Army stationedArmy = keep.occupiers.get( j );
                        if( stationedArmy.house == this && Probability.probResult( Probability.ARMY_LOSS_PROB ) ){
                            stationedArmy.house = newHouse;
                        }
                    }
                    i--;
                }
            }
        }
        // Ties, titles and relatives are wiped, but swornTo, vassals, holdings and money carry
        // over to the new branch.
        lineage.clear();
        marriages.clear();
        feuds.clear();
        titles.clear();
        inRebellion.clear();

        // Without female inheritance the head is forced male; otherwise the plain Character
        // constructor chooses.
        if( allowsFemaleInheritance ){
            head = new Character( this );
        }
        else{
            head = new Character( this, Enums.Gender.MALE );
        }
        for( int i = 0; i < Constants.HOUSE_LINE_AT_START; i++ ){
            addChild();
        }
        // Only a new branch gets a new mark, drawn at random from POSSIBLE_MARKS.
        if( fromInheritance ){
            int pick = Probability.randomInt( Constants.POSSIBLE_MARKS.length );
            arms.pattern = Constants.POSSIBLE_MARKS[pick];
        }
    }

    /**
     * Chains through the three-argument constructor, so the house gets a BaseOpponent and no
     * female inheritance.
     */
    public House(String name, CoatOfArms arms){
        this( name, arms, false );
    }

    public void dumpLineage(){
        System.out.println( head );
        for( int i = 0; i < lineage.size(); i++ ){
            System.out.println( lineage.get( i ) );
        }
        System.out.println( "Heirs: " + numberOfHeirs() );
        System.out.println( "Daughters: " + numberMarriageableDaughters() );
    }

    /**
     * Each relative rolls independently; i-- compensates for killCharacter removing the victim,
     * and the head rolls last, after the lineage has been pruned.
     */
    public void checkDeathFromSickness(){
        for( int i = 0; i < lineage.size(); i++ ){
            if( !Probability.probResult( Probability.DEATH_FROM_SICKNESS_PROB ) )
                continue;
            killCharacter( lineage.get( i ), false, true, null );
            i--;
        }
        //We now check the head, because a head also potentially dies
        if( Probability.probResult( Probability.DEATH_FROM_SICKNESS_PROB ) )
            killCharacter( head, false, true, null );
    }

    /**
     * First pass wants a holding with siegeCounter below zero that can take the unit, second pass
     * accepts any holding with siegeCounter below zero, and the unit is parked otherwise; placed
     * stops it being queued twice.
     */
    public void placeRansomedUnit(Unit ransomedUnit){
        ransomedUnit.turnsToCreation = 0;
        boolean placed = false;
        for( int i = 0; i < holdings.size(); i++ ){
            Region region = holdings.get( i );
            if( !placed && region.siegeCounter < 0 && region.canPlaceUnit() ){          //Prefer a holding not under siege with room for the unit.
                region.buildQueue.add( ransomedUnit );
                placed = true;
            }
        }
        for( int i = 0; i < holdings.size(); i++ ){
            Region region = holdings.get( i );
            if( !placed && region.siegeCounter < 0 )          //Otherwise any holding not under siege.
            {
                region.buildQueue.add( ransomedUnit );
                placed = true;
            }
        }
        if( !placed ){
            //No holding available; the unit waits until one is.
            ransomedUnits.add( ransomedUnit );
        }
    }

    /**
     * The list is swapped out first, so units that still cannot be placed land in the new list
     * instead of growing the one being iterated.
     */
    public void placeQueuedRansomedUnits(){
        ArrayList<Unit> oldRansomedUnits = ransomedUnits;
        ransomedUnits = new ArrayList<Unit>();
        for( int i = 0; i < oldRansomedUnits.size(); i++ ){
            placeRansomedUnit( oldRansomedUnits.get( i ) );
        }
    }

    public Character getHeir(){
        for(int i = 0;i < lineage.size();i++){
            Character c = lineage.get( i );
            if( allowsFemaleInheritance || c.gender == Enums.Gender.MALE )
                return c;
        }
        return null;
    }

    public int numberOfHeirs(){
        int count = 0;
        for( int i = 0; i < lineage.size(); i++ ){
            if( allowsFemaleInheritance || lineage.get( i ).gender == Enums.Gender.MALE )
                count++;
        }
        return count;
    }

    /**
     * Returns null whenever daughters may inherit, so considerLord never marries off a daughter of
     * such a house.
     */
    public Character getEldestDaughter(){
        if( allowsFemaleInheritance )
            return null;
        for( int i = 0; i < lineage.size(); i++ ){
            Character c = lineage.get( i );
            if( c.gender == Enums.Gender.FEMALE )
                return c;
        }
        return null;
    }

    public int numberMarriageableDaughters(){
        int count = 0;
        if( allowsFemaleInheritance )
            return 0;
        for(int i = 0; i < lineage.size();i++ ){
            if( lineage.get( i ).gender == Enums.Gender.FEMALE )
                count++;
        }
        return count;
    }

    public void addChild(){
        addChild( false );
    }

    /**
     * A child added by marriage who can inherit gets a unit at once, placed like a ransomed unit.
     */
    public void addChild(boolean byMarriage){
        Character c = new Character( this );
        lineage.add( c );
        if( byMarriage ){
            if( allowsFemaleInheritance || c.gender == Enums.Gender.MALE ){
                Unit u = new Unit( c );
                u.turnsToCreation = 0;
                placeRansomedUnit( u );
            }
        }
    }

    /**
     * Returns true when an heir was promoted; otherwise the inheritance rule may flip on an
     * INHERITANCE_SWITCH_PROB roll before init(true) creates a new branch, and false is returned.
     */
    public boolean inherit(){
        Character heir = getHeir();
        if( heir != null ){
            lineage.remove( heir );
            head = heir;
            return true;
        }
        //No heir: small chance the inheritance rule flips before a new branch takes over.
        if( Probability.probResult(Probability.INHERITANCE_SWITCH_PROB) ){
            allowsFemaleInheritance = !allowsFemaleInheritance;
        }

        init( true );
        return false;
    }

    /**
     * With three titles this gives "A, B, and C"; with two, i=0 meets only the second test, giving
     * "A, and B"; one title gives just its name.
     */
    public String getTitles(){
        String temp = "";
        for( int i = 0; i < titles.size(); i++ ){
            temp += titles.get( i ).getTitle( head.gender );
            if( i < titles.size() - 2 )
                temp += ", ";
            else if( i < titles.size() - 1 )
                temp += ", and ";
        }
        return temp;
    }

    /**
     * The previous owner gives up the region first, so a region is never held by two houses.
     */
    public void addHolding(Region r){
        if( r.owner != null )
            r.owner.loseHolding( r );
        holdings.add( r );
        r.owner = this;
    }

    /**
     * Does nothing for regions this house does not own; otherwise drops the title and the build
     * queue and cancels any building in progress.
     */
    public void loseHolding(Region r){
        if( r.owner != this )
            return;
        holdings.remove( r );
        titles.remove( r );
        r.buildQueue.clear();
        if( r.buildCounter > 0 )
            r.cancelBuilding();
        r.owner = null;
    }

    /**
     * Independent houses ignore the call; the amount is clamped (-0.2 becomes 0), and a player
     * house is told only when the rate actually changes.
     */
    public void setTribute(double amount){
        if( swornTo == null )
            return;
        amount = Math.min( Constants.MAX_TRIBUTE, Math.max( 0, amount ) );
        if( amount != tributeRate && swornTo != null && isPlayer )
        {
            Game.state.suspendMessage( new Message( swornTo.houseName() + " has set your tribute rate at " + (int)Math.round( amount * 100 )  +"%.", swornTo.arms ) );
        }
        tributeRate = amount;
    }

    /**
     * The size check comes before the duplicate check, so re-granting an existing title returns
     * false once the house holds MAX_TITLES.
     */
    public boolean grantTitle(Region r){
        if( r.owner != this ){
            return false;
        }
        if( titles.size() >= Constants.MAX_TITLES ){
            return false;
        }
        if( titles.contains( r ) )
            return true;
        titles.add( r );
        return true;
    }

    public void revokeTitle(Region r){
        titles.remove( r );
    }

    /**
     * CITADEL, CASTLE and TOWER add their multipliers and every other level adds 1.
     */
    public double getTitleValue(){
        double sum = 0;
        for( int i = 0; i < titles.size(); i++ ){
            switch( titles.get( i ).level ){
                case CITADEL: sum += Constants.CITADEL_MULTIPLIER;
                    break;
                case CASTLE:
                    sum += Constants.CASTLE_MULTIPLIER;
                    break;
                case TOWER:
                    sum += Constants.TOWER_MULTIPLIER;
                    break;
                default: sum++;
            }
        }
        return sum;
    }

    /**
     * Recurses up the swornTo chain to the independent root; swearTo refuses links that would
     * close a loop.
     */
    public House getOverlord(){
        if( swornTo == null )
            return this;
        return swornTo.getOverlord();
    }

    /**
     * Depth-first: this house first, then each vassal followed by that vassal's own subjects.
     */
    public ArrayList<House> getSubjects(){
        ArrayList<House> subjects = new ArrayList<House>();
        subjects.add( this );               //Your own house counts among your subjects
        if( vassals.size() == 0 )
            return subjects;
        for( int i = 0; i < vassals.size(); i++ ){
            ArrayList<House> toAppend = vassals.get( i ).getSubjects();
            for( int j = 0; j < toAppend.size(); j++ )
                subjects.add( toAppend.get( j ) );
        }
        return subjects;
    }

    public String getSubjectNames(){
        ArrayList<House> subjects = getSubjects();
        String listing = "";
        for( int i = 0; i < subjects.size(); i++ )
        {
            House subject = subjects.get( i );
            if( !listing.equals( "" ) )
                listing += ", ";
            listing += subject.houseName();
        }
        if( listing.equals( "" ) )
            listing = "none";
        return listing;
    }

    /**
     * Houses under the same top overlord, including a house with itself, count as at peace.
     */
    public boolean atPeaceWith(House h){
        return h.getOverlord() == getOverlord();
    }

    /**
     * Refuses if already sworn or if h is this house or one of its subjects, which keeps the
     * fealty graph a tree; both rebellion marks are cleared before attributes change.
     */
    public boolean swearTo(House h){
        if( swornTo != null || getSubjects().contains( h ) )
            return false;
        h.vassals.add( this );
        h.inRebellion.remove( this );
        inRebellion.remove( h );
        h.head.setCommand( AttributeConst.VASSAL_GAINED_COMMAND );
        head.setHonor( AttributeConst.SWEAR_BANNER_HONOR );
        swornTo = h;
        return true;
    }

    /**
     * The liege loses command, the vassal and its titles, and records the rebel in inRebellion.
     */
    public boolean rebel(){
        if( swornTo == null )
            return false;
        swornTo.head.setCommand( AttributeConst.VASSAL_LOST_COMMAND );
        swornTo.vassals.remove( this );
        if( !swornTo.inRebellion.contains( this ) )
            swornTo.inRebellion.add( this );
        titles.clear();

        swornTo = null;
        tributeRate = 0;            //You are now independent and keep all the income
        return true;
    }

    /**
     * coffers holds gross times (1 - rate), so dividing back gives the gross: gross 100 at rate
     * 0.2 leaves coffers 80, and 80 / 0.8 * 0.2 = 20.
     */
    public double getTribute(){
        if( swornTo == null )
            return 0;
        computeIncomes();                                   //The tribute is based on this turn's income
        return coffers / ( 1 - tributeRate ) * tributeRate;
    }

    /**
     * Recursive: each vassal's getTribute recomputes that vassal's coffers, so one call refreshes
     * the whole subtree below this house.
     */
    public void computeIncomes(){
        coffers = 0;
        for( int i = 0; i < holdings.size(); i++ ){
            coffers += holdings.get( i ).getIncomes();
        }
        for( int i = 0; i < vassals.size(); i++ ){
            coffers += vassals.get( i ).getTribute();
        }
        if( swornTo != null )
            coffers *= (1 - tributeRate);
    }

    /**
     * Adds whatever coffers holds, so computeIncomes must run for the turn first.
     */
    public void saveIncomes(){
        treasury += coffers;
    }

    /**
     * May first rebel quietly from the current liege, then, if unsworn and without a feud against
     * newRuler, asks the AI; with bedMySister the ruler's eldest daughter leaves its lineage and
     * marries this house's next unmarried male, and the marriage is recorded on both sides.
     */
    public void considerLord(House newRuler, boolean bedMySister){
        considerRebellion( false );
        if( feuds.contains( newRuler ) || swornTo != null )
            return;
        if( ai.considerLord( newRuler, bedMySister ) ){
            swearTo( newRuler );
            Character daughter = newRuler.getEldestDaughter();
            Character uncle = nextUnmarried();
            if( bedMySister && daughter != null && uncle != null ){
                newRuler.lineage.remove( daughter );
                uncle.isMarried = true;
                marriages.add( newRuler );
                newRuler.marriages.add( this );
            }
        }
    }

    /**
     * A sworn house hands the decision up its liege chain, so the top overlord's AI decides unless
     * a feud on the way refuses first.
     */
    public boolean checkVassal(House candidate){
        if( feuds.contains( candidate ) )
            return false;
        if( swornTo != null )
            return swornTo.checkVassal( candidate );
        return ai.considerVassal( candidate );
    }

    public boolean checkMarriage(House suitor){
        if( feuds.contains( suitor ) )
            return false;
        return ai.considerMarriage( suitor );
    }

    public boolean checkOfferRansom(Army prisoners){
        return ai.considerOfferRansom( prisoners );

    }

    /**
     * An accepted feud against the current liege also makes this house rebel, and the player is
     * told when the player's house is the target.
     */
    public void considerFeud(House enemy){
        if( feuds.contains( enemy ) )
            return;
        if( ai.considerFeud( enemy ) ){
            if( enemy.isPlayer )
                Game.state.pushMessage( new Message( "House " + name + " has " + (enemy == swornTo ? "rebelled and " : "" ) + "declared a blood feud on" +
                        " your House. They will show you no mercy", arms ) );
            feuds.add( enemy );
            if( enemy == swornTo )
                rebel();
            head.setDread( AttributeConst.DECLARE_FEUD_DREAD );
        }
    }

    public boolean checkPayRansom(Army prisoners){
        return ai.considerPayRansom( prisoners );
    }

    /**
     * Feuds and past rebels count as aggression without asking the AI; a house never counts
     * itself.
     */
    public boolean checkBreechOfPeace(House instigator){
        if( instigator == this )
            return false;
        if( feuds.contains( instigator ) || inRebellion.contains( instigator ) )
            return true;
        return ai.considerBreechOfPeace( instigator );
    }

    /**
     * The announcement is suspended only when the first house in Game.state.houses is at peace
     * with this one.
     */
    public void considerVassal(House candidate){
        if( checkVassal( candidate ) ){
            candidate.swearTo( this );
            if( Game.state.houses.get( 0 ).atPeaceWith( this ) )
                Game.state.suspendMessage( new Message( candidate.houseName() +  " has sworn allegiance to " + houseName(), arms ) );

        }
    }

    /**
     * A sworn player's liege answers for it, always with willPassUnnoticed false; an independent
     * player triggers a breach of peace only against a house it is at peace with.
     */
    public void actOfWar(House belligerent, boolean willPassUnnoticed){
        if( !isPlayer )
            ai.actOfWar( belligerent, willPassUnnoticed );
        else if( swornTo != null ){
            //A sworn player's liege decides on the response
            swornTo.actOfWar( belligerent, false );
        }
        else if( belligerent.atPeaceWith( this ) ){
            Game.state.breechOfPeace( belligerent );
        }
    }

    /**
     * The honor penalty grows when this house is married into its liege's house; the message needs
     * publicly and peace with the first house in Game.state.houses.
     */
    public void considerRebellion(boolean publicly){
        if( swornTo == null )
            return;

        if( ai.considerRebellion() ){
            head.setHonor( AttributeConst.REBEL_HONOR + ( marriages.contains( swornTo ) ? AttributeConst.REBEL_MARRIAGE_HONOR : 0 ) );
            if( publicly && Game.state.houses.get( 0 ).atPeaceWith( this ) ){
                Game.state.suspendMessage( new Message( "House " + name + " has rebelled from House " + swornTo.name, arms ) );
            }
            rebel();
        }
    }

    /**
     * Orders come entirely from the bound AI.
     */
    public void pushOrders(){
        ai.pushOrders();
    }
}
