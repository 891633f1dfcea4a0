/*
 * Runs the personal-center screen: it inflates the layout, routes every tap through onClick, and
 * on each resume fills the status, phone, name and avatar from the cached user profile. The stored
 * "curEnter" preference picks the branch. A value of "0" shows the personal identity and enables
 * avatar editing, and any other value is used as the key for an enterprise entry whose name and
 * icon are shown instead. An avatar tap runs this chain: storage permission check, then the
 * Matisse picker, then onActivityResult, which compresses the image, caches it and uploads it. The
 * identity-switch popup is kept in switchPopWindow so that onPause and the back key can dismiss
 * it.
 */
package com.zentazo.elec.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.zentazo.common.AppConfig;
import com.zentazo.common.ServiceFactory;
import com.zentazo.common.cache.DBHelper;
import com.zentazo.common.cache.SharePreferenceUtil;
import com.zentazo.common.cache.UserLoad;
import com.zentazo.common.entity.GeneralEntity;
import com.zentazo.common.net.HttpUtils;
import com.zentazo.common.net.RequestCallback;
import com.zentazo.common.utils.FileUtils;
import com.zentazo.common.utils.ImageUtils;
import com.zentazo.common.utils.ToastUtils;
import com.zentazo.elec.R;
import com.zentazo.elec.activity.AboutUsActivity;
import com.zentazo.elec.activity.AuthTypeSelectActivity;
import com.zentazo.elec.activity.MesssageActivity;
import com.zentazo.elec.activity.MySignActivity;
import com.zentazo.elec.activity.SettingActivity;
import com.zentazo.elec.api.MainApi;
import com.zentazo.elec.widget.SelectPersonPopWindow;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import java.io.File;
import java.util.List;

public class PersonFragment extends Fragment implements View.OnClickListener {

    public ImageView avatar, expandIcon;
    public TextView statusText, phoneText, switchText;
    public LinearLayout authLayout, signLayout, msgLayout, infoLayout, settingLayout;
    /**
     * Request code sent with the storage permission request and matched again in
     * onRequestPermissionsResult.
     */
    public static int PERMISSION_STORAGE = 3;
    public static int PERMISSION_CAMERA = 2;
    public static final int IMAGE_PICKER_REQUEST_CODE = 101;
    /**
     * Same value as Activity.RESULT_OK (-1), which the picker returns on a confirmed selection.
     */
    public static final int RESULT_OK = -1;

    public boolean storagePermitted;
    public SelectPersonPopWindow switchPopWindow;

