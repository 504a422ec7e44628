/*
 * Holds one week-EPG entry made of two text fields and an integer day value, built either through
 * the full constructor or by fromJSON reading a JSONObject, then read and changed through plain
 * getters and setters.
 */
package com.cyviria.live;

import org.json.JSONObject;

public class WeekEpg {
    public String f_human;
    public String f_mysql;
    public int today;

    /**
     * Used by fromJSON, so any field it fails to read keeps its default of null or 0.
     */
    public WeekEpg() {
    }

    public WeekEpg(String f_human, String f_mysql, int today) {
        this.f_human = f_human;
        this.f_mysql = f_mysql;
        this.today = today;
    }

    // Decodes json into WeekEpg object
    public static WeekEpg fromJSON(JSONObject jsonObject) {
        WeekEpg weekEpg = new WeekEpg();
        // Fields are read in order and the first failing key stops the rest; if "f_mysql" is
        // missing, f_human is set while f_mysql stays null and today stays 0, and the partly
        // filled object is still returned.
        try {
            weekEpg.f_human = jsonObject.getString("f_human");
            weekEpg.f_mysql = jsonObject.getString("f_mysql");
            weekEpg.today = jsonObject.getInt("today");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return weekEpg;
    }

    public String getF_human() {
        return f_human;
    }

    public void setF_human(String f_human) {
        this.f_human = f_human;
    }

    public String getF_mysql() {
        return f_mysql;
    }

    public void setF_mysql(String f_mysql) {
        this.f_mysql = f_mysql;
    }

    public int getToday() {
        return today;
    }

    public void setToday(int today) {
        this.today = today;
    }
}
