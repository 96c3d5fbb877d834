package com.priralio.util;

public class Commons {
	/**
	 * Set when an editor saved a resume, so that the main list reloads.
	 */
	public static boolean isResumeSaved;
}
