/*
 * Collects the receiver's name, phone and region for a phone order, shows the price breakdown, and
 * submits the order. The region fields are filled either from the saved address fetched on every
 * resume or from the region picker. Pressing commit checks that push notifications are enabled,
 * validates the form, saves or updates the address on the server, and only after that succeeds
 * posts the order. The reply is merged into the shared phoneDetailBean, which is passed on to the
 * next screen along with the discount rows built at start-up.
 */
package com.product.changephone.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;
import cn.qqtheme.framework.picker.AddressPicker;

import com.google.gson.JsonArray;
import com.product.changephone.BaseActivity;
import com.product.changephone.MyApplication;
import com.product.changephone.R;
import com.product.changephone.adapter.ZheKouAdapter;
import com.product.changephone.bean.AddressBean;
import com.product.changephone.bean.CommitChangPhoneOrder;
import com.product.changephone.bean.EvaluatePhonesBean;
import com.product.changephone.bean.HomeItemBean;
import com.product.changephone.bean.PhoneDetailBean;
import com.product.changephone.bean.ZheKoubean;
import com.product.changephone.dialog.CommonDialog;
import com.product.changephone.dialog.CommonImgTipsDialog;
import com.product.changephone.net.RetrofitFactory;
import com.product.changephone.net.RxUtils;
import com.product.changephone.rxbus.RxBus;
import com.product.changephone.utils.AddressInitTask;
import com.product.changephone.utils.PhoneInfoUtils;
import com.product.changephone.utils.SPUtil;
import com.product.changephone.utils.ToastUtils;
import com.product.changephone.weight.TopBarView;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Depends on the "data" intent extra being a PhoneDetailBean, since initView reads its buy type
 * right away. Buy type 1 is the trade-in flow with appraised old phones; buy type 2 hides the
 * trade-in views.
 */
public class OrderInfoConfirmActivity extends BaseActivity {
    private Disposable busDisposable;

