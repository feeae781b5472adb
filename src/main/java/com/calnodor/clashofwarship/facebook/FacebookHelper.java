/*
 * Bridges a Cocos2d-x game to the Facebook SDK for login, logout, link sharing, game requests,
 * fetching and deleting requests, and purchase events. Static entry points post work to the
 * Android UI thread, where the singleton drives LoginManager, dialogs and Graph requests; SDK
 * callbacks then post results to the GL thread, where the registered FacebookHelperCustomHandler
 * receives them. init must run first because it sets the static activity and the callback manager,
 * and the host activity must forward onActivityResult, onResume, onPause and onDestroy. A share
 * asked for while logged out is stored, a login is started, and the share resumes when that login
 * succeeds.
 */
package com.calnodor.clashofwarship.facebook;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Currency;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONArray;
import org.json.JSONObject;

public class FacebookHelper {
	
	private FacebookHelperCustomHandler _facebookHelperCustomHandler;
	/**
	 * Read permissions requested at each login: only the public profile.
	 */
	private List<String> _commonLoginPermissions = Arrays.asList("public_profile");
	
	/**
	 * Static and set in init; every static entry point dereferences it, so calling one before init
	 * throws NullPointerException.
	 */
	private static Cocos2dxActivity _activity;
	/**
	 * Shared by the login callback and both dialogs; none of their callbacks fire unless
	 * onActivityResult feeds it.
	 */
	private CallbackManager _callbackManager;
	private ShareDialog _shareDialog = null;
	private GameRequestDialog _requestDialog = null;
	/**
	 * Share arguments saved by postShareDialogWithLogin while a login runs; continuePostShare uses
	 * and clears them.
	 */
	private ShareParams _shareParams;
	/**
	 * Tells the login callbacks whether the login was started for a share, so success resumes the
	 * share and cancel or error report a failed share rather than a failed login.
	 */
	private boolean _isLoginForShare = false;
	
	private AccessTokenTracker _accessTokenTracker;
	private ProfileTracker _profileTracker;
	
	private static final String NAME = "name";
	private static final String FIELDS = "fields";
	private static final String ID = "id";
	private static final String PICTURE = "picture";
	
	/**
	 * Codes passed to onShare and onGameRequestPost.
	 */
	private static final int RESULT_SUCCESS            = 0x00;
    private static final int RESULT_FAILED             = 0x01;
    private static final int RESULT_CANCELLED          = 0x02;
	
    private FacebookHelper() {
    }
    
