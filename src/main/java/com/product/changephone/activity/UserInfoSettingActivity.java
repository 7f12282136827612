/*
 * Loads the user's profile into the avatar image and the nickname field when the screen is built,
 * and saves one field at a time. A nickname goes straight to setUserInfo. An avatar first comes
 * back from CameraActivity as a cache file path and is uploaded as multipart form data. The URL
 * the server returns is then saved as "portrait". After each successful save the value is also
 * written to local preferences and the profile is fetched again, so the views show what the server
 * now holds.
 */
package com.product.changephone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.product.changephone.BaseActivity;
import com.product.changephone.R;
import com.product.changephone.SPContants;
import com.product.changephone.bean.UserLoginBean;
import com.product.changephone.net.RetrofitFactory;
import com.product.changephone.net.RxUtils;
import com.product.changephone.utils.SPUtil;
import com.product.changephone.weight.TopBarView;

import io.reactivex.functions.Consumer;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import java.io.File;
import java.util.HashMap;

/**
 * Profile screen: the avatar, changed through CameraActivity and imageUpload, and the nickname,
 * both saved with setUserInfo.
 */
public class UserInfoSettingActivity extends BaseActivity {
    /**
     * Filled by getUserInfo; if the avatar image fails to load, the default image is shown
     * instead.
     */
    private ImageView userAva;
    private EditText nickname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info_setting);
        initView();
    }

    @Override
    protected void initView() {
        TopBarView backBar = findViewById(R.id.backBar);
        backBar.setOnBackClickListener(this);
        userAva = findViewById(R.id.userAvaImg);
        nickname = findViewById(R.id.nickname);
        // Request code 100 is matched again in onActivityResult to recognise the picture that
        // comes back.
        findViewById(R.id.avaLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserInfoSettingActivity.this, CameraActivity.class);
                intent.putExtra("isCrop", false);
                intent.putExtra("maxSize", 1);
                intent.putExtra("isFromAva", true);
                startActivityForResult(intent, 100);
            }
        });
        findViewById(R.id.saveNickname).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty treats null and zero-length text alike; a name made only of
                // spaces passes this check and is sent.
                if (TextUtils.isEmpty(nickname.getText())) {
                    showInfoToast("昵称不能为空");
                } else {
                    setUserInfo("nickname", nickname.getText().toString());
                }
            }
        });
        // Runs after the views are bound because its callback writes into userAva and nickname.
        getUserInfo();
    }

    private void getUserInfo() {
        RxUtils.wrapRestCall(RetrofitFactory.INSTANCE.getRetrofit().getUserInfo())
                .subscribe(new Consumer<UserLoginBean.UserInfoBean>() {
                    @Override
                    public void accept(UserLoginBean.UserInfoBean userInfoBean) throws Exception {
                        Glide.with(UserInfoSettingActivity.this).load(userInfoBean.getPortrait()).error(R.mipmap.ic_ava_default).into(userAva);
                        nickname.setText(userInfoBean.getNickname());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        showErrorToast(throwable);
                    }
                });
    }

    /**
     * Sends a one-entry map, e.g. {nickname=Tom}, so each call changes a single field on the
     * server.
     */
    private void setUserInfo(final String key, final String value) {
        HashMap<String, String> map = new HashMap<>();
        map.put(key, value);
        RxUtils.wrapRestCall(RetrofitFactory.INSTANCE.getRetrofit().setUserInfo(map))
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        showInfoToast("修改成功");
                        // Only "portrait" maps to the avatar key; every other key, here only
                        // "nickname", is stored as the user name.
                        SPUtil.saveString("portrait".equals(key) ? SPContants.UserAva : SPContants.UserName, value);
                        // Reloads from the server so the screen shows the saved value, e.g. the
                        // new avatar URL.
                        getUserInfo();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        showErrorToast(throwable);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with another request code, a cancelled pick or no data are ignored.
        if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
            File file = new File(data.getStringExtra("data"));
            RequestBody photo = RequestBody.create(MediaType.parse("image/jpg"), file);
            // The form part is named "file" and keeps the cache file's name, e.g.
            // picture_12345.jpg.
            MultipartBody.Part fileData = MultipartBody.Part.createFormData("file", file.getName(), photo);
            RequestBody description = RequestBody.create(MediaType.parse("multipart/form-data"), "file");
            RxUtils.wrapRestCall(RetrofitFactory.INSTANCE.getRetrofit().imageUpload(description, fileData))
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String url) throws Exception {
                            // Chains into setUserInfo, so the avatar changes only after both the
                            // upload and the save succeed; either error just shows a toast.
                            setUserInfo("portrait", url);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            showErrorToast(throwable);
                        }
                    });
        }
    }
}
