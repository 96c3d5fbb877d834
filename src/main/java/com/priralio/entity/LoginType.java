/*
 * Lists the two job sites a user can sign in through.
 */
package com.priralio.entity;

public enum LoginType {
	/**
	 * 智联登录
	 */
	ZHILIAN,
	/**
	 * 前程无忧登录
	 */
	QIANCHEN;
	

}
