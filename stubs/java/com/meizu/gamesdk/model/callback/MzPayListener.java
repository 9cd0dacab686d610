// Stand-in for the Meizu game SDK's payment listener.
package com.meizu.gamesdk.model.callback;

import android.os.Bundle;

public interface MzPayListener {
	void onPayResult(int resultCode, Bundle bundle, String message);
}
