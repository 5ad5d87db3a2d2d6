/*
 * Lets a user log in with a password for the phone number passed in the starting Intent, and opens
 * the password-reset or code-login screen for that same number. onCreate wires throttled click
 * streams and a text watcher that enables the login button only for passwords of six or more
 * characters; the phone number itself is read later, in onFirstResume. doLogin sends the request
 * and, on success, stores the returned timestamp, token and seller, after which gotoMainUI opens
 * the home screen and finishes. The activity stays registered on EventBus from onCreate to
 * onDestroy, so a successful reset in SettingNewPasswordActivity can close it.
 */
package com.zalbenia.storemerchants.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.TextView;

import com.zalbenia.storemerchants.R;
import com.zalbenia.storemerchants.api.LoginApi;
import com.zalbenia.storemerchants.base.TransparentStatusBarActivity;
import com.zalbenia.storemerchants.entity.Base;
import com.zalbenia.storemerchants.entity.Login;
import com.zalbenia.storemerchants.event.LoginEvent;
import com.zalbenia.storemerchants.event.SettingNewPasswordEvent;
import com.zalbenia.storemerchants.jpush.JPushManager;
import com.zalbenia.storemerchants.manager.UserManager;
import com.zalbenia.storemerchants.ui.home.HomeActivity;
import com.zalbenia.storemerchants.ui.register.CodeActivity;
import com.zalbenia.storemerchants.utils.ApiUtils;
import com.zalbenia.storemerchants.utils.SharedPreferenceUtils;
import com.zalbenia.storemerchants.weight.PasswordEditView;
import com.zalbenia.storemerchants.weight.TitleBar;
import com.jakewharton.rxbinding.view.RxView;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observer;
import rx.Subscription;
import rx.functions.Action1;

/**
 * <b>类描述:</b><br>
 * 密码登录<br>
 */
public class PasswordLoginActivity extends TransparentStatusBarActivity
{
    /**
     * TAG doubles as the entry marker stored by the forgot-password click;
     * SettingNewPasswordActivity logs out only when the stored marker equals "SettingActivity",
     * which this value does not.
     */
    private static final String TAG = "PasswordLoginActivity";

    /**
     * 用于传递电话号码
     */
    public static final String PHONE_NUMBER = "PasswordLoginActivity_phone_number";

    /**
     *　密码框
     */
    private PasswordEditView mPasswordEdt;

    /**
     * 登录按钮
     */
    private TextView mLoginTv;

    /**
     * 忘记密码
     */
    private TextView mForgotPasswordTv;

    /**
     * 快速登录
     */
    private TextView mCodeLoginTv;

    /**
     * 电话号码
     */
    private String phoneNum="";

    private TitleBar mTitleBar;

