/*
 * Robolectric shadow of WebView that records each loadUrl argument in one static list shared by
 * all WebViews, so tests can ask reported whether any loaded URL began with a prefix.
 */
package ui.flinggallery;

import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/** Records every URL a WebView loads: the kit's reports go out that way. */
@Implements(WebView.class)
public class ReportRecorder extends ShadowWebView {
	public static List<String> urls = new ArrayList<String>();

	@Implementation
	@Override
	protected void loadUrl(String url) {
		urls.add(url);
		super.loadUrl(url);
	}

	/**
	 * Scans in load order and stops at the first match; returns false when nothing has been
	 * loaded.
	 */
	public static boolean reported(String prefix) {
		for (String url : urls) {
			if (url.startsWith(prefix)) {
				return true;
			}
		}
		return false;
	}
}
