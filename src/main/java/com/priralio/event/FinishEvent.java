/*
 * An empty event object: its type alone is the signal, with no fields.
 */
package com.priralio.event;

/**
 * 结束事件
 */
public class FinishEvent {

    public FinishEvent() {
    }
}
