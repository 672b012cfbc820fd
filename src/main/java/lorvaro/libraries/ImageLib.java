/*
 * Loads the bitmap images from classpath resources into public static fields that other code reads
 * directly. preInit reads the presenting and title screens and init reads all the rest, so each
 * field stays null until its method has run. Reads are grouped into try blocks: an exception from
 * one read prints its stack trace and leaves that field and every later field in the same block
 * unassigned, while the following blocks still run. Plain images sit under imagesDir and heraldry
 * layers under heraldryDir.
 */
package lorvaro.libraries;

import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;

public class ImageLib
{
    /**
     * Full-screen images; presentingScreen and titleScreen come from preInit, the other four from
     * the first block of init.
     */
    public static BufferedImage presentingScreen, titleScreen, menuScreen, victoryScreen, lossScreen, loadingScreen;
    /**
     * Shield layers: a base, a highlight, and one image per charge (bar, bend, chevron, crescent,
     * cross, quarter); the battleflag fields repeat the same six charges.
     */
    public static BufferedImage baseShield, shieldHighlight, shieldBar, shieldBend, shieldChevron, shieldCrescent, shieldCross, shieldQuarter;
    /**
     * Wax, ribbon and highlight layers for two seal styles, all read in the same block as the
     * building images.
     */
    public static BufferedImage sealWax, sealRibbon, sealHighlights, messageSealWax, messageSealRibbon, messageSealHighlights;
    /**
     * Read from imagesDir, not heraldryDir, yet in the seals block, so a failing seal read also
     * leaves these unassigned.
     */
    public static BufferedImage tower, castle, citadel, flagpole, frame, army;
    public static BufferedImage messageBox, menu;
    public static BufferedImage baseBattleflag, battleflagHighlights, battleflagBar, battleflagBend, battleflagChevron, battleflagCrescent, battleflagCross, battleflagQuarter;
    /**
     * Unit images, read from heraldryDir inside the battleflag block.
     */
    public static BufferedImage infantry, cavalry, archers;
    public static BufferedImage star, crown;
    public static BufferedImage weightLight, weightMed, weightHeavy;
    /**
     * Read in the last block, apart from the screens and heraldry.
     */
    public static BufferedImage button1, construction, waste;
    /**
     * Both menu images are read alongside the screens in the first block of init.
     */
    public static BufferedImage optionsMenu;
    public static BufferedImage menuButton;

    /**
     * heraldryDir is built from imagesDir once, when the class initialises, so reassigning
     * imagesDir later does not change heraldryDir.
     */
    public static String imagesDir = "lorvaro/resources/images/";
    public static String heraldryDir = imagesDir + "heraldry/";

