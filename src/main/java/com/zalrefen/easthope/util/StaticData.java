/*
 * Holds process-wide screen state in static fields with plain getters and setters, plus the int
 * codes stored in them. Several codes share a value: SHOW and BIND are 1, and UNBIND, DELETE and
 * VERSION_UPDATE are 2. A stored number therefore only has meaning together with the field it was
 * read from.
 */
package com.zalrefen.easthope.util;

public class StaticData {
	
	public static final int SHOW = 1;
	public static final int BIND = 1;
	public static final int UNBIND = 2;
	public static final int DELETE = 2;
	public static final int STOP_USE_APP = 3;
	public static final int VERSION_UPDATE = 2;
	public static final int NO_CHECK_VERSION_UPDATE = 1;
	
	/**
	 * 检查版本更新的类型(1:不检查 2：检查版本是否最新)
	 */
	private static int checkVersionUpdate;

	/**
	 * 从哪个主界面跳转到次界面
	 */
	private static int mainPage;
	
	/**
	* 用户操作的类型
	*/
	private static int userOperateType;
	
	/**
	 * 存放绑定的操作类型
	 */
	private static int bindOperateType;

	/**
	 * 绑定使用的用户名
	 */
	private static String userId;

	
	public static int getCheckVersionUpdate() {
		return checkVersionUpdate;
	}

	public static void setCheckVersionUpdate(int checkVersionUpdate) {
		StaticData.checkVersionUpdate = checkVersionUpdate;
	}

	
	public static int getMainPage() {
		return mainPage;
	}

	public static void setMainPage(int mainPage) {
		StaticData.mainPage = mainPage;
	}

	/**
	 * BindAdapter shows the progress bar only when this equals SHOW. The value starts at 0, which
	 * matches no constant.
	 */
	public static int getUserOperateType() {
		return userOperateType;
	}

	public static void setUserOperateType(int userOperateType) {
		StaticData.userOperateType = userOperateType;
	}

	public static int getBindOperateType() {
		return bindOperateType;
	}

	public static void setBindOperateType(int bindOperateType) {
		StaticData.bindOperateType = bindOperateType;
	}

	/**
	 * Null until setUserId is called.
	 */
	public static String getUserId() {
		return userId;
	}

	public static void setUserId(String userId) {
		StaticData.userId = userId;
	}

}
