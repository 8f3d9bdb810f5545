/*
 * Minute choices in five-minute steps: twelve constants with two-digit text from "00" to "55".
 * getMinutesInArray lists them in declaration order, so index 3 yields "15" for FÜNFZEHN.
 */
package de.daldaria.tmb.activity.state;

public enum DelayMinute {
    NULL("00"), FÜNF("05"), ZEHN("10"), FÜNFZEHN("15"), ZWANZIG("20"), FÜNFUNDZWANZIG("25"), DREISIG("30"),
    FÜNFUNDDREISIG("35"), VIERZIG("40"), FÜNFUNDVIERZIG("45"), FÜNFZIG("50"), FÜNFUNDFÜNFZIG("55");

    private String minute;

    DelayMinute(String minute){
        this.minute = minute;
    }

    public String getMinute(){
        return this.minute;
    }

    public static String[] getMinutesInArray(){

        int i=0;
        String[] min = new String[values().length];

        for(DelayMinute s : values()){
            min[i] = s.getMinute();
            i++;
        }

        return min;
    }
}
