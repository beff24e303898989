/*
 * Shows a rating prompt through MbappSL.showEmptyDialog with "Later" and "Rate" buttons. In
 * checkbox mode, a saved "Don't show again" flag skips the dialog and calls hidePress with a null
 * dialog. Each button dismisses the dialog, saves the flag if the box is ticked, and then calls
 * the caller's listener. "Rate" first opens the market page for this app's own package.
 */
package com.rensara.smartsystem;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CheckBox;

/**
 * 评分弹层
 */
public class Rate {

	private static final String RATE_HIDE = "rate_hide";

	public static void showRateDialog(final Context context, boolean isCheckbox, SSButtonPressListener hidePress,
			final SSButtonPressListener lbtnPress, final SSButtonPressListener rbtnPress) {
		final SharedPreferences sp = MbappComm.getSP(context, "MbappSmartSystem");
		// The flag in the "MbappSmartSystem" preferences counts only in checkbox mode, so a caller
		// passing false always sees the dialog.
		if (isCheckbox && sp.getBoolean(RATE_HIDE, false)) {
			if (hidePress != null) {
				hidePress.onPress(null);
			}
			return;
		}

		final CheckBox checkBox = new CheckBox(context);
		checkBox.setText("Don't show again");
		checkBox.setTextColor(0xFFFFFFFF);
		// Without checkbox mode the box is never shown and stays unchecked, so neither button
		// writes the flag.
		MbappSL.getInstance().showEmptyDialog(context,
				"If you enjoy " + MbappComm.getAppName(context) + ", would you rate it? Thanks for your support!",
				"Later", new SSButtonPressListener() {
			@Override
			public void onPress(Dialog dialog) {
				dialog.dismiss();
				if (checkBox.isChecked()) {
					sp.edit().putBoolean(RATE_HIDE, true).commit();
				}
				if (lbtnPress != null) {
					lbtnPress.onPress(dialog);
				}
			}
		}, "Rate", new SSButtonPressListener() {
			@Override
			public void onPress(Dialog dialog) {
				dialog.dismiss();
				if (checkBox.isChecked()) {
					sp.edit().putBoolean(RATE_HIDE, true).commit();
				}
				// The market jump happens before rbtnPress runs.
				MbappSS.getInstance().jumpMarket(context, MbappComm.getPackgeName(context));
				if (rbtnPress != null) {
					rbtnPress.onPress(dialog);
				}
			}
		}, isCheckbox ? checkBox : null);
	}
}
