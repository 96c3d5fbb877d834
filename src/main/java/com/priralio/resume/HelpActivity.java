package com.priralio.resume;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Tells a first-time user how the app works, then opens the main screen.
 */
public class HelpActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(HelpActivity.this, MainActivity2.class));
				finish();
			}
		});
	}
}
