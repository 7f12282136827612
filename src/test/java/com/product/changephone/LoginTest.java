/*
 * Robolectric tests of the login and account screens against the shared test server. Each test
 * drives the real activities and fragments by typing into fields and clicking, then checks toasts,
 * the login state stored through SPUtil, RxBus posts and the intents started. Account setup such
 * as logging in, setting a password or binding a phone goes straight through ApiService with
 * blocking calls. SMS codes are read from the server log by smsCode, so a test can type either the
 * right code or one that is surely wrong. Numbers come from newMobile, so each test's accounts are
 * new.
 */
package com.product.changephone;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.product.changephone.activity.BindPhoneActivity;
import com.product.changephone.activity.CameraActivity;
import com.product.changephone.activity.LoginChooseActivity;
import com.product.changephone.activity.PhoneLoginActivity;
import com.product.changephone.activity.ReSetPwdGetCodeActivity;
import com.product.changephone.activity.ResetPwdActivity;
import com.product.changephone.activity.SystemSettingActivity;
import com.product.changephone.activity.UserInfoSettingActivity;
import com.product.changephone.bean.UserLoginBean;
import com.product.changephone.dialog.CommonDialog;
import com.product.changephone.fragment.login.PhoneCodeLoginFragment;
import com.product.changephone.fragment.login.PhonePwdLoginFragment;
import com.product.changephone.net.RetrofitFactory;
import com.product.changephone.rxbus.RxBus;
import com.product.changephone.rxbus.bean.LoginBean;
import com.product.changephone.utils.SPUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.TestScheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Login and account: the chooser, Alipay sign-in, SMS-code and password login, binding a phone,
 * resetting the password, the profile and logging out.
 */
public class LoginTest extends AppTest {