    /**
     * Loads only the two earliest screens, so they can be shown before init reads the rest.
     */
    public static void preInit()
    {
        try
        {
            // ImageIO.read throws when the resource URL is null, so a missing presenting screen also
            // leaves titleScreen null.
            presentingScreen = ImageIO.read(ImageLib.class.getClassLoader().getResource(imagesDir + "presenting_screen.png"));
            titleScreen = ImageIO.read(ImageLib.class.getClassLoader().getResource(imagesDir + "title_screen.png"));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Reads every remaining image in five independent blocks; calling it again re-reads the files
     * and replaces the fields.
     */
    public static void init()
    {
        try
        {
            menuScreen = ImageIO.read(ImageLib.class.getClassLoader().getResource(imagesDir + "menu_screen.png"));
            victoryScreen = ImageIO.read(ImageLib.class.getClassLoader().getResource(imagesDir + "victory_screen.png"));
            lossScreen = ImageIO.read(ImageLib.class.getClassLoader().getResource(imagesDir + "loss_screen.png"));
            loadingScreen = ImageIO.read(ImageLib.class.getClassLoader().getResource(imagesDir + "loading_screen.png"));
            menuButton = ImageIO.read(ImageLib.class.getClassLoader().getResource(imagesDir + "menu_button.png"));
            optionsMenu = ImageIO.read(ImageLib.class.getClassLoader().getResource(imagesDir + "options_menu.png"));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // A separate try, so a missing screen or menu image does not stop the shield layers from
        // loading.
        try
        {
            //shields
            baseShield = ImageIO.read(ImageLib.class.getClassLoader().getResource(heraldryDir + "base_shield.png"));
            shieldHighlight = ImageIO.read(ImageLib.class.getClassLoader().getResource(heraldryDir + "shield_highlight.png"));

            shieldBar = ImageIO.read(ImageLib.class.getClassLoader().getResource(heraldryDir + "shield_bar.png"));
            shieldBend = ImageIO.read(ImageLib.class.getClassLoader().getResource(heraldryDir + "shield_bend.png"));
            shieldChevron = ImageIO.read(ImageLib.class.getClassLoader().getResource(heraldryDir + "shield_chevron.png"));
            shieldCrescent = ImageIO.read(ImageLib.class.getClassLoader().getResource(heraldryDir + "shield_crescent.png"));
            shieldCross = ImageIO.read(ImageLib.class.getClassLoader().getResource(heraldryDir + "shield_cross.png"));
            shieldQuarter = ImageIO.read(ImageLib.class.getClassLoader().getResource(heraldryDir + "shield_quarter.png"));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // The seal and building images share one try, so an exception at any read here skips the
        // rest of the block.
        try
        {
            //seals
            sealWax = ImageIO.read(ImageLib.class.getClassLoader().getResource(heraldryDir + "seal_wax.png"));
            sealRibbon = ImageIO.read(ImageLib.class.getClassLoader().getResource(heraldryDir + "seal_ribbon.png"));
            sealHighlights = ImageIO.read(ImageLib.class.getClassLoader().getResource(heraldryDir + "seal_highlights.png"));

            messageSealWax = ImageIO.read(ImageLib.class.getClassLoader().getResource(heraldryDir + "message_seal_wax.png"));
            messageSealRibbon = ImageIO.read(ImageLib.class.getClassLoader().getResource(heraldryDir + "message_seal_ribbon.png"));
            // The resource name carries a 2 suffix, unlike the other highlight files; renaming the
            // file means changing this string.
            messageSealHighlights = ImageIO.read(ImageLib.class.getClassLoader().getResource(heraldryDir + "message_seal_highlights2.png"));

            tower = ImageIO.read(ImageLib.class.getClassLoader().getResource(imagesDir + "tower.png"));
            castle = ImageIO.read(ImageLib.class.getClassLoader().getResource(imagesDir + "castle.png"));
            citadel = ImageIO.read(ImageLib.class.getClassLoader().getResource(imagesDir + "citadel.png"));
            flagpole = ImageIO.read(ImageLib.class.getClassLoader().getResource(imagesDir + "flagpole.png"));
            frame = ImageIO.read(ImageLib.class.getClassLoader().getResource(imagesDir + "frame.png"));
            army = ImageIO.read(ImageLib.class.getClassLoader().getResource(imagesDir + "army.png"));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Battleflag layers, unit images and the star, crown and weight icons share this block, so
        // one failure here skips everything after it.
        try
        {
            //battle flag
            baseBattleflag = ImageIO.read(ImageLib.class.getClassLoader().getResource(heraldryDir + "base_battleflag.png"));
            battleflagHighlights = ImageIO.read(ImageLib.class.getClassLoader().getResource(heraldryDir + "battleflag_highlights.png"));

            battleflagBar = ImageIO.read(ImageLib.class.getClassLoader().getResource(heraldryDir + "battleflag_bar.png"));
            battleflagBend = ImageIO.read(ImageLib.class.getClassLoader().getResource(heraldryDir + "battleflag_bend.png"));
            battleflagChevron = ImageIO.read(ImageLib.class.getClassLoader().getResource(heraldryDir + "battleflag_chevron.png"));
            battleflagCrescent = ImageIO.read(ImageLib.class.getClassLoader().getResource(heraldryDir + "battleflag_crescent.png"));
            battleflagCross = ImageIO.read(ImageLib.class.getClassLoader().getResource(heraldryDir + "battleflag_cross.png"));
            battleflagQuarter = ImageIO.read(ImageLib.class.getClassLoader().getResource(heraldryDir + "battleflag_quarter.png"));

            // Unit images are read from heraldryDir alongside the battleflag layers.
            infantry = ImageIO.read(ImageLib.class.getClassLoader().getResource(heraldryDir + "infantry.png"));
            cavalry = ImageIO.read(ImageLib.class.getClassLoader().getResource(heraldryDir + "cavalry.png"));
            archers = ImageIO.read(ImageLib.class.getClassLoader().getResource(heraldryDir + "archers.png"));

            star = ImageIO.read(ImageLib.class.getClassLoader().getResource(heraldryDir + "star.png"));
            crown = ImageIO.read(ImageLib.class.getClassLoader().getResource(heraldryDir + "crown.png"));
            // The three weight icons come from heraldryDir, like the star and crown above them.
            weightLight = ImageIO.read(ImageLib.class.getClassLoader().getResource(heraldryDir + "weight_light.png"));
            weightMed = ImageIO.read(ImageLib.class.getClassLoader().getResource(heraldryDir + "weight_med.png"));
            weightHeavy = ImageIO.read(ImageLib.class.getClassLoader().getResource(heraldryDir + "weight_heavy.png"));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // The last group is independent of the heraldry blocks, so these still load when a
        // heraldry read fails.
        try
        {
            //button
            button1 = ImageIO.read(ImageLib.class.getClassLoader().getResource(imagesDir + "button1.png"));
            //message box
            messageBox = ImageIO.read(ImageLib.class.getClassLoader().getResource(imagesDir + "message_box.png"));
            //menu
            menu = ImageIO.read(ImageLib.class.getClassLoader().getResource(imagesDir + "menu.png"));
            //construction
            construction = ImageIO.read(ImageLib.class.getClassLoader().getResource(imagesDir + "construction.png"));
            //waste
            waste = ImageIO.read(ImageLib.class.getClassLoader().getResource(imagesDir + "waste.png"));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
