/*
 * Lets a user set a new password, typed twice, for the phone number passed in the starting Intent.
 * Two text watchers gate the form: the confirm field becomes focusable once the first field holds
 * six characters, and the submit button enables once the confirm field does; onClick then requires
 * both copies to match and be non-empty. doSetPassword sends the reset and, on success, either
 * logs out through doLogout when the stored entry marker is "SettingActivity" or opens
 * RegisterActivity, then clears the marker and posts SettingNewPasswordEvent so
 * PasswordLoginActivity closes. Both requests are kept as Subscriptions and cancelled in
 * onDestroy.
 */
package com.zalbenia.storemerchants.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.zalbenia.storemerchants.R;
import com.zalbenia.storemerchants.api.LogoutApi;
import com.zalbenia.storemerchants.api.ResetPasswordApi;
import com.zalbenia.storemerchants.base.TransparentStatusBarActivity;
import com.zalbenia.storemerchants.entity.Base;
import com.zalbenia.storemerchants.entity.Logout;
import com.zalbenia.storemerchants.entity.SellerVO;
import com.zalbenia.storemerchants.event.SettingNewPasswordEvent;
import com.zalbenia.storemerchants.jpush.JPushManager;
import com.zalbenia.storemerchants.manager.UserManager;
import com.zalbenia.storemerchants.ui.register.RegisterActivity;
import com.zalbenia.storemerchants.utils.ApiUtils;
import com.zalbenia.storemerchants.utils.SharedPreferenceUtils;
import com.zalbenia.storemerchants.weight.PasswordEditView;
import com.zalbenia.storemerchants.weight.TitleBar;

import org.greenrobot.eventbus.EventBus;

import rx.Observer;
import rx.Subscription;
import rx.functions.Func1;

/**
 * <b>类描述:</b>	设置新密码<br>
 */
public class SettingNewPasswordActivity extends TransparentStatusBarActivity implements View.OnClickListener
{

    /**
     * 用于传递电话号码
     */
    public static final String SETTING_NEW_PASSWORD = "SettingNewPasswordActivity";

    private TitleBar mTitleBar;

    /**
     * 第一次输入密码
     */
    private PasswordEditView mEditText;

    /**
     * 确认密码
     */
    private PasswordEditView mSurePasswordEdt;

    /**
     * 确定并登录
     */
    private TextView mLoginTv;
    /**
     * mPassword and mSurePassword mirror the two fields on every change through onTextChanged;
     * they start as "" so onClick can compare them before anything is typed.
     */
    private String mPassword = "";
    private String mSurePassword = "";
    /**
     * Null if the Intent had no SETTING_NEW_PASSWORD extra; it is passed to the reset request as
     * given.
     */
    private String mPhone;
    /**
     * Held so onDestroy can cancel the reset request if it is still running.
     */
    private Subscription mModifyPasswordRequest;

