/*
 * Runs the Cocos2d-x game activity and connects it to billing and statistics SDKs. PayFor takes a
 * 1-based item number and posts it to a static handler. For a pay request, the handler reports it
 * to TyStatic and checks the SIM operator to choose between MzGameCenterPlatform single-pay and
 * GameInterface carrier billing. Each outcome goes back to the game through the native PaySuccess
 * or PayFailed and to TyStatic. The parallel goods arrays are indexed by item number minus one,
 * and package display flags are read once from MjgameAgent and cached.
 */
package com.mf.org.cjml;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import cn.cmgame.billing.api.GameInterface;

import com.lylib.OBilling;
import com.meizu.gamesdk.model.callback.MzPayListener;
import com.meizu.gamesdk.offline.core.MzGameCenterPlatform;
import com.meizu.gamesdk.utils.MD5Utils;
import com.mjgame.MjgameAgent;
import com.ty.statisticsimp.TyStatic;

import java.util.HashMap;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONArray;
import org.json.JSONObject;

public class MarioRun extends Cocos2dxActivity implements MzPayListener{
	/**
	 * Assigned in onCreate; every static billing, toast and exit path uses it as the Context, so
	 * those paths need the activity to exist first.
	 */
	static MarioRun actInstance;
	private static final int HANDLER_GOTO_PAY = 1; // 支付
	private static final int HANDLER_GOTO_ONLINE = 2;

	/**
	 * These native methods live in the cocos2dcpp library loaded by the static block below; they
	 * tell the game how a purchase or exit ended.
	 */
	public native static void PaySuccess(double count);

	public native static void PayFailed(double count);

	public static native void onExitGame();

	private static Handler handler;

	static {
		// Runs when the class initializes, before any native method can be called.
		System.loadLibrary("cocos2dcpp");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		PayFor(HANDLER_GOTO_ONLINE, 1);
		actInstance = this;
		// 该方法在OnCreate里面调用
		TyStatic.init(this);
		TyStatic.onCreate();

		MjgameAgent.init(this);
		// Sets up the SDKs that the handler later calls: GameInterface for carrier billing and
		// OBilling for its billing reports.
		GameInterface.initializeApp(this);
		OBilling.init(this);


	}

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// TestCpp should create stencil buffer
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

