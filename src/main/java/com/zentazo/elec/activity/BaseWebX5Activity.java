/*
 * Sets the X5 web layout and, in onCreate, passes QbSdk two loader settings through
 * initTbsSettings.
 */
package com.zentazo.elec.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.zentazo.elec.R;
import com.tencent.smtt.sdk.QbSdk;

import java.util.HashMap;

public class BaseWebX5Activity extends AppCompatActivity {

    public void initX5(){
        HashMap<String, Object> map = new HashMap<>();
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);
        // The settings map option names to boolean values.
        QbSdk.initTbsSettings(map);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_x5_base_web);
        // 初始化腾讯X5插件
        initX5();

    }
}
