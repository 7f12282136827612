/*
 * Second step of a password reset: the user types a new password twice. A single TextWatcher
 * attached to both fields re-evaluates canReset after every edit and switches the button's
 * background to match. The request sends the password with the mobile and code extras supplied by
 * ReSetPwdGetCodeActivity, and success closes the screen.
 */
package com.product.changephone.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.product.changephone.BaseActivity;
import com.product.changephone.R;
import com.product.changephone.net.RetrofitFactory;
import com.product.changephone.net.RxUtils;
import com.product.changephone.utils.ToastUtils;
import com.product.changephone.weight.TopBarView;

import io.reactivex.functions.Consumer;

import java.util.HashMap;

public class ResetPwdActivity extends BaseActivity {
    private EditText pwdOne, pwdTwo;
    private TextView reset;
    private TextWatcher textWatcher;
    /**
     * Kept in step with the button background by checkIsCanReset. The click handler reads it
     * instead of re-validating the fields.
     */
    boolean canReset = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pwd);
        initView();
    }

    @Override
    protected void initView() {
        TopBarView topBarView = findViewById(R.id.backBar);
        topBarView.setOnBackClickListener(this);
        pwdOne = findViewById(R.id.pwdOneEt);
        pwdTwo = findViewById(R.id.pwdTwoEt);
        reset = findViewById(R.id.reset);
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                checkIsCanReset();
            }
        };
        pwdOne.addTextChangedListener(textWatcher);
        pwdTwo.addTextChangedListener(textWatcher);

        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(canReset){
                    requestResetPwd();
                }else{
                    ToastUtils.getInstance(ResetPwdActivity.this).showToast("输入有误，请重新输入");
                }
            }
        });
    }

    private void requestResetPwd() {
        HashMap<String,String> params = new HashMap<>();
        params.put("password",pwdOne.getText().toString());
        // These extras come from the previous step's Intent. If the screen is started without
        // them, the values are null.
        params.put("mobile",getIntent().getStringExtra("mobile"));
        params.put("code",getIntent().getStringExtra("code"));
        RxUtils.wrapRestCall(RetrofitFactory.INSTANCE.getRetrofit().setUserInfo(params))
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        showInfoToast("修改成功");
                        finish();
                    }
                },new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                      showErrorToast(throwable);
                    }
                });
    }

    /**
     * The fields pass only when both are non-empty, the first is at least 8 characters and the two
     * match exactly. For example, "abcdefg1" typed twice passes, while "abcdefg" typed twice fails
     * on length. Length is checked only on the first field, because equality makes the second the
     * same length.
     */
    private void checkIsCanReset() {
        if (!TextUtils.isEmpty(pwdOne.getText()) && !TextUtils.isEmpty(pwdTwo.getText())) {
            if (pwdOne.length() >= 8 && pwdOne.getText().toString().equals(pwdTwo.getText().toString())) {
                reset.setBackgroundResource(R.drawable.corner_button_select_checked);
                canReset = true;
            } else{
                canReset = false;
                reset.setBackgroundResource(R.drawable.corner_button_select_uncheck);
            }
        } else {
            canReset = false;
            reset.setBackgroundResource(R.drawable.corner_button_select_uncheck);
        }
    }

}
