/*
 * Represents one member of a House: a randomly named noble with five personality scores, a title
 * chosen from gender, headship and whether the house is sworn to another, and the costs and odds
 * used for ransom and assassination. getName joins title, first name and house surname, and the
 * verbose name and toString build on it. tryAssassinate rolls the outcome and hands a kill to the
 * owning House, so house must be set before any title, name or cost method runs.
 */
package lorvaro.game;

import lorvaro.Game;
import lorvaro.utils.Constants;
import lorvaro.utils.Enums;
import lorvaro.utils.Message;
import lorvaro.utils.Probability;

import java.io.Serializable;

public class Character implements Serializable
{
    /**
     * Upper clamp for every attribute adjuster; the constructor's random draws take it as their
     * bound argument.
     */
    public static final double ATTRIBUTE_RANGE = 10.0;
    
    public double greed;
    public double honor;
    public double dread;
    public double command;
    public double subtlety;
    
    public Enums.Gender gender;
    public House house;
    private String name;
    public String epithet;
    
    public boolean isHeadOfHouse()
    {
        // Identity comparison: only the exact object stored as the house head counts.
        return house.head == this;
    }
    
    public Unit unit = null;
    
    public boolean isMarried = false;

    public void setInfo(String firstName, String epithet)
    {
        name = firstName;
        this.epithet = epithet;
    }
    
    public void setName(String first)
    {
        name = first;
    }
    
    /**
     * Checks run from most to least specific, so a male head of an unsworn house gets house.king
     * before the lord, prince or knight cases are reached; females follow the same order with
     * queen, lady, princess and littleLady.
     */
    public String getTitle()
    {
        if (isHeadOfHouse() && gender == Enums.Gender.MALE && house.swornTo == null) { return house.king; }
        if (isHeadOfHouse() && gender == Enums.Gender.MALE) { return house.lord; }
        if (gender == Enums.Gender.MALE && house.swornTo == null) { return house.prince; }
        if (gender == Enums.Gender.MALE) { return house.knight; }
        if (isHeadOfHouse() && house.swornTo == null) { return house.queen; }
        if (isHeadOfHouse()) { return house.lady; }
        if (house.swornTo == null) { return house.princess; }
        return house.littleLady;
    }
    
    public String getName()
    {
        return getTitle() + " " + name + " " + house.surname();
    }
    
    public String getEpithet()
    {
        return "the " + epithet;
    }
    
    public String getVerboseName()
    {
        return getName() + ", know as " + getEpithet();
    }
    
    public String getDescription()
    {
        // Math.max and Math.min return one of their inputs, so the exact == tests below can tell
        // which attribute won.
        double mostDeveloped = Math.max(greed, Math.max(honor, Math.max(dread, Math.max(command, subtlety))));
        double leastDeveloped = Math.min(greed, Math.min(honor, Math.min(dread, Math.min(command, subtlety))));
        
        String result = "The " + getTitle() + " is ";
                            
        // Greed is tested as the weakest trait first; otherwise the strongest of honor, dread or
        // command picks the word, and anything else falls to diplomatic. Example: greed 2, honor
        // 8, others 5 gives "unambitious" here and, since greed rather than honor, dread or
        // command is least, "lacks tact" below.
        if (leastDeveloped == greed) { result += "unambitious"; } 
        else if (mostDeveloped == honor) { result += "just"; }
        else if (mostDeveloped == dread) { result += "greatly feared"; }
        else if (mostDeveloped == command) { result += "a decisive commander"; }
        else { result += "diplomatic"; }
        
        result += ", but ";
        
        if (mostDeveloped == greed) { result += "ambitious"; }
        else if (leastDeveloped == honor) { result += "lacks honor"; }
        else if (leastDeveloped == dread) { result += "lenient"; }
        else if (leastDeveloped == command) { result += "a weak commander"; }
        else { result += "lacks tact"; }
        
        result += ".";
            
        return result;
    }
    
    /**
     * Draws a first name from the pool matching the gender, then an epithet, then each attribute
     * through Probability with ATTRIBUTE_RANGE as its bound.
     */
    public Character(House h, Enums.Gender g)
    {
        gender = g;
        house = h;

        if (gender == Enums.Gender.MALE)
        {
            int index = Probability.randomInt(Constants.MALE_NAMES.length);
            name = Constants.MALE_NAMES[index];
        }
        else
        {
            int index = Probability.randomInt(Constants.FEMALE_NAMES.length);
            name = Constants.FEMALE_NAMES[index];
        }

        int index = Probability.randomInt(Constants.EPITHETS.length);
        epithet = Constants.EPITHETS[index];

        greed = Probability.randomDouble(ATTRIBUTE_RANGE);
        honor = Probability.randomDouble(ATTRIBUTE_RANGE);
        dread = Probability.randomDouble(ATTRIBUTE_RANGE);
        command = Probability.randomDouble(ATTRIBUTE_RANGE);
        subtlety = Probability.randomDouble(ATTRIBUTE_RANGE);
    }
//Creates a descendant of random gender
    public Character(House h)
    {
        // Builds a female first, then on a roll above 0.5 switches to male and redraws only the
        // first name; epithet and attributes from the first pass are kept.
        this(h, Enums.Gender.FEMALE);
        if (Probability.randomDouble(1) > 0.5)
        {
            gender = Enums.Gender.MALE;
            int index = Probability.randomInt(Constants.MALE_NAMES.length);
            name = Constants.MALE_NAMES[index];
        }
    }
    
