/*
 * Creates one shared Schedules store the first time getInstance is called, then returns that same
 * store, which finds Schedule records by position through the inherited contains and get.
 */
package com.wx.colorslv.model;

public class Schedules extends DataStorageImpl<Schedule> {
    private static Schedules mThis = null;

    private Schedules() {

    }

    public static Schedules getInstance() {
        if (mThis == null) {
            mThis = new Schedules();
        }
        return mThis;
    }

    public boolean contains(int position) {
        return contains("position", position);
    }

    public Schedule getByPosition(int position) {
        return get("position", position);
    }
}