    /**
     * The wait peeks without consuming; the get then removes the intent so that the next call sees
     * the following start.
     */
    private static Intent nextStarted(android.app.Activity activity) {
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void chooserShowsAndDialsTheServicePhoneAndOpensPhoneLogin() {
        LoginChooseActivity chooser = launch(LoginChooseActivity.class);
        TextView phone = chooser.findViewById(R.id.serverPhone);
        // The service number arrives with the server's answer, so the text is awaited before it is
        // tapped.
        await(() -> phone.getText().toString().contains("400-800-8888"));
        phone.performClick();
        Intent dial = nextStarted(chooser);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:400-800-8888"), dial.getData());

        click(chooser, R.id.phoneLoginBtn);
        assertEquals(PhoneLoginActivity.class.getName(), nextStarted(chooser).getComponent().getClassName());
        // Opening phone login also finishes the chooser.
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void alipaySignInIsRefusedHereAndLogsInAReturningUser() {
        // With the permissions granted, the click goes on to the sign-in attempt, which fails
        // under the test runner and shows the failure toast.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE);
        LoginChooseActivity chooser = launch(LoginChooseActivity.class);
        click(chooser, R.id.zfbLoginBtn);
        awaitToast("授权登录失败");
        assertFalse(loggedIn());

        // a user who signed in with Alipay before and bound a phone; the SDK's answer as it grants
        String code = "ali-" + newMobile(), mobile = newMobile();
        // An Alipay-created account is given the new mobile through bindPhone, using its token;
        // the token is then cleared so that the later login must come from the handler.
        SPUtil.saveString("token", api().loginWithAli(code, "t", "t", "2", "1").blockingFirst().getRetData().getToken());
        api().sendSMS(mobile, 5).blockingFirst();
        api().bindPhone(mobile, smsCode(mobile)).blockingFirst();
        SPUtil.saveString("token", "");
        HashMap<String, String> granted = new HashMap<>();
        // resultStatus 9000 and a result string carrying the same auth code make up the SDK
        // answer, and it is handed straight to the chooser's handler as message 2.
        granted.put("resultStatus", "9000");
        granted.put("result", "success=true&result_code=200&auth_code=" + code);
        chooser.mHandler.handleMessage(android.os.Message.obtain(chooser.mHandler, 2, granted));
        await(LoginTest::loggedIn);
        // The stored phone is the one bound to that account, which shows the handler logged in as
        // the returning user.
        assertEquals(mobile, SPUtil.getString("phone"));
        assertFalse(SPUtil.getString("token").isEmpty());
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void smsCodeLoginChecksTheFormThenStoresTheLogin() {
        List<LoginBean> posted = new ArrayList<>();
        // Subscribing before the login catches the LoginBean that the login posts.
        Disposable subscription = RxBus.getDefault().toObservable(LoginBean.class).subscribe(posted::add);
        PhoneLoginActivity login = launch(PhoneLoginActivity.class);
        View form = fragment(login, PhoneCodeLoginFragment.class).getView();
        String mobile = newMobile();

        click(form, R.id.phoneLoginBtn);
        // With both fields empty, the button only shows the empty-field toast.
        assertEquals("请检查手机号或验证码是否为空！", ShadowToast.getTextOfLatestToast());
        type(form, R.id.phoneNumEt, mobile);
        click(form, R.id.phoneCodeBtn);
        TextView codeButton = form.findViewById(R.id.phoneCodeBtn);
        // Asking for a code disables the button during its countdown, and the label ends with the
        // seconds suffix.
        await(() -> !codeButton.isEnabled());
        assertTrue(text(form, R.id.phoneCodeBtn).endsWith("s后重新获取"));

        // The code is surely wrong: 000000, or 111111 when the real code happens to be 000000.
        type(form, R.id.phoneCode, "000000".equals(smsCode(mobile)) ? "111111" : "000000");
        ((CheckBox) form.findViewById(R.id.agreeRule)).setChecked(false);
        click(form, R.id.phoneLoginBtn);
        // The agreement toast comes even with a code typed, so the checkbox is checked before the
        // server is asked.
        assertEquals("请阅读并同意用户协议！", ShadowToast.getTextOfLatestToast());
        ((CheckBox) form.findViewById(R.id.agreeRule)).setChecked(true);
        click(form, R.id.phoneLoginBtn);
        awaitToast("验证码错误或已过期");

        type(form, R.id.phoneCode, smsCode(mobile));
        click(form, R.id.phoneLoginBtn);
        // On success, the stored phone and user name both equal the mobile, a token and an id are
        // saved, and the last LoginBean posted is a login.
        await(LoginTest::loggedIn);
        assertTrue(login.isFinishing());
        assertEquals(mobile, SPUtil.getString("phone"));
        assertEquals(mobile, SPUtil.getString(SPContants.UserName));
        assertFalse(SPUtil.getString("token").isEmpty());
        assertFalse(SPUtil.getString("id").isEmpty());
        assertTrue(posted.get(posted.size() - 1).isLogin());
        subscription.dispose();
        leaveWhileLoggingIn(PhoneCodeLoginFragment.class, mobile, R.id.phoneCode, smsCode(mobile));
    }

    /**
     * Leaves the login screen while its login is on the way: the answer then shows nothing.
     */
    private void leaveWhileLoggingIn(Class<? extends android.support.v4.app.Fragment> type, String mobile, int secretField, String secret) {
        // From here on, background requests wait in the TestScheduler, so the login cannot answer
        // before the screen is destroyed.
        TestScheduler held = holdRequests();
        // The screen is built directly instead of through launch, so closeActivities does not own
        // its controller; it is destroyed here.
        ActivityController<PhoneLoginActivity> left = Robolectric.buildActivity(PhoneLoginActivity.class).setup();
        View form = fragment(left.get(), type).getView();
        type(form, R.id.phoneNumEt, mobile);
        type(form, secretField, secret);
        // The checkbox is ticked only on forms that have one.
        if (form.findViewById(R.id.agreeRule) != null) ((CheckBox) form.findViewById(R.id.agreeRule)).setChecked(true);
        click(form, R.id.phoneLoginBtn);
        // Toasts are counted before the screen is destroyed; releasing the held login afterwards
        // must add none.
        int toasts = ShadowToast.shownToastCount();
        left.pause().stop().destroy();
        release(held);
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void passwordLoginSendsTheNumberAndPassword() {
        String mobile = newMobile();
        // setPassword leaves the account logged in, so the stored login is cleared to start the
        // screen logged out.
        setPassword(mobile, "secret123");
        SPUtil.saveboolean("isLogin", false);
        SPUtil.saveString("token", "");

        PhoneLoginActivity login = launch(PhoneLoginActivity.class);
        View form = fragment(login, PhonePwdLoginFragment.class).getView();
        click(form, R.id.phoneLoginBtn);
        assertEquals("请检查手机号或密码是否为空！", ShadowToast.getTextOfLatestToast());
        type(form, R.id.phoneNumEt, mobile);
        type(form, R.id.phonePwd, "wrong-one");
        click(form, R.id.phoneLoginBtn);
        awaitToast("账号或密码错误");
        type(form, R.id.phonePwd, "secret123");
        click(form, R.id.phoneLoginBtn);
        await(LoginTest::loggedIn);
        assertEquals(mobile, SPUtil.getString("phone"));
        leaveWhileLoggingIn(PhonePwdLoginFragment.class, mobile, R.id.phonePwd, "secret123");

        // the password goes in the request's body, not in its address
        try (java.net.ServerSocket listening = new java.net.ServerSocket(0)) {
            // Both timeouts are 10 s, so the test fails instead of hanging if no request arrives.
            listening.setSoTimeout(10000);
            // Pointing the app at a bare socket captures the raw HTTP request that the password
            // form sends.
            System.setProperty(RetrofitFactory.SERVER_PROPERTY, "http://127.0.0.1:" + listening.getLocalPort());
            RetrofitFactory.INSTANCE.init();
            click(form, R.id.phoneLoginBtn);
            try (java.net.Socket asked = listening.accept()) {
                asked.setSoTimeout(10000);
                java.io.BufferedReader request = new java.io.BufferedReader(new java.io.InputStreamReader(asked.getInputStream(), "UTF-8"));
                String requestLine = request.readLine();
                int length = 0;
                // Headers are read until the blank line that ends them; "content-length:" is 15
                // characters, so "Content-Length: 42" gives 42.
                for (String header = request.readLine(); !header.isEmpty(); header = request.readLine()) {
                    if (header.toLowerCase().startsWith("content-length:")) length = Integer.parseInt(header.substring(15).trim());
                }
                char[] body = new char[length];
                // read may return fewer characters than asked for, so it loops until the whole
                // body is in.
                for (int read = 0; read < length; ) read += request.read(body, read, length - read);
                assertTrue(requestLine, requestLine.startsWith("POST /user/login") && !requestLine.contains("secret123"));
                assertTrue(new String(body).contains("password=secret123"));
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        } finally {
            System.setProperty(RetrofitFactory.SERVER_PROPERTY, server.getBase());
            // init runs again so that the app leaves the bare socket and uses the shared server.
            RetrofitFactory.INSTANCE.init();
        }

        // The forgot-password link opens the code screen of the reset flow.
        click(form, R.id.forgetPwd);
        assertEquals(ReSetPwdGetCodeActivity.class.getName(), nextStarted(login).getComponent().getClassName());
    }

    @Test
    public void bindPhoneAfterAlipayStoresTheLogin() {
        UserLoginBean ali = api().loginWithAli("ali-" + newMobile(), "test", "test", "2", "1").blockingFirst().getRetData();
        // An account created through Alipay has no mobile yet.
        assertEquals("", ali.getUserInfo().getMobile());
        SPUtil.saveString("token", ali.getToken());
        BindPhoneActivity bind = launch(BindPhoneActivity.class);
        // Back is refused with a toast, so the screen cannot be left without binding.
        bind.onBackPressed();
        assertEquals("捆绑手机更方便以旧换新喔!", ShadowToast.getTextOfLatestToast());
        assertFalse(bind.isFinishing());

        String mobile = newMobile();
        type(bind.getWindow().getDecorView(), R.id.phoneNumEt, mobile);
        click(bind, R.id.phoneCodeBtn);
        // smsCode returns null until the server has logged the code, so it is awaited.
        await(() -> smsCode(mobile) != null);
        type(bind.getWindow().getDecorView(), R.id.phoneCode, smsCode(mobile));
        ((CheckBox) bind.findViewById(R.id.agreeRule)).setChecked(true);
        click(bind, R.id.phoneLoginBtn);
        awaitToast("绑定手机号成功！");
        assertTrue(loggedIn());
        assertEquals(mobile, SPUtil.getString("phone"));
        // The server itself reports the bound mobile, not only the app's stored copy.
        assertEquals(mobile, api().getUserInfo().blockingFirst().getRetData().getMobile());
    }

    @Test
    public void leavingBindPhoneUnboundClearsTheLogin() {
        SPUtil.saveString("token", api().loginWithAli("ali-" + newMobile(), "t", "t", "2", "1").blockingFirst().getRetData().getToken());
        SPUtil.saveboolean("isLogin", true);
        launch(BindPhoneActivity.class);
        // Destroying the unbound bind screen clears both the login flag and the token.
        closeActivities();
        assertFalse(loggedIn());
        assertEquals("", SPUtil.getString("token"));
    }

    /**
     * loginAs creates the account if it is new and stores its login; the password is then set for
     * that account, which stays logged in.
     */
    private static void setPassword(String mobile, String password) {
        loginAs(mobile);
        HashMap<String, String> params = new HashMap<>();
        params.put("password", password);
        api().setUserInfo(params).blockingFirst();
    }

    /**
     * From the code screen, with the number and code typed, to the new password sent.
     */
    private ResetPwdActivity reset(String mobile, String code, String password) {
        // The code screen finishes after next, and the reset screen is launched from the intent it
        // started; the caller checks the resulting toast.
        ReSetPwdGetCodeActivity getCode = launch(ReSetPwdGetCodeActivity.class);
        View form = getCode.getWindow().getDecorView();
        type(form, R.id.phoneNumEt, mobile);
        type(form, R.id.phoneCode, code);
        click(form, R.id.nextBtn);
        assertTrue(getCode.isFinishing());
        ResetPwdActivity resetPwd = launch(ResetPwdActivity.class, nextStarted(getCode));
        View page = resetPwd.getWindow().getDecorView();
        type(page, R.id.pwdOneEt, password);
        type(page, R.id.pwdTwoEt, password);
        click(page, R.id.reset);
        return resetPwd;
    }

    @Test
    public void resetPasswordChecksTheCodeAndBothEntriesThenSetsThatAccountsPassword() {
        String mobile = newMobile(), other = newMobile();
        setPassword(other, "other1234");
        setPassword(mobile, "oldpass11");
        // Both accounts now have passwords, and the stored login is cleared so the flow starts
        // logged out.
        SPUtil.saveboolean("isLogin", false);
        SPUtil.saveString("token", "");
        ReSetPwdGetCodeActivity getCode = launch(ReSetPwdGetCodeActivity.class);
        // the number comes with the server's answer: ask again until the dialog shows it
        await(() -> {
            CommonDialog call = dialog(getCode, CommonDialog.class);
            if (call != null && !((TextView) call.getDialog().findViewById(R.id.message)).getText().toString().isEmpty()) return true;
            if (call != null) call.dismiss();
            click(getCode, R.id.userServerText);
            return false;
        });
        // The dialog's right button dials the service number.
        dialog(getCode, CommonDialog.class).getDialog().findViewById(R.id.rightBtn).performClick();
        assertEquals(Uri.parse("tel:400-800-8888"), nextStarted(getCode).getData());

        View form = getCode.getWindow().getDecorView();
        type(form, R.id.phoneNumEt, mobile);
        click(form, R.id.phoneCodeBtn);
        await(() -> !form.findViewById(R.id.phoneCodeBtn).isEnabled());
        // A surely wrong code still passes the next button; it is rejected only when the server
        // receives the reset.
        type(form, R.id.phoneCode, "000000".equals(smsCode(mobile)) ? "111111" : "000000");
        click(form, R.id.nextBtn);
        ResetPwdActivity resetPwd = launch(ResetPwdActivity.class, nextStarted(getCode));
        View page = resetPwd.getWindow().getDecorView();
        type(page, R.id.pwdOneEt, "short1");
        type(page, R.id.pwdTwoEt, "short1");
        click(page, R.id.reset);
        // Six characters are refused, and so are mismatched entries; both get the same toast at
        // once, with no wait, before anything is sent.
        assertEquals("输入有误，请重新输入", ShadowToast.getTextOfLatestToast());
        type(page, R.id.pwdOneEt, "newpass88");
        type(page, R.id.pwdTwoEt, "newpass89");
        click(page, R.id.reset);
        assertEquals("输入有误，请重新输入", ShadowToast.getTextOfLatestToast());
        type(page, R.id.pwdTwoEt, "newpass88");
        click(page, R.id.reset);
        // Matching entries reach the server, which rejects the wrong code.
        awaitToast("验证码错误或已过期");

        // smsCode reads the newest log line for the number, so it returns the last code the server
        // sent.
        reset(mobile, smsCode(mobile), "newpass88");
        awaitToast("修改成功");
        PhoneLoginActivity login = launch(PhoneLoginActivity.class);
        View pwdForm = fragment(login, PhonePwdLoginFragment.class).getView();
        type(pwdForm, R.id.phoneNumEt, mobile);
        type(pwdForm, R.id.phonePwd, "oldpass11");
        click(pwdForm, R.id.phoneLoginBtn);
        // The old password is refused and the new one logs in.
        awaitToast("账号或密码错误");
        type(pwdForm, R.id.phonePwd, "newpass88");
        click(pwdForm, R.id.phoneLoginBtn);
        await(LoginTest::loggedIn);

        // logged in as one account, resetting another changes that one only
        api().sendSMS(other, 2).blockingFirst();
        // Toasts are cleared so that the wait below needs a new success toast and cannot match the
        // earlier one.
        ShadowToast.reset();
        reset(other, smsCode(other), "other5678");
        awaitToast("修改成功");
        // Both accounts log in with their own new passwords, so the reset made while logged in as
        // mobile changed only the other account.
        assertEquals("000", api().loginWithPWd(other, "other5678", "t", "t", "1", "1").blockingFirst().getRetCode());
        assertEquals("000", api().loginWithPWd(mobile, "newpass88", "t", "t", "1", "1").blockingFirst().getRetCode());
    }

    @Test
    public void profileChangesTheNicknameAndTheAvatar() throws Exception {
        loginAs(newMobile());
        UserInfoSettingActivity settings = launch(UserInfoSettingActivity.class);
        View page = settings.getWindow().getDecorView();
        await(() -> !text(page, R.id.nickname).isEmpty());
        type(page, R.id.nickname, "换机达人");
        click(page, R.id.saveNickname);
        awaitToast("修改成功");
        // The new nickname is read back from the server.
        assertEquals("换机达人", api().getUserInfo().blockingFirst().getRetData().getNickname());

        click(page, R.id.avaLayout);
        // The avatar row starts CameraActivity for a result, and that intent is used to launch it.
        Intent pick = shadowOf(settings).getNextStartedActivityForResult().intent;
        CameraActivity camera = launch(CameraActivity.class, pick);
        click(camera, R.id.pickPicture);
        Intent gallery = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // A small temporary .jpg file is written to be the picked picture.
        File picture = File.createTempFile("avatar", ".jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2, 3, (byte) 0xff, (byte) 0xd9});
        }
        shadowOf(camera).receiveResult(gallery, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertTrue(camera.isFinishing());
        Intent picked = shadowOf(camera).getResultIntent();
        // The camera screen finishes and returns, in the data extra, the path of a file as long as
        // the picked one.
        assertTrue(new File(picked.getStringExtra("data")).length() == picture.length());

        shadowOf(settings).receiveResult(pick, android.app.Activity.RESULT_OK, picked);
        // Passing that result back to the profile makes it upload the file; the wait ends once the
        // server's portrait is under the upload path.
        await(() -> api().getUserInfo().blockingFirst().getRetData().getPortrait().startsWith(server.getBase() + "/upload/files/"));
    }

    @Test
    public void logOutClearsTheLoginOnlyWhenConfirmed() {
        SystemSettingActivity loggedOut = launch(SystemSettingActivity.class);
        // Logged out, the log-out button is hidden.
        assertEquals(View.GONE, loggedOut.findViewById(R.id.logOut).getVisibility());

        loginAs(newMobile());
        List<LoginBean> posted = new ArrayList<>();
        Disposable subscription = RxBus.getDefault().toObservable(LoginBean.class).subscribe(posted::add);
        SystemSettingActivity settings = launch(SystemSettingActivity.class);
        click(settings, R.id.logOut);
        // The left button cancels, so the login is kept.
        dialog(settings, CommonDialog.class).getDialog().findViewById(R.id.leftBtn).performClick();
        idle();
        assertTrue(loggedIn());
        click(settings, R.id.logOut);
        // The right button confirms: the flag and the token are cleared, the first LoginBean
        // posted after subscribing says logged out, and the screen finishes.
        dialog(settings, CommonDialog.class).getDialog().findViewById(R.id.rightBtn).performClick();
        idle();
        assertFalse(loggedIn());
        assertEquals("", SPUtil.getString("token"));
        assertFalse(posted.get(0).isLogin());
        assertTrue(settings.isFinishing());
        subscription.dispose();
    }
}
