/*
 * Holds one set of user and device settings and compares two copies to report which setting
 * differs, as a single change code. The compared values fall into two pages. getDifference checks
 * the page 1 group first: unit, height, weight, stride, target, age, gender, time zone and
 * heart-rate interval. It looks at page 2 (unit, bike perimeter, bike crank) only when page 1
 * finds nothing, so each call reports at most one change. cloneIt gives an independent copy that
 * can serve as the baseline an edited copy is compared with.
 */
package com.jaltatec.blesports.setting;

import com.jaltatec.library.utils.zhy.L;

import java.io.Serializable;

public class ParameterVO implements Cloneable, Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * These are the change codes returned by the comparison methods. 0 means no difference, and
     * getChangedName maps each code to a readable label.
     */
    private static final int CHANGED_NO_CHANGE = 0;
    private static final int CHANGED_CALORIES_TARGET = 1;
    private static final int CHANGED_DISTANCE_TARGET = 2;
    private static final int CHANGED_STEP_TARGET = 3;
    private static final int CHANGED_MINUTE_TARGET = 4;
    private static final int CHANGED_HEIGHT = 5;
    private static final int CHANGED_WEIGHT = 6;
    private static final int CHANGED_STRIDE = 7;
    private static final int CHANGED_UNIT = 8;
    private static final int CHANGED_AGE = 9;
    private static final int CHANGED_GENDER = 10;
    private static final int CHANGED_TIME_ZONE = 11;
    private static final int CHANGED_HRM_INTERVAL = 12;
    private static final int CHANGED_PERIMETER = 13;
    private static final int CHANGED_CRANK = 14;
    public static final int MAX_PAGE = 2;
    /**
     * Stored and copied with the rest, but not read by any comparison method.
     */
    private int page;
    private int height;

    private int weight;

    private int unit;

    private int stride;

    private int targetType;

    private int targetValue;

    private int hrmInterval;

    private int age;

    private int gender;

    private int timeZone;
    private int bikePerimeter;
    private float bikeCrank;
    private int targetTypeOnce;
    private int targetValueOnce;

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getBikePerimeter() {
		return bikePerimeter;
	}

	public void setBikePerimeter(int bikePerimeter) {
		this.bikePerimeter = bikePerimeter;
	}

	public float getBikeCrank() {
		return bikeCrank;
	}

	public void setBikeCrank(float bikeCrank) {
		this.bikeCrank = bikeCrank;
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

	public int getHrmInterval() {
        return hrmInterval;
    }

    public void setHrmInterval(int hrmInterval) {
        this.hrmInterval = hrmInterval;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(int timeZone) {
        this.timeZone = timeZone;
    }

    /**
     * Returns a field-by-field copy from Object.clone. Every field is a primitive, so changing the
     * copy leaves this object untouched. The class implements Cloneable, so the catch branch and
     * its null result are not reached in practice.
     */
    public ParameterVO cloneIt(){
        ParameterVO pv = null;
        try {
            pv = (ParameterVO)clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return pv;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * get different type which value changed
     */
    public int getDifference(ParameterVO other){
        int changed = getPage1Defference(other);
        if (changed == CHANGED_NO_CHANGE)
            changed = getPage2Defference(other);
        if (L.isDebug)
            L.d("getDifference: changed=%d, name=%s", changed, getChangedName(changed));

        return changed;
    }

    /**
     * Checks unit, then bike perimeter, then crank, and returns the first mismatch. Crank is a
     * float compared with exact inequality, so 1.7 against 1.7000001 counts as a change.
     */
    public int getPage2Defference(ParameterVO other){
        if(unit != other.getUnit())
            return CHANGED_UNIT;
        else if(bikePerimeter != other.getBikePerimeter())
            return CHANGED_PERIMETER;
        else if(bikeCrank != other.getBikeCrank())
            return CHANGED_CRANK;
        return CHANGED_NO_CHANGE;
    }

    /**
     * Walks the fields in a fixed order and keeps only the first mismatch, so the order sets the
     * priority. For example, a unit change hides every later difference.
     */
    public int getPage1Defference(ParameterVO other){
        int changed = CHANGED_NO_CHANGE;
        // For a differing target type or target value, the returned code is other's target type
        // value rather than a fixed constant. getChangedName labels that code as a target only
        // when it is 1 to 4.
        if(unit != other.getUnit())
            changed = CHANGED_UNIT;
        else if(height != other.getHeight())
            changed = CHANGED_HEIGHT;
        else if(weight != other.getWeight())
            changed = CHANGED_WEIGHT;
        else if(stride != other.getStride())
            changed = CHANGED_STRIDE;
        else if(targetType != other.getTargetType())
            changed = other.getTargetType();
        else if(targetValue != other.getTargetValue())
            changed = other.getTargetType();
        else if(age != other.getAge())
            changed = CHANGED_AGE;
        else if(gender != other.getGender())
            changed = CHANGED_GENDER;
        else if(timeZone != other.getTimeZone())
            changed = CHANGED_TIME_ZONE;
        else if(hrmInterval != other.getHrmInterval())
            changed = CHANGED_HRM_INTERVAL;

        if(L.isDebug)
            L.d("changed=%s, unit=%d, other unit=%d", getChangedName(changed), unit, other.getUnit());

        return changed;
    }

    /**
     * get propert's name by type
     */
    public static String getChangedName(int changedType){
        String name = "noChange";
        switch(changedType){
        case CHANGED_AGE:
            name = "age";
            break;
        case CHANGED_CALORIES_TARGET:
            name = "calories target";
            break;
        case CHANGED_DISTANCE_TARGET:
            name = "distance target";
            break;
        case CHANGED_GENDER:
            name = "gender";
            break;
        case CHANGED_HEIGHT:
            name = "height";
            break;
        case CHANGED_HRM_INTERVAL:
            name = "hrm interval";
            break;
        case CHANGED_MINUTE_TARGET:
            name = "minute target";
            break;
        case CHANGED_STEP_TARGET:
            name = "step target";
            break;
        case CHANGED_STRIDE:
            name = "stride";
            break;
        case CHANGED_TIME_ZONE:
            name = "timezone";
            break;
        case CHANGED_UNIT:
            name = "unit";
            break;
        case CHANGED_WEIGHT:
            name = "weight";
            break;
        case CHANGED_PERIMETER:
            name = "bike perimeter";
            break;
        case CHANGED_CRANK:
            name = "bike crank";
            break;
        }

        return name;
    }

    /**
     * Two objects are equal when getDifference returns 0, meaning every compared field matches. A
     * null or non-ParameterVO argument gives false.
     */
    @Override
    public boolean equals(Object o) {
        boolean isEqual = false;
        if(o != null && o instanceof ParameterVO){
            isEqual = (getDifference((ParameterVO)o) == 0);
        }
        return isEqual;
    }

    /**
     * Same test limited to the page 1 fields, which include unit.
     */
    public boolean equalsPage1(Object o) {
        boolean isEqual = false;
        if(o != null && o instanceof ParameterVO){
            isEqual = (getPage1Defference((ParameterVO)o) == 0);
        }
        return isEqual;
    }

    /**
     * Same test limited to unit, bike perimeter and crank.
     */
    public boolean equalsPage2(Object o) {
        boolean isEqual = false;
        if(o != null && o instanceof ParameterVO){
            isEqual = (getPage2Defference((ParameterVO)o) == 0);
        }
        return isEqual;
    }

    public int getUnit() {
        return unit;
    }

    public void setUnit(int unit) {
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

    public int getStride() {
        return stride;
    }

    public void setStride(int stride) {
        this.stride = stride;
    }

    public int getTargetType() {
        return targetType;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    public int getTargetValue() {
        return targetValue;
    }

    public void setTargetValue(int targetValue) {
        this.targetValue = targetValue;
    }
}
