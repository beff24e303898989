/*
 * Callback for dialog buttons; Rate passes null when no dialog was shown.
 */
package com.rensara.smartsystem;

import android.app.Dialog;

public interface SSButtonPressListener {
	public void onPress(Dialog dialog);
}
