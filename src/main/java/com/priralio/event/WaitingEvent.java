package com.priralio.event;

/**
 * 等待事件
 * 
 *
 */
public class WaitingEvent {

	/**
	 * 构造器
	 * 
	 * @param msg
	 *            显示消息
	 */
	public WaitingEvent(String msg) {
		// No check is made; a null message is stored as null.
		this.msg = msg;
	}

	/**
	 * 消息字符串
	 */
	public String msg;

}
