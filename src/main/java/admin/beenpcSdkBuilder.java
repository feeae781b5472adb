/*
 * Declares the setters and launch step that beenpcSdkDirector forwards to; a subclass decides
 * where each string value is stored and which screen startActivity opens.
 */
package admin;

import android.content.Context;

public abstract class beenpcSdkBuilder {

	/**
	 * Each builder gets its own instance here, separate from beenpcConstant.sdkInstance; the shown
	 * subclass writes to the latter instead.
	 */
	protected beenpcSdkInstance sdkInstance = new beenpcSdkInstance();
		
	abstract public void setGameKey(String str);
	
	abstract public void setUserID(String str);
	
	abstract public void setUserName(String str);
	
	abstract public void setTag(String str);
	
	abstract public void setPageID(String str);
	
	abstract public void setLanguage(String str);
	
	abstract public void setSvrID(String str);
	
	abstract public void setGameVer(String str);
	
	abstract public void setModID(String str);
	
	abstract public void setUrl(String str);
	
	abstract public void startActivity(Context context);

}
