/*
 * Holds a house's heraldry as three colors and a mark: a base field, an over color and a detail
 * color, each kept as four floats with alpha fixed at 1. Two constructors fill the same arrays,
 * one from java.awt.Color objects scaled from 0..255 down to 0..1, the other from raw 0..1
 * doubles. A set of static presets is built once with the double constructor for houses and
 * factions to share, and getBaseColor turns the stored base back into a Color.
 */
package lorvaro.game;

import lorvaro.utils.Enums;

import java.awt.Color;
import java.io.Serializable;

public class CoatOfArms implements Serializable
{
    /**
     * Each preset passes three RGB triples in order base, over, detail, then the mark. A preset is
     * one shared object, so writing into its arrays changes it for every holder that was given it;
     * FALCONIE and ARRYN hold the same values but remain separate objects.
     */
    public static CoatOfArms AVERRIE = new CoatOfArms(0.9, 0.9, 0, 0.78, 0, 0.04, 0, 0, 0, Enums.HeraldryMark.BAR);
    public static CoatOfArms BOURNE = new CoatOfArms(0, 0.4, 0, 0, 0.15, 0, .97, 0.97, 0.40, Enums.HeraldryMark.CHEVRON);
    public static CoatOfArms CARRACK = new CoatOfArms(0.95, 0.95, 0.95, 0.78, 0, 0.04, 0, 0, 0, Enums.HeraldryMark.CROSS);
    public static CoatOfArms CUFFY = new CoatOfArms(0.86, 0.47, 0, 0.95, 0.95, 0.95, 0, 0, 0, Enums.HeraldryMark.CRESCENT);
    public static CoatOfArms DARROW = new CoatOfArms(0.4, 0.4, 0.4, 0, 0, 0, .85, .85, 0, Enums.HeraldryMark.CHEVRON);
    public static CoatOfArms DE_GREY = new CoatOfArms(0.95, 0.95, 0.95, 0.5, 0.5, 0.5, .1, .1, .1, Enums.HeraldryMark.BEND);
    public static CoatOfArms DE_VAINE = new CoatOfArms(0.75, 0, 0, 0.5, 0, 0, .95, .95, .95, Enums.HeraldryMark.QUARTER); 
    public static CoatOfArms DEMONT = new CoatOfArms(0.86, 0.47, 0, 0.78, 0, 0.04, 0.25, 0, 0, Enums.HeraldryMark.BAR);
    public static CoatOfArms DIRE = new CoatOfArms(0, 0, 0, 0.2, 0.2, 0.2, 0.78, 0, 0.04, Enums.HeraldryMark.BEND);
    public static CoatOfArms ERRYN = new CoatOfArms(0.01, 0.47, 1, 0.85, 0.85, 0, 0, 0, 0, Enums.HeraldryMark.BEND);
    public static CoatOfArms FALCONIE = new CoatOfArms(0.01, 0.47, 1, 0.95, 0.95, 0.95, 0, 0, 0.2, Enums.HeraldryMark.CRESCENT);
    public static CoatOfArms GODDERICK = new CoatOfArms(0.63, 0.61, 0.34, 0.95, 0.95, 0.85, 0, 0, 0, Enums.HeraldryMark.BAR);
    public static CoatOfArms KELTON = new CoatOfArms(0.01, 0.47, 1, 0.1, 0.1, .3, .95, .95, .95, Enums.HeraldryMark.CHEVRON);
    public static CoatOfArms LASCONSE = new CoatOfArms(0, 0.75, 0, 0.95, 0.95, 0.95, 0, 0.2, 0, Enums.HeraldryMark.QUARTER);
    public static CoatOfArms MARTYN = new CoatOfArms(0.39, 0, 0.78, .25, 0, 0.5, .95, .95, .95, Enums.HeraldryMark.QUARTER);
    public static CoatOfArms NORMONT = new CoatOfArms(0, 0.15, 0, 0.78, 0.46, 0, .95, .95, .95, Enums.HeraldryMark.BEND);
    public static CoatOfArms TERROWYN = new CoatOfArms(0.85, 0.85, 0, 0.86, 0.47, 0, 0.25, 0, 0, Enums.HeraldryMark.CROSS);    
    public static CoatOfArms VIRELLE = new CoatOfArms(0.78, 0, 0.04, 0.85, 0.85, 0, 0, 0, 0, Enums.HeraldryMark.CROSS);
    public static CoatOfArms WARREN = new CoatOfArms(0.95, 0.95, 0.95, 0.75, 0.5, 0.1, 0, 0, 0, Enums.HeraldryMark.CRESCENT);
    public static CoatOfArms WHENTLEY = new CoatOfArms(0.95, 0.95, 0.95, 0.75, 0.5, 1, 0.2, 0, 0.4, Enums.HeraldryMark.CHEVRON); 

