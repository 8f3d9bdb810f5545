package de.daldaria.tmb.Helper;

import de.daldaria.tmb.Util.UnusableChar;

import java.util.ArrayList;

/**
 * Diese Klasse kuemmert sich um unerlaubte Zeichen
 */
public class TextHelper {

    private ArrayList<UnusableChar> unusableChars;

    /**
     * Konstruktor
     */
    public TextHelper()
    {
        unusableChars = new ArrayList<>();

        unusableChars.add(new UnusableChar("Ä", "AE"));
        unusableChars.add(new UnusableChar("ä", "ae"));

        unusableChars.add(new UnusableChar("Ö", "OE"));
        unusableChars.add(new UnusableChar("ö", "oe"));

        unusableChars.add(new UnusableChar("Ü", "UE"));
        unusableChars.add(new UnusableChar("ü", "ue"));

        unusableChars.add(new UnusableChar("ß", "ss"));
    }

    /**
     * Ersetzt die nicht erlaubten Zeichen gegen "sichere Enspechungen"
     * @param text
     * @return
     */
    public String replaceAllUnusableChars(String text)
    {
        String result;
        result = text;

        for(UnusableChar unusableChar : unusableChars)
        {
            result = unusableChar.replaceFromString(result);
        }

        return result;
    }

    /**
     * Entfernt alle ungewollten Zeichen aus dem String
     * @param text
     * @return
     */
    public String removeAllUnusableChars(String text)
    {
        String result;
        result = text;

        for(UnusableChar unusableChar : unusableChars)
        {
            result = unusableChar.removeFromString(result);
        }

        return result;
    }

    /**
     * Prueft ob im String nicht erwuenscyhte Zeichen vorhanden sind
     * @param text
     * @return
     */
    public boolean containsUnusableChars(String text)
    {
        boolean result;
        result = false;

        for(UnusableChar unusableChar : unusableChars)
        {
            result = result || unusableChar.containsInString(text);
        }

        return result;
    }
}
