package com.bmob.btp.callback;

/**
 * Any listener a request can hold.
 */
public interface IListener {
}
