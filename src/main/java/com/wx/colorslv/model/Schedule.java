/*
 * Holds one LitePal-persisted schedule record. It has five scene slots, each with an hour, minute,
 * enable, switch and index value. It also has four zone selection flags, an all-zones flag, a
 * position, and mesh address, week, mesh name and type values. Every field is public and every
 * accessor only reads or writes one field with no checks, so setting a field directly and calling
 * its setter have the same effect. Schedules looks records up through the "position" column, and
 * DataBaseHelper can fill fields by name through reflection, which reaches only public fields.
 */
package com.wx.colorslv.model;

import org.litepal.crud.DataSupport;

public class Schedule extends DataSupport {

    /**
     * Scene one's time of day. The setters store any int, so keeping hours and minutes in a clock
     * range is up to whoever writes them.
     */
    public int sceneOneHour;
    public int sceneOneMinute;

    public int sceneTwoHour;
    public int sceneTwoMinute;

    public int sceneThreeHour;
    public int sceneThreeMinute;

    public int sceneFourHour;
    public int sceneFourMinute;

    public int sceneFiveHour;
    public int sceneFiveMinute;

    /**
     * Enable values are plain ints, not booleans, and nothing here limits them to 0 or 1, so
     * readers must compare against whatever values the writers store.
     */
    public int sceneOneEnable;
    public int sceneTwoEnable;
    public int sceneThreeEnable;
    public int sceneFourEnable;
    public int sceneFiveEnable;

    /**
     * Switch values are stored per scene beside the enable values, with the same lack of range
     * checks.
     */
    public int sceneOneSwitch;
    public int sceneTwoSwitch;
    public int sceneThreeSwitch;
    public int sceneFourSwitch;
    public int sceneFiveSwitch;

    /**
     * Index values for each scene; what each number refers to is set by the code that writes it,
     * not here.
     */
    public int sceneOneIndex;
    public int sceneTwoIndex;
    public int sceneThreeIndex;
    public int sceneFourIndex;
    public int sceneFiveIndex;

    /**
     * Each zone flag has two accessor pairs, getZoneNSelect/setZoneNSelect and
     * isZoneXSelect/setZoneXSelect, that share one field, so a write through either pair is seen
     * by both.
     */
    public boolean zoneOneSelect;
    public boolean zoneTwoSelect;
    public boolean zoneThreeSelect;
    public boolean zoneFourSelect;
    /**
     * Kept apart from the four zone flags: setting it leaves them unchanged, and setting all four
     * to true does not set it.
     */
    public boolean allZoneSelect;

    /**
     * Schedules.contains and getByPosition query this column by the string "position", so renaming
     * the field breaks those lookups without a compile error.
     */
    public int position;

    public int meshAddress;
    public int week;
    /**
     * The only reference-typed field; it stays null until something sets it.
     */
    public String meshName;
    public int type;

    /**
     * Returns the same value as isAllZoneSelect, because both getters read allZoneSelect.
     */
    public boolean getAllZoneSelect() {
        return allZoneSelect;
    }

    public void setAllZoneSelect(boolean allZoneSelect) {
        this.allZoneSelect = allZoneSelect;
    }

    /**
     * Number-named alias of isZoneOneSelect/setZoneOneSelect; zones two to four repeat the same
     * pattern.
     */
    public boolean getZone1Select() {
        return zoneOneSelect;
    }

    public void setZone1Select(boolean zone1Select) {
        this.zoneOneSelect = zone1Select;
    }

    public boolean getZone2Select() {
        return zoneTwoSelect;
    }

    public void setZone2Select(boolean zone2Select) {
        this.zoneTwoSelect = zone2Select;
    }

    public boolean getZone3Select() {
        return zoneThreeSelect;
    }

    public void setZone3Select(boolean zone3Select) {
        this.zoneThreeSelect = zone3Select;
    }

    public boolean getZone4Select() {
        return zoneFourSelect;
    }

    public void setZone4Select(boolean zone4Select) {
        this.zoneFourSelect = zone4Select;
    }

    /**
     * The scene time accessors come in fixed pairs for scenes one to five. Each one reads or
     * writes only the field its name gives, with no validation.
     */
    public int getSceneOneHour() {
        return sceneOneHour;
    }

    public void setSceneOneHour(int sceneOneHour) {
        this.sceneOneHour = sceneOneHour;
    }

    public int getSceneOneMinute() {
        return sceneOneMinute;
    }

    public void setSceneOneMinute(int sceneOneMinute) {
        this.sceneOneMinute = sceneOneMinute;
    }

    public int getSceneTwoHour() {
        return sceneTwoHour;
    }

    public void setSceneTwoHour(int sceneTwoHour) {
        this.sceneTwoHour = sceneTwoHour;
    }

    public int getSceneTwoMinute() {
        return sceneTwoMinute;
    }

    public void setSceneTwoMinute(int sceneTwoMinute) {
        this.sceneTwoMinute = sceneTwoMinute;
    }

    public int getSceneThreeHour() {
        return sceneThreeHour;
    }

    public void setSceneThreeHour(int sceneThreeHour) {
        this.sceneThreeHour = sceneThreeHour;
    }

    public int getSceneThreeMinute() {
        return sceneThreeMinute;
    }

    public void setSceneThreeMinute(int sceneThreeMinute) {
        this.sceneThreeMinute = sceneThreeMinute;
    }

    public int getSceneFourHour() {
        return sceneFourHour;
    }

    public void setSceneFourHour(int sceneFourHour) {
        this.sceneFourHour = sceneFourHour;
    }

