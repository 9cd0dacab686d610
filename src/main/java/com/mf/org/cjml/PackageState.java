/*
 * Holds one package's name and three integer settings as public fields.
 */
package com.mf.org.cjml;

// 包的配置: 离开界面、按钮和显示状态
public class PackageState {
	public String packageName;
	public int packageState;
	public int btnStatus;
	public int packageshow;
}
