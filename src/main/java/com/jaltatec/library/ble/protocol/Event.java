/*
 * Lists the band's events, each with a 1-based protocol code. valueToEvent maps a code back by its
 * position in values(), so any code outside 1 to 5 throws ArrayIndexOutOfBoundsException.
 */
package com.jaltatec.library.ble.protocol;

/**
 * 事件
 */
public enum Event {
	/** 确定(点吧即完成) */
	ACK(1),
	/** 反馈(选择Yes或No，即显示相关反馈) */
	NACK(2),
	
	/**
	 * 停止(关闭手机上设定好的需要停止功能的事件，如：提醒）<br>
	 * 蓝牙手环已也提供手机控制停止的功能
	 */
	STOP(3),
	/**
	 * 找手机<br>
	 * 报文里面value代表发送（或应答）响铃的次数
	 */
	FIND_PHONE(4),
	
	/**
	 * 按键<br>
	 * 报文里面value代表按下的按钮数目,（长按强制归零不发指令,长按响应手机端）
	 */
	PRESS_KEY(5);
	
	private final int mValue;
	
	public static Event valueToEvent(int value) {
		return values()[value - 1];
	}
	
	Event(int value) {
		mValue = value;
	}
	
	public int getValue() {
		return mValue;
	}
}