    public int getSceneFourMinute() {
        return sceneFourMinute;
    }

    public void setSceneFourMinute(int sceneFourMinute) {
        this.sceneFourMinute = sceneFourMinute;
    }

    public int getSceneFiveHour() {
        return sceneFiveHour;
    }

    public void setSceneFiveHour(int sceneFiveHour) {
        this.sceneFiveHour = sceneFiveHour;
    }

    public int getSceneFiveMinute() {
        return sceneFiveMinute;
    }

    public void setSceneFiveMinute(int sceneFiveMinute) {
        this.sceneFiveMinute = sceneFiveMinute;
    }

    /**
     * Enable accessors pass raw ints through unchanged; a scene's enable value is independent of
     * its time and switch values.
     */
    public int getSceneOneEnable() {
        return sceneOneEnable;
    }

    public void setSceneOneEnable(int sceneOneEnable) {
        this.sceneOneEnable = sceneOneEnable;
    }

    public int getSceneTwoEnable() {
        return sceneTwoEnable;
    }

    public void setSceneTwoEnable(int sceneTwoEnable) {
        this.sceneTwoEnable = sceneTwoEnable;
    }

    public int getSceneThreeEnable() {
        return sceneThreeEnable;
    }

    public void setSceneThreeEnable(int sceneThreeEnable) {
        this.sceneThreeEnable = sceneThreeEnable;
    }

    public int getSceneFourEnable() {
        return sceneFourEnable;
    }

    public void setSceneFourEnable(int sceneFourEnable) {
        this.sceneFourEnable = sceneFourEnable;
    }

    public int getSceneFiveEnable() {
        return sceneFiveEnable;
    }

    public void setSceneFiveEnable(int sceneFiveEnable) {
        this.sceneFiveEnable = sceneFiveEnable;
    }

    /**
     * One getter and setter per scene, with no link to that scene's enable value.
     */
    public int getSceneOneSwitch() {
        return sceneOneSwitch;
    }

    public void setSceneOneSwitch(int sceneOneSwitch) {
        this.sceneOneSwitch = sceneOneSwitch;
    }

    public int getSceneTwoSwitch() {
        return sceneTwoSwitch;
    }

    public void setSceneTwoSwitch(int sceneTwoSwitch) {
        this.sceneTwoSwitch = sceneTwoSwitch;
    }

    public int getSceneThreeSwitch() {
        return sceneThreeSwitch;
    }

    public void setSceneThreeSwitch(int sceneThreeSwitch) {
        this.sceneThreeSwitch = sceneThreeSwitch;
    }

    public int getSceneFourSwitch() {
        return sceneFourSwitch;
    }

    public void setSceneFourSwitch(int sceneFourSwitch) {
        this.sceneFourSwitch = sceneFourSwitch;
    }

    public int getSceneFiveSwitch() {
        return sceneFiveSwitch;
    }

    public void setSceneFiveSwitch(int sceneFiveSwitch) {
        this.sceneFiveSwitch = sceneFiveSwitch;
    }

    public int getSceneOneIndex() {
        return sceneOneIndex;
    }

    public void setSceneOneIndex(int sceneOneIndex) {
        this.sceneOneIndex = sceneOneIndex;
    }

    public int getSceneTwoIndex() {
        return sceneTwoIndex;
    }

    public void setSceneTwoIndex(int sceneTwoIndex) {
        this.sceneTwoIndex = sceneTwoIndex;
    }

    public int getSceneThreeIndex() {
        return sceneThreeIndex;
    }

    public void setSceneThreeIndex(int sceneThreeIndex) {
        this.sceneThreeIndex = sceneThreeIndex;
    }

    public int getSceneFourIndex() {
        return sceneFourIndex;
    }

    public void setSceneFourIndex(int sceneFourIndex) {
        this.sceneFourIndex = sceneFourIndex;
    }

    public int getSceneFiveIndex() {
        return sceneFiveIndex;
    }

    public void setSceneFiveIndex(int sceneFiveIndex) {
        this.sceneFiveIndex = sceneFiveIndex;
    }

    public int getMeshAddress() {
        return meshAddress;
    }

    public void setMeshAddress(int meshAddress) {
        this.meshAddress = meshAddress;
    }

    public int getWeek() {
        return week;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Changing position changes which record Schedules.getByPosition returns for that number;
     * nothing here keeps positions unique.
     */
    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getMeshName() {
        return meshName;
    }

    public void setMeshName(String meshName) {
        this.meshName = meshName;
    }

    /**
     * Reads the same field as getAllZoneSelect; setAllZoneSelect above is its only setter.
     */
    public boolean isAllZoneSelect() {
        return allZoneSelect;
    }

    public boolean isZoneOneSelect() {
        return zoneOneSelect;
    }

    public void setZoneOneSelect(boolean zoneOneSelect) {
        this.zoneOneSelect = zoneOneSelect;
    }

    public boolean isZoneTwoSelect() {
        return zoneTwoSelect;
    }

    public void setZoneTwoSelect(boolean zoneTwoSelect) {
        this.zoneTwoSelect = zoneTwoSelect;
    }

    public boolean isZoneThreeSelect() {
        return zoneThreeSelect;
    }

    public void setZoneThreeSelect(boolean zoneThreeSelect) {
        this.zoneThreeSelect = zoneThreeSelect;
    }

    public boolean isZoneFourSelect() {
        return zoneFourSelect;
    }

    public void setZoneFourSelect(boolean zoneFourSelect) {
        this.zoneFourSelect = zoneFourSelect;
    }
}
