package com.example.mfg98;

import android.app.Activity;

/**
 * The shop tab; it has no content yet.
 */
public class ShopActivity extends Activity {
}