    private Subscription mLogoutRequest;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_new_password);

        mEditText = findViewById(R.id.activity_setting_new_password_edt);
        mSurePasswordEdt = findViewById(R.id.activity_setting_new_password_sure_edt);

        mLoginTv = findViewById(R.id.activity_setting_new_password_sure_and_login_tv);

        mTitleBar = findViewById(R.id.titlebar);


        // The confirm field starts unfocusable; the first field's watcher unlocks it at six
        // characters and locks it again below six, though any text already in it stays.
        mSurePasswordEdt.setFocusable(false);
        mSurePasswordEdt.setFocusableInTouchMode(false);
        // 获取电话号码
        mPhone = getIntent().getStringExtra(SETTING_NEW_PASSWORD);

        // 显示返回按钮
        mTitleBar.setNavEnable(true);

        // 点击事件处理
        mTitleBar.setOnTitleBarListener(new TitleBar.OnTitleBarListener() {
            @Override
            public void onNavClick() {
                finish();
            }
        });

        editTextListener();


        // Disabled until the confirm field's watcher sees six characters; taps reach onClick
        // because the activity is its listener.
        mLoginTv.setEnabled(false);
        mLoginTv.setOnClickListener(this);
    }

    private void editTextListener() {
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mPassword = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: typing "abc123" makes the confirm field focusable; deleting to "abc12"
                // makes it unfocusable again.
                if (s.length() >= 6){
                    mSurePasswordEdt.setFocusable(true);
                    mSurePasswordEdt.setFocusableInTouchMode(true);
                }else {
                    mSurePasswordEdt.setFocusable(false);
                    mSurePasswordEdt.setFocusableInTouchMode(false);
                }
            }
        });

        mSurePasswordEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mSurePassword = s.toString();

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the confirm field's length drives the button; whether the two entries match
                // is left to onClick.
                if (s.length() >= 6 ){
                    mLoginTv.setTextColor(getResources().getColor(R.color.yellow_ffa800));
                    mLoginTv.setEnabled(true);
                }else {
                    mLoginTv.setTextColor(getResources().getColor(R.color.text_666666));
                    mLoginTv.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Example: "abc123" and "abc124" fail equals and show password_is_inconsistent, while two
        // equal non-empty strings go to doSetPassword.
        if (mPassword.equals(mSurePassword) && !TextUtils.isEmpty(mSurePassword) && !TextUtils.isEmpty(mPassword)){
            doSetPassword();
        }else {
            toastShort(getResources().getString(R.string.password_is_inconsistent));
        }
    }

    private void doSetPassword() {
        showWaitingDialog(R.string.being_set_password);
        // mSurePassword is sent; onClick has already required it to equal mPassword.
        mModifyPasswordRequest = ResetPasswordApi.requestResetPassword(mPhone,mSurePassword)
                .subscribe(new Observer<Base>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        hideWaitingDialog();
                        toastShort(R.string.network_error);
                        mLoginTv.setEnabled(true);
                    }

                    @Override
                    public void onNext(Base base) {
                        // The button is re-enabled and the dialog hidden before the result is
                        // checked, so a rejected reset leaves the form usable with the server's
                        // message shown.
                        mLoginTv.setEnabled(true);
                        hideWaitingDialog();
                        final Boolean success =ApiUtils.isSuccess(base);
                        if (!success){
                            toastShort(base.getMessage());
                        }else {
                            // The marker is read here before clearEnterCode below; clearing it
                            // first would make the logout branch unreachable. The value
                            // PasswordLoginActivity stores, its own TAG, takes the else branch.
                            if (SharedPreferenceUtils.getEnterCode().equals("SettingActivity")){
                                doLogout();
                            }else {
                                Intent intent = new Intent(SettingNewPasswordActivity.this, RegisterActivity.class);
                                startActivity(intent);
                                finish();
                            }
                            // The marker is cleared and the event posted on both branches, so on
                            // the logout branch this happens before the logout request answers.
                            SharedPreferenceUtils.clearEnterCode();
                            // 通知其它页面关闭
                            EventBus.getDefault().post(new SettingNewPasswordEvent());
                        }
                    }
                });
    }

    private void doLogout() {
        SellerVO sellerVO = UserManager.getUser();
        // The logout request is sent only when the stored seller has a non-empty phone; otherwise
        // nothing is sent and the screen stays open, its dialog already hidden in onNext.
        String phone = sellerVO.getPhone();
        if (!TextUtils.isEmpty(phone)) {
            mLogoutRequest = LogoutApi.requestLogout()
                    .map(new Func1<Base<Logout>, Logout>() {
                        @Override
                        public Logout call(Base<Logout> logoutBase) {
                            return logoutBase.getData();
                        }
                    })
                    .subscribe(new Observer<Logout>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            hideWaitingDialog();
                            toastShort(R.string.network_error);
                        }

                        @Override
                        public void onNext(Logout logout) {
                            hideWaitingDialog();
                            // Only a result of "1" stops push, clears the stored user and moves to
                            // RegisterActivity; any other result just hides the dialog and leaves
                            // this screen open.
                            if (logout.getResult().equals("1")) {
                                JPushManager.stopPush();
                                UserManager.logout();
                                Intent intent = new Intent(SettingNewPasswordActivity.this, RegisterActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }
                    });
        }
    }

    @Override
    protected void onDestroy() {
        // Both pending requests are cancelled before super.onDestroy so their callbacks cannot
        // start activities or show toasts for a destroyed screen.
        if (mModifyPasswordRequest != null && !mModifyPasswordRequest.isUnsubscribed()) {
            mModifyPasswordRequest.unsubscribe();
        }
        if (mLogoutRequest != null && !mLogoutRequest.isUnsubscribed()) {
            mLogoutRequest.unsubscribe();
        }

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Hides the dialog on leaving; a running request is cancelled only when onDestroy runs.
        super.onBackPressed();
        hideWaitingDialog();
    }
}
