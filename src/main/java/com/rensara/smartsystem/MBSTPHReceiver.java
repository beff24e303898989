/*
 * Forwards a broadcast to MbappComm.reportTypeTj with the tag "hboot" only when its action is
 * MbappComm.INTENT_HBOOT.
 */
package com.rensara.smartsystem;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 定时唤醒的统计上报（MbappComm.setAlarm 发出 INTENT_HBOOT）
 */
public class MBSTPHReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Calling equals on the constant means an intent with a null action is ignored instead of
		// throwing.
		if (MbappComm.INTENT_HBOOT.equals(intent.getAction())) {
			MbappComm.reportTypeTj(context, "hboot");
		}
	}
}
