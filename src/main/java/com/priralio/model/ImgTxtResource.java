/*
 * Pairs an int image id with a text string.
 */
package com.priralio.model;

public class ImgTxtResource
{
	public int imgId;
	public String txt;

	public ImgTxtResource(int imgId, String txt)
	{
		this.imgId = imgId;
		this.txt = txt;
	}

}