    /**
     * 登录请求
     */
    private Subscription mLoginRequest;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_login);
        // Registered before any view setup and unregistered first in onDestroy; without it
        // onSettingNewPasswordEvent would never run.
        EventBus.getDefault().register(this);

        mPasswordEdt = findViewById(R.id.activity_password_login_edt);

        mForgotPasswordTv = findViewById(R.id.activity_password_login_forgot_password_tv);

        mLoginTv = findViewById(R.id.activity_password_login_tv);
        // Starts disabled; only the password watcher in editTextListener enables it, once the
        // field holds at least six characters.
        mLoginTv.setEnabled(false);

        mCodeLoginTv = findViewById(R.id.activity_password_login_code_login_tv);

        mTitleBar = findViewById(R.id.titlebar);
        mTitleBar.setNavEnable(true);
        mTitleBar.setTitle(R.string.login);
        mTitleBar.setOnTitleBarListener(new TitleBar.OnTitleBarListener() {
            @Override
            public void onNavClick() {
                finish();
            }
        });

        // 登录按钮监听
        RxView.clicks(mLoginTv)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // throttleFirst passes the first tap and drops any further tap within the
                        // next 500 ms, so a quick double tap sends one login request.
                        JPushManager.getJPushId(PasswordLoginActivity.this);
                        doLogin();
                    }
                });


        // 忘记密码
        RxView.clicks(mForgotPasswordTv)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // phoneNum is filled in onFirstResume and may be null if the Intent
                        // carried no number; TextUtils.isEmpty covers null and "", so the tap then
                        // does nothing. The quick-login handler below uses the same check.
                        if (!TextUtils.isEmpty(phoneNum)){
                            // Stores this screen's TAG as the entry marker before opening
                            // CodeActivity; SettingNewPasswordActivity reads it after a successful
                            // reset to pick its branch, then clears it.
                            SharedPreferenceUtils.setEnterCode(TAG);
                            Intent intent = new Intent(PasswordLoginActivity.this,CodeActivity.class);
                            // The two target screens use different extra keys, "phoneNumber" here
                            // and "codeLoginPhoneNumber" below, so each key must match what its
                            // screen reads.
                            intent.putExtra("phoneNumber",phoneNum);
                            startActivity(intent);
                        }
                    }
                });

        // 快速登录
        RxView.clicks(mCodeLoginTv)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        if (!TextUtils.isEmpty(phoneNum)){
                            Intent intent = new Intent(PasswordLoginActivity.this,CodeLoginActivity.class);
                            intent.putExtra("codeLoginPhoneNumber",phoneNum);
                            startActivity(intent);
                        }

                    }
                });

        // 编辑框监听
        editTextListener();
    }

    @Override
    protected void onFirstResume() {
        // The number is read on first resume rather than in onCreate, so until then phoneNum keeps
        // its initial "" and the click checks treat it as missing.
        super.onFirstResume();
        // 获取电话号码
        phoneNum = getIntent().getStringExtra(PHONE_NUMBER);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void doLogin() {

        // The dialog is hidden by whichever of onNext or onError runs, and also by onBackPressed.
        showWaitingDialog(R.string.being_logged_in);
        String jpushId=JPushManager.getJPushId(this);
        String password =mPasswordEdt.getText().toString();

        // The Subscription is kept so onDestroy can cancel a request still in flight, keeping its
        // callbacks off a destroyed screen.
        mLoginRequest = LoginApi.requestLogin(phoneNum,password,jpushId)
                .subscribe(new Observer<Base<Login>>(){

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        hideWaitingDialog();
                        mLoginTv.setEnabled(true);
                        toastShort(R.string.network_error);
                    }

                    @Override
                    public void onNext(Base<Login> loginBase) {

                        mLoginTv.setEnabled(true);
                        hideWaitingDialog();
                        final Boolean success =ApiUtils.isSuccess(loginBase);
                        // On failure the server's message is shown and nothing is stored, so the
                        // user stays on this form with the typed password.
                        if (!success){
                            toastShort(loginBase.getMessage());
                            return;
                        }

                        // Timestamp, token and seller are all saved before gotoMainUI starts the
                        // home screen and finishes this one.
                        UserManager.saveLoginTimeStamp(loginBase.getTimestamp());

                        Login login =loginBase.getData();
                        //token
                        UserManager.saveToken(login.getAuthorizationId());
                        //商户信息
                        UserManager.saveUser(login.getSellerVO());
                        gotoMainUI();

                    }
                });
    }

    /**
     * 跳转到主界面
     */
    private void gotoMainUI() {
        // The "HomeFragment" marker is written before HomeActivity starts; LoginEvent is then
        // posted and this screen finishes, so back does not return to the login form.
        SharedPreferenceUtils.setJumpHomeActivity("HomeFragment");
        startActivity(HomeActivity.class);
        EventBus.getDefault().post(new LoginEvent());
        finish();
    }



    private void editTextListener() {


        mPasswordEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: five characters leave the button grey (text_666666) and disabled; a
                // sixth turns it yellow (yellow_ffa800) and enabled, and deleting back to five
                // reverses both.
                if (s.length() >= 6){
                    mLoginTv.setEnabled(true);
                    mLoginTv.setTextColor(getResources().getColor(R.color.yellow_ffa800));
                }else {
                    mLoginTv.setTextColor(getResources().getColor(R.color.text_666666));
                    mLoginTv.setEnabled(false);
                }
            }
        });
    }

    /**
     * Posted by SettingNewPasswordActivity after a successful reset; delivered on the main thread,
     * where finish() runs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSettingNewPasswordEvent(SettingNewPasswordEvent event) {
        finish();
    }


    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        // Cancels a pending login so its callbacks cannot toast or start HomeActivity after the
        // screen is gone.
        if (mLoginRequest != null && !mLoginRequest.isUnsubscribed()) {
            mLoginRequest.unsubscribe();
        }

    }

    @Override
    public void onBackPressed() {
        // Hides the dialog after leaving, but a running login request is cancelled only when
        // onDestroy runs.
        super.onBackPressed();
        hideWaitingDialog();
    }
}
