/*
 * Plain serializable holder of integer readings: spo2 and uv values, today's step and second
 * totals, and three flag fields. It only stores and returns values, and every field starts at 0.
 */
package com.jaltatec.blesports.pedometer;

import java.io.Serializable;

public class TransparentVO implements Serializable {

/**
 * Fixed value that tells Java serialization which stored form of this class it is reading.
 */
private static final long serialVersionUID = 1L;

	private int spo2;

	private int uv;

	public int getSpo2() {
		return spo2;
	}

	public void setSpo2(int sp02) {
		this.spo2 = sp02;
	}

	public int getUv() {
		return uv;
	}

	public void setUv(int uv) {
		this.uv = uv;
	}

	private int todayStep;

	private int todaySecond;

	/**
	 * The three flag fields are plain ints set and read by callers; nothing in this class checks
	 * or combines them.
	 */
	private int pedometerFlag;

	private int sleepFlag;

	private int heartRateFlag;

	public int getTodayStep() {
		return todayStep;
	}

	public void setTodayStep(int todayStep) {
		this.todayStep = todayStep;
	}

	public int getTodaySecond() {
		return todaySecond;
	}

	public void setTodaySecond(int todaySecond) {
		this.todaySecond = todaySecond;
	}

	public int getPedometerFlag() {
		return pedometerFlag;
	}

	public void setPedometerFlag(int pedometerFlag) {
		this.pedometerFlag = pedometerFlag;
	}

	public int getSleepFlag() {
		return sleepFlag;
	}

	public void setSleepFlag(int sleepFlag) {
		this.sleepFlag = sleepFlag;
	}

	public int getHeartRateFlag() {
		return heartRateFlag;
	}

	public void setHeartRateFlag(int heartRateFlag) {
		this.heartRateFlag = heartRateFlag;
	}

}
