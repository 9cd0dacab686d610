/*
 * Shows a splash layout for two seconds, then finishes itself and starts MarioRun. The static
 * mActivity lets the static handler close the splash when it gets FINISH_START, and finishStart
 * clears the reference so later messages do nothing.
 */
package com.mf.org.cjml;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cjml.xysd.mz.R;

public class StartActivity extends Activity {
	private static StartActivity mActivity = null;
	public static final int FINISH_START = 1;

	private static void finishStart() {
		if (mActivity != null) {
			mActivity.finish();
			mActivity = null;
		}
	}

	public static Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FINISH_START:
				finishStart();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_layout);
		mActivity = this;
		gameInit();
	}

	private void gameInit() {

		Handler handler = new Handler();
		// The 2000 ms delay sets how long the splash layout stays visible before the game starts.
		handler.postDelayed(new Runnable() {
			public void run() {
				// 关闭启动页并启动游戏主界面
				StartActivity.mActivity.finish();
				Intent it = new Intent();
				it.setClass(StartActivity.mActivity, MarioRun.class);
				startActivity(it);
			}
		}, 2000);

	}

}
