/*
 * A House variant for armed factions: it replaces every noble title with a military rank and
 * reports members as "of the" its name. Deaths update the lineage or inheritance and, when a
 * killer is named, trigger war and possibly a feud.
 */
package lorvaro.game;

import lorvaro.Game;
import lorvaro.ai.FactionOpponent;
import lorvaro.ai.Opponent;
import lorvaro.utils.Message;

import java.io.Serializable;

public class Faction extends House implements Serializable
{
    private String name;
    
    public Faction(String name, CoatOfArms c, boolean player, Opponent o)
    {
        super(name, c, player, o);
        this.name = name;
        king = "Commander";
        queen = "Commander";
        lord = "Commander";
        lady = "Commander";
        prince = "Captain";
        princess = "Captain";
        knight = "Sergeant";
        littleLady = "Sergeant";
    }
    
    public Faction(String name, CoatOfArms c, boolean player)
    {
        // A faction built without an opponent gets a rebel-type FactionOpponent and is not the
        // player.
        this(name, c, player, new FactionOpponent(FactionOpponent.Types.REBELS));
    }
    
    public Faction(String name, CoatOfArms c)
    {
        this(name, c, false);
    }
    
    public String houseName()
    {
        return "The " + name;
    }
    
    public String surname()
    {
        return "of the " + name;
    }

    public void killCharacter(Character c, boolean report, House from)
    {
        if (report)
        {
            Game.state.suspendMessage(new Message(c.getName() + 
                    " has been assassinated" + (from == null ? "." : " by " + from.houseName() + "."), arms));
        }

        if (c.unit != null)
        {
            c.unit.killCharacter();
        }
        
        // The head is replaced through inherit rather than removed from lineage.
        if (c == head)
        {
            inherit();
        }
        else
        {
            lineage.remove(c);
        }

        if (from != null)
        {
            actOfWar(from, true);

            // A feud is only considered for an outside house not already in feuds.
            if (!feuds.contains(from) && from != this) { considerFeud(from); }
        }
    }
    
    public void init(boolean player)
    {
        // Always initialises as non-player, whatever is passed.
        super.init(false);
    }
}
