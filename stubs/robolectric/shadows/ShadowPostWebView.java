// Robolectric shadow for WebView that records postUrl, which Robolectric's own WebView shadow
// ignores; the rest of the WebView is left to that shadow.
package shadows;

import android.util.Log;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

@Implements(WebView.class)
public class ShadowPostWebView extends ShadowWebView {
	private String lastPostUrl;
	private String lastPostData;

	@Implementation
	protected void postUrl(String url, byte[] postData) {
		lastPostUrl = url;
		lastPostData = new String(postData);
		Log.i("WebView", "postUrl " + url + " " + lastPostData);
	}

	public String getLastPostUrl() {
		return lastPostUrl;
	}

	public String getLastPostData() {
		return lastPostData;
	}
}
