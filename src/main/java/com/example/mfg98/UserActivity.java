package com.example.mfg98;

import android.app.Activity;

/**
 * The user tab; it has no content yet.
 */
public class UserActivity extends Activity {
}
