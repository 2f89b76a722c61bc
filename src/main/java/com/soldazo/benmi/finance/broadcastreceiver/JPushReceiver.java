package com.soldazo.benmi.finance.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.soldazo.activity.SendMessageActivity;

/**
 * Called by the push client when the user opens a pushed notification (the manifest filters on
 * JPushInterface.ACTION_NOTIFICATION_OPENED): shows the message with the push's JSON extras.
 */
public class JPushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent i = new Intent(context, SendMessageActivity.class);
		i.putExtra(JPushInterface.EXTRA_EXTRA, intent.getStringExtra(JPushInterface.EXTRA_EXTRA));
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}
}
