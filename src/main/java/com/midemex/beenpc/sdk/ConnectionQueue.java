/*
 * Builds analytics requests as form-encoded strings, appends them to a CountlyStore queue, and
 * sends them one at a time from a background thread by POST to UploadUtils.UPLOAD_URL. Each record
 * method adds an entry and then calls tick, which starts a sender only when none is running.
 * Server replies drive a handshake. A "session" reply stores the session id and queues the
 * conversation report. A "conversation" reply sets con_success, so updateSession sends keep-alives
 * instead of re-reporting. An "slevel" reply stores the key that task-end reports carry.
 * setCountlyStore must be called before any record method, since each one calls
 * store_.addConnection and tick locks on store_.
 */
package com.midemex.beenpc.sdk;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

import openudid.OpenUDID_manager;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 队列执行
 */
class ConnectionQueue {
	private Context context_;
	private CountlyStore store_;
	private String serverURL_;
	private Thread thread_ = null;
	/**
	 * Empty until a "session" reply sets it. beginSession queues nothing while it is null or
	 * empty, and other requests embed whatever value it holds when they are built.
	 */
	private String sessionId_ = "";//会话
	/**
	 * Filled from the "key" field of an "slevel" reply and sent by recordTaskEndEvents; it stays
	 * empty until such a reply arrives.
	 */
	private String staskkey_ = "";//任务key
	/**
	 * Kept so that the sender can repeat the handshake with the same key after a 40002 error code
	 * or a non-200 status.
	 */
	private String appKey_ = "";//软件
	/**
	 * While this is true, tick starts no sender.
	 */
	private boolean isStop = false;
	/**
	 * Set true once the server acknowledges a "conversation" request. Until then updateSession
	 * re-queues the conversation report instead of a keep-alive.
	 */
	private boolean con_success = false;
	public void setSessionId(String sessionId) {
		sessionId_ = sessionId;
	}
	
	/**
	 * Does nothing while no store has been set, as on the first Countly.init, which calls this
	 * before setCountlyStore.
	 */
	public void storeclear(){
		if (store_ != null) {
			store_.removeAllConnection();
		}
	}

	public void setContext(final Context context) {
		context_ = context;
	}

	public void setServerURL(final String serverURL) {
		serverURL_ = serverURL;
	}

	public void setCountlyStore(final CountlyStore countlyStore) {
		store_ = countlyStore;
	}

	/**
	 * Queues the handshake request. Its reply carries the session id, which the sender stores
	 * before queuing beginSession.
	 */
	public void Loginevent(String appkey) {
		appKey_ = appkey;
		final String data = "action=session" + "&app_key=" + appkey;
		store_.addConnection(data);//队列延迟
		Log.i("login", "提醒:" + "--加入队列(握手)--" + data);
		tick();
	}

	public void beginSession() {
		// Nothing is queued until the handshake reply sets sessionId_. The sender calls
		// beginSession again once the id arrives.
		if( sessionId_==null || sessionId_.isEmpty() ){
			return;
		}
		
		// Most user and device values pass through UploadUtils.encode. The UDID, OS name, OS
		// version, resolution and locale are appended as returned.
		final String data = "action=conversation" + "&sessionid=" + sessionId_ 
				+ "&userid=" + UploadUtils.encode(UserData.userid)
				+ "&server=" + UploadUtils.encode(UserData.server)
				+ "&device_id=" + DeviceInfo.getUDID()
				+ "&device_os=" + DeviceInfo.getOS()
				+ "&device_er=" + DeviceInfo.getOSVersion()
				+ "&resolution=" + DeviceInfo.getResolution(context_)
				+ "&carriers=" + UploadUtils.encode(DeviceInfo.getCarrier(context_))
				+ "&languages=" + DeviceInfo.getLocale(context_)
				+ "&sources=" + UploadUtils.encode(UserData.sources)
				+ "&driver_name=" + UploadUtils.encode(DeviceInfo.getDevice())
				+ "&version=" + UploadUtils.encode(UserData.appver)
				+ "&level=" + UploadUtils.encode(UserData.userlevel);
		Log.i("login", "提醒:" + "--上报会话:" + data);
		store_.addConnection(data);//队列延迟
		tick();
	}
	
