/*
 * Implements the builder by storing each value in the shared beenpcConstant.sdkInstance, where its
 * getters can read it back, and by opening the classNPC activity. setUserID alone also writes the
 * class's own static sdkInstance.
 */
package admin;

import android.content.Context;
import android.content.Intent;

import com.midemex.beenpc.npcservice.classNPC;

public class beenpcSdkImplBuilder extends beenpcSdkBuilder {

	/**
	 * Separate from beenpcConstant.sdkInstance; only setUserID writes here.
	 */
	public static beenpcSdkInstance sdkInstance;	
	
	static {
		sdkInstance = new beenpcSdkInstance();
	}
	
	@Override
	public void setGameKey(String str) {
		beenpcConstant.sdkInstance.setGameKey(str);
	}

	@Override
	public void setUserID(String str) {
		sdkInstance.setUserID(str);
		beenpcConstant.sdkInstance.setUserID(str);
	}

	@Override
	public void setUserName(String str) {
		beenpcConstant.sdkInstance.setUserName(str);
	}

	@Override
	public void setTag(String str) {
		beenpcConstant.sdkInstance.setTag(str);
	}

	@Override
	public void setPageID(String str) {
		beenpcConstant.sdkInstance.setPageID(str);
	}

	@Override
	public void setLanguage(String str) {
		beenpcConstant.sdkInstance.setLanguage(str);
	}

	@Override
	public void setSvrID(String str) {
		// The builder's setSvrID maps to setServerID on the instance.
		beenpcConstant.sdkInstance.setServerID(str);
	}

	@Override
	public void setGameVer(String str) {
		beenpcConstant.sdkInstance.setGameVer(str);
	}

	@Override
	public void setModID(String str) {
		beenpcConstant.sdkInstance.setModID(str);
	}

	@Override
	public void setUrl(String str) {
		beenpcConstant.sdkInstance.setUrl(str);
	}

	@Override
	public void startActivity(Context context) {
		// The intent carries no extras; the values set earlier stay only in the static instances.
		Intent intent = new Intent(context, classNPC.class);
		context.startActivity(intent);	
	}
	
	
}
