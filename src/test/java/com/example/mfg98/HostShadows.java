/*
 * These shadows replace Robolectric's defaults. The two empty ones let the framework's own TabHost
 * and TabSpec code run, and the third answers every sandbox check with false.
 */
package com.example.mfg98;

import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host fixes, named in robolectric.properties, so that Robolectric runs the tabs as Android does.
 */
public class HostShadows {

	// Robolectric's own TabHost and TabSpec shadows never start a tab's activity; these run the
	// real classes.
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	// Robolectric's ActivityThread has no system context or SDK sandbox, so the sandbox check that
	// SDK 35 runs when LocalActivityManager starts a tab fails; no app activity is a sandbox one.
	@Implements(value = SdkSandboxActivityAuthority.class, isInAndroidSdk = false)
	public static class NoSandbox {

		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			// Every intent gets false, so a tab started through LocalActivityManager never takes
			// the sandbox path.
			return false;
		}
	}
}
