/*
 * Holds the game id, key and secret; MarioRun puts the id into each order and signs with the
 * secret.
 */
package com.mf.org.cjml;

public class GameConstants {
	//游戏的appid,是游戏的唯一标识
	public static final String GAME_ID = "YOUR_GAME_ID";
	//游戏的appkey，跟游戏的appid是一一对应的
	public static final String GAME_KEY = "YOUR_GAME_KEY";
	//appsecret，用于支付签名
	public static final String GAME_SECRET = "YOUR_GAME_SECRET";
}
