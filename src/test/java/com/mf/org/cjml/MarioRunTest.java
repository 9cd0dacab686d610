package com.mf.org.cjml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.meizu.gamesdk.utils.MD5Utils;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MarioRunTest {
	private ActivityController<MarioRun> controller;
	private MarioRun game;
	private ShadowTelephonyManager telephony;

	@Before
	public void startGame() throws Exception {
		// setup() runs create, start and resume, so each test begins with the game resumed.
		controller = Robolectric.buildActivity(MarioRun.class).setup();
		game = controller.get();
		telephony = shadowOf(game.getSystemService(TelephonyManager.class));
	}

	/**
	 * Matches the whole log message, not a prefix.
	 */
	private static boolean logged(String tag, String text) {
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.equals(text));
	}

	@Test
	public void gameScreenShowsTheGlViewAndReportsLifecycle() {
		ViewGroup content = game.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		// The onResume line comes from setup(); pausing adds the onPause line.
		controller.pause();
		assertTrue(logged("TyStatic", "onResume"));
		assertTrue(logged("TyStatic", "onPause"));
	}

	@Test
	public void channelPurchaseUnpaidFails() {
		telephony.setSimState(TelephonyManager.SIM_STATE_ABSENT);
		// With no SIM, the toast is the failure prefix followed by the SDK's message, and the
		// statistics report logs false with "1000".
		MarioRun.PayFor(1, 3);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("支付失败:"));
		assertTrue(logged("TyStatic", "reportResult false 1000"));
	}

	@Test
	public void chinaMobilePurchaseUnpaidFails() {
		telephony.setSimState(TelephonyManager.SIM_STATE_READY);
		telephony.setSimOperator("46000");
		MarioRun.PayFor(1, 10);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("购买失败！", ShadowToast.getTextOfLatestToast());
		assertTrue(logged("OBilling", "startBilling"));
		assertTrue(logged("OBilling", "rc 2 010"));
		telephony.setSimOperator("46002");
		// payChannle() reads the current operator on each call, so changing the operator changes
		// its answer.
		assertFalse(MarioRun.payChannle());
		telephony.setSimOperator("46001");
		assertTrue(MarioRun.payChannle());
	}

	@Test
	public void itemIdsAndTheOrderSign() throws Exception {
		// Indexes come out one higher and zero-padded to three digits: 8 gives "009", 9 gives
		// "010".
		assertEquals("009", MarioRun.getBillingIndex(8));
		Method order = MarioRun.class.getDeclaredMethod("generatePayInfo", int.class);
		order.setAccessible(true);
		assertEquals("009", ((Bundle) order.invoke(null, 8)).getString("productId"));
		Bundle o = (Bundle) order.invoke(null, 9);
		// The expected sign is the MD5 of the fields as key=value pairs, in alphabetical key order
		// and joined by '&', with ":" and the game secret appended; orderId and createTime are
		// read back from the bundle.
		assertEquals(MD5Utils.sign("app_id=" + GameConstants.GAME_ID + "&cp_order_id=" + o.getString("orderId")
				+ "&create_time=" + o.getLong("createTime") + "&pay_type=0&product_body=&product_id=010"
				+ "&product_subject=新手礼包&total_price=0.01&user_info=test:" + GameConstants.GAME_SECRET), o.getString("sign"));
	}

	private AlertDialog exitDialog() {
		MarioRun.exitGame();
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void exitConfirmFinishesAndCancelStays() {
		// Cancel is tried first because a confirmed exit finishes the activity, and the same game
		// is then used for the confirm.
		exitDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(game.isFinishing());
		exitDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(game.isFinishing());
	}

	@Test
	public void packageSettingsComeFromTheConfig() throws Exception {
		// With no config file yet, the setting reads as 0, and a file that is not JSON also reads
		// as 0.
		assertEquals(0, MarioRun.isShow("a.b"));
		File conf = new File(game.getFilesDir(), "package_conf.json");
		Files.writeString(conf.toPath(), "not json");
		assertEquals(0, MarioRun.isHazyByPackageName("a.b"));
		// Each entry's key is the package name; val feeds isHazyByPackageName, btnstatus feeds
		// getPackageBtnState and show feeds isShow, and a name with no entry gives 0.
		Files.writeString(conf.toPath(), "[{\"key\":\"a.b\",\"val\":2,\"btnstatus\":1,\"show\":3}]");
		assertEquals(3, MarioRun.isShow("a.b"));
		assertEquals(2, MarioRun.isHazyByPackageName("a.b"));
		assertEquals(1, MarioRun.getPackageBtnState("a.b"));
		assertEquals(0, MarioRun.getPackageBtnState("x"));
	}

	@Test
	public void payResultFailureShowsMessage() {
		// Code 5 fails, and the toast is the failure prefix plus the message.
		game.onPayResult(5, null, "bad");
		assertEquals("支付失败:bad", ShadowToast.getTextOfLatestToast());
	}
}
