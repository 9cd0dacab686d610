// Stand-in for the Meizu game SDK's payment entry: it always answers unpaid.
package com.meizu.gamesdk.offline.core;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.meizu.gamesdk.model.callback.MzPayListener;

public class MzGameCenterPlatform {
	private static final String TAG = "MzGameCenterPlatform";
	private static final int UNPAID = 1;

	public static void singlePay(Activity activity, Bundle payInfo, MzPayListener listener) {
		Log.i(TAG, "singlePay " + payInfo.getString("productId"));
		listener.onPayResult(UNPAID, payInfo, "未支付");
	}
}
