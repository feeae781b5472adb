/*
 * Holds user fields as static strings that every caller shares, each defaulting to "0", which
 * ConnectionQueue reads when it builds conversation and crash reports. The setters replace one
 * field at a time.
 */
package com.midemex.beenpc.sdk;

public class UserData {
	
	// 用户信息
	public static String userid="0";
	public static String server="0";
	public static String sources="0";
	public static String appver = "0";
	public static String userlevel="0";

	/**
	 * This is an instance method, yet it writes the static fields, so every reader sees the
	 * change.
	 */
	public void setUserData(String userid, String serverid, String sources,String appver,String userlevel) {
		UserData.userid = userid;
		server = serverid;
		UserData.sources = sources;
		UserData.appver = appver;
		UserData.userlevel = userlevel;
	}
	
	public static void setUserInfoUserID(String svalue) {
		userid = svalue;
	}
	
	public static void setUserInfoServerID(String svalue) {
		server = svalue;
	}
	
	public static void setUserInfoSources(String svalue) {
		sources = svalue;
	}
	
	public static void setUserInfoAppver(String svalue) {
		appver = svalue;
	}
	
	public static void setUserInfoUserLevel(String svalue) {
		userlevel = svalue;
	}

	// 清除用户信息
	public void save() {
		// Empties only userid and server; sources, appver and userlevel keep their values.
		clear();
	}

	// 清除用户ID和服务器
	static void clear() {
		userid = "";
		server = "";
	}
}
