// Stand-in for the TyStatic statistics SDK: it logs what it is told.
package com.ty.statisticsimp;

import android.content.Context;
import android.util.Log;

public class TyStatic {
	private static final String TAG = "TyStatic";

	public static void init(Context context) {
		Log.i(TAG, "init");
	}

	public static void onCreate() {
		Log.i(TAG, "onCreate");
	}

	public static void onResume() {
		Log.i(TAG, "onResume");
	}

	public static void onPause() {
		Log.i(TAG, "onPause");
	}

	public static void reportRequest(String price) {
		Log.i(TAG, "reportRequest " + price);
	}

	public static void reportResult(boolean success, String price) {
		Log.i(TAG, "reportResult " + success + " " + price);
	}
}
