package lorvaro.utils;

import lorvaro.Game;
import lorvaro.game.Army;
import lorvaro.game.Character;
import lorvaro.game.House;
import lorvaro.game.Region;

import java.io.Serializable;

/**
 * An order that is queued and resolved later.
 */
public class QueuedOrder implements Serializable {
    public enum OrderType implements Serializable {
        ALLEGIANCE_REQUEST,
        ALLEGIANCE_OFFER,
        ASSAULT_CASTLE,
        MARRIAGE_OFFER,
        ASSASSIN
    }
    
    // type of order in the queue
    public OrderType type;
    
    // parameters used to pass relevant information to the order
    public Object ref1, ref2, ref3, ref4;
    
    /**
     * Constructs a QueuedOrder with the given type and parameters
     * @param type type of order in the queue
     * @param first : relevant objects used by the order
     * @param second : relevant objects used by the order
     * @param third : relevant objects used by the order
     * @param fourth : relevant objects used by the order
     */
    public QueuedOrder(OrderType type, Object first, Object second, Object third, Object fourth) {
        // Nothing is checked here; resolve casts each ref to the class its type expects, so a
        // wrong object throws ClassCastException and a null type throws NullPointerException at
        // the switch.
        this.type = type;
        
        this.ref1 = first;
        this.ref2 = second;
        this.ref3 = third;
        this.ref4 = fourth;
    }
    
    /**
     * Causes this order to be resolved with the given parameters
     */
    public void resolve() {
        // depending on the type of order, resolve it with the appropriate parameters
        switch (type) {
            case ALLEGIANCE_REQUEST:
                // parse parameters
                House lord, vassal, oldLord;
                lord = (House)ref1;
                vassal = (House)ref2;
                oldLord = vassal.swornTo; // considerLord may change who the vassal is sworn to, so save the previous lord
                // Stored as a boxed Boolean by requestAllegiance so it fits an Object slot; a null
                // here would throw when unboxed by considerLord.
                Boolean acceptable = ((Boolean)ref3);
                
                // call considerLord method and add rebelling faction to rebels list or resolve message
                if (vassal == Game.state.houses.get(0)) Game.state.pushConfirmation(Confirmation.confirmAcceptRequest(lord, acceptable));
                else {
                    vassal.considerLord(lord, acceptable);
                    
                    // The message is sent only when considerLord moved the vassal to this lord; in
                    // every other outcome the vassal joins the lord's rebels, at most once thanks
                    // to the contains check.
                    if (vassal.swornTo != oldLord && vassal.swornTo == lord) Game.state.suspendMessage(new Message(vassal.houseName() + " has " +
                    "sworn allegiance to " + lord.houseName(), lord.arms));
                    else if (!lord.inRebellion.contains(vassal)) lord.inRebellion.add(vassal);
                }
                
                break;
            case ALLEGIANCE_OFFER:
                // parse parameters
                // player is always house at position 0 in the houses list
                House playerFaction; // player's faction for convenience
                House subject, liegeLord;
                playerFaction = Game.state.houses.get(0);
                liegeLord = (House)ref2;
                subject = (House)ref1;
                
                // ask the player to confirm if the liege lord is one of their subjects, else let the liege lord consider the offer
                if (playerFaction.getSubjects().contains(liegeLord)) Game.state.pushConfirmation(Confirmation.confirmAllianceOffer(liegeLord, subject));
                else liegeLord.considerVassal(subject);
                
                break;
            case ASSAULT_CASTLE:
                // parse parameters
                Region castle;
                Army attacker;
                castle = (Region)ref1;
                attacker = (Army)ref2;
                
                // don't fight ourselves. fail silently
                if (castle.garrison != null && castle.garrison.house == attacker.house) break;
                // undeveloped regions can't be assaulted, fail silently
                else if (castle.level == Enums.DevelopmentLevel.NONE) break;
                // attacker must be occupying the region, fail silently
                else if (!castle.occupiers.contains(attacker)) break;
                
                // if the castle was empty, take it over
                if (castle.garrison == null && castle.occupiers.contains(attacker)) {
                    castle.garrison = attacker;
                    castle.occupiers.remove(attacker);
                    attacker.house.addHolding(castle);
                    break;
                }
                
                // battle
                if (Game.state.resolveBattle(attacker, castle.garrison, castle))
                {
                    // Garrison units are captured before checkRansom so the ransom check sees them
                    // as prisoners.
                    castle.garrison.captureAll();
                    
                    Game.state.checkRansom(attacker, castle.garrison, castle);
                    
                    // The winner moves from the occupiers into the garrison, and the castle joins
                    // its house's holdings.
                    castle.garrison = attacker;
                    castle.occupiers.remove(attacker);
                    attacker.house.addHolding(castle);
                    attacker.restoreCapturedUnits();
                }
                else
                {
                    Game.state.checkRansom(castle.garrison, attacker, castle);
                    
                    // An attacker left with no units no longer occupies the region.
                    if (attacker.units.size() < 1) castle.occupiers.remove(attacker);
                    castle.garrison.restoreCapturedUnits();
                }
                break;
            case ASSASSIN:
                // parse parameters
                Character target;
                House attackingHouse;
                // Target sits in ref1 and the house in ref2, the reverse of sendAssassin's
                // argument order.
                target = (Character)ref1;
                attackingHouse = (House)ref2;
                
                // generate and resolve attack
                target.tryAssassinate(attackingHouse);
                break;
            case MARRIAGE_OFFER:
                // marry the proposer's eldest daughter to the recipient's next unmarried member, or
                // ask the player to respond to the offer
                // parse parameters
                House proposer, recipient;
                Character daughter, groom;
                proposer = (House)ref1;
                recipient = (House)ref2;
                
                // if recipient is player, ask them to respond to the marriage
                if (recipient == Game.state.houses.get(0)) Game.state.pushConfirmation(Confirmation.confirmRespondMarriage(proposer));
                // else, if recipient has no reason to not accept this marriage, marry them off
                else if (recipient.checkMarriage(proposer)) {
                    daughter = proposer.getEldestDaughter();
                    groom = recipient.nextUnmarried();
                    
                    // marry characters
                    if (daughter != null && groom != null)
                    {
                        // The daughter leaves the proposer's lineage; the groom stays in his house
                        // and is only marked married.
                        proposer.lineage.remove(daughter);
                        groom.isMarried = true;
                        
                        // Marriages are recorded on both houses so each side sees the link.
                        proposer.marriages.add(recipient);
                        recipient.marriages.add(proposer);
                        
                        // suspend message to player about marriage
                        if (proposer == Game.state.houses.get(0)) Game.state.suspendMessage(new Message(recipient.houseName() +
                        " has accepted your offer of marriage between " + daughter.getName() + " and " + groom.getName() + ".",
                        recipient.arms));
                    }
                }
                
                break;
        }
    }
    
