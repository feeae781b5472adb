// Robolectric shadow standing in for the engine's native QuickMgr.onEnterGame: the call is logged.
package shadows;

import android.util.Log;

import org.cocos2dx.lua.QuickMgr;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(QuickMgr.class)
public class ShadowQuickMgr {
	@Implementation
	protected void onEnterGame(String uid, String token, String platform, String status) {
		Log.i("QuickMgr", "onEnterGame(" + uid + ", " + token + ", " + platform + ", " + status + ")");
	}
}