		return glSurfaceView;
	}

	/**
	 * Filled lazily by getPackageConf; null means not loaded yet or the last load failed, so each
	 * lookup tries again.
	 */
	private static HashMap<String, PackageState> mPackageStates = null;
	/**
	 * Parallel to goodsName and goodsRmbChannle at index item number minus one; prices here are in
	 * fen for TyStatic, e.g. index 5 is "400", the same price as "4.00" yuan.
	 */
	static final String[] goodsRmbs = {"2000", "1600", "1000", "1000", "2000", "400", "1200", "2000", "1600", "1"};//单位分
	private static final String[] goodsName = {"超值大礼包", "优惠礼包", "急速道具", "无敌道具", "登陆礼包", "复活", "退出送大礼", "体力大礼包", "助力礼包", "新手礼包"};
	private static final String[] goodsRmbChannle = {"20.00", "16.00", "10.00", "10.00", "20.00", "4.00", "12.00", "20.00", "16.00", "0.01"};//计费渠道的单位是元
	/**
	 * type picks the handler case and payNumber is the 1-based item number (1 to 10); sending
	 * through mHandler moves the work onto that handler's looper thread.
	 */
	public static void PayFor(int type, int payNumber) {
		Log.e("list", "type = " + type);
		Log.e("list", "payNumber = " + payNumber);
		
		Message msg = new Message();
		msg.what = type;
		msg.arg1 = payNumber;
		mHandler.sendMessage(msg);
	}

	private static Handler mHandler = new Handler() { // 环境处理
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case HANDLER_GOTO_PAY: // 支付

				Log.e("list", "go to pay");
				// Converts the item number to an array index: payNumber 1 gives index 0, the
				// 2000-fen pack. Numbers outside 1 to 10 overflow the arrays and throw.
				final int payIndex = msg.arg1  - 1;
				TyStatic.reportRequest(goodsRmbs[payIndex]);//发起计费请求
				// true sends the purchase through MzGameCenterPlatform; false uses carrier billing
				// with a three-digit billing index.
				if(payChannle()){//第三方计费
					payOnChannle(payIndex);
				}else{//M币支付
					// For example, payIndex 5 gives billing index "006".
					final String curBillIndex = getBillingIndex(payIndex);
					GameInterface.IPayCallback curPayCb = new GameInterface.IPayCallback(){
						@Override
						public void onResult(int ret, String billingIndex, Object obj) {//OBilling.rc 后台计费请求
							// Every carrier result is passed to OBilling first, whatever the
							// outcome.
							OBilling.rc(ret, billingIndex);
							
							String result = "";
							switch (ret) {
							case 1: // 计费成功
								// ret 1 alone is not enough: an extra result whose text is "10"
								// marks an SMS timeout and is treated as a failure.
								if ("10".equals(obj.toString())){
									// On this path the game receives msg.arg1, the 1-based item
									// number.
									PayFailed(msg.arg1);
									result = "短信计费超时";
									TyStatic.reportResult(false, goodsRmbs[payIndex]);//发起计费结果,成功或失败
								}else{
									PaySuccess(msg.arg1);
									result = "购买成功！";
									TyStatic.reportResult(true, goodsRmbs[payIndex]);//发起计费结果,成功或失败
								}
								break;
							default:
								result = "购买失败！";
								PayFailed(msg.arg1);
								TyStatic.reportResult(false, goodsRmbs[payIndex]);//发起计费结果,成功或失败
								break;
							}
							// A toast is shown for every outcome: success, timeout or failure.
							Toast.makeText(actInstance, result, Toast.LENGTH_SHORT).show();
						}
					};

					// OBilling is told that billing starts before the carrier billing request is
					// made.
					OBilling.startBilling(actInstance);
					GameInterface.doBilling(actInstance, true, true, curBillIndex, null, curPayCb);
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Zero-pads the 1-based item number to three digits: payIndex 0 to 8 gives "001" to "009", and
	 * 9 gives "010". The format holds up to payIndex 98.
	 */
	static String getBillingIndex(int payIndex){
		String r = "";
		if (payIndex < 9) {
			r = "00" + (payIndex + 1);
		}else{
			r = "0" + (payIndex + 1);
		}
		return r;
	}
	
	// 游戏退出
	public static void exitGame() {
        // Shows the GameInterface exit prompt; the native game is notified and the activity
        // finished only when the user confirms, while cancel leaves the game running.
        GameInterface.exit(actInstance, new GameInterface.GameExitCallback() {
            @Override
            public void onConfirmExit() {
                onExitGame(); //用自己的游戏退出方法
                actInstance.finish();//用自己的游戏退出方法
            }

            @Override
            public void onCancelExit() {
            }
        });
	}
	
	protected void onResume() {

		super.onResume();
		TyStatic.onResume();

	}

	protected void onPause() {
		super.onPause();
		TyStatic.onPause();
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * This and the two methods below are fixed flags that always return 0.
	 */
	public static int isHazy() {
		return 0;
	}

	public static int isToushu() {
		return 0;
	}

	public static int isScreenBuy() {
		return 0;
	}

	/**
	 * Returns the "show" value for the package, or 0 if no config could be loaded or the package
	 * is not listed.
	 */
	public static int isShow(String packagename) {
		int r = 0;
		if (getPackageConf() == false) {
			return r;
		}

		PackageState ps = mPackageStates.get(packagename);
		if (ps != null) {
			r = ps.packageshow;
		}

		return r;
	}

	// 根据包名判断是否弹出离开界面
	public static int isHazyByPackageName(String pkname) {
		int r = 0;
		if (getPackageConf() == false) // 如果没有就默认为0
		{
			return r;
		}
		// Gives the entry's "val" field.
		PackageState ps = mPackageStates.get(pkname);
		if (ps != null) {
			r = ps.packageState;
		}
		return r;
	}
	
	//1显示按钮，0不显示按钮
		public static int getPackageBtnState(String pkname)
		{
			int r=0;
			if(getPackageConf()==false){
				return r;
			}
			PackageState ps = mPackageStates.get(pkname);
			if(ps != null){
				// Gives the entry's "btnstatus" field.
				r = ps.btnStatus;
			}
			return r;
		}

	/**
	 * Returns true at once when the map is cached. Otherwise it parses the MjgameAgent string as a
	 * JSON array of objects with key, val, btnstatus and show. It returns false and leaves the map
	 * null when the string is empty, the array is empty or parsing throws, so the next call
	 * fetches again.
	 */
	public static boolean getPackageConf() {
		if (mPackageStates != null) {
			return true;
		}

		String pe = MjgameAgent.getPackageConf();
		if (pe == null || pe.length() == 0) {
			Log.d("--------------", "获取配置失败");
			return false;
		}

		Log.d("--------------", pe);

		JSONArray jsonArray = null;
		try {
			jsonArray = new JSONArray(pe);
			int length = jsonArray.length();
			if (length > 0) {
				// The map is created only for a non-empty array; an empty array falls through to
				// the reset below.
				mPackageStates = new HashMap<String, PackageState>();
				for (int i = 0; i < length; i++) {
					JSONObject pg = jsonArray.getJSONObject(i);
					PackageState ps = new PackageState();
					ps.packageName = pg.getString("key");
					ps.packageState = pg.getInt("val");
					ps.btnStatus = pg.getInt("btnstatus");
					ps.packageshow = pg.getInt("show");

					// If a key appears twice, the later entry replaces the earlier one.
					mPackageStates.put(ps.packageName, ps);
				}
				return true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached when the array is empty or an exception occurs mid-loop; clears any partly
		// filled map so it is never treated as loaded.
		mPackageStates = null;
		return false;
	}

	@Override
	public void onPayResult(int resultCode, Bundle bundle, String message) {
		if (bundle != null) {
			String orderId = bundle.getString("orderId");
		}
        // Result code 0 means success; both branches report item 1.0 to the game.
        if(resultCode==0){
            PaySuccess(1.0);
        } else {
            Toast.makeText(actInstance,"支付失败:"+message,Toast.LENGTH_LONG).show();
            PayFailed(1.0);
        }
	}
	
	/**
	 * Builds a signed order bundle, starts a single payment, and reports the result to the game
	 * and TyStatic with payindex, the 0-based array index.
	 */
	static void payOnChannle(final int payindex){
		Bundle bundle = generatePayInfo(payindex);
		if(bundle == null){
			Toast.makeText(actInstance,"订单错误，请重试",Toast.LENGTH_LONG).show();
		}else{
			MzGameCenterPlatform.singlePay(actInstance,bundle,new MzPayListener(){

				@Override
				public void onPayResult(int code, Bundle bundle,
						String msg) {
					if(code==0){
	                    PaySuccess(payindex);
	                    TyStatic.reportResult(true, goodsRmbs[payindex]);//发起计费结果,成功或失败
	                } else {
	                    Toast.makeText(actInstance,"支付失败:"+msg,Toast.LENGTH_LONG).show();
	                    PayFailed(payindex);
	                    TyStatic.reportResult(false, goodsRmbs[payindex]);//发起计费结果,成功或失败
	                }
				}
			});
		}
	}
	
	// 用户信息为测试使用，游戏数据由游戏自身提供
		private static Bundle generatePayInfo(int payIndex) {
			// The yuan string is parsed and then formatted again by String.valueOf, so "4.00" is
			// sent as "4.0" while "0.01" stays "0.01"; the signed price and the bundle amount both
			// use this form.
			double money = Double.parseDouble(goodsRmbChannle[payIndex]);
			String productName = goodsName[payIndex];
			String userInfo = "test";
			String appId = GameConstants.GAME_ID;

			String price = String.valueOf(money);
			// A random UUID with its dashes removed gives a 32-character hex order id.
			String cpOrderId = UUID.randomUUID().toString().replaceAll("-", "");

			String cpUserInfo = userInfo;

			// Uses the same three-digit padding as getBillingIndex, e.g. payIndex 9 gives "010".
			String productId = "00" + (payIndex + 1);
			if (payIndex >= 9) {
				productId = "0" + (payIndex + 1);
			}
			String productBody = "";
			String productSubject = productName;
			int payType = 0;
			long createTiem = System.currentTimeMillis();
			// Joins the fields as key=value pairs in alphabetical key order; this exact string,
			// plus ":" and the game secret, is MD5-signed below, so any field change must keep the
			// bundle values identical.
			String params = "app_id=" + appId + "&" + "cp_order_id="
					+ cpOrderId + "&" + "create_time=" + createTiem + "&"
					+ "pay_type=" + payType + "&" + "product_body="
					+ productBody + "&" + "product_id=" + productId + "&"
					+ "product_subject=" + productSubject + "&" + "total_price="
					+ price + "&" + "user_info=" + cpUserInfo;
			String sign = params + ":" + GameConstants.GAME_SECRET;
			sign = MD5Utils.sign(sign);
			String signType = "md5";
			Bundle bundle = new Bundle();
			bundle.putString("orderAppid", appId);
			bundle.putString("cpInfo", cpUserInfo);
			bundle.putString("amount", price);
			bundle.putString("orderId", cpOrderId);
			bundle.putString("productBody", productBody);
			bundle.putString("productId", productId);
			bundle.putString("productSubject", productSubject);
			bundle.putInt("payType", payType);
			bundle.putString("sign", sign);
			bundle.putString("signType", signType);
			bundle.putBoolean("dis_sms", false);
			bundle.putLong("createTime", createTiem);
			bundle.putInt("payChannel", 1);
			return bundle;
		}
		
		/**
		 * No SIM sends the purchase to the third-party route. A SIM whose operator code is 46000
		 * or 46002 uses carrier billing. Any other or null operator code uses the third-party
		 * route.
		 */
		static boolean payChannle(){
			boolean isPayUsingChannle = true;
			TelephonyManager mgr = (TelephonyManager) actInstance.getSystemService(Context.TELEPHONY_SERVICE);
			int simState = mgr.getSimState();
			if(simState==TelephonyManager.SIM_STATE_ABSENT){
				isPayUsingChannle = true;
			}else{
				String operator = mgr.getSimOperator();
				if (operator != null) {
					if (operator.equals("46000")
							|| operator.equals("46002")) { // 中国移动
						isPayUsingChannle = false;
					} else{
						isPayUsingChannle = true;
					}
				} else {
					isPayUsingChannle = true;
				}
			}
			return isPayUsingChannle;
		}

}
