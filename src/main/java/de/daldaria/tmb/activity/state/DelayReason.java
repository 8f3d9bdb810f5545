/*
 * Thirteen delay reasons, each holding the German text shown to the user. getReasonInArray copies
 * the texts into a new array in declaration order, so position i holds the text of the constant
 * with ordinal i; for example, index 0 is "Verkehrsproblem". Constant names are kept as they
 * stand, and only the text reaches the array.
 */
package de.daldaria.tmb.activity.state;

public enum DelayReason {
    VERKEHRSPROBLEM("Verkehrsproblem"),
    FAHRPROBLEM("Fahrproblem"),
    FAHRZEITPROBLEM("Fahrzeitproblem"),
    EIGENERUNFALL("Eigener Unfall"),
    TECHNISCHESPROBLEM("Technisches Problem"),
    ZOLLPROBLEM("Zollproblem"),
    WARENICHTFERTIG8("Ware nicht fertig"),
    SCHLEPPENDELADUNG("Schleppende Be-/Entladung"),
    PAPIERENICHTFERIG("Papiere nicht fertig"),
    KEINEFREISTELLUNG("Keine Freistellung"),
    CONTAINERNUMMERFALSCH("Container-Nr. falsch"),
    CONTAINERGROESSEFLASCH("Containergröße/-art falsch"),
    FREISTELLREFERENZFALSCH("Freistellreferenz falsch");

    private String reason;

    DelayReason(String reason){
        this.reason = reason;
    }

    public String getReason(){
        return this.reason;
    }

    public static String[] getReasonInArray(){
        int i=0;
        String[] reason = new String[values().length];

        for(DelayReason s : values()){
            reason[i] = s.getReason();
            i++;
        }

        return reason;
    }

}