    /**
     * REBEL and the presets below use the same argument layout as those above.
     */
    public static CoatOfArms REBEL = new CoatOfArms(0.29, 0.15, 0.01, 0.29, 0.15, 0.01, 0.95, 0.95, 0.95, Enums.HeraldryMark.QUARTER);
    public static CoatOfArms STARK = new CoatOfArms(0.95, 0.95, 0.95, 0.5, 0.5, 0.5, 0.1, 0.1, 0.1, Enums.HeraldryMark.CHEVRON);
    
    public static CoatOfArms MANDERLY = new CoatOfArms(0.0, 0.5, 0.7, 0.0, 0.6, 0.2, 0.95, 0.95, 0.95, Enums.HeraldryMark.BEND);
    public static CoatOfArms BOLTON = new CoatOfArms(0.78, 0.6, 0.6, 0.68, 0.4, 0.4, 0.58, 0, 0, Enums.HeraldryMark.CROSS);
    public static CoatOfArms GLOVER = new CoatOfArms(0.85, 0.0, 0.05, 0.65, 0.65, 0.7, 0, 0, 0, Enums.HeraldryMark.BEND);
    public static CoatOfArms BARATHEON = new CoatOfArms(0.93, 0.81, 0.0, 0.73, 0.61, 0.14, 0, 0, 0, Enums.HeraldryMark.CHEVRON);
    public static CoatOfArms ESTERMONT = new CoatOfArms(0.5, 0.95, 0.5, 0.0, 0.7, 0.0, 0, 0.3, 0.0, Enums.HeraldryMark.CRESCENT);
    public static CoatOfArms DONDARRION = new CoatOfArms(0.0, 0.0, 0.0, 0.3, 0.0, 0.5, 0.95, 0.95, 0, Enums.HeraldryMark.BEND);
    public static CoatOfArms LANNISTER = new CoatOfArms(0.5, 0, 0, 0.75, 0, 0, 0.95, 0.85, 0, Enums.HeraldryMark.QUARTER);
    public static CoatOfArms BRAX = new CoatOfArms(0.5, 0.5, 0.5, 0.4, 0, 0.4, 0.95, 0.95, 0.95, Enums.HeraldryMark.BAR);
    public static CoatOfArms MARBRAND = new CoatOfArms(0.3, 0.3, 0.3, 0.95, 0.5, 0.0, 0.75, 0, 0, Enums.HeraldryMark.BEND);
    
    public static CoatOfArms ARRYN = new CoatOfArms(0.01, 0.47, 1, 0.95, 0.95, 0.95, 0, 0, 0.2, Enums.HeraldryMark.CRESCENT);
    public static CoatOfArms ROYCE = new CoatOfArms(0.86, 0.47, 0, 0.95, 0.95, 0.95, 0, 0, 0, Enums.HeraldryMark.BAR);
    public static CoatOfArms CORBRAY = new CoatOfArms(0.95, 0.95, 0.95, 0, 0,  0, 0.95, 0.00, 0, Enums.HeraldryMark.CROSS);
    public static CoatOfArms TYRELL = new CoatOfArms(0.0, 0.4, 0.0, 0.0, 0.15, 0.0, 0.97, 0.85, 0.0, Enums.HeraldryMark.QUARTER);
    public static CoatOfArms REDWYNE = new CoatOfArms(0.1, 0.0, 0.6, 0.5, 0.0, 0.5, 0.7, 0.5, 0.9, Enums.HeraldryMark.CHEVRON);
    public static CoatOfArms CRANE = new CoatOfArms(0.6, 0.6, 0.8, 0.3, 0.3, 0.6, 0.97, 0.85, 0.0, Enums.HeraldryMark.CHEVRON);
    public static CoatOfArms TULLY = new CoatOfArms(0.7, 0.1, 0.0, 0.0, 0.0, 0.7, 0.85, 0.85, 0.85, Enums.HeraldryMark.BAR);
    public static CoatOfArms FREY = new CoatOfArms(0.5, 0.5, 0.5, 0.0, 0.0, 0.95, 0.9, 0.9, 0.95, Enums.HeraldryMark.BAR);
    public static CoatOfArms MALLISTER = new CoatOfArms(0.2, 0.0, 0.5, 0.4, 0.4, 0.4, 0.95, 0.95, 0.95, Enums.HeraldryMark.BEND);

