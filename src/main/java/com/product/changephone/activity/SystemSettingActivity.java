/*
 * A settings menu where each row opens a page, a store link or a confirmation dialog. Clearing the
 * cache removes everything below the app's cache directory. Logging out clears the stored login
 * fields, posts LoginBean(false) on RxBus and closes the screen. The logout row is shown only
 * while the stored "isLogin" flag is true.
 */
package com.product.changephone.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.product.changephone.BaseActivity;
import com.product.changephone.R;
import com.product.changephone.SPContants;
import com.product.changephone.bean.VersionBean;
import com.product.changephone.dialog.CommonDialog;
import com.product.changephone.net.RetrofitFactory;
import com.product.changephone.net.RxUtils;
import com.product.changephone.rxbus.RxBus;
import com.product.changephone.rxbus.bean.LoginBean;
import com.product.changephone.utils.SPUtil;
import com.product.changephone.weight.ItemMenu;
import com.product.changephone.weight.TopBarView;

import io.reactivex.functions.Consumer;

import java.io.File;

public class SystemSettingActivity extends BaseActivity{

    private ItemMenu version;
    private View logintout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_setting);
        initView();

    }


    @Override
    protected void initView() {
        TopBarView backBar = findViewById(R.id.backBar);
        backBar.setOnBackClickListener(this);
        findViewById(R.id.aboutUs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(AboutUsActivity.class,false);

            }
        });
        findViewById(R.id.scoreUs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The app's page in an app store; a phone without one gets a toast instead.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                // Checking first avoids the ActivityNotFoundException that startActivity throws
                // when nothing can handle the market URI.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    showInfoToast("未找到应用商店");
                }
            }
        });
        findViewById(R.id.secret).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RuleActivity.startSelf(SystemSettingActivity.this,"隐私协议","111");
            }
        });

        findViewById(R.id.userRule).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RuleActivity.startSelf(SystemSettingActivity.this,"用户协议","111");
            }
        });
        findViewById(R.id.clearCache).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startClearCacheDialog();
            }
        });

        version = findViewById(R.id.version);
        version.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startUpdateDialog();
            }
        });

        logintout = findViewById(R.id.logOut);
        logintout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoginOutDialog();
            }
        });

        getVersion();
        // Read once when the screen is built; a later login or logout does not update this row
        // until the screen is opened again.
        logintout.setVisibility(SPUtil.getBoolean("isLogin")?View.VISIBLE:View.GONE);
    }

    private void getVersion(){
        RxUtils.wrapRestCall(RetrofitFactory.INSTANCE.getRetrofit().versionInfo(1)).subscribe(new Consumer<VersionBean>() {
            @Override
            public void accept(VersionBean versionBean) throws Exception {

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });
    }


    /**
     * "清理" empties the cache folder, where Glide keeps its pictures, then closes the dialog.
     */
    public void startClearCacheDialog(){
        final CommonDialog commonDialog = CommonDialog.getSelf(this,"确认要清理缓存吗？","取消","清理");
        commonDialog.setOnLeftBtnClickListener(new CommonDialog.OnLeftBtnClickListener() {
            @Override
            public void onClick() {
                commonDialog.dismiss();
            }
        });
        commonDialog.setOnRightBtnClickListener(new CommonDialog.OnRightBtnClickListener() {
            @Override
            public void onClick() {
                // Only the contents go; the cache directory itself stays in place.
                deleteContents(getCacheDir());
                commonDialog.dismiss();
            }
        });
        commonDialog.show(getSupportFragmentManager(),"clear");
    }

    private void deleteContents(File folder) {
        // listFiles returns null for a plain file, and that ends the recursion.
        File[] files = folder.listFiles();
        if (files == null) return;
        for (File file : files) {
            // Children are removed before the folder itself, because File.delete fails on a
            // directory that is not empty. For cache/a/b.png: recursing into a finds b.png, which
            // has no children, so b.png is deleted and then a. Failed deletes are ignored.
            deleteContents(file);
            file.delete();
        }
    }


    public void startUpdateDialog(){
        final CommonDialog commonDialog = CommonDialog.getSelf(this,"已是最新版本","取消","确定");
        commonDialog.setOnLeftBtnClickListener(new CommonDialog.OnLeftBtnClickListener() {
            @Override
            public void onClick() {
                commonDialog.dismiss();
            }
        });
        commonDialog.setOnRightBtnClickListener(new CommonDialog.OnRightBtnClickListener() {
            @Override
            public void onClick() {
                commonDialog.dismiss();
            }
        });
        commonDialog.show(getSupportFragmentManager(),"clear");
    }


    public void startLoginOutDialog(){
        final CommonDialog commonDialog = CommonDialog.getSelf(this,"确定退出登录","取消","确定");
        commonDialog.setOnLeftBtnClickListener(new CommonDialog.OnLeftBtnClickListener() {
            @Override
            public void onClick() {
                commonDialog.dismiss();
            }
        });
        commonDialog.setOnRightBtnClickListener(new CommonDialog.OnRightBtnClickListener() {
            @Override
            public void onClick() {
                // The stored login fields are cleared before the event is posted, so they are
                // already reset when LoginBean(false) goes out.
                SPUtil.saveboolean("isLogin",false);
                SPUtil.saveString("token","");
                SPUtil.saveString(SPContants.UserAva,"");
                SPUtil.saveString(SPContants.UserName,"");
                SPUtil.saveString("id","");
                RxBus.getDefault().post(new LoginBean(false));
                // finish() only schedules the close, so the dialog is still there to be dismissed
                // next.
                finish();
                commonDialog.dismiss();
            }
        });
        commonDialog.show(getSupportFragmentManager(),"loginOut");
    }




}
