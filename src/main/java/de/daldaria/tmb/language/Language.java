/*
 * Pairs each supported UI language with the two-letter locale code that LanguageHelper matches and
 * sets.
 */
package de.daldaria.tmb.language;

public enum Language {
    DEUTSCH ("de"),
    ENGLISCH ("en"),
    RUSSISCH ("ru"),
    LITAUISCH ("lt");

    private String local;

    Language(String language){
        this.local=language;
    }

    public String getLang(){
        return local;
    }

    /**
     * Returns the constant names rather than the codes, in declaration order, so index i matches
     * Language.values()[i].
     */
    public static String[] getLanguageInArray() {
        String[] arr = new String[Language.values().length];
        int i=0;
        for (Language l : Language.values()) {
            arr[i] = l.name();
            i++;
        }
        return arr;
    }

}
