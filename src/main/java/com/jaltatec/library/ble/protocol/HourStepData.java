/*
 * Holds step counts keyed by hour. toString prints each pair as an indented "hour=step" line and
 * prints an empty block when the map is null.
 */
package com.jaltatec.library.ble.protocol;

import android.util.SparseIntArray;

public class HourStepData extends AData {
	
	/**
	 * 24小时的步数查询，hour代表小时(0-23)，value表示每小时走过的步数
	 */
	public SparseIntArray hourStepMap;
	
	
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("      {\n");
		sb.append("            hourStepMap={\n");
		for (int i = 0; hourStepMap != null && i < hourStepMap.size(); i++) {
			sb.append("                " + hourStepMap.keyAt(i) + "=" + hourStepMap.valueAt(i) + "  (hour=step)\n");
		}
		sb.append("            }\n");
		sb.append("      }\n");
		return sb.toString();
	}
}
