/*
 * Menu entry holding its text and whether it is selected.
 */
package com.priralio.model;

public class ResumeEditMenuItem
{
	public String txt;
	public boolean selected;

	public ResumeEditMenuItem(String txt, boolean selected)
	{
		this.txt = txt;
		this.selected = selected;
	}

}