	public void updateSession(int duration){
		// Before the server confirms a conversation, each timer tick retries the conversation
		// report, which in turn waits for a session id, instead of sending a keep-alive.
		if (con_success == false) {
			beginSession();
			return;
		}else{//上报成功，才是真是的上报数据
			// duration is the whole seconds that Countly has counted since its previous report.
			final String data = "action=delay" + "&sessionid=" + sessionId_ + "&session_duration=" + duration;
			store_.addConnection(data);//队列延迟
			Log.i("login", "提醒:" + "--保持会话:" + data);
			tick();
		}
		
	}

	public void endSession(int duration) {
		// The timestamp is epoch milliseconds divided by 1000 and truncated; for example, 12345678
		// ms gives 12345.
		String data = 
				"sessionid=" + sessionId_ 
				+ "&device_id=" + DeviceInfo.getUDID()
				+ "&timestamp=" + (long) (System.currentTimeMillis() / 1000.0) 
				+ "&end_session=1";
		// 结束当前sessoion
		data += "&session_duration="
				+ ((duration > 0) ? duration : Countly.SESSION_DURATION_WHEN_TIME_ADJUSTED);
		store_.addConnection(data);
		tick();
	}
	
	public void recordEvents(final String events) {
		// events is appended here without encoding.
		final String data = "action=event" + "&sessionid=" + sessionId_ 
						+ "&event=" + events;
		store_.addConnection(data);
		tick();
	}
	//崩溃
	public void recordCrash(int crashlevel, String errcode, final String events , String slog) {
		// appKey_ is the value last passed to Loginevent. Memory and disk go as current/total
		// pairs joined by a slash, and directional is always "0".
		final String data = "action=crash" + "&app_key=" + appKey_
		+ "&sessionid=" + sessionId_ 
		+ "&errcode=" + UploadUtils.encode(errcode) 
		+ "&version=" + UploadUtils.encode(UserData.appver)  
		+ "&device_name=" + UploadUtils.encode(DeviceInfo.getDevice()) 
		+ "&device_id=" + DeviceInfo.getUDID() 
		+ "&device_os=" + DeviceInfo.getOS() 
		+ "&device_er=" + DeviceInfo.getOSVersion()
		+ "&memory=" + CrashDetails.getRamCurrent(context_) + "/" + CrashDetails.getRamTotal(context_)
		+ "&harddisk=" + CrashDetails.getDiskCurrent() + "/" + CrashDetails.getDiskTotal()
		+ "&electric=" + CrashDetails.getBatteryLevel(context_) 
		+ "&resolution=" + DeviceInfo.getResolution(context_) 
		+ "&directional=" + "0" 
		+ "&cpu=" + CrashDetails.getCpu() 
		+ "&opengl=" + CrashDetails.getOpenGL(context_) 
		+ "&prison_break=" + CrashDetails.isRooted()
		+ "&isback=" + CrashDetails.isInBackground()
		+ "&ismute=" + CrashDetails.isMuted(context_) 
		+ "&log=" + UploadUtils.encode(slog) 
		+ "&fatal=" + String.valueOf(crashlevel) 
		+ "&content=" + UploadUtils.encode(events);
		
		store_.addConnection(data);
		tick();
	}
	//付费
	public void recordPayEvents(String userid, String amount,String ptype){
		final String data = "action=pay" + "&sessionid=" + sessionId_ 
				+ "&userid=" + UploadUtils.encode(userid)
				+ "&number=" + UploadUtils.encode(amount)
				+ "&paytype=" + UploadUtils.encode(ptype);
		store_.addConnection(data);
		tick();
	}
	//任务开始
	public void recordTaskBeginEvents(final String taskid) {
		final String data = "action=slevel" + "&sessionid=" + sessionId_ 
						+ "&level=" + UploadUtils.encode(taskid);
		store_.addConnection(data);
		tick();
	}
	//任务结束
	public void recordTaskEndEvents(final String taskid, String status) {
		// Sends the key from the latest slevel reply instead of the session id, so a task end
		// queued before that reply arrives carries an empty key.
		final String data = "action=elevel" + "&key=" + staskkey_ 
						+ "&level=" + UploadUtils.encode(taskid)
						+"&status=" + UploadUtils.encode(status);
		store_ .addConnection(data);
		tick();
	}

