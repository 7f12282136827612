/*
 * Loads the about-us text and a customer service phone number through two separate REST calls, and
 * fills the screen's text views as each response arrives. onCreate sets the layout, wires the back
 * bar, then starts both requests in getdata. Each success callback looks up its own views and
 * fills them, and each failure goes to showErrorToast. Tapping the service phone line opens the
 * dialer with that number already filled in.
 */
package com.product.changephone.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.product.changephone.BaseActivity;
import com.product.changephone.R;
import com.product.changephone.bean.AboutUsBean;
import com.product.changephone.bean.ServerPhoneBean;
import com.product.changephone.net.RetrofitFactory;
import com.product.changephone.net.RxUtils;
import com.product.changephone.weight.TopBarView;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

public class AboutUsActivity extends BaseActivity {
    private final CompositeDisposable requests = new CompositeDisposable();
    /**
     * Assigned only inside the phone response callback, so it stays null until that request
     * succeeds.
     */
    private TextView serverPhone;

    @Override
    protected void initView() {
        TopBarView backBar = findViewById(R.id.backBar);
        backBar.setOnBackClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because findViewById finds no views until a
        // content view exists.
        setContentView(R.layout.activity_about_us);
        initView();
        getdata();
    }

    private void getdata() {
        // The two requests are independent and neither waits for the other, so either section may
        // fill first, and a failure in one leaves the other's views as they are.
        requests.add(RxUtils.wrapRestCall(RetrofitFactory.INSTANCE.getRetrofit().aboutUs())
                .subscribe(new Consumer<AboutUsBean>() {
                    @Override
                    public void accept(AboutUsBean aboutUsBean) throws Exception {
                        TextView contentTv = findViewById(R.id.content);
                        String aboutUs = aboutUsBean.getAboutUs();
                        // The leading spaces indent the start of the text like a paragraph.
                        contentTv.setText("        " + aboutUs);
                        TextView officialWebsiteTv = findViewById(R.id.officialWebsite);
                        String officialWebsite = aboutUsBean.getOfficialWebsite();
                        officialWebsiteTv.setText("官方网站: " + officialWebsite);
                        TextView businessCooperationTv = findViewById(R.id.businessCooperation);
                        String businessCooperation = aboutUsBean.getBusinessCooperation();
                        businessCooperationTv.setText("商业合作: " + businessCooperation);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        showErrorToast(throwable);
                    }
                }));

        // This code attaches no click listener to the phone view until this response arrives, so a
        // failed request leaves the line without dialing.
        requests.add(RxUtils.wrapRestCall(RetrofitFactory.INSTANCE.getRetrofit().getServerPhone())
                .subscribe(new Consumer<ServerPhoneBean>() {
                    @Override
                    public void accept(ServerPhoneBean serverPhoneBean) throws Exception {
                        serverPhone = findViewById(R.id.serverPhone);
                        String phoneTips = "客服电话：" + serverPhoneBean.getText() + "\n（09:00 – 18:00） ";
                        serverPhone.setText(phoneTips);
                        serverPhone.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The listener captures the response bean and dials its getText()
                                // value, the same number shown in the label.
                                callPhone(serverPhoneBean.getText());
                            }
                        });
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        showErrorToast(throwable);
                    }
                }));
    }

    /**
     * 拨打联系人电话
     */
    private void callPhone(String phone) {
        //用intent启动拨打电话
        Intent intent = new Intent(Intent.ACTION_DIAL);
        // ACTION_DIAL only opens the dialer with the number prefilled and leaves placing the call
        // to the user, so no call permission is needed. Example: "4001234567" becomes
        // tel:4001234567.
        Uri data = Uri.parse("tel:" + phone);
        intent.setData(data);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        requests.dispose();
    }
}
