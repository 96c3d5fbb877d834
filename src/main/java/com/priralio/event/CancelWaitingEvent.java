package com.priralio.event;

/**
 * 消除等待事件
 * 
 *
 */
public class CancelWaitingEvent {
	
}
