/*
 * Bean with a date string and an integer result; getDate never returns null, storing and returning
 * an empty string when no date was set.
 */
package cn.lanveno.tcg.merchant.bean;

public class Date {

    private String date;
    private int result;

    public String getDate() {
        if (date == null) {
            date = "";
        }
        return date;
    }

    public int getResult() {
        return result;
    }
}
