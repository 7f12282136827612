/*
 * Lets the user create or edit one delivery address: a name, a phone number, a region picked from
 * a province, city and county picker, and a detail line. initView wires the views and then loads
 * any saved address from the server, which fills the form and stores its id and region parts. On
 * commit the fields are checked in order, and a valid form goes to the create endpoint when no id
 * is known or to the update endpoint otherwise, each call carrying the session token and the
 * stored region fields. The back button asks for confirmation before closing, and tapping the
 * empty area hides the keyboard.
 */
package com.product.changephone.activity;

import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;
import cn.qqtheme.framework.picker.AddressPicker;

import com.product.changephone.BaseActivity;
import com.product.changephone.R;
import com.product.changephone.bean.AddressBean;
import com.product.changephone.dialog.CommonDialog;
import com.product.changephone.net.RetrofitFactory;
import com.product.changephone.net.RxUtils;
import com.product.changephone.utils.AddressInitTask;
import com.product.changephone.utils.PhoneInfoUtils;
import com.product.changephone.utils.SPUtil;
import com.product.changephone.utils.ToastUtils;
import com.product.changephone.weight.TopBarView;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class MyAddressActivity extends BaseActivity {

    private EditText userName, phoneEt, detailAddress;
    private TextView address, commit;

    /**
     * Server id of the loaded address; it stays null until getAddress succeeds, and whether it is
     * empty decides create or update on commit.
     */
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_address);

        initView();
    }

    @Override
    protected void initView() {
        TopBarView topBarView = findViewById(R.id.topBar);
        // The top bar's back goes through a confirmation dialog rather than closing at once.
        topBarView.setOnBackClickListener(new TopBarView.OnBackClickListener() {
            @Override
            public void onBackImgClick() {
                showFinishDialog();
            }
        });

        userName = findViewById(R.id.userNameEt);
        phoneEt = findViewById(R.id.phoneEt);
        detailAddress = findViewById(R.id.detailAddress);
        address = findViewById(R.id.address);
        commit = findViewById(R.id.commit);

        // Tapping the background hides the soft keyboard using the window token of the tapped
        // view.
        findViewById(R.id.emptyLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(v.getWindowToken());
            }
        });

        // The region is never typed: this text view only opens the picker and is filled from its
        // result or from the loaded address.
        address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCityPicker();
            }
        });

        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All four fields must be non-empty before the specific checks run; among those,
                // the first one that fails chooses the message and stops the commit.
                if (!TextUtils.isEmpty(userName.getText()) && !TextUtils.isEmpty(phoneEt.getText()) && !TextUtils.isEmpty(address.getText()) && !TextUtils.isEmpty(detailAddress.getText())) {
                    // The phone text must pass PhoneInfoUtils.isPhoneNum.
                    if (!TextUtils.isEmpty(phoneEt.getText()) && !PhoneInfoUtils.isPhoneNum(phoneEt.getText().toString())) {
                        showUnFinishDetailDialog("请填写正确的手机号码");
                    } else if (!TextUtils.isEmpty(detailAddress.getText()) && detailAddress.length()<6) {
                        showUnFinishDetailDialog("请填写精确的详细地址");
                    } else if(Pattern.compile("[0-9]*").matcher(detailAddress.getText().toString()).matches()) {
                        showUnFinishDetailDialog("请填写正确的详细地址");
                    } else {
                        // An empty id means no saved address was loaded, so a new one is created;
                        // otherwise the loaded one is updated.
                        if (TextUtils.isEmpty(id)) {
                            saveAddress(userName.getText().toString(), phoneEt.getText().toString(),detailAddress.getText().toString());
                        }else{
                            updateAddress(userName.getText().toString(), phoneEt.getText().toString(),detailAddress.getText().toString());
                        }
                    }
                } else {
                    showUnFinishDetailDialog("请完善地址");
                }
            }
        });

        getAddress();
    }

    /**
     * A null token does nothing.
     */
    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves a keyboard open if it was shown with a forced request.
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Confirmation before leaving: the right button dismisses and finishes the activity, the left
     * button only dismisses.
     */
    private void showFinishDialog() {
        final CommonDialog dialog = CommonDialog.getSelf(this, "放弃本次编辑吗？", "取消", "确定");
        dialog.setOnRightBtnClickListener(new CommonDialog.OnRightBtnClickListener() {
            @Override
            public void onClick() {
                dialog.dismiss();

                finish();
            }
        });
        dialog.setOnLeftBtnClickListener(new CommonDialog.OnLeftBtnClickListener() {
            @Override
            public void onClick() {
                dialog.dismiss();
            }
        });
        dialog.show(getSupportFragmentManager(), "back");
    }

    /**
     * Shows a validation message; both buttons only dismiss, so the form keeps everything entered.
     */
    private void showUnFinishDetailDialog(String message) {
        final CommonDialog dialog = CommonDialog.getSelf(this, message, "取消", "确定");
        dialog.setOnRightBtnClickListener(new CommonDialog.OnRightBtnClickListener() {
            @Override
            public void onClick() {
                dialog.dismiss();
            }
        });
        dialog.setOnLeftBtnClickListener(new CommonDialog.OnLeftBtnClickListener() {
            @Override
            public void onClick() {
                dialog.dismiss();
            }
        });
        dialog.show(getSupportFragmentManager(), "back");
    }

    /**
     * Region data comes from AddressInitTask, run anew on each tap; the picker is built only in
     * its success callback, and a failure shows a toast instead.
     */
    private void showCityPicker() {
        AddressInitTask task = new AddressInitTask(this, new AddressInitTask.InitCallback() {
            @Override
            public void onDataInitSuccess(ArrayList<Province> data) {
                // 创建 选择城市页面
                AddressPicker picker = new AddressPicker(MyAddressActivity.this, data);
                picker.setOffset(4);
                picker.setSelectedIndex(4, 1);
                picker.setSubmitTextColor(ContextCompat.getColor(MyAddressActivity.this, R.color.colorPrimary));
                picker.setCancelTextColor(ContextCompat.getColor(MyAddressActivity.this, R.color.colorPrimary));
                picker.setAnimationStyle(R.style.Animation_CustomPopup);
                picker.setTitleText("请选择地区");
                picker.setTextColor(ContextCompat.getColor(MyAddressActivity.this, R.color.colorBlack_17), ContextCompat.getColor(MyAddressActivity.this, R.color.txtGray_80));
                picker.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {
                    @Override
                    public void onAddressPicked(Province province, City city, County county) {
                        String provinceName = province.getName();
                        String cityName = "";
                        if (city != null) {  // 市级地址可能为空
                            cityName = city.getName();
                            // Three specific city names are replaced by an empty string, so for
                            // those the text shows the province, two spaces and the county.
                            if (cityName.equals("市辖区"))
                                cityName = "";
                            if (cityName.equals("市"))
                                cityName = "";
                            if (cityName.equals("县"))
                                cityName = "";
                        }
                        // A null county leaves its part empty, e.g. province and city followed by
                        // a trailing space.
                        String countyName = "";
                        if (county != null) {
                            countyName = county.getName();
                        }

                        // This text is what the commit check tests for non-empty.
                        address.setText(provinceName + " " + cityName + " " + countyName);

                        // These fields feed save and update; the loaded address fills them too.
                        receiverProvince=provinceName;
                        receiverCity=cityName;
                        receiverArea=countyName;

                        ToastUtils.getInstance(MyAddressActivity.this).showToast(provinceName + " " + cityName + " " + countyName);
                    }
                });
                picker.show();
            }

            @Override
            public void onDataInitFailure() {
                ToastUtils.getInstance(MyAddressActivity.this).showToast("数据初始化失败");
            }
        });
        task.execute();
    }

    /**
     * Region parts from the picker or the loaded address; null until either sets them.
     */
    String receiverProvince;
    String receiverCity;
    String receiverArea;

    private void saveAddress(String name, String phone, String detail) {
        // The session token is read at call time; a failed save shows its error and the screen
        // stays open.
        RxUtils.wrapRestCall(RetrofitFactory.INSTANCE.getRetrofit().addAddress(SPUtil.getString("token"), name, phone, receiverProvince, receiverCity, receiverArea, detail))
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        showInfoToast("保存成功");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        showErrorToast(throwable);
                    }
                });
    }

    /**
     * Works like saveAddress but also sends the stored id, so the existing address is changed;
     * success only shows a toast and the screen stays open.
     */
    private void updateAddress(String name, String phone, String detail) {
        RxUtils.wrapRestCall(RetrofitFactory.INSTANCE.getRetrofit().updateAddress(SPUtil.getString("token"),id,name, phone, receiverProvince, receiverCity, receiverArea, detail))
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        showInfoToast("保存成功");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        showErrorToast(throwable);
                    }
                });
    }

    /**
     * Loads the saved address with the session token; a failure is ignored, leaving the form empty
     * and id null so the first commit creates a new address.
     */
    private void getAddress() {
        RxUtils.wrapRestCall(RetrofitFactory.INSTANCE.getRetrofit().getAddress(SPUtil.getString("token")))
                .subscribe(new Consumer<AddressBean>() {
                    @Override
                    public void accept(AddressBean addressBean) throws Exception {
                        // Storing the id switches later commits from create to update; the region
                        // fields are filled too, so saving without re-picking keeps the region.
                        id=addressBean.getId();
                        receiverProvince=addressBean.getReceiverProvince();
                        receiverCity=addressBean.getReceiverCity();
                        receiverArea=addressBean.getReceiverArea();
                        userName.setText(addressBean.getReceiverName());
                        phoneEt.setText(addressBean.getReceiverPhone());
                        detailAddress.setText(addressBean.getReceiverAddress());
                        // The region text is rebuilt from the three parts with single spaces, the
                        // same format the picker writes.
                        address.setText(addressBean.getReceiverProvince()+" "+addressBean.getReceiverCity()+" "+addressBean.getReceiverArea());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }

}
