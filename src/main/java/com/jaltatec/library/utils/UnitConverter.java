/*
 * Converts between metric and imperial units for length, weight and distance. Each conversion
 * comes in three forms: a double result, an int rounded with Math.round, and an int truncated
 * toward zero by a cast. String overloads parse their input and then delegate, so they throw
 * NumberFormatException on bad text. Feet-and-inch results are int arrays of {feet, inches}, built
 * by inchToFootInch. Reverse conversions divide by the forward constant rather than using a
 * separate factor.
 */
package com.jaltatec.library.utils;

public class UnitConverter {
	
	
	
	/**
	 * This equals 1/2.54. Every inch-to-cm method divides by it, which is the same as multiplying
	 * by 2.54.
	 */
	public static final double CM_TO_INCH=0.39370078740157477;
	public static final double KM_TO_MILE=0.62137;
	public static final double KG_TO_POUND=2.20462;
	public static final double M_TO_INCH=39.370078740157474;
	public static final int FOOT_TO_INCH=12;
	public static final double M_TO_FOOT = 3.2808398950131;
	public static final double M_TO_YARD= 1.0936132983377078;

	/**
	 * transfer cm to inch, round
	 */
	public static int cmToInchRound(double cm){
		// Math.round yields a long, and the cast keeps it as int. For example, 180 cm × 0.3937… =
		// 70.87, which rounds to 71.
		return (int) (Math.round(cm*CM_TO_INCH));
	}
	
	/**
	 * transfer cm to inch, no round
	 */
	public static int cmToInchNoRound(double cm){
		// The cast truncates toward zero, so 180 cm gives 70, not 71.
		return (int) (cm*CM_TO_INCH);
	}
	
	/**
	 * transfer cm to [feet,inch], both type of int, round
	 */
	public static int[] cmToInch(double cm){
		// The inch count is rounded first and then split. For example, 180 cm → 71 in → {5, 11}.
		return inchToFootInch(cmToInchRound(cm));
	}
	
	public static int[] cmToInch(int cm){
		return cmToInch((double) cm);
	}
	
	public static int cmToInchRound(String cmToInch){
		return cmToInchRound(Double.parseDouble(cmToInch));
	}
	
	public static int cmToInchNoRound(String cmToInch){
		return cmToInchNoRound(Double.parseDouble(cmToInch));
	}
	
	
	public static int[] inchToFootInch(int inch){
		// Integer division and remainder both truncate toward zero, so -13 inches gives {-1, -1}.
		int feet=inch/(FOOT_TO_INCH);
		int inchA=inch%(FOOT_TO_INCH);
		int []feetAndInch={feet,inchA};
		return feetAndInch;
	}
	
	public static int[] inchToFootInch(String inch){
		// parseInt accepts only whole numbers, so "5.5" throws NumberFormatException.
		return inchToFootInch(Integer.parseInt(inch));
	}
	
	/**
	 * transfer cm string to [feet,inch], round
	 */
	public static int[] cmToInch(String cmToInch){
		return cmToInch(Double.parseDouble(cmToInch));
	}
	
	/**
	 * transfer cm string to [feet,inch], no round
	 */
	public static int[] cmToInchArrayNoRound(String cmToInch){
		return cmToInchArrayNoRound(Double.parseDouble(cmToInch));
	}
	
	public static int[] cmToInchArrayNoRound(double cmToInch){
		// The inch count is truncated before it is split. For example, 180 cm → 70 in → {5, 10}.
		return inchToFootInch(cmToInchNoRound(cmToInch));
	}
	public static double inchToCm(int feet,int inch){
		// For example, 5 ft 11 in is 71 in, and 71 / 0.3937… = 180.34 cm.
		return (footInchToInch(feet, inch))/CM_TO_INCH;
	}
	
	public static int footInchToInch(int feet,int inch){
		return feet*FOOT_TO_INCH+inch;
	}
	
	public static double inchToCm(String feet,String inch){
				return inchToCm(Integer.parseInt(feet),Integer.parseInt(inch));
	}
	
	public static double inchToCmDouble(int inch){
				return inchToCmDouble((double) inch);
	}
	
	public static double inchToCmDouble(double inch){
		return inch/CM_TO_INCH;
	}
	
	public static double inchToCmDouble(String inch){
			return inchToCmDouble(Double.parseDouble(inch));
	}
	
	
	/**
	 * transfer inch to cm int, round
	 */
	public static int inchToCmRound(double inch){
		return (int)Math.round(inchToCmDouble(inch));
	}
	
