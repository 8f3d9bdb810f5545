/*
 * Hours of a day as 24 constants, each carrying two-digit zero-padded text from "00" to "23".
 * getHoursInArray returns these texts in declaration order, so index 9 holds "09", matching NEUN's
 * ordinal.
 */
package de.daldaria.tmb.activity.state;

public enum DelayHour {
    NULL("00"), EINS("01"), ZWEI("02"), DREI("03"), VIER("04"), FÜNF("05"), SECHS("06"), SIEBEN("07"), ACHT("08"), NEUN("09"), ZEHN("10"),
    ElF("11"), ZWOELF("12"), DREIZEHN("13"), VIERZEHN("14"), FÜNFZEHN("15"), SECHZEHN("16"), SIEBZEHN("17"),
    ACHTZEHN("18"), NEUNZEHN("19"), ZWANZIG("20"), EINUNDZWANZIG("21"), ZWEIUNDZWANZIG("22"), DREIUNDZWANZIG("23");

    private String hour;

    DelayHour(String hour){
        this.hour = hour;
    }

    public String getHour(){
        return this.hour;
    }

    public static String[] getHoursInArray(){
        int i=0;
        String[] hour = new String[values().length];

        for(DelayHour s : values()){
            hour[i] = s.getHour();
            i++;
        }

        return hour;
    }
}
