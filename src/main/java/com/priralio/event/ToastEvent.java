package com.priralio.event;

/**
 * 显示Toast信息事件
 * 
 * 
 */
public class ToastEvent {

	/**
	 * 构造器
	 * 
	 * @param msg
	 *            显示消息
	 */
	public ToastEvent(String msg) {
		// No check is made; a null message is stored as null.
		this.msg = msg;
	}

	/**
	 * 消息字符串
	 */
	public String msg;

}
