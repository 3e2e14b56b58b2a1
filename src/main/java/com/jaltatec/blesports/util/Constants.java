/*
 * Holds app-wide constants: a broadcast action name, storage folder paths, text separators, device
 * model strings and numeric device codes. It also has one static check on a model name. All
 * members are static, so callers use them without an instance.
 */
package com.jaltatec.blesports.util;

import java.io.File;
import java.util.HashMap;

public class Constants {

	public static final boolean IS_INSERT_DEBUG_DATA = false;
	public static final boolean IS_RUN_ON_PHONE = true;

	
	public static final String BROADCAST_REQUEST_SYNC = "com.jaltatec.blesports.BROADCAST_REQUEST_SYNC";

	public static final String SETTING_FILE_NAME = "setting";
	public static final String APP_DIR = "koomii";
	/**
	 * A relative path joined with the platform separator, so on Android it reads koomii/avatar.
	 * EXPORT_DIR is built the same way.
	 */
	public static final String AVATA_DIR = APP_DIR + File.separator + "avatar";
	public static final String EXPORT_DIR = APP_DIR + File.separator + "export";
	public static final String TEMP_IMAGE_FILE = "IMG_Smart-iMovement.png";

	public static final int SLEEP_BEGIN_HOUR = -4;
	public static final String APP = "KOOMII";
	public static final String SEMICOLON = ";";
	public static final String COMMA = ",";
	public static final String SPACE = " ";
	public static final String COLON = ":";

	public static final String MODEL_198 = "PD198N";
	public static final String MODEL_353 = "MG353N";
	public static final String MODEL_199 = "PD199N";
	public static final String SYNC_SERVER_BASE = "http://www.sports-server.example:8080/egm_web";
	
	public static final String SERVER_AVATAR_DIR = SYNC_SERVER_BASE + "/uploadAvatar/";
	
	/**
	 * The reference is final, but the map itself is mutable, starts empty and is not synchronized,
	 * so any code can add or change entries.
	 */
	public static final HashMap<String, String> FIRMWARE_MAP = new HashMap<String, String>();
	
	
	public static final int DEVICE_198 = 198;
	public static final int DEVICE_353 = 353;
	public static final int DEVICE_199 = 199;
	public static final int DEVICE_199_3 = 1993;
	
	
	public static boolean isIllegalDevice(String modeName) {		
		// The match is case-sensitive and checks only the prefix. A null name returns false
		// instead of throwing.
		if (modeName!=null && modeName.startsWith("ABPD199")) {
			return true;
		}
		return false;
	}
}
