/*
 * Mutable holder for ten string settings, each with a setter and a getter; the fields are also
 * public, so they can be read or written directly. Nothing checks the values, and each field is
 * null until its setter runs.
 */
package admin;

public class beenpcSdkInstance {
	
	public String strGameKey;
	public String strUserID;
	public String strUserName;
	public String strTag;
	public String strPageID;
	public String strLanguage;
	/**
	 * Written by setServerID and read by getServerID, not by methods spelled Svr.
	 */
	public String strSvrID;
	public String strGameVer;
	/**
	 * Lowercase name, reached through setModID and getModID.
	 */
	public String strmodid;
	public String strUrl;
	
	public void setGameKey(String str) {
		strGameKey = str;
	}
	public void setUserID(String str) {
		strUserID = str;
	}
	public void setUserName(String str) {
		strUserName = str;
	}
	public void setTag(String str) {
		strTag = str;
	}
	public void setPageID(String str) {
		strPageID = str;
	}
	public void setLanguage(String str) {
		strLanguage = str;
	}
	public void setServerID(String str) {
		strSvrID = str;
	}
	public void setGameVer(String str) {
		strGameVer = str;
	}
	public void setModID(String str) {
		strmodid = str;
	}
	public void setUrl(String str) {
		strUrl = str;
	}
	
	public String getGameKey() {
		return strGameKey;
	}
	public String getUserID() {
		return strUserID;
	}
	public String getUserName() {
		return strUserName;
	}
	public String getTag() {
		return strTag;
	}
	public String getPageID() {
		return strPageID;
	}
	public String getLanguage() {
		return strLanguage;
	}
	public String getServerID() {
		return strSvrID;
	}
	public String getGameVer() {
		return strGameVer;
	}
	public String getModID() {
		return strmodid;
	}
	public String getUrl() {
		return strUrl;
	}
	
}
