/*
 * Mutable holder for the values of parameter page 1. Every field is private and is reached only
 * through plain getters and setters that do no checks or conversion. Any range or unit rule
 * therefore lies with the code that fills the object.
 */
package com.jaltatec.library.ble.protocol;

/**
 * Parameter page 1: the user and the targets.
 */
public class ParamPersonalData {
    /**
     * The only field with a default. The ints start at 0, and targetType and gender start at null
     * until set.
     */
    private Unit unit = Unit.METRIC;
    private int height;
    private int weight;
    private TargetType targetType;
    private int targetValue;
    /**
     * Age is a field of its own; nothing here derives it from a birthday, so the caller must set
     * it.
     */
    private int age;
    private Gender gender;
    private int timeZone;
    private int hrmInterval;
    /**
     * Unlike targetType, this is a plain int rather than a TargetType, and no setter ties the two
     * together.
     */
    private int targetTypeOnce;
    private int targetValueOnce;

    public Unit getUnit() {
        return unit;
    }

    public void setUnit(Unit unit) {
        this.unit = unit;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public TargetType getTargetType() {
        return targetType;
    }

    public void setTargetType(TargetType targetType) {
        this.targetType = targetType;
    }

    public int getTargetValue() {
        return targetValue;
    }

    public void setTargetValue(int targetValue) {
        this.targetValue = targetValue;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public Gender getGender() {
        return gender;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    public int getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(int timeZone) {
        this.timeZone = timeZone;
    }

    public int getHrmInterval() {
        return hrmInterval;
    }

    public void setHrmInterval(int hrmInterval) {
        this.hrmInterval = hrmInterval;
    }

    public int getTargetTypeOnce() {
        return targetTypeOnce;
    }

    public void setTargetTypeOnce(int targetTypeOnce) {
        this.targetTypeOnce = targetTypeOnce;
    }

    public int getTargetValueOnce() {
        return targetValueOnce;
    }

    public void setTargetValueOnce(int targetValueOnce) {
        this.targetValueOnce = targetValueOnce;
    }
}
