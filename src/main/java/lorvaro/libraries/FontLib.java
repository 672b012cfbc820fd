/*
 * Holds shared fonts, text colours and a character-based line wrapper for display text. init must
 * run before the font fields are read, since they stay null until then: it builds SansSerif body
 * fonts and loads the heading face from a bundled TrueType resource, falling back to Serif italic.
 * wrap does not use the fonts and measures lines in characters, not pixels.
 */
package lorvaro.libraries;

import java.awt.Color;
import java.awt.Font;
import java.io.InputStream;
import java.util.ArrayList;

public abstract class FontLib
{
    /**
     * The loaded face, kept only to derive the two heading sizes.
     */
    private static Font squealer;
    public static Font heading1, heading2, base, baseBold;

    public static Color UTILITY_COLOR = new Color(1.0F, 1.0F, 1.0F);
    public static Color FONT_COLOR = new Color(0.2F, 0.1F, 0.0F);

    public static final String nline = System.getProperty("line.separator");

    public static void init()
    {
        base = new Font("SansSerif", Font.PLAIN, 12);
        baseBold = new Font("SansSerif", Font.BOLD, 12);
        // The class loader resolves the path from the classpath root, and try-with-resources
        // closes the stream once createFont has read it.
        try (InputStream input = FontLib.class.getClassLoader().getResourceAsStream("lorvaro/resources/squealer.ttf"))
        {
            if (input == null)
                System.out.println("NOT FOUND");
            squealer = Font.createFont(Font.TRUETYPE_FONT, input);
            heading1 = squealer.deriveFont(20.0f);
            heading2 = squealer.deriveFont(16.0f);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Any exception while loading or deriving the face sets both headings here at the same
            // sizes, so both are set once init returns normally.
            heading1 = new Font("Serif", Font.ITALIC, 20);
            heading2 = new Font("Serif", Font.ITALIC, 16);
        }
    }

    // Splits text into lines, honouring newlines and breaking at spaces, tabs or hyphens where possible
    public static ArrayList<String> wrap(String raw, int lineLength)
    {
        // A leading newline becomes an empty first line; this check runs before the trim, which
        // would otherwise strip that newline.
        if (raw.length() > 0 && raw.charAt(0) == '\n')
        {
            ArrayList<String> lines = FontLib.wrap(raw.substring(1), lineLength);
            lines.add(0, "");
            return lines;
        }
        raw = raw.trim();
        // Empty or whitespace-only input ends here as a single empty line.
        if (raw.length() <= lineLength && !raw.contains("\n"))
        {
            ArrayList<String> lines = new ArrayList<String>();
            lines.add(raw);
            return lines;
        }
        if (raw.length() <= lineLength)
        {
            ArrayList<String> lines = FontLib.wrap(raw.substring(raw.indexOf("\n") + 1), lineLength);
            lines.add(0, raw.substring(0, raw.indexOf("\n")).trim());
            return lines;
        }
        // raw is longer than lineLength here, so this window of lineLength + 1 characters is in
        // range; a newline inside it forces the break at the first newline.
        if (raw.substring(0, lineLength + 1).contains("\n"))
        {
            ArrayList<String> lines = FontLib.wrap(raw.substring(raw.indexOf("\n") + 1), lineLength);
            lines.add(0, raw.substring(0, raw.indexOf("\n")).trim());
            return lines;
        }
        // Finds the last space, tab or hyphen at index lineLength or earlier. For example,
        // wrap("ab cd", 3) breaks at index 2 and gives "ab", then "cd".
        int space = Math.max(Math.max(raw.lastIndexOf(" ", lineLength), raw.lastIndexOf("\t", lineLength)), raw.lastIndexOf("-", lineLength));
        boolean spaceFound = true;
        if (space < 0 || space > lineLength)
        {
            // With no break character, the cut is hard at lineLength, so wrap("abcdef", 3) gives
            // "abc", then "def".
            space = lineLength;
            spaceFound = false;
        }

        ArrayList<String> lines = FontLib.wrap(raw.substring(space + (spaceFound ? 1 : 0)), lineLength);
        lines.add(0, raw.substring(0, space).trim());
        return lines;
    }
}
