/*
 * An empty event class whose type is the whole message, with no payload.
 */
package com.priralio.event;

/**
 * 刷新事件
 */
public class RefreshEvent {

    public RefreshEvent() {

    }
}