    // factory methods for creating queued orders
    
    public static QueuedOrder requestAllegiance(House liegeLord, House subject, boolean accept) {
        // Note the slot order: the liege lord goes in ref1 and the subject in ref2, while
        // offerAllegiance uses the opposite order.
        return new QueuedOrder (OrderType.ALLEGIANCE_REQUEST, liegeLord, subject,
                (Boolean)accept, null);
    }
    
    public static QueuedOrder offerAllegiance(House subject, House liegeLord) {
        return new QueuedOrder (OrderType.ALLEGIANCE_OFFER, subject, liegeLord, null, null);
    }
    
    public static QueuedOrder sendAssassin(House assassinHouse, Character target) {
        // The honor and subtlety changes apply to the head when the order is created, not when it
        // resolves.
        assassinHouse.head.setHonor(AttributeConst.SEND_ASSASSIN_HONOR);
        assassinHouse.head.setSubtlety(AttributeConst.SEND_ASSASSIN_SUBTLETY);
        return new QueuedOrder (OrderType.ASSASSIN, target, assassinHouse, null, null);
    }
    
    public static QueuedOrder assaultCastle(Region castle, Army attacker) {
        return new QueuedOrder(OrderType.ASSAULT_CASTLE, castle, attacker, null, null);
    }
    
    public static QueuedOrder offerMarriage(House proposer, House recipient) {
        return new QueuedOrder(OrderType.MARRIAGE_OFFER, proposer, recipient, null, null);
    }
}
