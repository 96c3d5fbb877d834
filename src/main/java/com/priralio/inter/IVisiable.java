/*
 * One callback that passes an implementer a boolean visibility state.
 */
package com.priralio.inter;

public interface IVisiable {
	public void setvisiable(boolean visiable);
}
