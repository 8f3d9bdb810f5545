/*
 * Holds a search string and its replacement, and removes, replaces or detects each literal
 * occurrence of the search string in a given text. The match is plain text, not a pattern, and a
 * null input text throws.
 */
package de.daldaria.tmb.Util;

public class UnusableChar {

    public UnusableChar(String unusableChar, String replaceChar) {
        this.unusableChar = unusableChar;
        this.replaceChar = replaceChar;
    }

    public void setUnusableChar(String unusableChar){
        this.unusableChar = unusableChar;
    }

    public String getUnusableChar(){
        return unusableChar;
    }

    public void setReplaceChar(String replaceChar){
        this.replaceChar = replaceChar;
    }

    public String getReplaceChar(){
        return replaceChar;
    }

    public String removeFromString(String s) {
        return s.replace(unusableChar,"");
    }

    public String replaceFromString(String s) {
        return s.replace(unusableChar,replaceChar);
    }

    public boolean containsInString(String s) {
        return s.contains(unusableChar);
    }

    private String unusableChar;
    private String replaceChar;
}
