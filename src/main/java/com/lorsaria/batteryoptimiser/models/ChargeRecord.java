/*
 * Mutable row holder for the charge-history table; DataBaseClass fills every field through the
 * setters when it reads rows.
 */
package com.lorsaria.batteryoptimiser.models;

/**
 * This class holds one charge/discharge record
 */
public class ChargeRecord {

    /**
     * Every string field defaults to the literal "hello", so a record built without the setters,
     * or with only a date, shows that text in its other fields.
     */
    public String date = "hello";
    public String chargeTime = "hello";
    public String dischargeTime = "hello";
    public String timeDiff = "hello";
    public String batteryLevel = "hello";
    /**
     * Stays 0 until setHistoryId is called; there is no getter, so it is read only through the
     * public field.
     */
    public int historyId = 0;

    public ChargeRecord() {
    }

    public ChargeRecord(String date) {
        this.date = date;
    }

    public String getTimeDiff() {
        return timeDiff;
    }

    public void setTimeDiff(String timeDiff) {
        this.timeDiff = timeDiff;
    }


    public String getBatteryLevel() {
        return batteryLevel;
    }

    public void setBatteryLevel(String batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public String getChargeTime() {
        return chargeTime;
    }

    public void setChargeTime(String chargeTime) {
        this.chargeTime = chargeTime;
    }

    public String getDischargeTime() {
        return dischargeTime;
    }

    public void setDischargeTime(String dischargeTime) {
        this.dischargeTime = dischargeTime;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setHistoryId(int historyId) {
        this.historyId = historyId;

    }
}
