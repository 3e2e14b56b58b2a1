package com.jaltatec.blesports.util;

import com.jaltatec.blesports.setting.SettingConfig;
import com.jaltatec.library.utils.DateUtil;
import com.jaltatec.library.utils.UnitConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Formula {
	// Male :MET=(–55.0969 + 0.6309 * [age] + 0.1988 * [weight] + 0.2017 *
	// [height])/4.184
	// Female :MET=(–20.4022 + 0.4472 * [age] – 0.1263 * [weight] + 0.074 *
	// [height])/4.184
	// Kcal = 60 * duration * MET / 3600
	// weight:kg
	// height:cm
	// duration:second [MET]: metabolic equivalents level of task activities

	public static double getStride() {
		// 步幅 女人0.413 男人0.415
		int gender = SettingConfig.getGender();
		int height = SettingConfig.getHeightMetric();

		return getStride(gender, height);
	}

	/**
	 * Gender 0 uses 0.415 and any other value uses 0.413. The result is in the same unit as
	 * height, e.g. 170 cm gives 70.55 cm.
	 */
	public static double getStride(int gender, int height) {
		double stride;
		if (gender == 0) {
			// 0.415 * 身高 (男)
			stride = 0.415 * height;

		} else {
			// 0.413 * 身高 (女)
			stride = 0.413 * height;
		}
		return stride;
	}

	/**
	 * 根據步數計算消耗卡路里
	 * 
	 * @param minute
	 *            步數
	 * @return
	 */
	public static double getCalories(int minute) {
		return getCalories(minute, SettingConfig.getWeightMetric(),
				SettingConfig.getHeightMetric());
	}

	/**
	 * Stride is in cm, so dividing by 100 gives metres. 1000 steps at 70 cm gives 700 m. The
	 * product is taken in double, so a large step count does not overflow int.
	 */
	private static double calculateDistance(int steps, int stride) {
		double distance = stride;
		distance *= steps;

		distance = distance / 100;
		return distance;
	}

	/**
	 * 取得距離
	 * 
	 * @return 公尺
	 */
	public static int getDistanceMetreOrYard(int steps) {

		// The stride is truncated to whole centimetres first, so 70.55 becomes 70. The distance is
		// truncated to whole metres before any yard conversion.
		int stride = (int) Formula.getStride();
		int distance = (int) calculateDistance(steps, stride);

		// To check if user's unit is Metric or Imperial.
		if (!SettingConfig.isMetric()) {
			distance = UnitConverter.metre2YardNoRound(distance);
		}

		return distance;
	}

	/**
	 * 取得距離
	 * 
	 * @return 公里或英里
	 */
	public static double getDistanceKmOrMile(int steps) {

		int stride = SettingConfig.getStrideMetric();
		int distance = (int) calculateDistance(steps, stride);

		// 轉成公里
		double distanceKm = distance / 1000d;
		// 若使用者單位設定為Imperial,則需將公里轉換為英里
		if (!SettingConfig.isMetric()) {
			distanceKm = UnitConverter.kmToMile(distanceKm);
		}

		return distanceKm;
	}

	/**
	 * 根據運動距離計算消耗卡路里
	 * 
	 * @param distance
	 *            運動距離
	 * @return
	 */
	public static double getCalories(double distance) {
		// This turns metres back into steps with the current stride. 700 m at 70.55 cm gives 992
		// steps, and that count is passed to getCalories(int).
		int steps = (int) (100 * distance / getStride(
				SettingConfig.getGender(), SettingConfig.getHeightMetric()));

		return getCalories(steps);
	}

	/**
	 * 根據運用身體計算消耗卡路里
	 * 
	 * @param minute
	 *            步數
	 * @param weight
	 *            體重
	 * @param height
	 *            身高
	 * @return
	 */
	public static double getCalories(int minute, int weight, int height) {
		double Cal = 0;

		// 170 cm, a count of 1000 and 60 kg give 170*1000*60*6.92/1e6 = 70.58.
		Cal = (double) height * minute * weight * 6.92 / 1000000;
		return Cal;
	}

	/**
	 * 根據運動時間計算女性消耗卡路里
	 * 
	 * @param age
	 *            年齡
	 * @param weight
	 *            體重
	 * @param height
	 *            身高
	 * @param minute
	 *            運動時間 單位:second
	 * @return
	 */
	public static float getCaloriesFemale(int age, float weight, int height,
			int minute) {
		float MET = (-20.4022f + 0.4472f * age - 0.1263f * weight + 0.074f * height) / 4.184f;
		// The time is in seconds, so MET*60*s/3600 equals MET per minute. A male of 30 years, 70
		// kg and 175 cm has MET 3.12, so 600 s gives about 31.2.
		return MET * 60 * minute / 3600;
	}

	/**
	 * 根據運動時間計算男性消耗卡路里
	 * 
	 * @param age
	 *            年齡
	 * @param weight
	 *            體重
	 * @param height
	 *            身高
	 * @param minute
	 *            運動時間 單位:second
	 * @return
	 */
	public static float getCaloriesMale(int age, float weight, int height,
			int minute) {
		float MET = (-55.0969f + 0.6309f * age + 0.1988f * weight + 0.2017f * height) / 4.184f;
		return MET * 60 * minute / 3600;
	}

	/**
	 * 根據運動時間計算消耗卡路里
	 * 
	 * @param age
	 *            年齡
	 * @param weight
	 *            體重
	 * @param height
	 *            身高
	 * @param minute
	 *            運動時間 單位:second
	 * @param sex
	 *            性別 0:male 1:female
	 */
	public static float getCalories(int age, float weight, int height,
			int minute, int sex) {
		// Callers must handle -1, which is returned for any sex other than 0 or 1.
		switch (sex) {
		case 0:
			return getCaloriesMale(age, weight, height, minute);
		case 1:
			return getCaloriesFemale(age, weight, height, minute);
		default:
			return -1;
		}
	}

	/**
	 * 根據生日計算最大心跳次數
	 * 
	 * @return
	 */
	public static int getMaxHeartRate() {
		String birthday = SettingConfig.getBirthday();
		return getMaxHeartRate(birthday);
	}

	/**
	 * 根據生日計算最大心跳次數
	 * 
	 * @param birthday
	 *            生日
	 * @return
	 */
	public static int getMaxHeartRate(String birthday) {
		int age = DateUtil.getAge(birthday);
		return getMaxHeartRate(age);
	}

	/**
	 * 根據年齡計算最大心跳次數
	 * 
	 * @param age
	 *            年齡
	 * @return
	 */
	public static int getMaxHeartRate(int age) {
		// Age 30 gives 190.
		return 220 - age;
	}

	/**
	 * 將秒轉換分鐘
	 * 
	 * @param second
	 * @return minute
	 */
	public static double getMinute(int second) {
		return (double) second / 60;
	}

	/**
	 * 取得速率
	 * 
	 * @param minute
	 *            運動時間
	 * @param distance
	 *            運動距離:公尺
	 * @return Pace
	 */
	public static double getPace(int minute, double distance) {
		double pace = 0;
		// A zero distance returns 0 instead of dividing by zero, which in double would give
		// Infinity.
		if (distance == 0) {
			// 運動距離為零
			return 0;
		}
		// 計算每公里所花時間
		pace = 1000 * minute;
		pace /= distance;
		return pace;
	}

	/**
	 * 取得時速
	 * 
	 * @param distance
	 *            運動距離
	 * @param minute
	 *            運動時間 :單位秒計算
	 * @return
	 */
	public static double getSpeed(double distance, int minute) {
		double Speed = 0;
		if (minute == 0) {
			return 0;
		}
		// Seconds are converted to hours, so 5 km in 1800 s gives 10 per hour.
		double hour = minute / 3600d;
		Speed = distance / hour;
		return Speed;
	}

	/**
	 * The type comes from the caller. A zero target or an unknown type leaves the result at 0.
	 * Only the upper end is capped, at 1.
	 */
	public static double getTargetPercent(int type,int steps,int kcal,float distance,int minute){
		double value = 0d;
		switch (type) {
		case 1:
			double targetKcal = SettingConfig.getTargetKcal();
			if (targetKcal != 0) {
				value = kcal / targetKcal;
			}
			break;

		case 2:
			double targetDistance = SettingConfig.getTargetDistance();
			if (targetDistance != 0) {
				value = distance / targetDistance;
			}
			break;

		case 3:
			double targetPace = SettingConfig.getTargetPace();
			if (targetPace != 0) {
				value = steps / targetPace;
			}
			break;

		case 4:
			double targetMinute = SettingConfig.getTargetMinute();
			if (targetMinute != 0) {
				// The time is in seconds and the target is in minutes: 1800 s against a 60 minute
				// target gives 0.5.
				value = minute / targetMinute / 60;
			}
			break;

		default:
			break;
		}
		if (value >1) {
			value = 1;
		}
		return value;
	}
	
	/**
	 * 取得達標百分比
	 * 
	 * @param minute
	 *            時間
	 * @param steps
	 *            步數
	 * @return
	 */
	public static double getTargetPercent(int minute, int steps) {
		// This is the same ratio as above, but the type comes from settings and the distance is
		// derived from steps.
		int type = SettingConfig.getTargetType();
		double value = 0;
		switch (type) {
		case 1:
			// kcal
			double targetKcal = SettingConfig.getTargetKcal();

			if (targetKcal != 0) {
				double kcal = Formula.getCalories(steps);
				value = kcal / targetKcal;
			}

			break;

		case 2:
			// km
			double targetDistance = SettingConfig.getTargetDistanceMetric();

			if (targetDistance != 0) {

				double distance = calculateDistance(steps, (int)SettingConfig.getStrideMetric());

				// The target is in km, so it is scaled to metres to match calculateDistance.
				value = distance / (targetDistance * 1000);
			}

			break;

		case 3:
			// pace
			double targetPace = SettingConfig.getTargetPace();
			if (targetPace != 0) {
				value = steps / targetPace;
			}

			break;

		case 4:
			// minute
			double targetMinute = SettingConfig.getTargetMinute();
			if (targetMinute != 0) {
				value = minute / targetMinute / 60;
			}

			break;

		default:
			break;
		}
		if (value >1) {
			value = 1;
		}
		return value;
	}

	/**
	 * 取得達標百分比 (不限制上限)
	 * 
	 * @param steps
	 *            步數
	 * @param kcal
	 *            卡路里
	 * @param distance
	 *            距離
	 * @param minute
	 *            時間
	 * @return
	 */
	public static double getTargetPercent(int steps, int kcal, float distance, int minute) {
		int type = SettingConfig.getTargetType();
		double value = 0;
		switch (type) {
		case 1:
			// kcal
			double targetKcal = SettingConfig.getTargetKcal();
			if (targetKcal != 0) {
				value = kcal / targetKcal;
			}
			break;

		case 2:
			// km
			double targetDistance = SettingConfig.getTargetDistance();
			if (targetDistance != 0) {
				value = distance / targetDistance;
			}
			break;

		case 3:
			// pace
			double targetPace = SettingConfig.getTargetPace();
			if (targetPace != 0) {
				value = steps / targetPace;
			}

			break;

		case 4:
			// minute
			double targetMinute = SettingConfig.getTargetMinute();
			if (targetMinute != 0) {
				value = minute / targetMinute / 60;
			}
			break;

		default:
			break;
		}
		return value;
	}	
	/**
	 * 依照心跳和年齡判斷運動型態 0:輕鬆 1:燃脂 2:有氧 3:無氧
	 * 
	 * @param hr
	 * @param birthday
	 * @return
	 */
	public static int getSportsType(int hr, String birthday) {
		int age = DateUtil.getAge(birthday);

		int maxHeartRate = getMaxHeartRate(age);
		return getSportsType(hr, maxHeartRate);
	}

	/**
	 * A ratio of exactly 0.5 returns 0 because the first branch wins. Boundaries are 0.5, 0.65 and
	 * 0.85, e.g. 140/190 = 0.74 gives 2. With maxHeartRate 0, hr 0 gives NaN and returns -1, while
	 * a positive hr gives Infinity and returns 3.
	 */
	public static int getSportsType(int hr, int maxHeartRate) {
		float r = (float) hr / maxHeartRate;
		if (r <= 0.5f) {
			return 0;
		} else if (r >= 0.5f && r < 0.65f) {
			return 1;
		} else if (r >= 0.65f && r < 0.85f) {
			return 2;
		} else if (r >= 0.85f) {
			return 3;
		}
		return -1;
	}
	
	public static void main(String[] args) {
		
		//二分法測試
		List<Double> list = new ArrayList<Double>();
		for (int i = 8; i>-17; i--) {
			list.add((double) i);
		}
		
		list.add(6.5);
		
		for (int i = 0; i < list.size(); i++) {
			System.out.println("list["+i+"]="+list.get(i));
		}
		
		for (double i = 8; i>-17; i--) {
			double key = i;
			int index = Collections.binarySearch(list, key);
			System.out.println("key "+key+"  , index="+index);
		}
	}
}
