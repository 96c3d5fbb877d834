/*
 * EditText for a year or month whose XML attributes set its kind and an optional starting number.
 */
package com.priralio.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

import com.priralio.resume.R;

/**
 * A year or a month typed as digits; date_type picks which (year: 4 digits, month: 2).
 */
public class DateEditTextView extends EditText {

	public DateEditTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DateEditTextView);
		// A missing date_type reads as 0, the year kind.
		int type = a.getInt(R.styleable.DateEditTextView_date_type, 0);
		if (a.hasValue(R.styleable.DateEditTextView_value)) {
			setValue(a.getInt(R.styleable.DateEditTextView_value, 0));
		}
		a.recycle();
		setInputType(InputType.TYPE_CLASS_NUMBER);
		// The length filter limits the text to 4 characters for a year and 2 for any other type.
		setFilters(new InputFilter[] { new InputFilter.LengthFilter(type == 0 ? 4 : 2) });
	}

	public void setValue(int value) {
		setText(String.valueOf(value));
	}

	/**
	 * The raw text is returned, possibly empty, and callers parse it themselves.
	 */
	public String getValue() {
		return getText().toString();
	}
}
