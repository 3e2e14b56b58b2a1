package com.jaltatec.library.ble.protocol;

import com.jaltatec.library.utils.UnitConverter;

public class Formula {
	public static int getDistanceMetreOrYard(int totalStep, int heightCm, Gender gender, Unit unit) {
		// The stride is truncated to whole centimetres before the distance is worked out. For
		// example, a male at 170 cm gives 70.55, then 70 cm, and 10000 steps give 7000 m.
		int distanceMetre = (int) calculateDistance(totalStep, (int) getStride(gender, heightCm));
		if (unit == Unit.IMPERIAL) {
			return UnitConverter.metre2YardNoRound(distanceMetre);
		}
		else {
			return distanceMetre;
		}
	}
	
	/** 单位cm */
	public static double getStride(Gender gender, int height) {
		return gender == Gender.MALE ? height * 0.415 : height * 0.413;
	}
	
	private static double calculateDistance(int totalStep, int stride) {
		return (double) totalStep * stride / 100;
	}
	
	/**
	 * 单位千卡
	 * 
	 * @param weightKg 体重KG
	 * @param totalStep 总步数
	 * @param strideCmInt 步幅CM
	 * 
	 * @return 单位千卡
	 */
	public static double getCalories(int weightKg, int totalStep, int strideCmInt) {
		// The first three factors are multiplied as double. For example, 70 cm, 70 kg and 10000 steps
		// give 49,000,000 × 6.92 / 1e6 = 339.08 kcal.
		double cal = (double) strideCmInt * weightKg * totalStep * 6.92 / 1000000;
		return cal;
	}
}
