/*
 * Builds the profile tab. It shows the signed-in user's avatar and masked name, one badge per
 * order status, an indicator on the message row and a promotional banner, and sends each menu row
 * to its screen. Most rows first check the stored "isLogin" flag and open LoginChooseActivity when
 * it is false; the settings and share rows skip that check. onViewCreated wires the views, loads
 * user info when logged in, listens for LoginBean events on RxBus and fetches the banner.
 * refresh() later reloads user info, points and order counts.
 */
package com.product.changephone.fragment.home;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.product.changephone.BaseFragment;
import com.product.changephone.R;
import com.product.changephone.SPContants;
import com.product.changephone.activity.CustomerActivity;
import com.product.changephone.activity.LoginChooseActivity;
import com.product.changephone.activity.MessageNotificationActivity;
import com.product.changephone.activity.MoreShopActivity;
import com.product.changephone.activity.MyAddressActivity;
import com.product.changephone.activity.MyCollectActivity;
import com.product.changephone.activity.MyOrderActivity;
import com.product.changephone.activity.OrderListActivity;
import com.product.changephone.activity.RedPackageActivity;
import com.product.changephone.activity.SuggestActivity;
import com.product.changephone.activity.SystemSettingActivity;
import com.product.changephone.activity.UserInfoSettingActivity;
import com.product.changephone.activity.WebActivity;
import com.product.changephone.bean.HomeItemBean;
import com.product.changephone.bean.UserLoginBean;
import com.product.changephone.dialog.ShareDialog;
import com.product.changephone.net.RetrofitFactory;
import com.product.changephone.net.RxUtils;
import com.product.changephone.rxbus.RxBus;
import com.product.changephone.rxbus.bean.LoginBean;
import com.product.changephone.utils.GlideImageLoader;
import com.product.changephone.utils.PhoneInfoUtils;
import com.product.changephone.utils.SPUtil;
import com.product.changephone.weight.CircleImageView;
import com.product.changephone.weight.ItemMenu;
import com.product.changephone.weight.MyScrollView;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class MyFragment extends BaseFragment {
    /**
     * Handle for the LoginBean subscription made in onViewCreated. It is disposed in onDestroyView
     * so events stop reaching the widgets of a destroyed layout.
     */
    private Disposable busDisposable;
    private static final String TAG = "MyFragment";
    private CircleImageView userAva;
    private Banner bannerMine;
    private TextView userName;
    private MyScrollView myScrollView;
    private ImageView bgImg;
    /**
     * Message row. Its side image is set to an icon when getPoints reports a positive value, and
     * set to 0 to clear it.
     */
    private ItemMenu messageLayout;
    /**
     * Badge views for the order shortcuts. Only their visibility ever changes: getOrderUpdate
     * shows each one when its count is positive, and logout or a failed request hides them.
     */
    private TextView unPayOrderNumber;
    private ItemMenu myRedPackageLayout;
    private TextView unSuggestNum;
    private TextView packageOrderNum;
    private TextView unPackageOrderNum;
    private TextView packageOldOrderNum;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        return inflater.inflate(R.layout.fragment_my, viewGroup, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every view field is assigned here, before any listener or network callback below can
        // touch it.
        userAva = view.findViewById(R.id.userAvaImg);
        bannerMine = view.findViewById(R.id.bannerMine);
        userName = view.findViewById(R.id.userName);
        myRedPackageLayout = view.findViewById(R.id.myRedPackageLayout);
        messageLayout = view.findViewById(R.id.messageLayout);
        unPayOrderNumber = view.findViewById(R.id.unPayOrderNum);
        unPackageOrderNum = view.findViewById(R.id.unPackageOrderNum);
        packageOrderNum = view.findViewById(R.id.packageOrderNum);
        packageOldOrderNum = view.findViewById(R.id.packageOldOrderNum);
        unSuggestNum = view.findViewById(R.id.unSuggestNum);

        // Order status shortcuts. Each passes its tab title and a fixed numeric code to
        // OrderListActivity, or opens the login chooser when logged out; the same gate guards most
        // rows below.
        view.findViewById(R.id.unPayOrder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SPUtil.getBoolean("isLogin")) {
                    OrderListActivity.startSelf(getActivity(), "待付款", 1);
                } else {
                    startActivity(new Intent(getContext(), LoginChooseActivity.class));
                }
            }
        });
        view.findViewById(R.id.unPackageOrder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SPUtil.getBoolean("isLogin")) {
                    OrderListActivity.startSelf(getActivity(), "待发货", 2);
                } else {
                    startActivity(new Intent(getContext(), LoginChooseActivity.class));
                }
            }
        });
        view.findViewById(R.id.packageOrder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SPUtil.getBoolean("isLogin")) {
                    OrderListActivity.startSelf(getActivity(), "已发货", 3);
                } else {
                    startActivity(new Intent(getContext(), LoginChooseActivity.class));
                }
            }
        });
        view.findViewById(R.id.packageOldOrder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SPUtil.getBoolean("isLogin")) {
                    OrderListActivity.startSelf(getActivity(), "寄旧机", 5);
                } else {
                    startActivity(new Intent(getContext(), LoginChooseActivity.class));
                }
            }
        });
        view.findViewById(R.id.unSuggestOrder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SPUtil.getBoolean("isLogin")) {
                    OrderListActivity.startSelf(getActivity(), "待评论", 11);
                } else {
                    startActivity(new Intent(getContext(), LoginChooseActivity.class));
                }
            }
        });

        messageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SPUtil.getBoolean("isLogin")) {
                    // Clears the indicator that getPoints set before leaving, so it is gone on
                    // return even if no refresh runs.
                    messageLayout.setShowImageContent(0);
                    startActivity(new Intent(getActivity(), MessageNotificationActivity.class));
                } else {
                    startActivity(new Intent(getContext(), LoginChooseActivity.class));
                }
            }
        });


        // The avatar and the name share one handler, startLoginOrGotoUserInfo.
        userAva.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoginOrGotoUserInfo();
            }
        });

        userName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoginOrGotoUserInfo();
            }
        });

        myRedPackageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SPUtil.getBoolean("isLogin")) {
                    startActivity(new Intent(getActivity(), RedPackageActivity.class));
                } else {
                    startActivity(new Intent(getContext(), LoginChooseActivity.class));
                }
            }
        });

        view.findViewById(R.id.kefu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SPUtil.getBoolean("isLogin")) {
                    startActivity(new Intent(getActivity(), CustomerActivity.class));
                } else {
                    startActivity(new Intent(getContext(), LoginChooseActivity.class));

                }
            }
        });

        view.findViewById(R.id.myAddressLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SPUtil.getBoolean("isLogin")) {
                    startActivity(new Intent(getActivity(), MyAddressActivity.class));
                } else {
                    startActivity(new Intent(getContext(), LoginChooseActivity.class));

                }
            }
        });
        view.findViewById(R.id.myCollectLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SPUtil.getBoolean("isLogin")) {
                    startActivity(new Intent(getActivity(), MyCollectActivity.class));
                } else {
                    startActivity(new Intent(getContext(), LoginChooseActivity.class));

                }
            }
        });

        view.findViewById(R.id.shareLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for READ_PHONE_STATE at runtime. The dialog opens only when the user grants
                // it, and a denial does nothing. This row has no login check.
                RxPermissions rxPermissions = new RxPermissions(getActivity());
                rxPermissions.request(Manifest.permission.READ_PHONE_STATE)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                if (aBoolean) {
                                    new ShareDialog().show(getFragmentManager(), "share");
                                }
                            }
                        });
            }
        });


        view.findViewById(R.id.suggestLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SPUtil.getBoolean("isLogin")) {
                    startActivity(new Intent(getActivity(), SuggestActivity.class));
                } else {
                    startActivity(new Intent(getContext(), LoginChooseActivity.class));
                }
            }
        });

        view.findViewById(R.id.settingLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Settings opens without a login check.
                startActivity(new Intent(getActivity(), SystemSettingActivity.class));
            }
        });

        view.findViewById(R.id.myOrderLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SPUtil.getBoolean("isLogin")) {
                    startActivity(new Intent(getActivity(), MyOrderActivity.class));
                } else {
                    startActivity(new Intent(getContext(), LoginChooseActivity.class));
                }
            }
        });

        // Only the profile loads at startup. Order badges and the points indicator wait for
        // refresh().
        if (SPUtil.getBoolean("isLogin")) {
            getUserInfo();
        }

        // The subscription ends with the view, in onDestroyView.
        busDisposable = RxBus.getDefault().toObservable(LoginBean.class).subscribe(new Consumer<LoginBean>() {
            @Override
            public void accept(LoginBean loginBean) throws Exception {
                // A login event refetches the profile. A logout event resets the header to the
                // default avatar and the login/register prompt, hides all five badges and clears
                // the message indicator.
                if (loginBean.isLogin()) {
                    getUserInfo();
                } else {
                    userAva.setImageResource(R.mipmap.ic_ava_default);
                    userName.setText("登录/注册");
                    unPayOrderNumber.setVisibility(View.GONE);
                    unSuggestNum.setVisibility(View.GONE);
                    packageOrderNum.setVisibility(View.GONE);
                    packageOldOrderNum.setVisibility(View.GONE);
                    unPackageOrderNum.setVisibility(View.GONE);
                    messageLayout.setShowImageContent(0);
                }
            }
        });
        // The banner loads whatever the login state.
        getBanner();
    }

    /**
     * Fetches the profile and fills the header. An error only shows a toast and leaves the header
     * as it was.
     */
    private void getUserInfo() {
        RxUtils.wrapRestCall(RetrofitFactory.INSTANCE.getRetrofit().getUserInfo())
                .subscribe(new Consumer<UserLoginBean.UserInfoBean>() {
                    @Override
                    public void accept(UserLoginBean.UserInfoBean userInfoBean) throws Exception {
                        //用户头像
                        if (!TextUtils.isEmpty(userInfoBean.getPortrait())) {
                            // Glide keeps its request in the view's tag, so any other tag is
                            // cleared first. When the portrait is empty, the avatar is left
                            // unchanged.
                            userAva.setTag(null);
                            Glide.with(getActivity()).load(userInfoBean.getPortrait())
                                    .error(R.mipmap.ic_ava_default)
                                    .into(userAva);
                        }
                        //用户名称
                        if (!TextUtils.isEmpty(userInfoBean.getNickname())) {
                            // Nicknames for which PhoneInfoUtils.isPhoneNum is true are masked.
                            // The regex keeps the first three and last four of eleven digits, so
                            // 12345678901 becomes 123****8901. With no nickname, the mobile number
                            // is masked the same way.
                            if (PhoneInfoUtils.isPhoneNum(userInfoBean.getNickname())) {
                                String phone = userInfoBean.getNickname();
                                String name = phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
                                userName.setText(name);
                            } else {
                                userName.setText(userInfoBean.getNickname());
                            }
                        } else {
                            userName.setText(userInfoBean.getMobile().replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
                        }

                        // Portrait and nickname go to preferences under the SPContants keys, even
                        // when empty. Each successful response overwrites them.
                        SPUtil.saveString(SPContants.UserAva, userInfoBean.getPortrait());
                        SPUtil.saveString(SPContants.UserName, userInfoBean.getNickname());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        showErrorToast(throwable);
                    }
                });
    }

    /**
     * Shared by the avatar and name clicks. It picks profile settings or the login chooser from
     * the stored flag.
     */
    public void startLoginOrGotoUserInfo() {
        if (SPUtil.getBoolean("isLogin")) {
            startActivity(new Intent(getActivity(), UserInfoSettingActivity.class));
        } else {
            startActivity(new Intent(getActivity(), LoginChooseActivity.class));
        }
    }

    @Override
    public void refresh() {
        // Profile and points need a session, so they are skipped when logged out. Order counts are
        // requested either way, and a failure hides their badges.
        super.refresh();
        if (SPUtil.getBoolean("isLogin")) {
            getUserInfo();
            getPoints();
        }
        getOrderUpdate();
    }

    /**
     * Sets its own threads (io for the call, main thread for the result) instead of going through
     * RxUtils.wrapRestCall, and reads the raw response's retData. A positive value shows ic_yuan
     * on the message row; zero or less clears it with 0.
     */
    private void getPoints() {
        RetrofitFactory.INSTANCE.getRetrofit().point()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> {
                    if (bean.getRetData() > 0) {
                        messageLayout.setShowImageContent(R.mipmap.ic_yuan);
                    } else {
                        messageLayout.setShowImageContent(0);
                    }
                }, throwable -> showErrorToast(throwable));

    }


    private void getOrderUpdate() {
        RxUtils.wrapRestCall(RetrofitFactory.INSTANCE.getRetrofit().getOrderNumTips())
                .subscribe(new Consumer<ArrayList<Integer>>() {
                    @Override
                    public void accept(ArrayList<Integer> integers) throws Exception {
                        Log.i(TAG, "accept: " + String.valueOf(integers.get(0)));
                        // The list holds counts in a fixed order: index 0 unPayOrderNumber, 1
                        // unPackageOrderNum, 2 packageOrderNum, 3 packageOldOrderNum, 4
                        // unSuggestNum, and this loop reads all five. A positive count shows its
                        // badge, anything else hides it. For example, [2, 0, 1, 0, 0] shows only
                        // unPayOrderNumber and packageOrderNum. The numbers themselves are never
                        // written into the views.
                        for (int i = 0; i < 5; i++) {
                            switch (i) {
                                case 0: {
                                    if (integers.get(i) > 0) {
                                        unPayOrderNumber.setVisibility(View.VISIBLE);
                                    } else {
                                        unPayOrderNumber.setVisibility(View.GONE);
                                    }
                                    break;
                                }
                                case 1: {
                                    if (integers.get(i) > 0) {
                                        unPackageOrderNum.setVisibility(View.VISIBLE);
                                    } else {
                                        unPackageOrderNum.setVisibility(View.GONE);
                                    }
                                    break;
                                }
                                case 2: {
                                    if (integers.get(i) > 0) {
                                        packageOrderNum.setVisibility(View.VISIBLE);
                                    } else {
                                        packageOrderNum.setVisibility(View.GONE);
                                    }

                                    break;
                                }
                                case 3: {
                                    if (integers.get(i) > 0) {
                                        packageOldOrderNum.setVisibility(View.VISIBLE);
                                    } else {
                                        packageOldOrderNum.setVisibility(View.GONE);
                                    }
                                    break;
                                }
                                case 4: {
                                    if (integers.get(i) > 0) {
                                        unSuggestNum.setVisibility(View.VISIBLE);
                                    } else {
                                        unSuggestNum.setVisibility(View.GONE);
                                    }

                                    break;
                                }
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On any error all five badges are hidden, without a toast.
                        unPayOrderNumber.setVisibility(View.GONE);
                        unSuggestNum.setVisibility(View.GONE);
                        packageOrderNum.setVisibility(View.GONE);
                        packageOldOrderNum.setVisibility(View.GONE);
                        unPackageOrderNum.setVisibility(View.GONE);
                    }
                });
    }

    private void getBanner() {
        RxUtils.wrapRestCall(RetrofitFactory.INSTANCE.getRetrofit().getMineBanner())
                .subscribe(new Consumer<List<HomeItemBean.BannersBean>>() {
                    @Override
                    public void accept(List<HomeItemBean.BannersBean> bannersBeans) throws Exception {
                        // A null or empty list hides the banner instead of starting an empty
                        // carousel. Errors hide it too, and also show a toast.
                        if (bannersBeans != null && bannersBeans.size() > 0) {
                            startBanner(bannersBeans);
                        } else {
                            bannerMine.setVisibility(View.GONE);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        bannerMine.setVisibility(View.GONE);
                        showErrorToast(throwable);
                    }
                });
    }

    private void startBanner(final List<HomeItemBean.BannersBean> bannersBeans) {
        // Delay between slides, in milliseconds.
        bannerMine.setDelayTime(3000);
        bannerMine.setImageLoader(new GlideImageLoader());
        // URLs are collected in the same order as bannersBeans, so the click index i below maps
        // straight back to its bean.
        List<String> imgUrls = new ArrayList<>();
        for (HomeItemBean.BannersBean bean : bannersBeans) {
            imgUrls.add(bean.getImg());
        }
        bannerMine.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int i) {
                HomeItemBean.BannersBean bean = bannersBeans.get(i);
                // linkType 1 opens the link in WebActivity, but an empty or "#" link makes the
                // click do nothing. Every other linkType opens MoreShopActivity with the bean's
                // title, buyType and brand id.
                if (bean.getLinkType() == 1) {
                    String url = bean.getImgLink();
                    if (TextUtils.isEmpty(url) || "#".equals(url)) {
                        return;
                    }
                    Intent intent = new Intent(getContext(), WebActivity.class);
                    intent.putExtra("title", bean.getTitle());
                    intent.putExtra("url", bean.getImgLink());
                    getActivity().startActivity(intent);
                } else {
                    Intent intent = new Intent(getContext(), MoreShopActivity.class);
                    intent.putExtra("title", bean.getTitle());
                    intent.putExtra("buyType", bean.getBuyType());
                    intent.putExtra("id", bean.getBrandId());
                    startActivity(intent);
                }
            }
        });
        bannerMine.setImages(imgUrls);
        bannerMine.setIndicatorGravity(7);
        // Loader, listener and images are all set before start(), so the carousel begins with
        // them.
        bannerMine.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends the RxBus subscription made in onViewCreated.
        busDisposable.dispose();
    }
}
