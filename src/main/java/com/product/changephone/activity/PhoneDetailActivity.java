/*
 * Shows the detail screen for one phone product. It loads the product by the intent's "id" extra
 * together with the device model, then fills the image banner, the price area for buying or
 * trade-in, the latest review, the collect toggle and a description/parameters pager. For trade-in
 * products (buyType 1) it also loads the user's appraisal, shows the product price minus the
 * appraised value, and reloads that appraisal on each resume while logged in. phoneInfoBean stays
 * null until the first load succeeds and is then shared by click handlers, the purchase dialog and
 * result callbacks. The open ShopTypeChooseDialog is kept so that later appraisal,
 * second-appraisal and gift results can update it. A "4" event on RxBus closes the screen, and
 * that subscription is disposed in onDestroy.
 */
package com.product.changephone.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.product.changephone.BaseActivity;
import com.product.changephone.BaseFragment;
import com.product.changephone.R;
import com.product.changephone.adapter.DialogApprisePhoneAdapter;
import com.product.changephone.adapter.FragmentAdapter;
import com.product.changephone.bean.ApprisePhoneListBean;
import com.product.changephone.bean.CollectSuccessBean;
import com.product.changephone.bean.EvaluatePhonesBean;
import com.product.changephone.bean.HomeItemBean;
import com.product.changephone.bean.PhoneDetailBean;
import com.product.changephone.dialog.CommonSingleOkDialog;
import com.product.changephone.dialog.ServerInfoDialog;
import com.product.changephone.dialog.ShopTypeChooseDialog;
import com.product.changephone.fragment.shop.ShopCanShuFragment;
import com.product.changephone.fragment.shop.ShopDescribeFragment;
import com.product.changephone.net.RetrofitFactory;
import com.product.changephone.net.RxUtils;
import com.product.changephone.rxbus.RxBus;
import com.product.changephone.utils.GlideImageLoader;
import com.product.changephone.utils.QMUIStatusBarHelper;
import com.product.changephone.utils.SPUtil;
import com.product.changephone.utils.ToastUtils;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PhoneDetailActivity extends BaseActivity {
    /**
     * Subscription to RxBus string events, created in initView and disposed in onDestroy.
     */
    private Disposable busDisposable;
    public static int shop_type_Shop = 1;
    public static int shop_type_change = 0;
    private static final String TAG = "PhoneDetailActivity";
    private ViewPager contentViewPager;
    private TextView shopDescribeBtn;
    private TextView shopCanshuBtn;
    private ShopDescribeFragment describeFragment;
    private ArrayList<BaseFragment> fragments;
    /**
     * Second appraised phone delivered through onNewIntent, and cleared when the dialog removes
     * it.
     */
    private EvaluatePhonesBean appriseSecondPhone;
    private TextView moneyTv;

    /**
     * Null until getPhoneInfo succeeds; handlers that can run earlier check it first.
     */
    PhoneDetailBean phoneInfoBean;
    private Toolbar toolbar;
    private TextView title;
    private CollapsingToolbarLayout toolbarLayout;
    private ShopCanShuFragment shopCanShuFragment;
    private TextView commit;
    private TextView bannerPosition;
    private ImageView collectState;
    private Banner banner;
    private View learnProcess;
    /**
     * Set while the purchase dialog is open and nulled by its close callback, so later results
     * only update a dialog that exists.
     */
    ShopTypeChooseDialog shopTypeChooseDialog;
    /**
     * Tags the gift-detail launch so onActivityResult can tell its result apart.
     */
    private int RequestCode_ZpDetail = 100;
    /**
     * Gift positions returned by the gift-detail screen, copied onto phoneInfoBean.
     */
    private List<String> selectPosition;

    /**
     * The "id" extra is what getPhoneInfo sends to the detail request.
     */
    public static void startSelf(Context context,String id) {
        Intent intent=new Intent(context,PhoneDetailActivity.class);
        intent.putExtra("id",id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_detail);
        initView();
    }

    @Override
    protected void initView() {
        toolbarLayout = findViewById(R.id.toolbar_layout);
        toolbar = findViewById(R.id.toolbar);
        initToolBar();
        // Sizes the spacer view to the real status bar height so the header content starts below
        // the system bar.
        View statusBar = findViewById(R.id.status_bar_view);
        ViewGroup.LayoutParams layoutParams = statusBar.getLayoutParams();
        layoutParams.height = QMUIStatusBarHelper.getStatusbarHeight(this);
        statusBar.setLayoutParams(layoutParams);

        contentViewPager = findViewById(R.id.content_vp);
        commit = findViewById(R.id.commit);
        shopDescribeBtn = findViewById(R.id.shopDescribeBtn);
        shopCanshuBtn = findViewById(R.id.shopCanshuBtn);

        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startShopTypeChooseDialog();
            }
        });
        // Customer service needs a saved login flag; without it the user is sent to the login
        // chooser.
        findViewById(R.id.kefu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SPUtil.getBoolean("isLogin")){
                    startActivity(new Intent(PhoneDetailActivity.this, CustomerActivity.class));
                }else {
                    startActivity(new Intent(PhoneDetailActivity.this, LoginChooseActivity.class));
                }

            }
        });

        findViewById(R.id.backImg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Tapping the toolbar also closes the screen, the same as the back image.
        findViewById(R.id.toolbar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.lookMoreSuggest).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing until product details have loaded, because the review list needs
                // the product id.
                if (phoneInfoBean == null) {
                    return;
                }
                Intent intent=new Intent(PhoneDetailActivity.this,SuggestListActivity.class);
                intent.putExtra("id",phoneInfoBean.getId());
                startActivity(intent);
            }
        });
        // Stays without a click listener unless getProcessLinks later receives a non-empty image
        // for a trade-in product.
        learnProcess = findViewById(R.id.learnRule);
        findViewById(R.id.serverTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ServerInfoDialog infoDialog=new ServerInfoDialog();
                infoDialog.show(getSupportFragmentManager(),"server");
            }
        });
        findViewById(R.id.memeda).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMemeDaDialog();
            }
        });

        // Page 1 exists only when the product has parameters; otherwise dealDescribe hides this
        // button, so it cannot ask for a missing page.
        shopCanshuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shopCanshuBtn.setTextColor(ContextCompat.getColor(PhoneDetailActivity.this, R.color.colorPrimary));
                shopDescribeBtn.setTextColor(ContextCompat.getColor(PhoneDetailActivity.this, R.color.colorBlack_17));
                contentViewPager.setCurrentItem(1);

            }
        });
        shopDescribeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shopDescribeBtn.setTextColor(ContextCompat.getColor(PhoneDetailActivity.this, R.color.colorPrimary));
                shopCanshuBtn.setTextColor(ContextCompat.getColor(PhoneDetailActivity.this, R.color.colorBlack_17));
                contentViewPager.setCurrentItem(0);
            }
        });
        title = findViewById(R.id.title);
        // The load is asynchronous, so fields filled from the result stay null for a while after
        // onCreate.
        getPhoneInfo();
        // Any string event equal to "4" closes this screen; other strings are ignored.
        busDisposable = RxBus.getDefault().toObservable(String.class).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                if (s.equals("4")) {
                    finish();
                }
            }
        });

    }


    /**
     * The collapsing layout's own title is disabled; the separate title view gets the product name
     * once the header has scrolled far enough.
     */
    private void initToolBar() {
        toolbar.setTitleTextColor(Color.WHITE);
        toolbarLayout.setTitleEnabled(false);//将默认的标题给隐藏掉
        toolbarLayout.setExpandedTitleGravity(Gravity.CENTER);//设置到展开时的文字布局
        toolbarLayout.setCollapsedTitleGravity(Gravity.CENTER);//设置到关闭时的文字布局
        toolbarLayout.setExpandedTitleColor(Color.WHITE);//设置展开时的文字颜色
        toolbarLayout.setCollapsedTitleTextColor(Color.WHITE);//设置折叠时的文字颜色
        AppBarLayout appBarLayout = findViewById(R.id.personal_detail_appbar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The app bar reports zero or negative offsets as it collapses, so the absolute
                // value is the distance scrolled.
                verticalOffset = Math.abs(verticalOffset);
                Log.i(TAG, "onOffsetChanged: " + verticalOffset);
                // Fully expanded: the toolbar is hidden so the header image shows through.
                if (verticalOffset == 0) {
                    toolbar.setAlpha(0);
                }
                // With integer division and a scroll range of 400, the threshold is 100: past it
                // the toolbar is fully opaque with a white background and the product title.
                if (verticalOffset > appBarLayout.getTotalScrollRange() / 4) {
                    toolbar.setAlpha(1);
                    if (phoneInfoBean != null) {
                        title.setText(phoneInfoBean.getProductName());
                    }
                    toolbar.setBackgroundColor(ContextCompat.getColor(PhoneDetailActivity.this, R.color.colorWhite));

                } else if (verticalOffset > 0 && verticalOffset < appBarLayout.getTotalScrollRange() / 4) {
                    toolbar.setBackgroundColor(changeAlpha(getResources().getColor(R.color.colorWhite), Math.abs(1.0f * verticalOffset) / (appBarLayout.getTotalScrollRange() / 2)));

                    // The view alpha is measured from half the range, so for offsets in this
                    // branch the numerator is below zero.
                    float f = (1.0F * (verticalOffset - appBarLayout.getTotalScrollRange() / 2) / (appBarLayout.getTotalScrollRange() / 2));
                    toolbar.setAlpha(f);

                }
            }
        });

    }

    /**
     * Only the input colour's alpha is used, scaled by fraction and cut to an int; the RGB is
     * always white. Alpha 255 with fraction 0.25 gives argb(63, 255, 255, 255).
     */
    public int changeAlpha(int color, float fraction) {
        int alpha = Color.alpha(color);
        alpha = (int) (alpha * fraction);
        return Color.argb(alpha, 255, 255, 255);
    }

    /**
     * Builds a new dialog on each tap and does nothing before the product has loaded.
     */
    private void startShopTypeChooseDialog() {
        if (phoneInfoBean != null) {
            shopTypeChooseDialog = new ShopTypeChooseDialog();
            // gotoApprise opens appraisal choice in mode 2; onNewIntent reads an
            // "appriseSecondPhone" extra and forwards it to this dialog.
            shopTypeChooseDialog.setOnSecondAppriseClick(new DialogApprisePhoneAdapter.OnSecondAppriseClick() {
                @Override
                public void gotoApprise() {
                    Intent intent = new Intent(PhoneDetailActivity.this, AppriseChooseActivity.class);
                    intent.putExtra("isDisplay", 2);//isDisplay 二次评估
                    intent.putExtra("fromWhere", "shop");
                    startActivity(intent);
                }

                @Override
                public void removeApprise() {
                    // Clears the dialog's second phone and the activity's copy together, so a
                    // later onNewIntent starts from nothing.
                    shopTypeChooseDialog.cancelSecondApprisePhone();
                    appriseSecondPhone = null;
                }
            });

            shopTypeChooseDialog.setOnDialogContentClick(new ShopTypeChooseDialog.OnDialogContentClick() {
                @Override
                public void onClose() {
                    // Nulling the field after dismiss stops setAppriseViewInfo, onNewIntent and
                    // onActivityResult from touching a closed dialog.
                    shopTypeChooseDialog.dismiss();
                    shopTypeChooseDialog = null;
                }

                @Override
                public void onZpDetail() {
                    if (phoneInfoBean!=null){
                        Intent intent=new Intent(PhoneDetailActivity.this,ZengPinDetailActivity.class);
                        intent.putExtra("data",phoneInfoBean);
                        // Launched for a result so the chosen gift positions come back to
                        // onActivityResult under RequestCode_ZpDetail.
                        startActivityForResult(intent,RequestCode_ZpDetail);
                    }
                }
            });

            Bundle bundle = new Bundle();
            // The dialog gets the product bean as its "data" argument, including any appraisal
            // list already stored on it.
            bundle.putSerializable("data", phoneInfoBean);
            shopTypeChooseDialog.setArguments(bundle);
            shopTypeChooseDialog.show(getSupportFragmentManager(), "shop");
        }
    }

    private void getPhoneInfo() {
        // Sends the product id and the device model; the result is not disposed here.
        RxUtils.wrapRestCall(RetrofitFactory.INSTANCE.getRetrofit().getPhoneDetail(getIntent().getStringExtra("id"),android.os.Build.MODEL)).subscribe(new Consumer<PhoneDetailBean>() {
            @Override
            public void accept(PhoneDetailBean phoneDetailBean) throws Exception {
                // The view is built from the parameter before the field is set. Listeners created
                // inside dealView fire later, after the assignment, and they hold the same object.
                dealView(phoneDetailBean);
                phoneInfoBean = phoneDetailBean;
                // Trade-in products need the user's appraisal to show the price difference; this
                // first fetch does not check the login flag.
                if (phoneDetailBean.getBuyType() == 1) {
                    getAppriseList();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

              // Any load failure only shows the throwable's message and leaves phoneInfoBean null,
              // so the detail-dependent buttons stay inert.
              ToastUtils.getInstance(PhoneDetailActivity.this).showToast(throwable.getMessage());

            }
        });
    }

    /**
     * Runs once per successful load and switches every view between the trade-in and purchase
     * layouts based on buyType.
     */
    private void dealView(final PhoneDetailBean phoneInfoBean) {
        dealDescribe(phoneInfoBean);
        // Trade-in: the commit button and the trade-in price block are shown, and only this path
        // fetches the process link.
        if (phoneInfoBean.getBuyType() == 1) {//以旧换新
            ((TextView) (findViewById(R.id.commit))).setText("以旧换新");
            findViewById(R.id.shopPriceLayout).setVisibility(View.GONE);
            findViewById(R.id.changePhonePriceLayout).setVisibility(View.VISIBLE);
            ((TextView) (findViewById(R.id.changePhoneName))).setText(phoneInfoBean.getProductName());
            ((TextView) (findViewById(R.id.changePhonePrice))).setText("￥" + phoneInfoBean.getOriginalPrice());

            // Only trade-in products fetch the process link.
            getProcessLinks();
        } else {
            ((TextView) (findViewById(R.id.commit))).setText("购买");
            findViewById(R.id.shopPriceLayout).setVisibility(View.VISIBLE);
            findViewById(R.id.changePhonePriceLayout).setVisibility(View.GONE);
            ((TextView) (findViewById(R.id.shopName))).setText(phoneInfoBean.getProductName());
            ((TextView) (findViewById(R.id.shopPrice))).setText("￥" + phoneInfoBean.getOriginalPrice());

            ((TextView) findViewById(R.id.shopDescribe)).setText(phoneInfoBean.getSubtitle());
        }
        // Shows the total review count and only the first review; a null or empty list hides the
        // block and shows a count of 0.
        if (phoneInfoBean.getOrderRemarks() != null && phoneInfoBean.getOrderRemarks().size() > 0) {
            findViewById(R.id.pinglunLayout).setVisibility(View.VISIBLE);
            ((TextView) (findViewById(R.id.suggestNum))).setText("用户评价（"+ phoneInfoBean.getOrderRemarkTotal()+"）");
            ((TextView) (findViewById(R.id.suggestTime))).setText(phoneInfoBean.getOrderRemarks().get(0).getCreateTime());
            ((TextView) (findViewById(R.id.suggestContent))).setText(phoneInfoBean.getOrderRemarks().get(0).getContent());
            // If the reviewer's portrait fails to load, the default avatar is shown.
            Glide.with(this).load(phoneInfoBean.getOrderRemarks().get(0).getPortrait()).error(R.mipmap.ic_message_ava).into(((ImageView) (findViewById(R.id.suggesterAva))));
        } else {
            findViewById(R.id.pinglunLayout).setVisibility(View.GONE);
            ((TextView) (findViewById(R.id.suggestNum))).setText("用户评价（0)");
        }
        // The icon must be set before the click listener reads and toggles the collect flag.
        collectState = findViewById(R.id.collectState);
        dealCollectView(phoneInfoBean);
        //是否收藏1收藏2未收藏
        collectState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flag 2 adds a collection; any other value removes the existing one.
                if (phoneInfoBean.getIsCollection() == 2) {
                    collectPhone();
                } else {
                    cancelCollect();
                }

            }
        });
        // The banner is built last, after the tabs and text views are filled.
        initBanner(phoneInfoBean);

    }

    /**
     * Fetches the process banner and links the learn-rule view to it.
     */
    private void getProcessLinks() {
        RxUtils.wrapRestCall(RetrofitFactory.INSTANCE.getRetrofit().getProcess()).subscribe(new Consumer<HomeItemBean.BannersBean>() {
            @Override
            public void accept(final HomeItemBean.BannersBean o) throws Exception {
                // Title and image are handed to WebActivity only when an image is present;
                // otherwise the view keeps no listener.
                if (!TextUtils.isEmpty(o.getImg())) {
                    learnProcess.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            WebActivity.startSelf(PhoneDetailActivity.this,o.getTitle(),o.getImg());
                        }
                    });
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                showErrorToast(throwable);
            }
        });
    }

    /**
     * The description fragment is always page 0, and the parameters fragment is added as page 1
     * only when getParam() is 1.
     */
    private void dealDescribe(PhoneDetailBean phoneInfoBean) {
        fragments = new ArrayList<>();
        describeFragment = new ShopDescribeFragment();
        shopCanShuFragment = new ShopCanShuFragment();

        Bundle bundle = new Bundle();
        // The detail value goes to the description fragment under the key "url".
        bundle.putSerializable("url", phoneInfoBean.getDetail());
        describeFragment.setArguments(bundle);
        fragments.add(describeFragment);
        if (phoneInfoBean.getParam()==1){
            Bundle bundle1 = new Bundle();
            bundle1.putSerializable("data", phoneInfoBean);
            shopCanShuFragment.setArguments(bundle1);
            fragments.add(shopCanShuFragment);
        }else {
            // With no parameters page, the tab button and its divider are hidden so only the
            // description remains.
            shopCanshuBtn.setVisibility(View.GONE);
            findViewById(R.id.line).setVisibility(View.GONE);
        }

        // An empty title list is passed; the tab labels are separate text views.
        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager(), new ArrayList<>(), fragments);
        contentViewPager.setAdapter(adapter);
        contentViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Keeps the tab colours in step when the user swipes instead of tapping a tab.
                if (i == 0) {
                    shopDescribeBtn.setTextColor(ContextCompat.getColor(PhoneDetailActivity.this, R.color.colorPrimary));
                    shopCanshuBtn.setTextColor(ContextCompat.getColor(PhoneDetailActivity.this, R.color.colorBlack_17));

                } else if (i == 1) {
                    shopCanshuBtn.setTextColor(ContextCompat.getColor(PhoneDetailActivity.this, R.color.colorPrimary));
                    shopDescribeBtn.setTextColor(ContextCompat.getColor(PhoneDetailActivity.this, R.color.colorBlack_17));

                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * A single-button dialog whose OK button only dismisses it.
     */
    private void showMemeDaDialog() {
        final CommonSingleOkDialog okDialog = CommonSingleOkDialog.getSelf(this, "爱你哟", "知道了");
        okDialog.setOnOkBtnClickListener(new CommonSingleOkDialog.OnOkBtnClickListener() {
            @Override
            public void onClick() {
                okDialog.dismiss();
            }
        });
        okDialog.show(getSupportFragmentManager(), "memeda");
    }

    private void cancelCollect() {
        // Uses the collection id from the detail response, or the id stored by collectPhone after
        // a collect in this session.
        RxUtils.wrapRestCall(RetrofitFactory.INSTANCE.getRetrofit().removeCollect(phoneInfoBean.getCollectionsId())).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                // Only after the server confirms does the local flag become "not collected" (2)
                // and the icon update.
                phoneInfoBean.setIsCollection(2);
                showInfoToast("取消收藏成功");
                dealCollectView(phoneInfoBean);

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                showErrorToast(throwable);
            }
        });
    }

    private void collectPhone() {
        // Adds a collection for the product id; failures go to the handler below.
        RxUtils.wrapRestCall(RetrofitFactory.INSTANCE.getRetrofit().addCollect(phoneInfoBean.getId())).subscribe(new Consumer<CollectSuccessBean>() {
            @Override
            public void accept(CollectSuccessBean collectSuccessBean) throws Exception {
                phoneInfoBean.setIsCollection(1);
                // Stores the new collection id so a following cancel removes the record just
                // created.
                phoneInfoBean.setCollectionsId(collectSuccessBean.getId());
                showInfoToast("收藏成功");
                dealCollectView(phoneInfoBean);

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Only this exact server message clears the login flag and opens login; other
                // failures show their message.
                if ("登录凭证超时,请重新登录!".equals(throwable.getMessage())) {
                    SPUtil.saveboolean("isLogin", false);
                    startActivity(LoginChooseActivity.class, false);
                } else {
                    showInfoToast(throwable.getMessage());
                }
            }
        });
    }

    private void dealCollectView(PhoneDetailBean phoneInfoBean) {
        // Only flag 2 shows the uncollected icon; every other value shows the collected one.
        if (phoneInfoBean.getIsCollection() == 2) {
            collectState.setImageResource(R.mipmap.ic_uncollect);
        } else {
            collectState.setImageResource(R.mipmap.ic_collected);
        }
    }

    private void initBanner(final PhoneDetailBean phoneInfoBean) {
        bannerPosition = findViewById(R.id.bannerPosition);
        banner = findViewById(R.id.imgViewPager);
        //设置banner样式
        banner.setBannerStyle(BannerConfig.NOT_INDICATOR);
        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        //设置图片集合
        banner.setImages(phoneInfoBean.getShowPic());
        banner.start();
        // Banner pages are 0-based, so the text adds 1: with three images the last page shows
        // "3/3".
        bannerPosition.setText(String.format("%d/%d", 1, phoneInfoBean.getShowPic().size()));
        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                bannerPosition.setText(String.format("%d/%d", position + 1, phoneInfoBean.getShowPic().size()));
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (banner != null) {
            // banner is null until the product loads, hence the null check here and in onPause.
            banner.startAutoPlay();
        }
        // Refreshes the appraisal when returning from another screen; on the first resume the
        // product is still null, and getPhoneInfo does the first fetch.
        if (phoneInfoBean != null && phoneInfoBean.getBuyType() == 1&&SPUtil.getBoolean("isLogin")) {
            getAppriseList();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (banner != null) {
            banner.stopAutoPlay();
        }
    }

    private void getAppriseList() {
        // The appraisal list is requested for the device model.
        RxUtils.wrapRestCall(RetrofitFactory.INSTANCE.getRetrofit().evaluatePhoneList(android.os.Build.MODEL)).subscribe(new Consumer<ApprisePhoneListBean>() {
            @Override
            public void accept(ApprisePhoneListBean apprisePhoneListBean) throws Exception {
                setAppriseViewInfo(apprisePhoneListBean);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                showErrorToast(throwable);
            }
        });
    }

    private void setAppriseViewInfo(ApprisePhoneListBean apprisePhoneListBean) {
        // Fallback appraisal value that is used when neither an evaluated phone nor a recycle
        // phone with a model is returned.
        BigDecimal appriseOne = BigDecimal.valueOf(1688);
        ImageView appriseImg = findViewById(R.id.appriseItem).findViewById(R.id.apprisePhoneImg);
        TextView appriseName = findViewById(R.id.appriseItem).findViewById(R.id.apprisePhoneName);
        TextView isOld = findViewById(R.id.appriseItem).findViewById(R.id.thisPhoneState);
        TextView money = findViewById(R.id.appriseItem).findViewById(R.id.money);
        TextView reappriseTv = findViewById(R.id.appriseItem).findViewById(R.id.finishApprise);
        List<EvaluatePhonesBean> evaluatePhones = apprisePhoneListBean.getEvaluatePhones();
        ApprisePhoneListBean.RecyclePhoneBean recyclePhone = apprisePhoneListBean.getRecyclePhone();
        // The device model is the default name, replaced below if the server returns a phone.
        appriseName.setText(android.os.Build.MODEL);

        // Priority: the first evaluated phone, then a recycle phone with a non-empty model, else
        // the defaults above.
        if (evaluatePhones != null && evaluatePhones.size() > 0) {
            EvaluatePhonesBean bean = evaluatePhones.get(0);
            Glide.with(this).load(bean.getShowPic()).into(appriseImg);
            appriseName.setText(bean.getModel());
            isOld.setVisibility(View.GONE);
            reappriseTv.setText("重选机型");
            reappriseTv.setTextColor(ContextCompat.getColor(this, R.color.txtGray_80));
            money.setText("￥" + bean.getAmount());
            appriseOne = bean.getAmount();
            // Only this branch pushes the appraisal into an open purchase dialog.
            if (shopTypeChooseDialog != null) {
                shopTypeChooseDialog.updateOneApprisePhone(bean);
            }
        } else {
            if (recyclePhone != null&&!TextUtils.isEmpty(recyclePhone.getModel())) {
                Glide.with(this).load(recyclePhone.getShowPic()).into(appriseImg);
                appriseName.setText(recyclePhone.getModel());
                isOld.setVisibility(View.VISIBLE);
                // A recycle phone found without an evaluation asks the user to finish the
                // appraisal and shows the default price.
                reappriseTv.setText("完善估价");
                reappriseTv.setTextColor(ContextCompat.getColor(this, R.color.colorRed_412));
                money.setText("￥" + recyclePhone.getDefaultPrice());
                appriseOne = recyclePhone.getDefaultPrice();
            }
        }
        if (phoneInfoBean!=null) {
            moneyTv = findViewById(R.id.money);

            // Product 3000 and appraisal 1200 show "￥1800". If the appraisal is higher,
            // transaction 1 or 2 shows "￥ 0" and any other value keeps the earlier text.
            if (phoneInfoBean.getOriginalPrice().compareTo(appriseOne)<0) {//商品价格低于估价价格不能以旧换新
                if (phoneInfoBean.getTransaction()==1){
                    moneyTv.setText("￥ 0");
                }else if (phoneInfoBean.getTransaction()==2){
                    moneyTv.setText("￥ 0");
                }

            } else {
                moneyTv.setText("￥" + phoneInfoBean.getOriginalPrice().subtract(appriseOne));
            }
            // Keeps the server list on the product bean, which later dialogs receive as their
            // argument.
            phoneInfoBean.setServerApprisePhoneListBean(apprisePhoneListBean);
        }
        reappriseTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PhoneDetailActivity.this, AppriseChooseActivity.class);
                // Mode 1 is sent from here and mode 2 from the dialog's second appraisal.
                intent.putExtra("isDisplay", 1);//isDisplay 1-->二次估价还是一次估价
                intent.putExtra("fromWhere", "shop");
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only an intent carrying this extra changes the field; the open dialog, if any, is
        // updated at once.
        if (intent.getSerializableExtra("appriseSecondPhone") != null) {
            appriseSecondPhone = (EvaluatePhonesBean) intent.getSerializableExtra("appriseSecondPhone");
            if (shopTypeChooseDialog != null && appriseSecondPhone != null) {
                shopTypeChooseDialog.updateSecondApprisePhone(appriseSecondPhone);
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The gift selection is applied only if the dialog is still open; otherwise the result is
        // dropped.
        if (requestCode==RequestCode_ZpDetail&&resultCode==RESULT_OK){
            if (shopTypeChooseDialog!=null) {
                selectPosition = (List<String>) data.getSerializableExtra("data");
                // The chosen positions are saved on the product bean before the dialog refreshes
                // from that bean.
                phoneInfoBean.setPresentSelectPosition(selectPosition);
                shopTypeChooseDialog.setOnZpRefresh(phoneInfoBean);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the RxBus subscription so a destroyed screen no longer receives "4" events; it was
        // created in onCreate via initView.
        busDisposable.dispose();
    }
}
