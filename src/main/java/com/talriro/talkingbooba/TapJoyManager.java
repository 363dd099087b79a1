/*
 * Starts one Tapjoy connection request when the shared instance is created and records its outcome
 * in two flags that callers poll. Until a callback arrives, both flags read false.
 */
package com.talriro.talkingbooba;

import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyConnectNotifier;

import java.util.Hashtable;

public class TapJoyManager{
	/**
	 * Created eagerly on first use of the class, so App.getInstance() must already return a usable
	 * context by then.
	 */
	private static TapJoyManager sInstance = new TapJoyManager();
	private boolean mIsFailed;
	private boolean mIsConnected; 
	
	public static TapJoyManager getInstance(){
		return sInstance;
	}
	
	public TapJoyManager(){
		Hashtable<String, String> flags = new Hashtable<String,String>();
		String tapjoyAppID="YOUR_TAPJOY_APP_ID";
		String tapjoySecretKey="YOUR_TAPJOY_SECRET_KEY";
		
		flags.put("enable_logging", "true");
		// Each callback sets only its own flag, and nothing here clears either one.
		TapjoyConnect.requestTapjoyConnect(App.getInstance(), tapjoyAppID, tapjoySecretKey, flags, new TapjoyConnectNotifier(){
			@Override
			public void connectSuccess() {
				onConnectSuccess();
			}
			@Override
			public void connectFail() {
				onConnectFail();
			}
		});
	}
	
	private void onConnectSuccess(){
		mIsConnected=true;
	}
	
	private void onConnectFail(){
		mIsFailed=true;
	}
	
	/**
	 * False from both methods means the request has not yet reported.
	 */
	public boolean isFailed(){
		return mIsFailed;
	}
	
	public boolean isConnected(){
		return mIsConnected;
	}

}
