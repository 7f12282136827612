/*
 * Red-envelope screen. On creation it paints a red status bar on API 21 and above, then loads the
 * envelope balance from getUserInfo and up to two banners from getRedBanner. The sign-in button
 * calls userQianDao. On success it shows a dialog holding the server's reply string, stores the
 * isGetRed flag and re-fetches the balance so the new amount appears. Other buttons open the
 * usage-detail list, a rules dialog and the sign-in history. initView runs before both network
 * calls, so the views the callbacks touch are already assigned.
 */
package com.product.changephone.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.product.changephone.BaseActivity;
import com.product.changephone.R;
import com.product.changephone.SPContants;
import com.product.changephone.bean.HomeItemBean;
import com.product.changephone.bean.UserLoginBean;
import com.product.changephone.dialog.GetRedPackageTipsDialog;
import com.product.changephone.dialog.RedPackageRuleTipsDialog;
import com.product.changephone.net.RetrofitFactory;
import com.product.changephone.net.RxUtils;
import com.product.changephone.utils.SPUtil;
import com.product.changephone.weight.TopBarView;

import io.reactivex.functions.Consumer;

import java.util.List;

public class RedPackageActivity extends BaseActivity {
    private static final String TAG = "RedPackageActivity";
    private TextView qiandaoBtn,qiandaoDetail,redPackageUseRuleBtn;
    private ImageView bannerOne,bannerTwo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // setStatusBarColor exists only from LOLLIPOP. The system-bar-background flag must be set
        // for the colour to be drawn.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorRed_412));
        }
        setContentView(R.layout.activity_red_package);
        initView();
        getUserRedPackage();
        getBanner();
    }

    /**
     * Only the first two banners are used; any further entries are ignored. A null or empty list
     * leaves both banner views as laid out, with no click handlers.
     */
    private void getBanner() {
        RxUtils.wrapRestCall(RetrofitFactory.INSTANCE.getRetrofit().getRedBanner())
                .subscribe(new Consumer<List<HomeItemBean.BannersBean>>() {
                               @Override
                               public void accept( List<HomeItemBean.BannersBean> listBanner) throws Exception {
                                   // For example, a two-item list loads item 0 into bannerOne and
                                   // item 1 into bannerTwo, and each view's click passes its own
                                   // index.
                                   if(listBanner!=null){
                                       if(listBanner.size()>=1){
                                           Glide.with(RedPackageActivity.this)
                                                   .load(listBanner.get(0).getImg())
                                                   .into(bannerOne);

                                           // The listener captures the returned list, so a later
                                           // click indexes the same list that supplied the image.
                                           bannerOne.setOnClickListener(new View.OnClickListener() {
                                               @Override
                                               public void onClick(View v) {
                                                   onBannerClick(0,listBanner);

                                               }
                                           });
                                       }
                                       if(listBanner.size()>=2){
                                           // bannerTwo is made visible only when a second banner
                                           // exists.
                                           bannerTwo.setVisibility(View.VISIBLE);
                                           Glide.with(RedPackageActivity.this).load(listBanner.get(1).getImg()).into(bannerTwo);
                                           bannerTwo.setOnClickListener(v -> onBannerClick(1,listBanner));
                                       }
                                   }
                               }
                           },new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // On failure only bannerOne is hidden. bannerTwo keeps the visibility it has
                    // in the layout.
                    bannerOne.setVisibility(View.GONE);

                    showErrorToast(throwable);
                }
            });
    }

    /**
     * Banner点击
     */
    private void onBannerClick(int position, List<HomeItemBean.BannersBean> banners) {
        HomeItemBean.BannersBean bannersBean = banners.get(position);
        //1:外链跳转
        if (bannersBean.getLinkType() == 1) {
            String imgLink = bannersBean.getImgLink();
            // An empty link or a bare "#" means the banner has no target, so the click does
            // nothing. For example, linkType 1 with imgLink "#" starts no activity.
            if (!TextUtils.isEmpty(imgLink) && !"#".equals(imgLink)) {
                Intent intent = new Intent(this, WebActivity.class);
                intent.putExtra("title", bannersBean.getTitle());
                intent.putExtra("url", bannersBean.getImgLink());
                this.startActivity(intent);
            }
        } else {
            Intent intent = new Intent(this, MoreShopActivity.class);
            intent.putExtra("title", bannersBean.getTitle());
            intent.putExtra("buyType", bannersBean.getBuyType());
            intent.putExtra("id", bannersBean.getBrandId());
            this.startActivity(intent);
        }
    }

    /**
     * Called from onCreate and again after each successful sign-in. The balance view is looked up
     * on every response rather than stored in a field.
     */
    private void getUserRedPackage() {
        RxUtils.wrapRestCall(RetrofitFactory.INSTANCE.getRetrofit().getUserInfo())
                .subscribe(new Consumer<UserLoginBean.UserInfoBean>() {
                    @Override
                    public void accept(UserLoginBean.UserInfoBean userInfoBean) throws Exception {
                        TextView rePackageMoney = findViewById(R.id.rePackageMoney);
                        rePackageMoney.setText(userInfoBean.getRedEnvelopeAmount());
                    }
                },new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                       showErrorToast(throwable);
                    }
                });
    }

    @Override
    protected void initView() {
        qiandaoBtn = findViewById(R.id.qiandaoBtn);
        qiandaoDetail = findViewById(R.id.qiandaoDetail);
        redPackageUseRuleBtn = findViewById(R.id.redPackageUseRuleBtn);
        bannerOne = findViewById(R.id.bannerOne);
        bannerTwo = findViewById(R.id.bannerTwo);
        TopBarView topBarView = findViewById(R.id.backBar);
        topBarView.setOnBackClickListener(this);
        findViewById(R.id.usedRedPackage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(RedPackageUserDetailActivity.class,false);
            }
        });

        qiandaoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //签到
                userQiandao();
            }
        });
        redPackageUseRuleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new RedPackageRuleTipsDialog().show(getSupportFragmentManager(), "1");
            }
        });
        qiandaoDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              startActivity(QianDaoDetailActivity.class,false);
            }
        });

    }
    private void userQiandao() {
        RxUtils.wrapRestCall(RetrofitFactory.INSTANCE.getRetrofit().userQianDao())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String o) throws Exception {
                        // The server's reply string is passed to the dialog through its arguments
                        // under the key "data".
                        GetRedPackageTipsDialog tipsDialog = new GetRedPackageTipsDialog();
                        Bundle bundle = new Bundle();
                        bundle.putString("data",o);
                        tipsDialog.setArguments(bundle);
                        tipsDialog.show(getSupportFragmentManager(), "1");
                        // The flag is saved before the balance refresh is requested, so it is set
                        // even if that refresh fails.
                        SPUtil.saveboolean(SPContants.isGetRed,true);
                        // Re-fetches user info so the displayed balance includes the sign-in
                        // reward.
                        getUserRedPackage();
                    }
                },new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        showErrorToast(throwable);
                    }
                });
    }

    @Override
    public boolean getIsLightMode() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
