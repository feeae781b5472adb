/*
 * Shows a web page inside an activity that has a custom title bar. onCreate validates the values
 * in the shared beenpcConstant.sdkInstance: missing or bad required values throw
 * IllegalArgumentException, and optional ones get defaults. It then POSTs a form body of those
 * values and device details to the instance's URL. The WebChromeClient hooks send the page's
 * file-upload requests to a system image picker, and onActivityResult hands the chosen URIs back
 * through whichever callback is pending. onDestroy destroys the WebView and blanks most of the
 * shared values.
 */
package com.midemex.beenpc.npcservice;

import admin.beenpcConstant;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class classNPC extends Activity {


	private Boolean enabled = true;
	/**
	 * Pending callback from the single-URI openFileChooser hooks; cleared after one delivery.
	 */
	private ValueCallback<Uri> fileUriCallback;
	/**
	 * Pending callback from onShowFileChooser. When set, it takes precedence over fileUriCallback
	 * in onActivityResult.
	 */
	private ValueCallback<Uri[]> fileUrisCallback;
	private WebView webView;
	private String url="";

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The custom title feature must be requested before setContentView, and the title layout
		// is set right after it. Android rejects requestWindowFeature once content has been added.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		setTheme(R.style.CustomTheme);
	
		setContentView(R.layout.layoutnpc);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.mytitilebar);
		
		TitleBar titleBar = new TitleBar(getWindow().getDecorView());
      	     titleBar.title.setTextColor(Color.parseColor("#000000")); // set title color
      	     titleBar.leftButton.setText("CLOSE "); // set left button text
      	     titleBar.leftButton.setVisibility(View.VISIBLE);
  		
   		
   		webView = findViewById(R.id.beewebview);
   		// Assertions are normally disabled on Android, so a missing view surfaces as a
   		// NullPointerException on the next line.
   		assert webView != null;

		WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
   		
		//Enabing the javascript
		webSettings.setJavaScriptEnabled(true);
		webView.setWebViewClient(new NpcWebViewClient());

		webView.setWebChromeClient(new WebChromeClient() {

			// These openFileChooser overloads are not overrides; older WebView versions call them
			// by name, before onShowFileChooser existed.
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				fileUriCallback = uploadMsg;
				openImageChooser();
			}

			public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
				fileUriCallback = uploadMsg;
				openImageChooser();
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
				fileUriCallback = uploadMsg;
				openImageChooser();
			}

			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
					FileChooserParams fileChooserParams) {
				fileUrisCallback = filePathCallback;
				openImageChooser();
				// Returning true commits this client to deliver a result to filePathCallback,
				// which onFileChooserResult does.
				return true;
			}
		});

   		// check data
        if (beenpcConstant.sdkInstance.getUserID() == null) throw new IllegalArgumentException("UserID can not be null!");
        if (beenpcConstant.sdkInstance.getGameKey() == null) throw new IllegalArgumentException("GameKey can not be null!");

        // Only UserID and GameKey are required. The rest get defaults, language "en" and module id
        // "index" among them, so none is null for the checks below.
        if (beenpcConstant.sdkInstance.getUserName() == null) beenpcConstant.sdkInstance.setUserName("");
        if (beenpcConstant.sdkInstance.getTag() == null) beenpcConstant.sdkInstance.setTag("");
        if (beenpcConstant.sdkInstance.getPageID()== null) beenpcConstant.sdkInstance.setPageID("");
        if (beenpcConstant.sdkInstance.getLanguage()== null) beenpcConstant.sdkInstance.setLanguage("en");
        if (beenpcConstant.sdkInstance.getServerID()== null) beenpcConstant.sdkInstance.setServerID("");
        if (beenpcConstant.sdkInstance.getGameVer()== null) beenpcConstant.sdkInstance.setGameVer("");
        if (beenpcConstant.sdkInstance.getModID()== null) beenpcConstant.sdkInstance.setModID("index");

		// These checks must follow the defaults, because containsIllegalChars throws on null.
		// ModID and the URL are not checked.
		if (containsIllegalChars(beenpcConstant.sdkInstance.getGameKey())>0) throw new IllegalArgumentException("GameKey is illegal!");
		if (containsIllegalChars(beenpcConstant.sdkInstance.getUserID())>0) throw new IllegalArgumentException("UserID is illegal!");
		if (containsIllegalChars(beenpcConstant.sdkInstance.getUserName())>0) throw new IllegalArgumentException("UserName is illegal!");
		if (containsIllegalChars(beenpcConstant.sdkInstance.getTag())>0) throw new IllegalArgumentException("UserTag is illegal!");

		if (containsIllegalChars(beenpcConstant.sdkInstance.getPageID())>0) throw new IllegalArgumentException("PageID is illegal!");
		if (containsIllegalChars(beenpcConstant.sdkInstance.getLanguage())>0) throw new IllegalArgumentException("Language is illegal!");
		if (containsIllegalChars(beenpcConstant.sdkInstance.getServerID())>0) throw new IllegalArgumentException("ServerID is illegal!");
		if (containsIllegalChars(beenpcConstant.sdkInstance.getGameVer())>0) throw new IllegalArgumentException("GameVersion is illegal!");
        // Produces a body such as
        // appkey=k1&userid=u1&l=en&serverid=&phone_model=...&resolving=1080x1920&os_version=...&token=index&operator=...;
        // the mod id is sent under the name token.
        StringBuilder postData = new StringBuilder();
		
		try {

			// Free-text values are URL-encoded. "l" is the device locale language, not the
			// sdkInstance language.
			postData.append("appkey=").append(URLEncoder.encode(beenpcConstant.sdkInstance.getGameKey(), "utf-8"))
					.append("&").append("userid=").append(URLEncoder.encode(beenpcConstant.sdkInstance.getUserID(), "utf-8"))

					.append("&l=").append(getLanguage())
					.append("&serverid=").append(URLEncoder.encode(beenpcConstant.sdkInstance.getServerID(), "utf-8"))
					.append("&phone_model=").append(URLEncoder.encode(getPhoneModel(), "utf-8"))
					.append("&resolving=").append(getResolution(this))
					.append("&os_version=").append(getOsVersion())
					.append("&token=").append(URLEncoder.encode(beenpcConstant.sdkInstance.getModID(), "utf-8"))
					.append("&operator=").append(URLEncoder.encode(getOperatorName(this), "utf-8"));
		
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this branch is not reached in practice;
			// had it run, the partial body would still be posted.
			e.printStackTrace();
		}
		
		Log.i("hkl", postData.toString());
		url =beenpcConstant.sdkInstance.getUrl();
		// The bytes are sent as the POST body to the URL from the shared instance.
		webView.postUrl(url,postData.toString().getBytes());
	}

	/**
	 * Returns 1 if the text contains any of / \ : * ? < > | " ' $, a newline or a tab, otherwise
	 * 0. For example, "user_1" gives 0 and "a/b" gives 1.
	 */
	public int containsIllegalChars(String searchText){
		final String SPECIAL_REGEX_CHARS = "[/\\\\:*?<>|\"\n\t'$]";
		Pattern p = Pattern.compile(SPECIAL_REGEX_CHARS);
		Matcher m = p.matcher(searchText);
		return  m.find() ? 1:0;
	}

	
	 /**
	  * Finishing the activity leads to onDestroy, which clears the shared values.
	  */
	 public void topMenuLeftOnClick(View v){
		 finish();
	 	}
  	private class NpcWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every link opens in this same WebView instead of an external browser, and returning
			// true stops the default handling. Followed links are plain GET loads, not POSTs.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

	}
  	
    protected void openImageChooser() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        // Only images are offered, whatever accept type the page asked for.
        i.setType("image/*");
        // Both onActivityResult and onFileChooserResult match on the request code 10000.
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), 10000);
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == 10000) {
			if (fileUriCallback == null && fileUrisCallback == null) {
				return;
			}

			// A cancelled pick or an empty result becomes null, which tells the page that no file
			// was chosen.
			Uri result = intent == null || resultCode != RESULT_OK ? null
					: intent.getData();

			// If both callbacks are pending, only the multi-URI one is answered.
			if (fileUrisCallback != null) {
				onFileChooserResult(requestCode, resultCode, intent);
			} else if (fileUriCallback != null) {
				fileUriCallback.onReceiveValue(result);
				fileUriCallback = null;
			}
		}
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void onFileChooserResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == 10000) {
			if (fileUrisCallback == null) {
				return;
			}

			Uri[] results = null;

			if (resultCode == RESULT_OK && intent != null) {

				String dataString = intent.getDataString();
				ClipData clipData = intent.getClipData();

				// All URIs of a multiple pick are collected, but a non-null data string then
				// replaces the array with just that one URI.
				if (clipData != null) {
					results = new Uri[clipData.getItemCount()];
					for (int i = 0; i < clipData.getItemCount(); i++) {
						ClipData.Item item = clipData.getItemAt(i);
						results[i] = item.getUri();
					}
				}

				if (dataString != null) {
					results = new Uri[] { Uri.parse(dataString) };
				}
			}

			// Called even with null, so that the WebView's pending chooser request is completed.
			fileUrisCallback.onReceiveValue(results);
			fileUrisCallback = null;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (webView != null) {
			webView.removeAllViews();
			webView.destroy();
			webView = null;
		}

		// Values are set to "" rather than null. The next onCreate therefore keeps them empty
		// instead of applying defaults (language stays "" rather than "en"), and an empty UserID
		// passes its null check. GameKey, GameVer and the URL are kept.
		beenpcConstant.sdkInstance.setModID("");
		beenpcConstant.sdkInstance.setServerID("");
		beenpcConstant.sdkInstance.setTag("");
		beenpcConstant.sdkInstance.setPageID("");
		beenpcConstant.sdkInstance.setUserName("");
		beenpcConstant.sdkInstance.setUserID("");
		beenpcConstant.sdkInstance.setLanguage("");
	}

	public static String getOperatorName(Context context)
	{
		// Stays "" only if the service lookup throws NullPointerException; otherwise it is
		// whatever name the telephony service reports.
		String operatorName = "";
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			operatorName = telephonyManager.getNetworkOperatorName();
		}catch (NullPointerException e){
			e.printStackTrace();
		}
		return operatorName;
	}
	
	 /**
	  * Pixel size as width x height, for example 1080x1920 on a portrait phone.
	  */
	 public static String getResolution(Context context) {
	        WindowManager manager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
	        Display display = manager.getDefaultDisplay();        
	        DisplayMetrics displayMetrics = new DisplayMetrics();
	        display.getMetrics(displayMetrics);
	        int width = displayMetrics.widthPixels;
	        int height = displayMetrics.heightPixels;
	        return width + "x" + height;
	    }
	 
	 public static String getOsVersion() {
	     return android.os.Build.VERSION.RELEASE;   
	 }
	 
	 public static String getPhoneModel() {
	     return android.os.Build.MODEL;
	    }	

	 public static String getLanguage() {
         
       return   Locale.getDefault().getLanguage();
   	    
     }
}
