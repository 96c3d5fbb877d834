package com.priralio.event;

/**
 * 对话框确认事件
 * 
 *
 */
public class ConfimDialogEvent {

	/**
	 * 构造器
	 * 
	 * @param msg
	 *            显示消息
	 */
	public ConfimDialogEvent(String msg) {
		// No check is made; a null message is stored as null.
		this.msg = msg;
	}

	/**
	 * 消息字符串
	 */
	public String msg;

}
