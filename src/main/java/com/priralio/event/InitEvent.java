/*
 * A generic event that carries one payload of type T in its public data field.
 */
package com.priralio.event;

/**
 * 初始化事件
 */
public class InitEvent<T> {

    /**
     * 构造器
     */
    public InitEvent(T data) {
        this.data = data;
    }

    public T data;
}