    public static CoatOfArms MARTELL = new CoatOfArms(0.86, 0.47, 0, 0.78, 0, 0.04, 0, 0, 0, Enums.HeraldryMark.CRESCENT);
    public static CoatOfArms YRONWOOD = new CoatOfArms(0.95, 0.71, 0.3, 0.73, 0.51, 0.14, 0, 0, 0, Enums.HeraldryMark.CROSS);
    public static CoatOfArms TOLAND = new CoatOfArms(0.96, 0.75, 0, 0, 0.6, 0, 0, 0.2, 0, Enums.HeraldryMark.CRESCENT);
    public static CoatOfArms GREYJOY = new CoatOfArms(0.3, 0.3, 0.3, 0.1, 0.1, 0.1, 0.95, 0.85, 0, Enums.HeraldryMark.QUARTER);
    public static CoatOfArms TARGARYEN = new CoatOfArms(0, 0, 0, 0.2, 0.2, 0.2, 0.78, 0, 0.04, Enums.HeraldryMark.CHEVRON);
    public static CoatOfArms NIGHTSWATCH = new CoatOfArms(0, 0, 0, 0, 0, 0, 0.4, 0.4, 0.4, Enums.HeraldryMark.QUARTER);
    public static CoatOfArms QORGYLE = new CoatOfArms(0.75, 0, 0, 0, 0, 0, 0.45, 0, 0, Enums.HeraldryMark.CRESCENT);
    
    //Colors as RGBA components expressed from 0 to 1
    public float[] baseColor;
    public float[] overColor;
    public float[] detailColor;
    
    //Heraldry mark (cross, bar, chevron, etc)
    public Enums.HeraldryMark pattern;
    
    /**
     * Uses the three-float Color constructor, which rejects any component outside 0..1 with an
     * IllegalArgumentException, and leaves out the stored alpha.
     */
    public Color getBaseColor()
    {
        return new Color(baseColor[0], baseColor[1], baseColor[2]);
    }
    
    /**
     * Integer channels are divided by 255.0 before the float cast, so 255 becomes 1.0f and 51
     * becomes 0.2f; the alpha of each incoming Color is ignored and replaced by 1.
     */
    public CoatOfArms(Color c1, Color c2, Color c3, Enums.HeraldryMark h)
    {
        baseColor = new float[4];
        overColor = new float[4];
        detailColor = new float[4];
        
        this.baseColor[0] = (float) (c1.getRed() / 255.0);
        this.baseColor[1] = (float) (c1.getGreen() / 255.0);
        this.baseColor[2] = (float) (c1.getBlue() / 255.0);
        this.baseColor[3] = 1;
        
        this.overColor[0] = (float) (c2.getRed() / 255.0);
        this.overColor[1] = (float) (c2.getGreen() / 255.0);
        this.overColor[2] = (float) (c2.getBlue() / 255.0);
        this.overColor[3] = 1;
        
        this.detailColor[0] = (float) (c3.getRed() / 255.0);
        this.detailColor[1] = (float) (c3.getGreen() / 255.0);
        this.detailColor[2] = (float) (c3.getBlue() / 255.0);
        this.detailColor[3] = 1;
        
        pattern = h;
    }
    
    /**
     * Values are cast to float without any range check, so a component outside 0..1 is stored as
     * given and only surfaces when getBaseColor builds a Color from the base triple.
     */
    public CoatOfArms(double r1, double g1, double b1, double r2, double g2, double b2, double r3, double g3, double b3, Enums.HeraldryMark h)
    {
        baseColor = new float[4];
        overColor = new float[4];
        detailColor = new float[4];
        
        this.baseColor[0] = (float) r1;
        this.baseColor[1] = (float) g1;
        this.baseColor[2] = (float) b1;
        this.baseColor[3] = 1;
        
        this.overColor[0] = (float) r2;
        this.overColor[1] = (float) g2;
        this.overColor[2] = (float) b2;
        this.overColor[3] = 1;
        
        this.detailColor[0] = (float) r3;
        this.detailColor[1] = (float) g3;
        this.detailColor[2] = (float) b3;
        this.detailColor[3] = 1;
        
        pattern = h;
    }
}
