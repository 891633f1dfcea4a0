/*
 * Confirms a user's identity by fingerprint on the device and then authenticates against the
 * server. init takes the challenge nonce from the intent extras, and initFingerprint starts the
 * fingerprint helper. A local match starts a ThreadAuthenticate worker, which reports back through
 * mHandlerUpdateUI. UpdateUI_Authenticate then either stores the tokens and reports success, or
 * shows the error and restarts listening after a delay. The result callback is held in a static
 * field, so setConfirmNotify must be called before the activity is started. Switching to another
 * protect mode passes both that callback and the nonce on to the target confirm activity.
 */
package com.solterel.authhubservice.pahoclient.authentication;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.alibaba.fastjson.JSON;
import com.apkfuns.logutils.LogUtils;
import com.pro100svitlo.fingerprintAuthHelper.FahListener;
import com.pro100svitlo.fingerprintAuthHelper.FingerprintAuthHelper;
import com.solterel.authhubservice.AuthApi.AuthAPI;
import com.solterel.authhubservice.AuthApi.IAuthConfirmNotify;
import com.solterel.authhubservice.AuthApi.LoginResponseInfor;
import com.solterel.authhubservice.pahoclient.AuthPreferences;
import com.solterel.authhubservice.pahoclient.Capability;
import com.solterel.authhubservice.pahoclient.IConstDef;
import com.solterel.authhubservice.pahoclient.Permissions;
import com.solterel.authhubservice.pahoclient.R;
import com.solterel.authhubservice.pahoclient.ThreadFunctions.AuthenticateResponseInfor;
import com.solterel.authhubservice.pahoclient.ThreadFunctions.ThreadAuthenticate;
import com.solterel.ui.myactionbar.ActionBarClickListener;
import com.solterel.ui.myactionbar.BaseActivity;
import com.solterel.utils.CommonUtils;

import java.util.concurrent.TimeUnit;

