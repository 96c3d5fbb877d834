/*
 * Holds a bitmap and its image URL; both public fields start out null.
 */
package com.priralio.event;

import android.graphics.Bitmap;

/**
 * 显示验证码事件
 * <p/>
 */
public class ShowCheckImgEvent {

    public Bitmap map;

    public String imgUrl;

}
