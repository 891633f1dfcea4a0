/*
 * Starts SplashActivity with the given Bundle stored under the extra "bundle". Null params add no
 * flags and no toast.
 */
package com.zentazo.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zentazo.common.ISwitchService;
import com.zentazo.common.utils.ToastUtils;

public class LoginService implements ISwitchService<Bundle> {
    @Override
    public void launche(Context context, Bundle params) {
        Intent intent = new Intent(context, SplashActivity.class);
        intent.putExtra("bundle",params);
        // Bundle.getBoolean returns false for a missing key. So "isExit" true clears the task
        // before starting, and a non-null bundle without "isLaunch" true shows the expired-login
        // toast first.
        if(params != null && params.getBoolean("isExit")){
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }else if(params != null && !params.getBoolean("isLaunch")){
            ToastUtils.showToast(context, R.string.login_out_date);
        }
        context.startActivity(intent);
    }
}
