// Stand-in for Vitamio (a native media engine for Android devices that can't run in this host):
// the libraries count as present; playback goes through the platform VideoView.
package io.vov.vitamio;

import android.app.Activity;

public class LibsChecker {
	public static boolean checkVitamioLibs(Activity activity) {
		// Checks nothing, unlike Vitamio.
		return true;
	}
}