    public String toString()
    {
        return getVerboseName() + ". " + getDescription();
    }
    
    /**
     * Heads cost KING_RANSOM; a daughter of a house barring female inheritance costs half
     * HEIR_RANSOM; everyone else costs the full HEIR_RANSOM.
     */
    public double getRansomCost()
    {
        if (isHeadOfHouse()) { return Constants.KING_RANSOM; }
        else if (gender == Enums.Gender.FEMALE && !house.allowsFemaleInheritance) { return Constants.HEIR_RANSOM / 2.0; }
        return Constants.HEIR_RANSOM;
    }
    
    public double getAssassinCost()
    {
        if (isHeadOfHouse()) { return Constants.COMMON_ASSASSIN_COST + Constants.ROYALTY_ASSASSIN_COST; }
        else if (house.allowsFemaleInheritance || gender == Enums.Gender.MALE) { return Constants.COMMON_ASSASSIN_COST + Constants.HEIR_ASSASSIN_COST; }
        return Constants.COMMON_ASSASSIN_COST;
    }
    
    public double getAssassinProb()
    {
        // Headship is tested before house.getHeir(), so a character who is both gets the head
        // probability.
        if (isHeadOfHouse()) { return Probability.HEAD_ASSASSIN_PROB; }
        else if (house.getHeir() == this) { return Probability.HEIR_ASSASSIN_PROB; }

        return Probability.STANDARD_ASSASSIN_PROB;
    }
    
    public void tryAssassinate(House from)
    {
        //If assassin is not from the same house, they may confess if caught
        boolean confesses = from == this.house ? false : Probability.probResult(Probability.ASSASSIN_CONFESS_PROB);

        //If assassination is unsuccessful, assassin may be caught
        if (!Probability.probResult(getAssassinProb()))
        {
            // A failed attempt produces a message only when the target belongs to the player and
            // the assassin confessed.
            if (this.house.isPlayer && confesses)
            {
                Game.state.pushMessage(new Message("You have captured an assassin attempting to take the life of " + this.getName() + ". Under questioning"
                        + " they admit they were sent by " + from.houseName() + "."));
            }
        }
        else
        {
            // On success the sender reaches killCharacter only if the assassin confessed,
            // otherwise null; unknown is a separate roll.
            boolean unknown = Probability.probResult(Probability.ASSASSIN_UNKNOWN_PROB);
            this.house.killCharacter(this, true, unknown, confesses ? from : null);
        }
    }
    
    /**
     * Adds amount rather than replacing the value, then clamps into 0..ATTRIBUTE_RANGE: greed 9.5
     * with amount 2 ends at 10.0, with amount -12 at 0. The other four adjusters work the same
     * way.
     */
    public void setGreed(double amount)
    {
        greed = Math.min(ATTRIBUTE_RANGE, Math.max(0, greed + amount));
    }
    
    public void setHonor(double amount)
    {
        honor = Math.min(ATTRIBUTE_RANGE, Math.max(0, honor + amount));
    }
    
    public void setDread(double amount)
    {
        dread = Math.min(ATTRIBUTE_RANGE, Math.max(0, dread + amount));
    }
    
    public void setSubtlety(double amount)
    {
        subtlety = Math.min(ATTRIBUTE_RANGE, Math.max(0, subtlety + amount));
    }
    
    public void setCommand(double amount)
    {
        command = Math.min(ATTRIBUTE_RANGE, Math.max(0, command + amount));
    }
    
    /**
     * Unlike the adjusters above these are absolute values, clamped the same way; parameter order
     * is command, dread, greed, honor, subtlety.
     */
    public void setAttributes(double command, double dread, double greed, double honor, double subtlety)
    {
        this.command = Math.min(ATTRIBUTE_RANGE, Math.max(0, command));
        this.dread = Math.min(ATTRIBUTE_RANGE, Math.max(0, dread));
        this.greed = Math.min(ATTRIBUTE_RANGE, Math.max(0, greed));
        this.honor = Math.min(ATTRIBUTE_RANGE, Math.max(0, honor));
        this.subtlety = Math.min(ATTRIBUTE_RANGE, Math.max(0, subtlety));
    }
}