    /**
     * On API 22 and up removes all cookies and flushes them; older releases wrap the removal in a
     * CookieSyncManager start, stop and sync so the change is written.
     */
    public static void clearCookies(Context context) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(context);
            cookieSyncMngr.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }
    }
    
    /**
     * Any current session is logged out before a new read-permission login begins; isChangeAccount
     * only reaches the console print, and false marks the login as not made for a share.
     */
    public static void login(final boolean isChangeAccount) {
    	_activity.runOnUiThread(new Runnable() {
    		@Override
            public void run() {
    			System.out.println("------》 isChangeAccount"+isChangeAccount);
    			LoginManager.getInstance().logOut();
    			FacebookHelper.getInstance().facebookLoginForRead(false);
            }
        });
    }
    
    public static void logout() {
    	_activity.runOnUiThread(new Runnable() {
    		@Override
            public void run() {
    			FacebookHelper.getInstance().facebookLogout();
            }
    	});
    }
    
    /**
     * Shows the share dialog without checking for a session; shareWithLogin logs in first when
     * there is no access token.
     */
    public static void share(final String name, final String caption, final String description, final String link, final String pic) {
    	_activity.runOnUiThread(new Runnable() {
    		@Override
    		public void run() {
    			FacebookHelper.getInstance().postShareDialog(name, caption, description, link, pic);
    		}
    	});
    }
    
    public static void shareWithLogin(final String name, final String caption, final String description, final String link, final String pic) {
    	_activity.runOnUiThread(new Runnable() {
    		@Override
    		public void run() {
    			FacebookHelper.getInstance().postShareDialogWithLogin(name, caption, description, link, pic);
    		}
    	});
    }
    
    /**
     * userIds goes to GameRequestContent.setTo unchanged as one string; sendLife and askForLife
     * differ only in the action type.
     */
    public static void sendLife(final String message, final String userIds, final String objectId) {
    	_activity.runOnUiThread(new Runnable() {
    		@Override
    		public void run() {
    			FacebookHelper.getInstance().postFacebookGameRequest(message, userIds, objectId, GameRequestContent.ActionType.SEND);
    		}
    	});
    }
    
    public static void askForLife(final String message, final String userIds, final String objectId) {
    	_activity.runOnUiThread(new Runnable() {
    		@Override
    		public void run() {
    			FacebookHelper.getInstance().postFacebookGameRequest(message, userIds, objectId, GameRequestContent.ActionType.ASKFOR);
    		}
    	});
    }
    
    public static void fetchGameRequests() {
    	_activity.runOnUiThread(new Runnable() {
    		@Override
    		public void run() {
    			FacebookHelper.getInstance().fetchFacebookGameRequests();
    		}
    	});
    }
    
    public static void deleteRequest(final String requestId) {
    	_activity.runOnUiThread(new Runnable() {
    		@Override
    		public void run() {
    			FacebookHelper.getInstance().deleteFacebookRequest(requestId);
    		}
    	});
    }
    
    /**
     * True only when both a current Profile and an AccessToken exist, so a token whose profile has
     * not loaded yet counts as logged out.
     */
    public static boolean checkLogined() {
    	Profile profile = Profile.getCurrentProfile();
    	AccessToken accessToken = AccessToken.getCurrentAccessToken();
    	if(profile != null && accessToken != null) {
    		return true;
    	}
    	return false;
    }
    
    public void setFacebookHelperCustomHandler(FacebookHelperCustomHandler handler) {
    	_facebookHelperCustomHandler = handler;
    }
    
    /**
     * Class initialization creates INSTANCE once, on the first getInstance call.
     */
    private static class FacebookHelperHolder {
        public static final FacebookHelper INSTANCE = new FacebookHelper();
    }
    
    public static FacebookHelper getInstance() {
        return FacebookHelperHolder.INSTANCE;
    }
    
    /**
     * Each callback wrapper below posts to the GL thread and does nothing when no handler is set;
     * userid here is either id#name or the string false.
     */
    private void onLogin(final String userid) {
    	_activity.runOnGLThread(new Runnable() {
    		@Override
            public void run() {
        		if(_facebookHelperCustomHandler != null) {
        			_facebookHelperCustomHandler.onLogin(userid);
        		}
            }
        });
    }
    
    private void onLogout(final boolean success) {
    	_activity.runOnGLThread(new Runnable() {
    		@Override
            public void run() {
        		if(_facebookHelperCustomHandler != null) {
        			_facebookHelperCustomHandler.onLogout(success);
        		}
            }
        });
    }
    
    private void onShare(final int resultCode) {
    	_activity.runOnGLThread(new Runnable() {
    		@Override
            public void run() {
        		if(_facebookHelperCustomHandler != null) {
        			_facebookHelperCustomHandler.onShare(resultCode);
        		}
            }
        });
    }
    
    private void onGameRequestPost(final int resultCode) {
    	_activity.runOnGLThread(new Runnable() {
    		@Override
            public void run() {
        		if(_facebookHelperCustomHandler != null) {
        			_facebookHelperCustomHandler.onGameRequestPost(resultCode);
        		}
            }
        });
    }
    
    private void onGameRequestFetched(final String data) {
    	_activity.runOnGLThread(new Runnable() {
    		@Override
            public void run() {
        		if(_facebookHelperCustomHandler != null) {
        			_facebookHelperCustomHandler.onGameRequestFetched(data);
        		}
            }
        });
    }
    
    private void onRequestDeleted(final String requestId, final boolean success) {
    	_activity.runOnGLThread(new Runnable() {
    		@Override
            public void run() {
        		if(_facebookHelperCustomHandler != null) {
        			_facebookHelperCustomHandler.onRequestDeleted(requestId, success);
        		}
            }
        });
    }
    
    private void setToken(final String token) {
    	_activity.runOnGLThread(new Runnable() {
    		@Override
            public void run() {
        		if(_facebookHelperCustomHandler != null) {
        			_facebookHelperCustomHandler.setToken(token);
        		}
            }
        });	
    }
    
    private void setUser(final JSONObject user) {
    	_activity.runOnGLThread(new Runnable() {
    		@Override
            public void run() {
    			String pictureUrl = getPictureUrl(user);
    			String userId = user.optString(ID);
    			String userName = user.optString(NAME);
        		if(_facebookHelperCustomHandler != null) {
        			_facebookHelperCustomHandler.setUser(user);
        		}
            }
        });
    }
    
    private void setFriends(final JSONArray users) {
    	_activity.runOnGLThread(new Runnable() {
    		@Override
            public void run() {
        		if(_facebookHelperCustomHandler != null) {
        			_facebookHelperCustomHandler.setFriends(users);
        		}
            }
        });    	
    }
    
    /**
     * Walks picture.data.url in a Graph user object and falls back to an empty string when a level
     * is missing, e.g. {"picture":{"data":{"url":"u"}}} gives u.
     */
    private String getPictureUrl(JSONObject user) {
    	String pictureUrl = "";
    	JSONObject picJsonObject = user.optJSONObject(PICTURE);
    	if (picJsonObject != null) {
    		JSONObject picDataObject = picJsonObject.optJSONObject("data");
    		if (picDataObject != null) {
    			pictureUrl = picDataObject.optString("url");
    		}
    	}
    	return pictureUrl;
    }
    
    /**
     * Always logged in USD.
     */
    public void sendFacebookPayEvent(float price) {
		// Price goes through Float.toString, so 0.99f becomes BigDecimal 0.99 rather than the long
		// binary expansion the float holds; the currency is always USD.
		AppEventsLogger.activateApp(_activity);
		AppEventsLogger logger = AppEventsLogger.newLogger(_activity);
        logger.logPurchase(new BigDecimal(Float.toString(price)), Currency.getInstance("USD"));
	}
    
    /**
     * Must run before any other method: it sets the static activity and the callback manager and
     * creates both trackers that onDestroy stops.
     */
    public void init(final Cocos2dxActivity activity) {
    	FacebookSdk.sdkInitialize(activity.getApplicationContext());
    	FacebookSdk.setApplicationName("Knights Creed");
    	_activity = activity;
    	_callbackManager = CallbackManager.Factory.create();

		_isLoginForShare = false;
    	
    	// Login runs only in a web view, not through the native Facebook app.
    	LoginManager.getInstance().setLoginBehavior(LoginBehavior.WEB_VIEW_ONLY);
        LoginManager.getInstance().registerCallback(_callbackManager,
                new FacebookCallback<LoginResult>() {
					@Override
					public void onSuccess(LoginResult loginResult) {
			            // A login started for a share resumes the share and reports no login.
			            if (_isLoginForShare) {
			            	continuePostShare();
			            }
			            else {
		            		// Reports userId#name to the handler; an id of 42 and a name N give
		            		// 42#N.
		            		AccessToken accessToken = loginResult.getAccessToken();
		            		String userId = accessToken.getUserId();
		            		if(Profile.getCurrentProfile() == null) {
		            			// Profile not loaded yet: report the login once it arrives
		            			_profileTracker.stopTracking();
			            		_profileTracker = new ProfileTracker() {
									@Override
									protected void onCurrentProfileChanged(Profile oldProfile,
											Profile currentProfile) {
										Log.d("--> profile2 name: %s", currentProfile.getName());
										_profileTracker.stopTracking();
										// Uses the profile's id here, while the already-loaded
										// branch uses the token's user id.
										String userData = currentProfile.getId()+"#"+currentProfile.getName();
										onLogin(userData);
									}
								};
		            		}
		            		else {
		            			Profile profile = Profile.getCurrentProfile();
		            			Log.d("--> profile name: %s", profile.getName());
		            			String name = profile.getName();
		            			String userData = userId+"#"+name;
		            			onLogin(userData);
		            		}
			            }
					}

					@Override
					public void onCancel() {
			            // During a share login a cancel reports RESULT_FAILED, not
			            // RESULT_CANCELLED; otherwise the handler gets the string false through
			            // onLogin.
			            if (_isLoginForShare) {
			            	onShare(RESULT_FAILED);
			            }
			            else {
			            	Log.d("----> onCancel %s", "fb error!");
			            	onLogin("false");
			            }
					}

					@Override
					public void onError(FacebookException exception) {
			            if (_isLoginForShare) {
							onShare(RESULT_FAILED);
			            }
			            else {
			            	Log.d("----> onError %s", "--> fb error!");
			            	Log.d("----> onError %s", exception.getMessage());
			            	onLogin("false");
			            }
					}
				});
        
        // Both trackers have empty callbacks; onDestroy stops both, and a login waiting for its
        // profile replaces _profileTracker.
        _accessTokenTracker = new AccessTokenTracker() {
        	@Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
        	}
        };
        
        _profileTracker = new ProfileTracker() {
			@Override
			protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
			}
		};
    }

    /**
     * Holds the five share arguments across a login started for a share.
     */
    class ShareParams {
    	public ShareParams(String name, String caption, String des, String link, String pic) {
    		_name = name;
    		_caption = caption;
    		_description = des;
    		_link = link;
    		_picUrl = pic;
    	}
    	public String _name;
    	public String _caption;
    	public String _description;
    	public String _link;
    	public String _picUrl;
    }
    
	/**
	 * Creates the share dialog once, registers its callback on the shared callback manager, and
	 * reuses it on later calls; a success without a post id is reported as RESULT_CANCELLED.
	 */
	private void ensureShareDialog() {
	    if (_shareDialog == null) {
	    	_shareDialog = new ShareDialog(_activity);
        	_shareDialog.registerCallback(_callbackManager, new FacebookCallback<Sharer.Result>() {

				@Override
				public void onSuccess(Sharer.Result shareResult) {
	            	if (shareResult.getPostId() != null) {
	            		onShare(RESULT_SUCCESS);
	            	}
	            	else{
	            		onShare(RESULT_CANCELLED);
	            	}
				}

				@Override
				public void onCancel() {
	            	onShare(RESULT_CANCELLED);
				}

				@Override
				public void onError(FacebookException error) {
	            	onShare(RESULT_FAILED);
				}
			});
	    }
	}
	
	/**
	 * Same pattern as the share dialog: it is built once, and a success without a request id
	 * counts as cancelled.
	 */
	private void ensureGameRequestDialog() {
		if(_requestDialog == null) {
			_requestDialog = new GameRequestDialog(_activity);
			_requestDialog.registerCallback(_callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
				@Override
				public void onSuccess(GameRequestDialog.Result requestResult) {
					if (requestResult.getRequestId() != null) {
	            		onGameRequestPost(RESULT_SUCCESS);
					}
					else {
						onGameRequestPost(RESULT_CANCELLED);
					}
				}
				
				@Override
				public void onCancel() {
					onGameRequestPost(RESULT_CANCELLED);
				}
				
				@Override
				public void onError(FacebookException error) {
					onGameRequestPost(RESULT_FAILED);
				}
			});
		}
	}
	
    /**
     * Both lifecycle hooks guard against being called before init, while _activity is still null.
     */
    public void onResume() {
        // Logs 'install' and 'app activate' App Events.
        if (_activity != null && _activity.getApplicationContext() != null) {
        	AppEventsLogger.activateApp(_activity);
        }
    }

    public void onPause() {
        // Logs 'app deactivate' App Event.
        if (_activity != null && _activity.getApplicationContext() != null) {
        	AppEventsLogger.deactivateApp(_activity);
        }
    }
    
    /**
     * Must only run after init, because both trackers are created there.
     */
    public void onDestroy() {
    	_accessTokenTracker.stopTracking();
    	_profileTracker.stopTracking();
    }
    
    /**
     * Forwarded from the activity; without it the login, share and request callbacks never fire.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	_callbackManager.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * Does nothing when no share is pending; only a pending share resets the flag.
     */
    private void continuePostShare() {
		if(_shareParams != null) {
			postShareDialog(_shareParams._name, _shareParams._caption, _shareParams._description, _shareParams._link, _shareParams._picUrl);
			_shareParams = null;
			_isLoginForShare = false;
		}
    }
    
    /**
     * The flag must be set before logInWithReadPermissions because the shared login callback reads
     * it.
     */
    private void facebookLoginForRead(boolean isLoginForShare) {
        _isLoginForShare = isLoginForShare;
        LoginManager.getInstance().logInWithReadPermissions(_activity, _commonLoginPermissions);
    }
    
    /**
     * Reports success at once; LoginManager.logOut gives no result to check.
     */
    private void facebookLogout() {
    	LoginManager.getInstance().logOut();
    	onLogout(true);
    }
    
	/**
	 * When ShareDialog.canShow returns false nothing is shown, and the handler gets no onShare
	 * call.
	 */
	private void postShareDialog(String title, String caption, String description, String link, String pic) {
			ensureShareDialog();
			if (ShareDialog.canShow(ShareLinkContent.class)) {
				ShareLinkContent linkContent = new ShareLinkContent.Builder()
			    .setContentTitle(title)
			    .setContentDescription(description)
			    .setContentUrl(Uri.parse(link))
			    .setImageUrl(Uri.parse(pic))
			    .build();
				
				_shareDialog.show(linkContent);
			}
	}
	
	/**
	 * With a current token it shares at once; otherwise it saves the arguments and starts a login
	 * that continuePostShare completes.
	 */
	private void postShareDialogWithLogin(String title, String caption, String description, String link, String pic) {
		 if (AccessToken.getCurrentAccessToken()!= null) {
			 	postShareDialog(title, caption, description, link, pic);
	     }
		 else {
			_shareParams = new ShareParams(title, caption, description, link, pic);
            _isLoginForShare = true;
            facebookLoginForRead(true);
		 }
	}
	
	/**
	 * The result comes back through the dialog callback registered in ensureGameRequestDialog.
	 */
	private void postFacebookGameRequest(String message, String userIds, String objectId, GameRequestContent.ActionType actionType) {
		ensureGameRequestDialog();
		GameRequestContent content = new GameRequestContent.Builder()
			.setMessage(message)
			.setTo(userIds)
			.setActionType(actionType)
			.setObjectId(objectId)
			.build();
		
		_requestDialog.show(content);
	}
	
	/**
	 * Asks the Graph API for the user's pending requests with only the fields
	 * id,from,action_type,object{id}; the response JSON is passed as text to the handler, and a
	 * response with no JSON body gives no callback.
	 */
	private void fetchFacebookGameRequests() {
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		GraphRequest request = GraphRequest.newGraphPathRequest(accessToken,  "me/apprequests",
			new GraphRequest.Callback() {
				@Override
				public void onCompleted(GraphResponse response) {
					JSONObject result = response.getJSONObject();
					if(result != null) {
						onGameRequestFetched(result.toString());
					}
				}
			});
		Bundle parameters = new Bundle();
		String requestFields = TextUtils.join(",", new String[] {"id", "from", "action_type", "object{id}"});
		parameters.putString(FIELDS, requestFields);
		request.setParameters(parameters);
		request.executeAsync();
	}
	
	/**
	 * Sends an HTTP DELETE with the request id as the Graph path; a response error reports false,
	 * otherwise true, with the same id.
	 */
	private void deleteFacebookRequest(final String requestId) {
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		GraphRequest request = new GraphRequest(
				accessToken,
				requestId,
				null,
				HttpMethod.DELETE,
				new GraphRequest.Callback() {
					@Override
					public void onCompleted(GraphResponse response) {
						boolean result = true;
						if(response.getError() != null) {
							result = false;
						}
						onRequestDeleted(requestId, result);
					}
				});
		request.executeAsync();
	}
}
