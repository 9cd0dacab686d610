// Stand-in for the OBilling back-end reporting SDK: it logs what it is told.
package com.lylib;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class OBilling {
	private static final String TAG = "OBilling";

	public static void init(Context context) {
		Log.i(TAG, "init");
	}

	public static void startBilling(Activity activity) {
		Log.i(TAG, "startBilling");
	}

	public static void rc(int ret, String billingIndex) {
		Log.i(TAG, "rc " + ret + " " + billingIndex);
	}
}
