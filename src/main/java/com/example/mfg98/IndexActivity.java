/*
 * Builds the home tab's view in code: one button inside a LinearLayout, whose click starts
 * NewActActivity.
 */
package com.example.mfg98;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * The home tab; its one button opens the campaigns screen.
 */
public class IndexActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Button newAct = new Button(this);
		newAct.setText("Campaigns");
		newAct.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// IndexActivity.this is needed here because inside the anonymous listener plain
				// this is the listener, which is not a Context.
				startActivity(new Intent(IndexActivity.this, NewActActivity.class));
			}
		});
		LinearLayout root = new LinearLayout(this);
		root.addView(newAct);
		setContentView(root);
	}
}