public class ConfirmActivityFingerprint extends BaseActivity implements 
							FahListener, ActionBarClickListener{
	private String mCurrentPM = "";// 1--PWD 2--GESTURE 3--FINGER
    private Bundle mBundle = new Bundle();
    private String mAppNonce = "";
    /**
     * Passed as the last argument of ThreadAuthenticate.setParams.
     */
    private int mnAPIVer = 2;
    private LoginResponseInfor mLoginResponseInfor = new LoginResponseInfor();
    private AuthPreferences mAuthPref = new AuthPreferences();
    /**
     * Static, so it is shared by every instance and outlives this activity. toActivity copies it
     * into whichever confirm activity it opens next.
     */
    private static IAuthConfirmNotify mConfirmNotify = null;
    private String mUserId = "";
    
	private ImageView mivFingerprintIcon;
	/**
	 * Used as the delay between a local fingerprint match and the server request. Four times this
	 * value (2000 ms) is the wait before listening restarts after a failed server call.
	 */
	private final int TIME_OUT = 500;
	private final int TIME_OUT_WHEN_ERROR = 1000;
    private FingerprintAuthHelper mFAH = null;
	private TextView mtvFingerprintText;
    private int mFpColorError;
    private int mFpColorNormal;
    private int mFpColorSuccess;
    private String mFingerprintRetryStr;
    
    @Override
	public int getContentViewId() {
		return R.layout.activity_confirm_fingerprint;
	}
    
    @Override
    public void init() {
    	Permissions.getPermissions(this);
    	
    	String leftBtnStr = "";
        int leftResId = 0;
        String rightBtnStr = getResources().getString(R.string.back);
        int rightResId = 0;
        String rightBtnStr2 = getResources().getString(R.string.switch_pms);
        setMyActionBar(leftBtnStr, leftResId, rightBtnStr, rightResId, 
        		rightBtnStr2, this);

    	mCurrentPM = "3";
    	mBundle = this.getIntent().getExtras();
        if (mBundle != null) {
        	// The nonce is sent with the server request and forwarded in the CHALLENGE extra when
        	// switching to another mode's activity.
        	mAppNonce = (String) mBundle.getSerializable("CHALLENGE");
        	LogUtils.i("mAppNonce: "+mAppNonce);
        }
        
		initFingerprint();
    }

    /**
     * Created during construction on the main thread, so handleMessage runs on the UI thread even
     * though ThreadAuthenticate posts from a worker. Message codes other than
     * UPDATE_UI_AUTHENTICATE are ignored.
     */
    public Handler mHandlerUpdateUI = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			Bundle bundle = msg.getData();
			switch (msg.what) {
			case IConstDef.UPDATE_UI_AUTHENTICATE:
				UpdateUI_Authenticate(bundle);
				break;
			}

		}
	};
    
    /**
     * Reads the result code from "value", the server body from "response" and the display text
     * from "msg". A nonzero code shows the error and notifies the callback. A zero code with a
     * missing or short body only schedules a retry. Any other zero-code body is parsed as JSON.
     */
    private void UpdateUI_Authenticate(Bundle bundle)
	{
    	String response = bundle.getString("response");
    	int code = bundle.getInt("value");
		if ( code != 0) {
			LogUtils.e(response);
			setErrTip(bundle);
			
			// 1004 is the only code that closes the screen instead of retrying, and it does so
			// only when a callback is registered.
			if (1004==code) {
				IAuthConfirmNotify itfn = mConfirmNotify;
				if (itfn != null) {
					itfn.OnConfirmFailed(code, bundle.getString("msg"),
							null, null);
					this.finish();
				}
			}
			else {
				IAuthConfirmNotify itfn = mConfirmNotify;
				if (itfn != null) {
					itfn.OnConfirmFailed(code, bundle.getString("msg"),
							null, null);
				}
				
				delayToRetryAuth();
			}
			
		} else if ((response == null) || response.length() < 10) {
			// A body shorter than 10 characters, such as "{}", is treated as no result rather than
			// parsed.
			delayToRetryAuth();
		}  
		else {
			AuthenticateResponseInfor aResInf = JSON.parseObject(
					response, AuthenticateResponseInfor.class);

			// A parsed body with a nonzero error_code falls through this check, so nothing is
			// shown, reported or retried.
			if (aResInf != null && aResInf.getError_code() == 0) {
				// 成功通过了授权
				new Capability().setProtectModeAsDefault (this, "3");
				
				// This object is sent to the callback as a JSON string. The account id comes from
				// stored preferences, not from the server reply.
				mLoginResponseInfor.setError_code(0);
				mLoginResponseInfor.setError_message("OK");
				mLoginResponseInfor.setAuthorization_token(aResInf.getAuthorization_token());
				mLoginResponseInfor.setAccount_id(mAuthPref.getUserId(this));
				
				// The verify token is kept in two places: persistently in preferences and in the
				// AuthAPI static state.
				mAuthPref.setLatestVerifyToken(this, aResInf.getVerify_token());
				
				AuthAPI.setVerifyToken (aResInf.getVerify_token());
				
				// When the server flags a required password change (value 1), the activity stays
				// open and the callback is not called.
				if (aResInf.getPassword_need_to_change() != 1) {
					IAuthConfirmNotify itfn = mConfirmNotify;
					if (itfn != null) {
						itfn.OnConfirmSucceeded(JSON.toJSONString(
								mLoginResponseInfor), mCurrentPM);
					}
					
					this.finish();
				}
			}
		}
	}
    
    /**
     * Listening restarts only in fingerprint mode. The isDestroyed check stops initFingerprint
     * from touching views after the activity has gone during the 2000 ms wait.
     */
    private void delayToRetryAuth()
	{
		if(mCurrentPM == "3") {
			Handler hd = new Handler();
			hd.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (!isDestroyed())
						initFingerprint();
				}
			}, TIME_OUT * 4);
		}
	}
    
    /** 
     * 以指纹方式(3)向服务端认证
     */
    private void authentication_fingerprint() {
		mCurrentPM = "3";
		mUserId = mAuthPref.getUserId(this);
		
		// The outer thread only creates and starts a second thread. The request itself runs in
		// ThreadAuthenticate, which posts its outcome to mHandlerUpdateUI.
		new Thread(new Runnable(){   
			  
	        public void run() {  
	        	ThreadAuthenticate ath = new ThreadAuthenticate (
	        			ConfirmActivityFingerprint.this, mHandlerUpdateUI);
				ath.setParams (mUserId, "3", 
						null, mAppNonce, false, mnAPIVer);
				Thread thread = new Thread (ath);
				thread.start();

	        }  
	    }).start();
	}
    
    /**
     * Error codes 208 and -102 get fixed messages. Other codes use the helper's text, or the
     * touch-sensor prompt when that text is null or empty. The cast requires msg to be a String or
     * null.
     */
    private String getFingerprintErrorMsg(int code, CharSequence msg) {
		String errMsg;
		if (code == 208) {
			errMsg = "\u6307\u7eb9\u672a\u8bc6\u522b";
		} else if (code == -102) {
			errMsg = "\u5c1a\u672a\u5f55\u5165\u6307\u7eb9\uff0c\u8bf7\u5230\u624b\u673a\u5b89\u5168\u8bbe\u7f6e\u4e2d\u5f55\u5165\u6307\u7eb9\u3002";
		} else {
            String s = (String) msg;
            errMsg = s != null && s.length() >= 1 ? s : getString(R.string.frgm_fp_touchsensor);
        }
		return errMsg;
	}
    
    /**
     * Runs from init and again on every retry. The views are looked up each time, and an existing
     * helper is reused rather than rebuilt.
     */
    private void initFingerprint() {
		mivFingerprintIcon = (ImageView) findViewById(R.id.iv_fingerprint);
		mtvFingerprintText = (TextView) findViewById(R.id.tv_fingerprintText);

		// Tapping the icon only stops listening; it is restarted by the next retry or by
		// re-entering the screen.
		mivFingerprintIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stopFingerprint();
			}
		});

        // The key name is derived from AuthenticationActivity, so both activities use the same
        // key. Each listening attempt times out after 60000 ms.
        mFAH = (mFAH == null) ? new FingerprintAuthHelper.Builder(this, this)
				.setTryTimeOut(60000)
				.setKeyName(AuthenticationActivity.class.getSimpleName())
				.setLoggingEnable(true).build() : mFAH;

		// When this check fails, the colour fields keep their default 0 and the retry string stays
		// null, yet listening is still started below.
		if (mFAH.isHardwareEnable() && mFAH.canListenByUser()) {
			mFpColorError = ContextCompat.getColor(this, android.R.color.holo_red_dark);
			mFpColorNormal = ContextCompat.getColor(this, R.color.switchColor);
			mFpColorSuccess = ContextCompat.getColor(this, android.R.color.holo_green_dark);
			mFingerprintRetryStr = getString(R.string.frgm_fp_fingerprintTryIn);
		} else {
			mtvFingerprintText.setText(getString(R.string.frgm_fp_notSupport));
		}
		// Stopping first means a reused helper is never asked to start while it is already
		// listening.
		stopFingerprint();
        mFAH.startListening();
	}
    
    public static void setConfirmNotify(IAuthConfirmNotify notify) {
    	mConfirmNotify = notify;
    }
    
    /**
     * Returns early on a null bundle. Otherwise the text turns the normal colour when "value" is 0
     * and red when it is not. The message is written only in fingerprint mode.
     */
    private void setErrTip (Bundle bundle) {
		if (bundle == null) {
			return;
		}
		else if (0 == bundle.getInt("value"))
		{
			if (null != mtvFingerprintText)
				mtvFingerprintText.setTextColor(getResources().getColor(R.color.textColor));
		}
		else {
			if (null != mtvFingerprintText)
				mtvFingerprintText.setTextColor(getResources().getColor(R.color.red));
		}
		
		if(mCurrentPM == "3") {
			mtvFingerprintText.setText(bundle.getString("msg"));
		}
	}
    
    private void setFingerprintListening() {
        mivFingerprintIcon.setImageBitmap(CommonUtils.getBitmap(this, R.drawable.ic_confirm_fingerprint));
        mtvFingerprintText.setTextColor(mFpColorNormal);
        mtvFingerprintText.setText(getString(R.string.frgm_fp_touchsensor));
    }

    private void setFingerprintNotListening() {
        mivFingerprintIcon.setImageBitmap(CommonUtils.getBitmap(this, R.drawable.ic_confirm_fingerprint));
        mtvFingerprintText.setTextColor(mFpColorError);
        // Tints the icon with the error colour while the sensor cannot be used.
        DrawableCompat.setTint(mivFingerprintIcon.getDrawable(), mFpColorError);
    }
    
	private void stopFingerprint() {
		if (mFAH != null)
			mFAH.stopListening();
	}

	/**
	 * The format string receives whole minutes and leftover seconds. For example, 125000 ms gives
	 * 2 minutes and 125 − 120 = 5 seconds.
	 */
	private String getPrettyTime(String msg, long millis) {
		return String.format(msg,
				TimeUnit.MILLISECONDS.toMinutes(millis),
				TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(
						TimeUnit.MILLISECONDS.toMinutes(millis))
				);
	}
    
	
	private SwitchPMSPopupWindow mSwitchPMSPopupWindow;
	/**
	 * Each mode button closes the popup and hands toActivity that mode's code.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btn_face:
					mSwitchPMSPopupWindow.dismiss();
					toActivity("4");
					break;
				case R.id.btn_fingerprint:
					mSwitchPMSPopupWindow.dismiss();
					toActivity("3");
					break;
				case R.id.btn_gesture:
					mSwitchPMSPopupWindow.dismiss();
					toActivity("2");
					break;
				case R.id.btn_pwd:
					mSwitchPMSPopupWindow.dismiss();
					toActivity("1");
					break;
				default:
					break;
			}
		}
	};
	
	/**
	 * Choosing the mode already shown does nothing. Any other mode gets the shared callback and
	 * the nonce, the new activity is started, and this one closes.
	 */
	private void toActivity(String protectMode){
		Intent intent = null;
		if(protectMode.compareToIgnoreCase(mCurrentPM) == 0) {
			return;
		}
		else {
			if(protectMode.compareToIgnoreCase("1") == 0) {
				intent = new Intent(this, ConfirmActivityPassword.class);
				ConfirmActivityPassword.setConfirmNotify(mConfirmNotify);
			}
			else if(protectMode.compareToIgnoreCase("2") == 0) {
				intent = new Intent(this, ConfirmActivityGesture.class);
				ConfirmActivityGesture.setConfirmNotify(mConfirmNotify);
			}
			else if(protectMode.compareToIgnoreCase("3") == 0) {
				intent = new Intent(this, ConfirmActivityFingerprint.class);
				ConfirmActivityFingerprint.setConfirmNotify(mConfirmNotify);
			}
			else if(protectMode.compareToIgnoreCase("4") == 0) {
				intent = new Intent(this, ConfirmActivityFace.class);
				ConfirmActivityFace.setConfirmNotify(mConfirmNotify);
			}
			
			Bundle bundle = new Bundle();
			bundle.putSerializable("CHALLENGE", mAppNonce);
			intent.putExtras(bundle);
			startActivity(intent);
			this.finish();
		}
	}
	
	@Override
	public void onDestroy() {
		// Releases the helper's resources once the activity is gone.
		super.onDestroy();
		if (mFAH != null)
			mFAH.onDestroy();
	}

	@Override
	public void onLeftClick() {
		// Reports a cancel to the callback before closing.
		if (mConfirmNotify != null) {
			mConfirmNotify.OnConfirmCancel("用户取消确认");
		}
		finish();
	}

	@Override
	public void onRightClick() {
		Capability cap = new Capability();
		// The popup receives every supported mode plus the current one.
		String supportModes = cap.getProtectMethod(this);
		mSwitchPMSPopupWindow = new SwitchPMSPopupWindow(this, supportModes, mCurrentPM, onClickListener);
		// The popup is centred on the screen.
		mSwitchPMSPopupWindow.showAtLocation(
				(View) this.findViewById(R.id.btnSwitchPMS), Gravity.CENTER, 0, 0);
	}

	@Override
	public void onFingerprintStatus(boolean succeeded, int errorCode,
			CharSequence msg) {
		// On a match the icon changes and the server request waits TIME_OUT (500 ms).
		if (succeeded) {
            mivFingerprintIcon.setImageBitmap(CommonUtils.getBitmap(this, R.drawable.ic_fingerprint));

                Handler hd = new Handler();
                hd.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                		authentication_fingerprint();
                    }
                }, TIME_OUT);

		} else if (mFAH != null) {
            String msg_ = getFingerprintErrorMsg(errorCode, msg);
            mtvFingerprintText.setText(msg_);
			mtvFingerprintText.setTextColor(getResources().getColor(R.color.red));

			LogUtils.i("errorType:" + errorCode + ", " + msg);
			// For an unrecognised finger (208), the icon turns red and returns to the normal
			// prompt after 1000 ms. Listening is not restarted here.
			if (errorCode == 208) {
				mivFingerprintIcon.setImageBitmap(CommonUtils.getBitmap(this, R.drawable.ic_fingerprint));
				DrawableCompat.setTint(mivFingerprintIcon.getDrawable(), mFpColorError);
				Handler hd = new Handler();
				hd.postDelayed(new Runnable() {
					@Override
					public void run() {
						mivFingerprintIcon.setImageBitmap(CommonUtils.getBitmap(ConfirmActivityFingerprint.this, R.drawable.ic_confirm_fingerprint));
						DrawableCompat.setTint(mivFingerprintIcon.getDrawable(), mFpColorNormal);
						mtvFingerprintText.setText(getString(R.string.frgm_fp_touchsensor));
						mtvFingerprintText.setTextColor(getResources().getColor(R.color.textColor));
					}
				}, TIME_OUT_WHEN_ERROR);
			}
		}
	}
    
    @Override
    public void onFingerprintListening(boolean canListen, long millis) {
        if(canListen) {
            setFingerprintListening();
        } else {
            setFingerprintNotListening();
        }
        // A positive millis value is a lockout countdown. It replaces the listening prompt with
        // the formatted retry time in the error colour.
        if (millis > 0) {
            mtvFingerprintText.setTextColor(mFpColorError);
            mtvFingerprintText.setText(getPrettyTime(mFingerprintRetryStr, millis));
        }
    }
}
