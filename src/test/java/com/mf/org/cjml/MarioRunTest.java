package com.mf.org.cjml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.meizu.gamesdk.utils.MD5Utils;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;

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
		Field cache = MarioRun.class.getDeclaredField("mPackageStates");
		cache.setAccessible(true);
		cache.set(null, null);
		controller = Robolectric.buildActivity(MarioRun.class).setup();
		game = controller.get();
		telephony = shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE));
	}

	private static boolean logged(String tag, String text) {
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.equals(text));
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void gameScreenShowsTheGlViewAndReportsLifecycle() {
		ViewGroup content = game.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		controller.pause();
		assertTrue(logged("TyStatic", "onResume"));
		assertTrue(logged("TyStatic", "onPause"));
	}

	@Test
	public void channelPurchaseUnpaidFails() {
		telephony.setSimState(TelephonyManager.SIM_STATE_ABSENT);
		MarioRun.PayFor(1, 3);
		idle();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("支付失败:"));
		assertTrue(logged("TyStatic", "reportResult false 1000"));
	}

	@Test
	public void chinaMobilePurchaseUnpaidFails() {
		telephony.setSimState(TelephonyManager.SIM_STATE_READY);
		telephony.setSimOperator("46000");
		MarioRun.PayFor(1, 10);
		idle();
		assertEquals("购买失败！", ShadowToast.getTextOfLatestToast());
		assertTrue(logged("OBilling", "startBilling"));
		assertTrue(logged("OBilling", "rc 2 010"));
	}

	private AlertDialog exitDialog() {
		MarioRun.exitGame();
		idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void exitConfirmFinishesAndCancelStays() {
		exitDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(game.isFinishing());
		exitDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(game.isFinishing());
	}

	@Test
	public void packageSettingsComeFromTheConfig() throws Exception {
		assertEquals(0, MarioRun.isShow("a.b"));
		File conf = new File(game.getFilesDir(), "package_conf.json");
		Files.write(conf.toPath(), "not json".getBytes(StandardCharsets.UTF_8));
		assertEquals(0, MarioRun.isHazyByPackageName("a.b"));
		Files.write(conf.toPath(),
				"[{\"key\":\"a.b\",\"val\":2,\"btnstatus\":1,\"show\":3}]".getBytes(StandardCharsets.UTF_8));
		assertEquals(3, MarioRun.isShow("a.b"));
		assertEquals(2, MarioRun.isHazyByPackageName("a.b"));
		assertEquals(1, MarioRun.getPackageBtnState("a.b"));
		assertEquals(0, MarioRun.getPackageBtnState("other"));
	}

	@Test
	public void payResultFailureShowsMessage() {
		game.onPayResult(5, null, "bad");
		assertEquals("支付失败:bad", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void payChannelDependsOnTheOperator() {
		telephony.setSimState(TelephonyManager.SIM_STATE_ABSENT);
		assertTrue(MarioRun.payChannle());
		telephony.setSimState(TelephonyManager.SIM_STATE_READY);
		telephony.setSimOperator("46002");
		assertFalse(MarioRun.payChannle());
		telephony.setSimOperator("46001");
		assertTrue(MarioRun.payChannle());
	}

	@Test
	public void orderIsSignedAndIndexedForTheLastItems() throws Exception {
		assertEquals("009", MarioRun.getBillingIndex(8));
		assertEquals("010", MarioRun.getBillingIndex(9));
		Method generate = MarioRun.class.getDeclaredMethod("generatePayInfo", int.class);
		generate.setAccessible(true);
		Bundle order = (Bundle) generate.invoke(null, 9);
		assertEquals("010", order.getString("productId"));
		String params = "app_id=" + GameConstants.GAME_ID + "&cp_order_id=" + order.getString("orderId")
				+ "&create_time=" + order.getLong("createTime") + "&pay_type=0&product_body=&product_id=010"
				+ "&product_subject=新手礼包&total_price=0.01&user_info=test";
		byte[] md5 = MessageDigest.getInstance("MD5")
				.digest((params + ":" + GameConstants.GAME_SECRET).getBytes(StandardCharsets.UTF_8));
		assertEquals(String.format("%032x", new BigInteger(1, md5)), order.getString("sign"));
	}
}