	public void recordEventsWithMetrics(final String events) {
		// Carries no action field, and both events and metrics are appended without encoding.
		final String data =
		         "sessionid=" + sessionId_ + "&device_id="
				+ DeviceInfo.getUDID() + "&events=" + events + "&metrics="
				+ DeviceInfo.getMetrics(context_);
		store_.addConnection(data);
		tick();
	}

	/**
	 * Starts at most one upload thread. While one is alive, new entries wait for its loop, which
	 * re-reads the store on every pass and lets go of thread_ when it finds the store empty.
	 */
	private void tick() {
		// tick locks on store_, the same lock under which the sender checks for an empty store and
		// sets thread_ to null. An entry added in between is therefore either read by the sender's
		// next pass or starts a new thread here.
		synchronized (store_) {
			if (isStop == false
					&& (thread_ == null || thread_.isAlive() == false)
					&& !store_.isEmptyConnections()) {
				thread_ = new Thread() {
					public void run() {
						uploadByPostOneByOne();
					}
				};

				thread_.start();
			}
		}
	}

	/**
	 * 上传队列中的所有请求
	 */
	private synchronized void uploadByPostAll() {
		final String content = store_.connectionsString();
		if (content != null) {
			Log.d("post", content);
		}

		boolean succeeded = true;

		if (succeeded) {
			store_.removeAllConnection();
		} else {
			final String[] requests = store_.connections();
			// With more than MAX_CONNECTIONS_ALLOWED (100) entries, the first
			// HALF_CONNECTIONS_CLEANED (35) are dropped; for example, 120 queued entries leave 85.
			if (requests.length > Countly.MAX_CONNECTIONS_ALLOWED) {
				for (int i = 0; i < Countly.HALF_CONNECTIONS_CLEANED; i++) {
					store_.removeConnection(requests[i]);
				}
			}
		}
	}

