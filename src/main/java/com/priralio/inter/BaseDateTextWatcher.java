/*
 * Restricts an EditText to digits and to its first four of them, rewriting the field after each
 * edit.
 */
package com.priralio.inter;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps a year or month input to at most four digits.
 */
public class BaseDateTextWatcher implements TextWatcher {
	private final EditText editText;

	public BaseDateTextWatcher(EditText editText) {
		this.editText = editText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String digits = s.toString().replaceAll("[^0-9]", "");
		if (digits.length() > 4) {
			digits = digits.substring(0, 4);
		}
		// The text is set only when it differs, because setText runs this method again; that
		// second pass finds nothing to change, so the loop ends. For example, "20a135" becomes
		// "2013".
		if (!digits.equals(s.toString())) {
			editText.setText(digits);
			editText.setSelection(digits.length());
		}
	}
}