    private static final String TAG = "OrderInfovit";
    private TextView address;
    private EditText phoneEt;
    private EditText detailAddress;
    private RecyclerView zhekouList;
    private PhoneDetailBean phoneDetailBean;
    /**
     * The region parts start as empty strings rather than null, so the address and order requests
     * send "" until the picker or the saved address sets them.
     */
    private String mProvinceName = "";
    private String mCityName = "";
    private String mCountyName = "";
    /**
     * Discount rows shown in the list; the same list is handed to the next activity, so it must
     * stay filled after initZhekouInfo.
     */
    private ArrayList<ZheKoubean> zheKoubeans;
    private TextView tips;
    private String redEnvelopeAmount;
    /**
     * Server id of the saved address. It stays empty until getAddress succeeds, and dealAddress
     * uses that emptiness to choose create over update.
     */
    private String addressId;
    private EditText otherInfo;
    private EditText userNameEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_info_confirm);
        // Read before initView, which dereferences phoneDetailBean without a null check.
        phoneDetailBean = (PhoneDetailBean) getIntent().getSerializableExtra("data");
        initView();
    }

    @Override
    protected void initView() {
        TopBarView topBarView = findViewById(R.id.topBar);
        topBarView.setOnBackClickListener(this);
        findViewById(R.id.commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // JPush reports 1 when notifications are on and 0 when they are off; any other
                // value makes the click do nothing.
                int isNotificationEnabled = JPushInterface.isNotificationEnabled(OrderInfoConfirmActivity.this);

                if (isNotificationEnabled == 1) {
                    //如果用户已经开启了推送权限
                    dealAddress();
                } else if (isNotificationEnabled == 0) {
                    //如果用户没有开启推送权限
                    showPermissionDialog();
                }


            }
        });
        userNameEt = findViewById(R.id.userNameEt);
        phoneEt = findViewById(R.id.phoneEt);
        detailAddress = findViewById(R.id.detailAddress);
        otherInfo = findViewById(R.id.otherInfo);
        address = findViewById(R.id.address);
        tips = findViewById(R.id.tips);
        zhekouList = findViewById(R.id.zhekouList);

        address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCityPicker();
            }
        });

        zhekouList.setLayoutManager(new LinearLayoutManager(this));
        zheKoubeans = new ArrayList<>();


        // Must run after the views and the zheKoubeans list exist, because it writes into tips and
        // the list.
        initZhekouInfo();

        if (phoneDetailBean.getBuyType() == 1) {
            getProcessLinks();
        }

        // Another screen can close this one by posting the string "4" on the bus.
        busDisposable = RxBus.getDefault().toObservable(String.class).subscribe(new Consumer<String>() {
            @Override
            public void accept(String o) throws Exception {
                if (o.equals("4")) {
                    finish();
                }

            }
        });

    }

    /**
     * Validation runs first; the address call then chains into commitOrderInfo, so an order is
     * only sent after the address write succeeds.
     */
    private void dealAddress() {

        if (checkUserInfo()) {

            if (TextUtils.isEmpty(addressId)) {
                saveAddress(userNameEt.getText().toString(), phoneEt.getText().toString(), detailAddress.getText().toString());
            } else {
                updateAddress(userNameEt.getText().toString(), phoneEt.getText().toString(), detailAddress.getText().toString());
            }
        }
    }

    private void showPermissionDialog() {
        CommonImgTipsDialog selfImg = CommonImgTipsDialog.getSelf(this, 1);
        if (getFragmentManager() != null) {
            selfImg.show(getSupportFragmentManager(), "notificationTips");
        }
    }

    /**
     * Called only for buy type 1. The process-link row stays without a click handler unless the
     * server returns a banner with a non-empty image value.
     */
    private void getProcessLinks() {
        RxUtils.wrapRestCall(RetrofitFactory.INSTANCE.getRetrofit().getProcess()).subscribe(new Consumer<HomeItemBean.BannersBean>() {
            @Override
            public void accept(HomeItemBean.BannersBean bannersBean) throws Exception {
                if (!TextUtils.isEmpty(bannersBean.getImg())) {
                    findViewById(R.id.liuchengLayout).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The banner's title and img values are passed to WebActivity as its
                            // title and page.
                            WebActivity.startSelf(OrderInfoConfirmActivity.this, bannersBean.getTitle(), bannersBean.getImg());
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
     * Both buttons only dismiss, so the user stays on the form to correct it.
     */
    private void showUnFinishDetailDialog(String msg) {
        final CommonDialog commonDialog = CommonDialog.getSelf(this, msg, "取消", "确定");
        commonDialog.setOnRightBtnClickListener(new CommonDialog.OnRightBtnClickListener() {
            @Override
            public void onClick() {
                commonDialog.dismiss();
            }
        });
        commonDialog.setOnLeftBtnClickListener(new CommonDialog.OnLeftBtnClickListener() {
            @Override
            public void onClick() {
                commonDialog.dismiss();

            }
        });
        commonDialog.show(getSupportFragmentManager(), "back");
    }

    /**
     * Returns false at the first failing rule and shows its message; returns true only if every
     * rule passes.
     */
    private boolean checkUserInfo() {
        // Whatever was typed is copied into phoneDetailBean before any rule, so a valid form
        // reaches the confirm screen with its receiver.
        phoneDetailBean.setUserName(userNameEt.getText().toString());
        phoneDetailBean.setUserPhone(phoneEt.getText().toString());
        phoneDetailBean.setUserAddress(address.getText().toString() + detailAddress.getText());
        if (TextUtils.isEmpty(userNameEt.getText()) || TextUtils.isEmpty(phoneEt.getText()) ||
                TextUtils.isEmpty(address.getText()) || TextUtils.isEmpty(mProvinceName) || TextUtils.isEmpty(detailAddress.getText())) {
            showUnFinishDetailDialog("请完善地址");
            return false;
        }

        if (!TextUtils.isEmpty(userNameEt.getText())) {
            // Names must be 2 to 5 characters: "张" (1) and a 6-character name are both rejected.
            if (userNameEt.getText().length() > 5 || userNameEt.getText().length() == 1) {
                showUnFinishDetailDialog("请填写正确的姓名");
                return false;
            }
            if (hasDigit(userNameEt.getText().toString())) {
                showUnFinishDetailDialog("请填写正确的姓名");
                return false;

            }
        }


        if (TextUtils.isEmpty(userNameEt.getText()) || TextUtils.isEmpty(phoneEt.getText()) ||
                TextUtils.isEmpty(address.getText()) || TextUtils.isEmpty(detailAddress.getText())) {
            showUnFinishDetailDialog("请完善地址");
            return false;
        }

        if (!TextUtils.isEmpty(phoneEt.getText()) && !PhoneInfoUtils.isPhoneNum(phoneEt.getText().toString())) {
            showUnFinishDetailDialog("请填写正确的手机号码");
            return false;
        }

        // The detail address needs at least 6 characters, so "A栋3号" (4 characters) is rejected.
        if (!TextUtils.isEmpty(detailAddress.getText()) && detailAddress.length() < 6) {
            showUnFinishDetailDialog("请填写精确的详细地址");
            return false;
        }

        //判断是不是只有数字
        if (Pattern.compile("[0-9]*").matcher(detailAddress.getText().toString()).matches()) {
            showUnFinishDetailDialog("请填写正确的详细地址");
            return false;
        }
        return true;
    }

    /**
     * Returns true if the text contains at least one digit anywhere, e.g. "李4" gives true.
     */
    public boolean hasDigit(String content) {
        boolean flag = false;
        Pattern p = Pattern.compile(".*\\d+.*");
        Matcher m = p.matcher(content);
        if (m.matches()) flag = true;
        return flag;
    }


    /**
     * On success the server's order id, status, amounts, time and estimate are copied into
     * phoneDetailBean, so the next screen sees the created order rather than the draft.
     */
    private void commitOrderInfo() {
        RxUtils.wrapRestCall(RetrofitFactory.INSTANCE.getRetrofit().addOrder(getOrderParas())).subscribe(new Consumer<CommitChangPhoneOrder>() {
            @Override
            public void accept(CommitChangPhoneOrder commitChangPhoneOrder) throws Exception {
                phoneDetailBean.setOrderNum(commitChangPhoneOrder.getId());
                phoneDetailBean.setOrderStatus(commitChangPhoneOrder.getOrderStatus());
                phoneDetailBean.setBody(commitChangPhoneOrder.getBody());
                phoneDetailBean.setRealMoney(commitChangPhoneOrder.getRealAmount());
                phoneDetailBean.setOrderTime(commitChangPhoneOrder.getCreateTime());

                phoneDetailBean.setPhone(commitChangPhoneOrder.getPhone());
                phoneDetailBean.setAddress(commitChangPhoneOrder.getAddress());
                phoneDetailBean.setEstimate(commitChangPhoneOrder.getEstimate());

                // Trade-in orders go to CheckActivity; the rest go to OrderConfirmActivity with
                // its flag set to true.
                if (phoneDetailBean.getBuyType() == 1) {
                    CheckActivity.startSelf(OrderInfoConfirmActivity.this, phoneDetailBean, zheKoubeans);

                } else {
                    OrderConfirmActivity.startSelf(OrderInfoConfirmActivity.this, phoneDetailBean, zheKoubeans, true);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                showErrorToast(throwable);
                Log.i(TAG, "accept: " + throwable.getMessage());
            }
        });
    }

    /**
     * Builds the addOrder request body from the form, the picker's region fields and the
     * selections stored in phoneDetailBean.
     */
    private HashMap<String, Object> getOrderParas() {
        HashMap<String, Object> commitParas = new HashMap<>();
        commitParas.put("id", phoneDetailBean.getId());
        // The red-packet amount is sent only when the user chose to apply it; otherwise the key is
        // left out.
        if (phoneDetailBean.isUserRedPackage()) {
            commitParas.put("redPacketAmount", phoneDetailBean.getCanUserRedAmount());
        }
        commitParas.put("origin", 1);
        commitParas.put("receiverName", userNameEt.getText().toString());
        commitParas.put("receiverPhone", phoneEt.getText().toString());
        commitParas.put("receiverProvince", mProvinceName);
        commitParas.put("receiverCity", mCityName);
        commitParas.put("receiverArea", mCountyName);
        commitParas.put("receiverAddress", detailAddress.getText().toString());
        commitParas.put("orderRemark", otherInfo.getText().toString());

        // Sends 1 if coarse location permission is granted and 2 otherwise.
        commitParas.put("isPosition", ContextCompat.checkSelfPermission(OrderInfoConfirmActivity.this, Manifest.permission
                .ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED ? 1 : 2);

        // Builds a JSON-style array of the selected spec ids, one per spec group. For two groups
        // whose selected ids are 12 and 34 the text becomes ["12","34"], with the bracket closed
        // after the last element.
        StringBuilder specsId = new StringBuilder();
        specsId.append("[");
        for (int i = 0; i < phoneDetailBean.getSpecs().size(); i++) {
            PhoneDetailBean.SpecsBean specsBean = phoneDetailBean.getSpecs().get(i);
            // Each group's selectPosition indexes its own option list, so it must lie inside that
            // list.
            String id = specsBean.getList().get(specsBean.getSelectPosition()).getSpecsId();
            if (i + 1 == phoneDetailBean.getSpecs().size()) {
                specsId.append("\"").append(id).append("\"").append("]");
            } else {
                specsId.append("\"").append(id).append("\"").append(",");
            }
        }
        commitParas.put("specsId", specsId);

        commitParas.put("position", MyApplication.getLocation());


        // The stored present positions are numeric strings used as indexes into getPresent(); for
        // example "0" and "2" send the ids of the first and third presents.
        List<String> presentSelectPosition = phoneDetailBean.getPresentSelectPosition();
        if (null != presentSelectPosition && presentSelectPosition.size() > 0) {
            JsonArray jsonArray = new JsonArray();
            for (String position : presentSelectPosition) {
                PhoneDetailBean.PresentBean presentBean = phoneDetailBean.getPresent().get(Integer.parseInt(position));
                jsonArray.add(presentBean.getId());
            }
            commitParas.put("present", jsonArray.toString());
        }

        commitParas.put("orderType", phoneDetailBean.getBuyType());


        // Only entries whose item type is ApprisePhoneInfo are real appraised phones, so other row
        // types in the list are skipped.
        List<EvaluatePhonesBean> localAppriseBeans = phoneDetailBean.getLocalAppriseBeans();
        if (null != localAppriseBeans && localAppriseBeans.size() > 0) {
            JsonArray jsonArray = new JsonArray();
            for (EvaluatePhonesBean evaluatePhonesBean : localAppriseBeans) {
                if (evaluatePhonesBean.getItemType() == EvaluatePhonesBean.ApprisePhoneInfo) {
                    jsonArray.add(evaluatePhonesBean.getId());
                }

            }
            commitParas.put("evaluatePhoneId", jsonArray.toString());
        }

        return commitParas;
    }


    /**
     * Region data is loaded by AddressInitTask, and the picker is built and shown only in its
     * success callback; on failure just a toast is shown.
     */
    private void showCityPicker() {
        AddressInitTask task = new AddressInitTask(OrderInfoConfirmActivity.this, new AddressInitTask.InitCallback() {
            @Override
            public void onDataInitFailure() {
                ToastUtils.getInstance(OrderInfoConfirmActivity.this).showToast("数据初始化失败");
            }

            @Override
            public void onDataInitSuccess(ArrayList<Province> data) {
                AddressPicker picker = new AddressPicker(OrderInfoConfirmActivity.this, data);
                picker.setOffset(4);
                // Preselects the fifth province and the second city each time the picker opens;
                // the user's previous choice is not restored.
                picker.setSelectedIndex(4, 1);
                picker.setSubmitTextColor(ContextCompat.getColor(OrderInfoConfirmActivity.this
                        , R.color.colorPrimary));
                picker.setCancelTextColor(ContextCompat.getColor(OrderInfoConfirmActivity.this
                        , R.color.colorPrimary));
                picker.setAnimationStyle(R.style.Animation_CustomPopup);
                picker.setTitleText("请选择地区");
                picker.setTextColor(ContextCompat.getColor(OrderInfoConfirmActivity.this
                        , R.color.colorBlack_17), ContextCompat.getColor(OrderInfoConfirmActivity.this, R.color
                        .txtGray_80));

                picker.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {
                    @Override
                    public void onAddressPicked(Province province, City city, County county) {
                        String provinceName = province.getName();

                        String cityName = "";
                        if (city != null) {
                            cityName = city.getName();
                            // The generic municipal labels 市辖区, 市 and 县 are cleared so that only
                            // real city names appear in the label and in mCityName.
                            if (cityName.equals("市辖区") || cityName.equals("市") || cityName.equals("县"))
                                cityName = "";
                        }
                        String countyName = "";
                        if (county != null) {
                            countyName = county.getName();
                        }

                        // The label and the three fields are set together, so the text shown
                        // matches the values later sent to the server.
                        address.setText(provinceName + " " + cityName + " " + countyName);
                        mProvinceName = provinceName;
                        mCityName = cityName;
                        mCountyName = countyName;


                    }
                });

                picker.show();
            }
        });
        task.execute();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the saved address on every return to the screen, so picker or typed edits can be
        // overwritten by the server's copy.
        getAddress();
        // The location fills the label only while no region is held, as a hint: it sets no
        // region, and the rules still ask for one. Both this line and the getAddress reply write
        // the label, so whichever runs last is what the user sees.
        if (TextUtils.isEmpty(mProvinceName) && !TextUtils.isEmpty(MyApplication.getLocation())) {
            address.setText(MyApplication.getLocation());
        }
    }

    /**
     * Rebuilds the discount rows and the price line from phoneDetailBean; clearing first keeps
     * repeated calls from adding duplicate rows.
     */
    private void initZhekouInfo() {
        zheKoubeans.clear();


        if (phoneDetailBean.getBuyType() == 1) {
            // The payable price starts at the original price and each trade-in amount is
            // subtracted from it in turn.
            BigDecimal zuizhong = phoneDetailBean.getOriginalPrice();
            if (null != phoneDetailBean.getLocalAppriseBeans() && phoneDetailBean.getLocalAppriseBeans().size() > 0) {
                tips.setText("-  以旧换新估价折扣手机  -");
                for (EvaluatePhonesBean evaluatePhonesBean : phoneDetailBean.getLocalAppriseBeans()
                ) {
                    if (evaluatePhonesBean.itemType == EvaluatePhonesBean.ApprisePhoneInfo && null != evaluatePhonesBean.getAmount()) {
                        ZheKoubean st = new ZheKoubean();
                        st.setPhoneName(evaluatePhonesBean.getModel());
                        st.setZhekouMoney(evaluatePhonesBean.getAmount());
                        st.setRedPackage(false);
                        zheKoubeans.add(st);
                        // If a trade-in amount exceeds what is left, the total becomes 0 instead
                        // of going negative. Example: 3000 minus 500 gives 2500; 3000 minus 3500
                        // gives 0.
                        if (zuizhong.compareTo(st.getZhekouMoney()) < 0) {
                            zuizhong = new BigDecimal(0);
                        } else {
                            zuizhong = zuizhong.subtract(st.getZhekouMoney());

                        }

                    }
                }
            } else if (phoneDetailBean.isUserRedPackage()) {
                tips.setText("红包");
            }


            // The red packet is added as its own row after the trade-in rows and subtracted from
            // the remaining total, e.g. 2500 minus 50 gives 2450; the total stops at 0 there too.
            if (phoneDetailBean.isUserRedPackage()) {
                ZheKoubean st = new ZheKoubean();
                st.setUserRedPackageMoney(phoneDetailBean.getCanUserRedAmount().toString());
                st.setRedPackage(true);
                zheKoubeans.add(st);
                zuizhong = zuizhong.subtract(phoneDetailBean.getCanUserRedAmount());
                if (zuizhong.compareTo(BigDecimal.ZERO) < 0) zuizhong = new BigDecimal(0);
            }
            TextView viewById = findViewById(R.id.phoneName);
            viewById.setText(phoneDetailBean.getProductName() + "￥" + phoneDetailBean.getOriginalPrice());
            TextView phonePrice = findViewById(R.id.phoneNewPrice);
            // Shows the amount left after all deductions as the actual payment, next to the
            // original price shown above.
            phonePrice.setText("/ ￥" + zuizhong + "（实际支付）");

        }

        // Buy type 2 has no trade-in, so the process link and the trade-in price views are hidden,
        // and only a red-packet row can appear.
        if (phoneDetailBean.getBuyType() == 2) {
            findViewById(R.id.liuchengLayout).setVisibility(View.GONE);
            findViewById(R.id.changePhonePriceLayout).setVisibility(View.GONE);
            if (phoneDetailBean.isUserRedPackage()) {
                tips.setText("红包");
                ZheKoubean st = new ZheKoubean();
                st.setUserRedPackageMoney(phoneDetailBean.getCanUserRedAmount().toString());
                st.setRedPackage(true);
                zheKoubeans.add(st);
            } else {
                tips.setVisibility(View.INVISIBLE);
            }

        }

        // The adapter gets the same list instance that is later passed to CheckActivity and
        // OrderConfirmActivity.
        ZheKouAdapter zheKouAdapter = new ZheKouAdapter(zheKoubeans, R.color.colorWhite);
        zhekouList.setAdapter(zheKouAdapter);
    }

    /**
     * Creates the address with the region parts held in the fields; only its success path goes on
     * to submit the order.
     */
    private void saveAddress(String userName, String phone, String detail) {
        RxUtils.wrapRestCall(RetrofitFactory.INSTANCE.getRetrofit().addAddress(SPUtil.getString
                ("token"), userName, phone, mProvinceName, mCityName, mCountyName, detail)).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                commitOrderInfo();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                showErrorToast(throwable);
            }
        });
    }

    /**
     * Same as saveAddress but edits the stored record named by addressId; on success the order is
     * submitted.
     */
    private void updateAddress(String userName, String phone, String detail) {

        RxUtils.wrapRestCall(RetrofitFactory.INSTANCE.getRetrofit().updateAddress(SPUtil.getString
                ("token"), addressId, userName, phone, mProvinceName, mCityName, mCountyName, detail)).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                commitOrderInfo();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                showErrorToast(throwable);
            }
        });
    }

    /**
     * Loads the user's saved address with the stored token and fills the form with it, including
     * addressId so the next commit updates this record instead of adding a new one.
     */
    private void getAddress() {
        RxUtils.wrapRestCall(RetrofitFactory.INSTANCE.getRetrofit().getAddress(SPUtil.getString
                ("token"))).subscribe(new Consumer<AddressBean>() {
            @Override
            public void accept(AddressBean addressBean) throws Exception {
                addressId = addressBean.getId();
                userNameEt.setText(addressBean.getReceiverName());
                phoneEt.setText(addressBean.getReceiverPhone());
                detailAddress.setText(addressBean.getReceiverAddress());
                mProvinceName = addressBean.getReceiverProvince();
                mCityName = addressBean.getReceiverCity();
                mCountyName = addressBean.getReceiverArea();

                // The label joins province, city and area with spaces, the same format the picker
                // writes.
                address.setText(addressBean.getReceiverProvince() + " " + addressBean.getReceiverCity() + " " +
                        addressBean.getReceiverArea());
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 2000 with RESULT_OK opens the choice dialog; any other result leaves the
        // screen as it is.
        if (requestCode == 2000) {
            if (resultCode == RESULT_OK) {
                showTipsDialog();

            }
        }
    }


    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * Lets the user pick the next step: left opens CheckActivity, and right opens
     * OrderConfirmActivity with its flag set to false, unlike the true used after a fresh commit.
     */
    private void showTipsDialog() {
        CommonImgTipsDialog selfImg = CommonImgTipsDialog.getSelf(this, 5);
        selfImg.setChooseClick(new CommonImgTipsDialog.ChooseClick() {
            @Override
            public void left() {
                selfImg.dismiss();
                CheckActivity.startSelf(OrderInfoConfirmActivity.this, phoneDetailBean, zheKoubeans);
            }

            @Override
            public void right() {
                selfImg.dismiss();
                OrderConfirmActivity.startSelf(OrderInfoConfirmActivity.this, phoneDetailBean, zheKoubeans, false);
            }
        });
        selfImg.show(getSupportFragmentManager(), "choice");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        busDisposable.dispose();
    }
}
