/*
 * A listener whose success carries no value; failures go to onError.
 */
package com.bmob.btp.callback;

public interface CommonListener extends BaseListener {

	public void onSuccess();
}