	public static int inchToCmRound(String inch){
		return inchToCmRound(Double.parseDouble(inch));
	}
	/**
	 * transfer inch to cm int, no round
	 */
	public static int inchToCmNoRound(String inch){
		return inchToCmNoRound(Double.parseDouble(inch));
	}
	
	public static int inchToCmNoRound(double inch){
		return (int)(inch/CM_TO_INCH);
	}
	
	public static int inchToCmNoRound(int feet,int inch){
		// Truncating 180.34 cm gives 180.
		return (int)(footInchToInch(feet, inch)/CM_TO_INCH);
	}
	
	public static int inchToCmNoRound(String feet,String inch){
			return inchToCmNoRound(Integer.parseInt(feet),Integer.parseInt(inch));
	}

	public static int kgToPoundRound(double kg){
		// For example, 70 kg × 2.20462 = 154.32, which rounds to 154.
		return (int)Math.round(kg*KG_TO_POUND);
	}
	
	public static double kgToPoundDouble(String kg){
			return kgToPoundDouble(Double.parseDouble(kg));
	}
	
	/**
	 * transfer kg to pound double
	 */
	public static double kgToPoundDouble(double kg){
		return kg*KG_TO_POUND;
	}
	
	/**
	 * transfer kg to pound int, round
	 */
	public static int kgToPoundRound(String kg){
		return kgToPoundRound(Double.parseDouble(kg));
	}
	
	/**
	 * transfer kg to pound int, no round
	 */
	public static int kgToPoundNoRound(String kg){
		return (int)(kgToPoundDouble(kg));
	}
	
	public static int kgToPoundNoRound(double kg){
		return (int)kgToPoundDouble(kg);
	}
	
	/**
	 * transfer pound to kg double
	 */
	
	public static double poundToKgDouble(String pound){
		return poundToKgDouble(Double.parseDouble(pound));
	}
	
	public static double poundToKgDouble(double pound){
		// For example, 154 lb / 2.20462 = 69.85 kg, which poundToKg rounds to 70.
		return (pound/KG_TO_POUND);
	}
	
	public static int poundToKg(double pound){
		return (int) Math.round(poundToKgDouble(pound));
	}
	
	public static int poundToKg(String pound){
		return poundToKg(Double.parseDouble(pound));
	}
	
	/**
	 * transfer pound to kg int, no round
	 */
	public static int poundToKgNoRound(String pound){
		return (int) poundToKgDouble(pound);
	}
	
	public static int poundToKgNoRound(double pound){
		return (int) poundToKgDouble(pound);
	}
	
	
	/**
	 * transfer km to mile double
	 */
	public static double kmToMileDouble(double km){
		return km*KM_TO_MILE;
	}
	
	public static double kmToMileDouble(String km){
		return kmToMileDouble(Double.parseDouble(km));
	}
	
	public static int kmToMile(double km){
		// For example, 10 km × 0.62137 = 6.21, which rounds to 6.
		return (int)Math.round(kmToMileDouble(km));
	}
	
	public static int kmToMile(String km){
		return kmToMile(Double.parseDouble(km));
	}
	
	public static int kmToMileNoRound(double km){
		return (int)kmToMileDouble(km);
	}
	
	public static int kmToMileNoRound(String km){
		// This parses through the String overload of kmToMileDouble and then truncates.
		return (int)kmToMileDouble(km);
	}
	
	/**
	 * convert mile to km double
	 */
	public static double mileToKmDouble(String mile){
		return mileToKmDouble(Double.parseDouble(mile));
	}
	
	public static double mileToKmDouble(double mile){
		// For example, 10 mi / 0.62137 = 16.09 km. mileToKm rounds it to 16.
		return (mile/KM_TO_MILE);
	}
	
	/**
	 * convert mile to km int round
	 */
	public static int mileToKm(double mile){
		return(int) Math.round(mileToKmDouble(mile));
	}
	
	/**
	 * convert mile to km int no round
	 */
	public static int mileToKmNoRound(double mile){
		return(int) mileToKmDouble(mile);
	}
	
	/**
	 * convert mile to km int no round
	 */
	public static int mileToKmNoRound(String mile){
		return(int) mileToKmDouble(mile);
	}
	
	
	public static int mileToKm(String mile){
		return mileToKm(Double.parseDouble(mile));
	}

	public static void main(String[] args){
		System.out.println(67.71653543307086);
	}

	public static double metre2Yard(double metre){
	  return metre*M_TO_YARD;
	}

	public static int metre2YardNoRound(double metre){
	  // This truncates, so 100 m × 1.0936… = 109.36 gives 109.
	  return (int) (metre*M_TO_YARD);
	}
}
