/*
 * Runs the app from the command line under Robolectric: main puts its arguments in a system
 * property and runs run() as a test, so pass or fail becomes the exit code. run() opens the
 * splash, then either lets it time out or forces it closed. Only if the splash started another
 * activity does it set up the fake SIM and config and open the game with that intent. The first
 * argument then picks one action, and the latest toast and finishing state are printed.
 */
package com.mf.org.cjml;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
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
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTelephonyManager;

/** The start: plays Android's and the native game's part, as the README says. */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	public static void main(String[] args) {
		System.setProperty("launcher.args", String.join(" ", args));
		System.exit(new JUnitCore().run(Launcher.class).wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		// No arguments give [""], so the command is empty and no action runs.
		List<String> args = Arrays.asList(System.getProperty("launcher.args").trim().split("\\s+"));
		ShadowLog.stream = System.out;
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		StartActivity splash = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
		System.out.println("screen: StartActivity");
		if (args.contains("finish")) {
			StartActivity.mHandler.sendEmptyMessage(StartActivity.FINISH_START);
		}
		// Two fake seconds let the splash timer fire; after a forced finish, only messages already
		// due are run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(args.contains("finish") ? 0 : 2));
		System.out.println("StartActivity finishing=" + splash.isFinishing());
		Intent next = shadowOf(splash).getNextStartedActivity();
		if (next == null) {
			return;
		}
		// The SIM and the config are set before the game is built, so the game sees them from the
		// start.
		ShadowTelephonyManager sim = shadowOf(splash.getSystemService(TelephonyManager.class));
		int at = args.indexOf("--sim");
		// "--sim" must be followed by an operator code, e.g. "--sim 46000"; without it the SIM is
		// absent and has no operator.
		sim.setSimState(at < 0 ? TelephonyManager.SIM_STATE_ABSENT : TelephonyManager.SIM_STATE_READY);
		sim.setSimOperator(at < 0 ? null : args.get(at + 1));
		at = args.indexOf("--conf");
		if (at >= 0) {
			Files.copy(Paths.get(args.get(at + 1)), new File(splash.getFilesDir(), "package_conf.json").toPath());
		}
		MarioRun game = Robolectric.buildActivity(MarioRun.class, next).setup().get();
		System.out.println("screen: MarioRun, showing " + ((android.view.ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0));
		String command = args.get(0), arg = args.size() > 1 ? args.get(1) : "";
		if (command.equals("buy")) {
			MarioRun.PayFor(1, Integer.parseInt(arg));
		} else if (command.equals("exit")) {
			MarioRun.exitGame();
			shadowOf(Looper.getMainLooper()).idle();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			System.out.println("dialog: " + shadowOf(dialog).getMessage() + " [" + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText()
					+ "] [" + dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText() + "], pressing " + arg);
			// Any argument other than "confirm" presses the cancel button.
			dialog.getButton(arg.equals("confirm") ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
		} else if (command.equals("payResult")) {
			game.onPayResult(Integer.parseInt(arg), null, args.size() > 2 ? args.get(2) : "");
		} else if (!command.isEmpty()) {
			// Any other word names a public static MarioRun method that takes one String, called
			// with the second argument, e.g. "isShow a.b".
			System.out.println(command + " = " + MarioRun.class.getMethod(command, String.class).invoke(null, arg));
		}
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("toast: " + ShadowToast.getTextOfLatestToast() + "\nMarioRun finishing=" + game.isFinishing());
	}
}