	/**
	 * Sends the oldest entry on each pass. The loop ends when the store is empty, on any
	 * exception, on a non-200 status, on error code 40002, or when an entry needs an OpenUDID that
	 * is not ready yet.
	 */
	private synchronized void uploadByPostOneByOne() {
		while (true) {
			final String[] requests;
			synchronized (store_) {
				requests = store_.connections();
				if (requests.length == 0) {
					thread_ = null;
					break;
				}
			}

			final String request = requests[0];
			String replaced = request;
			// An entry holding the REPLACE_UDID token gets its first occurrence replaced with the
			// OpenUDID at send time. If OpenUDID is not initialised, the loop stops and the entry
			// stays queued for a later tick.
			final int udidIndex = replaced.indexOf("REPLACE_UDID");
			if (udidIndex != -1) {
				if (!OpenUDID_manager.isInitialized()) {
					break;
				}

				replaced = replaced.replaceFirst("REPLACE_UDID",
						OpenUDID_manager.getOpenUDID());
			}

			HttpURLConnection conn = null;
			try {
				// The target is UploadUtils.UPLOAD_URL, which Countly.init sets; serverURL_ is not
				// used here.
				final URL url = new URL(UploadUtils.UPLOAD_URL);
				conn = (HttpURLConnection) url.openConnection();
				conn.setRequestMethod("POST");

				// A 5 s read timeout and a 10 s connect timeout apply. A timeout surfaces as an
				// exception, which ends the loop.
				conn.setReadTimeout(5 * 1000);
				conn.setConnectTimeout(10 * 1000);
				conn.setDoOutput(true);

				final OutputStream out = conn.getOutputStream();
				// getBytes encodes with the platform default charset, which is UTF-8 on Android.
				out.write(replaced.getBytes());
				out.flush();
				out.close();
				// The entry is removed as soon as the body is written, before the status is read,
				// so a failed response does not resend it.
				store_.removeConnection(request);// 发送成功就移除

				final int status = conn.getResponseCode();
				if (status == 200) {
					//已经连接完，开始处理数据
					Log.i("OpenUDID", "success" + status);
					InputStream is = conn.getInputStream();
					String state = getStringFromInputStream(is);   //根据流返回一个字符串信息

					JSONTokener jsonkeyer = new JSONTokener(state);//将会话取出
					Log.i("login", "提醒:"+request+":::"+state);
					// The reply must be a JSON object with "errcode" and "action" strings. Any
					// other reply throws and ends the loop through the catch block.
					JSONObject jsonkey = (JSONObject)jsonkeyer.nextValue();
					String strcode= jsonkey.getString("errcode");
					if (!strcode.equals("0")) {
						// Only 40002 resets the queue. Other non-zero codes fall through to the
						// action handling below.
						if (strcode.equals("40002")){
							this.store_.removeAllConnection();
							// The tick inside Loginevent sees this thread still alive and starts
							// nothing. The re-queued handshake therefore goes out on the first
							// tick after this loop ends.
							Loginevent(appKey_);
							break;
						} 
					}
					String saction= jsonkey.getString("action");
					if (saction.equals("session")) {
						sessionId_ = jsonkey.getString("sessionid");
						// The conversation report queued here is picked up by this same loop on
						// its next pass.
						this.beginSession();
					} else if (saction.equals("slevel")) {
						this.staskkey_ = jsonkey.getString("key");
					}else if(saction.equals("conversation")){//建立会话成功
						con_success = true;
						Log.i("login", "会话成功，开始保持会话......");
					}
				} else {
					Log.i("login", "访问失败<>200"+status+":"+request);
					// A non-200 status drops every queued entry, including unsent events, and
					// queues a fresh handshake.
					store_.removeAllConnection();
					Loginevent(appKey_);
					break;//出现问题，中断下面的所有请求
				}
			} catch (Exception e) {
				e.printStackTrace();
				// The failed entry is removed, and the remaining entries wait for the next tick.
				store_.removeConnection(request);
				Log.i("login", "Exception:"+request+"----"+e.toString());
				break;
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	}
	/**
	 * Reads to end of stream in 1024-byte chunks, closes the input, and decodes the bytes with the
	 * default charset.
	 */
	private static String getStringFromInputStream(InputStream is)   
	           throws IOException {   
	      
	       ByteArrayOutputStream os = new ByteArrayOutputStream();   
	       //定义缓冲格式   
	       byte[] buffer = new byte[1024];   
	       int len = -1;   
	      
	       while ((len = is.read(buffer)) != -1) {   
	           os.write(buffer, 0, len);   
	       }   
	       //关闭服务   
	       is.close();   
	      
	       String state = os.toString();
	       os.close();   
	      
	       return state; 
	   } 

	/**
	 * Sends each entry as a GET to serverURL_ + "/i?" + entry. It removes an entry only after its
	 * response body has been fully read, and stops at the first exception, leaving that entry
	 * queued.
	 */
	private synchronized void uploadByGetOneByOne() {
		while (true) {
			final String[] requests = store_.connections();
			if (requests.length == 0) {
				break;
			}

			final String request = requests[0];
			String replaced = request;
			final int udidIndex = replaced.indexOf("REPLACE_UDID");
			if (udidIndex != -1) {
				if (!OpenUDID_manager.isInitialized()) {
					break;
				}

				replaced = replaced.replaceFirst("REPLACE_UDID",
						OpenUDID_manager.getOpenUDID());
			}

			try {
				final DefaultHttpClient httpClient = new DefaultHttpClient();
				final HttpGet method = new HttpGet(new URI(serverURL_ + "/i?"
						+ replaced));
				final HttpResponse response = httpClient.execute(method);
				final InputStream input = response.getEntity().getContent();

				// read the response body to the end
				while (input.read() != -1)
					;

				httpClient.getConnectionManager().shutdown();
				store_.removeConnection(request);
			} catch (Exception e) {
				Log.d("Countly", "Exception ->" + request + e.toString());
				break;
			}
		}
	}

}
