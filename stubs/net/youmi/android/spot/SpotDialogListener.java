package net.youmi.android.spot;

/**
 * Stand-in for Youmi's splash ad callback.
 */
public interface SpotDialogListener {
	void onShowSuccess();

	void onShowFailed();

	void onSpotClosed();

	void onSpotClick();
}
