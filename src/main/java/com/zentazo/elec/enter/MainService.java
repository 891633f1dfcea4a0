/*
 * Starts MainActivity from the given Context for callers that go through the switch-service
 * interface, handing their Bundle over as the intent extra named "bundle".
 */
package com.zentazo.elec.enter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zentazo.common.ISwitchService;
import com.zentazo.elec.activity.MainActivity;

public class MainService implements ISwitchService<Bundle> {
    @Override
    public void launche(Context mContext, Bundle bundle) {
        Intent intent = new Intent(mContext, MainActivity.class);
        intent.putExtra("bundle",bundle);
        mContext.startActivity(intent);
    }
}
