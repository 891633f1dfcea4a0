/*
 * Shows one message in full. onCreate takes messageId from the intent and binds four text views.
 * loadMsg then fetches the message with the stored token and fills in its title, content, sender
 * and creation time. A failed or cancelled request leaves the views empty.
 */
package com.zentazo.elec.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zentazo.common.cache.SharePreferenceUtil;
import com.zentazo.common.entity.MessageEntity;
import com.zentazo.common.net.RequestCallback;
import com.zentazo.elec.R;
import com.zentazo.elec.api.MainApi;

public class MsgContentActivity extends BaseActivity {
    public TextView titleText,contentText,senderText,dateText;
    public String messageId;

    @Override
    public int setLayout() {
        return R.layout.activity_msg_content;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        messageId = getIntent().getStringExtra("messageId");

        initView();
        loadMsg();
    }

    public void initView(){
        moreIv.setVisibility(View.GONE);
        titleTv.setText(R.string.news_center);

        titleText = findViewById(R.id.msg_content_title);
        contentText = findViewById(R.id.msg_content_tv);
        senderText = findViewById(R.id.msg_content_sender);
        dateText = findViewById(R.id.msg_content_date);
    }

    public void loadMsg(){
        String token = SharePreferenceUtil.getInstance(this).getValues("token");

        MainApi.getMessageById(token,messageId).enqueue(new RequestCallback() {
            @Override
            public void onRequestSucceed(Object data) {
                // The callback is untyped, so the payload is cast to MessageEntity before its
                // nested message is read into the four views.
                MessageEntity messageEntity = (MessageEntity) data;
                titleText.setText(messageEntity.getData().getMessage().getTitle());
                contentText.setText(messageEntity.getData().getMessage().getContent());
                senderText.setText(messageEntity.getData().getMessage().getSendBy());
                dateText.setText(messageEntity.getData().getMessage().getCreatedTime());
            }

            @Override
            public void onRequestFail() {

            }

            @Override
            public void onRequestCancel() {

            }
        });
    }
}