    /**
     * The picker only opens if write-storage access is already granted. Otherwise the request is
     * made on the host activity, so the answer arrives at the activity's permission callback and
     * the gallery is not opened on this tap.
     */
    public void initPermission() {
        if (ContextCompat.checkSelfPermission(this.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this.getActivity(),
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PERMISSION_STORAGE);
        } else {
            toGallery();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable @org.jetbrains.annotations.Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results carrying the picker's code 101 and a confirmed selection are handled.
        // Cancelled picks and other request codes fall through untouched.
        if (requestCode == IMAGE_PICKER_REQUEST_CODE && resultCode == RESULT_OK) {
            Log.d("Matisse", "mSelected: " + Matisse.obtainResult(data).toString());
            List<Uri> mSelected;
            mSelected = Matisse.obtainResult(data);
            // An empty selection ends here, before any file work or upload.
            if (mSelected.size() == 0) {
                return;
            }
            // toGallery limits the pick to one item, so this loop normally runs once. Each item
            // would otherwise get its own cache write and upload.
            for (int i = 0; i < mSelected.size(); i++) {
                File file = FileUtils.uri2File(getActivity(), mSelected.get(i));
                String path = file.getPath();
                // The path is replaced by the compressed copy returned by ImageUtils. Both the
                // cached Base64 and the uploaded file use that copy, not the original.
                path = ImageUtils.compressImage(path, 200, 200);
                file = new File(path);
                Log.i("PersonFragment", "path:  " + path);
                // The local profile icon is updated before the upload is sent, so the cached
                // avatar changes even if the request later fails.
                DBHelper.getInstance(getActivity()).updatePersonIcon(ImageUtils.imageToBase64(path), getActivity());
                // The image goes up as a multipart part named "file", with the token stored in
                // preferences passed alongside it.
                MainApi.uploadAvatar(HttpUtils.getUploadFilePart("file", file), SharePreferenceUtil.getInstance(getActivity()).getValues("token"))
                        .enqueue(new RequestCallback() {
                    @Override
                    public void onRequestSucceed(Object object) {
                        if (object == null) return;
                        GeneralEntity baseData = (GeneralEntity) object;
                        // Response code 10030 opens the login screen through the switch service
                        // and closes the host activity. Any other code leaves the screen as it is.
                        if (baseData.getCode() == 10030) {
                            ServiceFactory.getInstance().getISwitchService(AppConfig.SWITCH_TYPE.LOGIN).launche(getActivity(), new Bundle());
                            getActivity().finish();
                        }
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
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Avatar changes are only allowed for the personal identity ("curEnter" equal to "0").
            // onResume also disables the avatar view in the enterprise case.
            case R.id.person_fragment_avater:
                if (SharePreferenceUtil.getInstance(getActivity()).getValues("curEnter").equals("0"))
                    initPermission();
                break;
            case R.id.person_fragment_info:
                Intent intent = new Intent(getActivity(), AboutUsActivity.class);
                startActivity(intent);
                break;
            case R.id.person_fragment_msg:
                Intent msgIntent = new Intent(getActivity(), MesssageActivity.class);
                startActivity(msgIntent);
                break;
            case R.id.person_fragment_setting:
                Intent settingintent = new Intent(getActivity(), SettingActivity.class);
                startActivity(settingintent);
                break;
            case R.id.person_fragment_sign:
                Intent signIntent = new Intent(getActivity(), MySignActivity.class);
                startActivity(signIntent);
                break;
            case R.id.person_fragment_switch://业务切换
                // The arrow points up while the popup is open. Both the dismiss listener and the
                // switch callback set it back to down.
                expandIcon.setImageResource(R.mipmap.up);
                switchPopWindow = new SelectPersonPopWindow(getActivity(), switchText);
                switchPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override  //添加pop窗口关闭事件，主要是实现关闭时改变背景的透明度
                    public void onDismiss() {
                        expandIcon.setImageResource(R.mipmap.down);
                        WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
                        params.alpha = 1.0f;
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                        // The edited attributes have to be applied again with setAttributes,
                        // otherwise the restored full opacity does not take effect.
                        getActivity().getWindow().setAttributes(params);

                    }
                });
                // When the popup reports a switch, "curEnter" is read again at that moment, so the
                // avatar, its enabled state and the label follow whatever value is stored then.
                switchPopWindow.setOnSwitchPersonListener(new SelectPersonPopWindow.OnSwitchPersonListener() {
                    @Override
                    public void switchPerson() {
                        if (SharePreferenceUtil.getInstance(getActivity()).getValues("curEnter").equals("0")) {
                            UserLoad personLoad = UserLoad.load(getActivity());
                            Bitmap bitmap = ImageUtils.loadBase64(personLoad.getIconBase64());
                            // A null bitmap, for example from an empty icon string, keeps the
                            // previous image instead of clearing it.
                            if (bitmap != null) {
                                avatar.setImageBitmap(bitmap);
                            }
                            avatar.setEnabled(true);
                            switchText.setText(personLoad.getIdentityName());
                        } else {
                            // The stored "curEnter" value is the key used to look up the
                            // enterprise entry, whose icon and name replace the personal ones.
                            UserLoad.EnterpDTOListDTO userLoad = UserLoad.loadPersonEnter(getActivity(), SharePreferenceUtil.getInstance(getActivity()).getValues("curEnter"));
                            Bitmap bitmap = ImageUtils.loadBase64(userLoad.getEnterpriseIconBase64());
                            if (bitmap != null)
                                avatar.setImageBitmap(bitmap);
                            // Disabling the view blocks avatar taps for enterprise identities,
                            // matching the check in onClick.
                            avatar.setEnabled(false);
                            switchText.setText(userLoad.getEnterpriseName());
                        }
                        expandIcon.setImageResource(R.mipmap.down);
                    }
                });
                switchPopWindow.show();
                break;

            case R.id.person_fragment_toauth:
                Intent authIntent = new Intent(getActivity(), AuthTypeSelectActivity.class);
                startActivity(authIntent);
                break;
            default:
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without a parent, so layout attributes on its root element are
        // not applied. The fragment just returns the bare view.
        View PersonView = LayoutInflater.from(getActivity()).inflate(R.layout.usercenter_fragment, null);
        avatar = PersonView.findViewById(R.id.person_fragment_avater);
        avatar.setOnClickListener(this);

        switchText = PersonView.findViewById(R.id.person_fragment_switch);
        switchText.setOnClickListener(this);
        expandIcon = PersonView.findViewById(R.id.person_fragment_expend);

        statusText = PersonView.findViewById(R.id.person_fragment_status);
        phoneText = PersonView.findViewById(R.id.person_fragment_num);
        authLayout = PersonView.findViewById(R.id.person_fragment_toauth);
        authLayout.setOnClickListener(this);
        signLayout = PersonView.findViewById(R.id.person_fragment_sign);
        signLayout.setOnClickListener(this);
        msgLayout = PersonView.findViewById(R.id.person_fragment_msg);
        msgLayout.setOnClickListener(this);
        infoLayout = PersonView.findViewById(R.id.person_fragment_info);
        infoLayout.setOnClickListener(this);
        TextView versionText = PersonView.findViewById(R.id.person_fragment_version);
        settingLayout = PersonView.findViewById(R.id.person_fragment_setting);
        settingLayout.setOnClickListener(this);


        return PersonView;

    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissing here also runs the dismiss listener, which restores the arrow icon and full
        // window opacity before the screen is left.
        if (switchPopWindow != null && switchPopWindow.isShowing()) {
            switchPopWindow.dismiss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == PERMISSION_STORAGE) {
            // A grant only sets the flag and does not open the gallery. The next avatar tap passes
            // the permission check and goes straight to toGallery. An empty result array counts as
            // a refusal and shows the storage hint.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                storagePermitted = true;
            } else {
                ToastUtils.showToast(getActivity(), R.string.storage_request);
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The profile is reloaded from the cache on every resume, so changes made on other screens
     * show up when the user returns here.
     */
    @Override
    public void onResume() {
        super.onResume();
        String base64 = null;
        UserLoad userLoad = UserLoad.load(getActivity());
        // Only an authentication value of exactly 1 shows the identity name. Any other value shows
        // the "not authenticated" text.
        statusText.setText(userLoad.isIsAuthenticated() == 1 ? userLoad.getIdentityName() : this.getResources().getString(R.string.no_auth));
        phoneText.setText(userLoad.getTelephone());
        if (SharePreferenceUtil.getInstance(getActivity()).getValues("curEnter").equals("0")) {
            base64 = userLoad.getIconBase64();
            switchText.setText(userLoad.getIdentityName());
            avatar.setEnabled(true);
        } else {
            UserLoad.EnterpDTOListDTO enterBean = UserLoad.loadPersonEnter(getActivity(), SharePreferenceUtil.getInstance(getActivity()).getValues("curEnter"));
            base64 = enterBean.getEnterpriseIconBase64();
            switchText.setText(enterBean.getEnterpriseName());
            avatar.setEnabled(false);
        }
        // A null or empty icon string skips decoding and keeps the avatar already shown.
        if (base64 != null && !base64.equals("")) {
            Bitmap bitmap = ImageUtils.loadBase64(base64);
            avatar.setImageBitmap(bitmap);
        }
        // The root view must be focusable in touch mode and hold focus, otherwise the key listener
        // below never receives the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (switchPopWindow != null && switchPopWindow.isShowing()) {
                            switchPopWindow.dismiss();
                        }
                    }
                }
                // Returning false leaves the back press unconsumed. The activity still handles it
                // after the popup has been dismissed.
                return false;
            }
        });
    }


    /**
     * The picker is started from the host activity with request code 101, the code
     * onActivityResult checks for.
     */
    public void toGallery() {
        Matisse.from(getActivity())
                .choose(MimeType.ofAll())//照片视频全部显示
                .countable(true)//true:选中后显示数字;false:选中后显示对号
                .maxSelectable(1)//最大选择数量为1
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)//显示方向
                .thumbnailScale(0.85f)//缩放比例
                .imageEngine(new GlideEngine())//图片加载方式
                .showPreview(true)
                .forResult(IMAGE_PICKER_REQUEST_CODE);
    }
}
