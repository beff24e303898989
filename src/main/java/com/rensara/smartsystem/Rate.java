package com.rensara.smartsystem;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 评分弹层
 */
public class Rate {

	private static final String RATE_HIDE = "rate_hide";

	public static void showRateDialog(final Context context, boolean isCheckbox, SSButtonPressListener hidePress,
			final SSButtonPressListener lbtnPress, final SSButtonPressListener rbtnPress) {
		final SharedPreferences sp = MbappComm.getSP(context, "MbappSmartSystem");
		if (isCheckbox && sp.getBoolean(RATE_HIDE, false)) {
			if (hidePress != null) {
				hidePress.onPress(null);
			}
			return;
		}

		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		FrameLayout frameLayout = new FrameLayout(context);

		LinearLayout linearLayout = new LinearLayout(context);
		LayoutParams lParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lParams.gravity = Gravity.CENTER;
		linearLayout.setLayoutParams(lParams);
		int padding = MbappComm.dp2px(context, 10);
		linearLayout.setPadding(padding, padding, padding, padding);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setBackgroundDrawable(ResourceManager.getAssertDrawable(context, "mbappsl_dialog_bg.png"));

		TextView text = new TextView(context);
		text.setText("If you enjoy " + MbappComm.getAppName(context) + ", would you rate it? Thanks for your support!");
		text.setTextSize(20);
		text.setTextColor(0xFFFFFFFF);
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		textParams.gravity = Gravity.CENTER;
		textParams.bottomMargin = MbappComm.dp2px(context, 10);
		text.setLayoutParams(textParams);
		linearLayout.addView(text);

		final CheckBox checkBox = new CheckBox(context);
		if (isCheckbox) {
			checkBox.setText("Don't show again");
			checkBox.setTextColor(0xFFFFFFFF);
			linearLayout.addView(checkBox);
		}

		LinearLayout btnLayout = new LinearLayout(context);
		LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		btnParams.gravity = Gravity.CENTER;
		btnLayout.setLayoutParams(btnParams);
		btnLayout.setOrientation(LinearLayout.HORIZONTAL);

		Button lBtn = new Button(context);
		lBtn.setText("Later");
		lBtn.setTextSize(18);
		lBtn.setWidth(MbappComm.dp2px(context, 100));
		lBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (checkBox.isChecked()) {
					sp.edit().putBoolean(RATE_HIDE, true).commit();
				}
				if (lbtnPress != null) {
					lbtnPress.onPress(dialog);
				}
			}
		});
		btnLayout.addView(lBtn);

		Button rBtn = new Button(context);
		rBtn.setText("Rate");
		rBtn.setTextSize(18);
		rBtn.setWidth(MbappComm.dp2px(context, 100));
		rBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (checkBox.isChecked()) {
					sp.edit().putBoolean(RATE_HIDE, true).commit();
				}
				MbappSS.getInstance().jumpMarket(context, MbappComm.getPackgeName(context));
				if (rbtnPress != null) {
					rbtnPress.onPress(dialog);
				}
			}
		});
		btnLayout.addView(rBtn);

		linearLayout.addView(btnLayout);
		frameLayout.addView(linearLayout);
		frameLayout.setPadding(10, 10, 10, 10);
		dialog.getWindow().setBackgroundDrawable(MbappSL.getInstance().createBorderBitmap(context, 0xFFDDDDDD));
		dialog.setContentView(frameLayout);
		dialog.show();
	}
}
