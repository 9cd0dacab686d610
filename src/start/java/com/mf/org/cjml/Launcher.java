package com.mf.org.cjml;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: plays the host's part. Launches the app under Robolectric as Android would,
 * lets the splash pass into MarioRun, then makes the native game's calls named by its arguments.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	public static void main(String[] args) {
		System.setProperty("launcher.args", String.join(" ", args));
		Result result = JUnitCore.runClasses(Launcher.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		List<String> args = Arrays.asList(System.getProperty("launcher.args", "").trim().split("\\s+"));
		ShadowLog.stream = System.out;
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("com.cjml.xysd.mz", StartActivity.class.getName());
		StartActivity splash = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
		System.out.println("screen: StartActivity, layout start_layout");
		if (args.contains("finish")) {
			StartActivity.mHandler.sendEmptyMessage(StartActivity.FINISH_START);
			shadowOf(Looper.getMainLooper()).idle();
			System.out.println("FINISH_START sent: StartActivity finishing=" + splash.isFinishing());
			return;
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent next = shadowOf(splash).getNextStartedActivity();
		System.out.println("after 2 s: StartActivity finishing=" + splash.isFinishing() + ", starts "
				+ next.getComponent().getClassName());

		TelephonyManager telephony = (TelephonyManager) splash.getSystemService(Context.TELEPHONY_SERVICE);
		String sim = option(args, "--sim", "none");
		if (sim.equals("none")) {
			shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		} else {
			shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
			shadowOf(telephony).setSimOperator(sim);
		}
		String conf = option(args, "--conf", null);
		if (conf != null) {
			Files.copy(Paths.get(conf), new File(splash.getFilesDir(), "package_conf.json").toPath());
		}

		MarioRun game = Robolectric.buildActivity(MarioRun.class, next).setup().get();
		System.out.println("screen: MarioRun, content " + game.findViewById(android.R.id.content)
				.getClass().getSimpleName() + " > " + ((android.view.ViewGroup) game.findViewById(android.R.id.content))
				.getChildAt(0).getClass().getSimpleName() + ", keep screen on="
				+ ((game.getWindow().getAttributes().flags
						& android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0));

		String command = args.get(0);
		if (command.equals("buy")) {
			MarioRun.PayFor(1, Integer.parseInt(args.get(1)));
		} else if (command.equals("exit")) {
			MarioRun.exitGame();
			shadowOf(Looper.getMainLooper()).idle();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			int button = args.get(1).equals("confirm") ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE;
			System.out.println("dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage() + " ["
					+ dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText() + "] ["
					+ dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText() + "], pressing "
					+ dialog.getButton(button).getText());
			dialog.getButton(button).performClick();
		} else if (command.equals("isShow")) {
			System.out.println("isShow = " + MarioRun.isShow(args.get(1)));
		} else if (command.equals("isHazyByPackageName")) {
			System.out.println("isHazyByPackageName = " + MarioRun.isHazyByPackageName(args.get(1)));
		} else if (command.equals("getPackageBtnState")) {
			System.out.println("getPackageBtnState = " + MarioRun.getPackageBtnState(args.get(1)));
		} else if (command.equals("payResult")) {
			game.onPayResult(Integer.parseInt(args.get(1)), null, args.size() > 2 ? args.get(2) : "");
		}
		shadowOf(Looper.getMainLooper()).idle();
		if (ShadowToast.shownToastCount() > 0) {
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
		System.out.println("MarioRun finishing=" + game.isFinishing());
	}

	private static String option(List<String> args, String name, String fallback) {
		int at = args.indexOf(name);
		return at < 0 ? fallback : args.get(at + 1);
	}
}
