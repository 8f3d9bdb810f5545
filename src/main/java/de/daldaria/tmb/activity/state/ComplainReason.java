/*
 * Fixed list of three complaint reasons, each carrying its German display text;
 * getComplainReasonInArray returns these texts in declaration order, so an array index equals the
 * constant's ordinal.
 */
package de.daldaria.tmb.activity.state;

public enum ComplainReason {
    CONTAINERBESCHAEDIGT("Container beschädigt"),
    WAREBESCHEADIGT("Ware beschädigt"),
    WAREUNVOLLSTAENDIG("Ware unvollständig");

    private String reason;

    ComplainReason(String reason){
        this.reason = reason;
    }

    public String getReason(){
        return this.reason;
    }

    public static String[] getComplainReasonInArray(){
        int i=0;
        String[] compReason = new String[values().length];

        for(ComplainReason s : values()){
            compReason[i] = s.getReason();
            i++;
        }

        return compReason;
    }
}
