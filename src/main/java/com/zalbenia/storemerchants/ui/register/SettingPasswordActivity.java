/*
 * Takes a password for the phone number passed in by the launching screen, registers the account
 * with it, then logs in with the same credentials and opens the home screen. The confirm button is
 * enabled only while the field holds at least six characters. A click runs doRegister, whose
 * success leads to doLogin. A successful login stores the timestamp, token and user, then leads to
 * gotoMainUI. The waiting dialog opened in doRegister stays up across both requests and is hidden
 * on any failure or on the login reply. Both subscriptions are cancelled in onDestroy.
 */
package com.zalbenia.storemerchants.ui.register;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.zalbenia.storemerchants.R;
import com.zalbenia.storemerchants.api.LoginApi;
import com.zalbenia.storemerchants.api.RegisterApi;
import com.zalbenia.storemerchants.base.TransparentStatusBarActivity;
import com.zalbenia.storemerchants.entity.Base;
import com.zalbenia.storemerchants.entity.Login;
import com.zalbenia.storemerchants.event.RegisterEvent;
import com.zalbenia.storemerchants.jpush.JPushManager;
import com.zalbenia.storemerchants.manager.UserManager;
import com.zalbenia.storemerchants.ui.home.HomeActivity;
import com.zalbenia.storemerchants.utils.ApiUtils;
import com.zalbenia.storemerchants.weight.PasswordEditView;
import com.zalbenia.storemerchants.weight.TitleBar;

import org.greenrobot.eventbus.EventBus;

import rx.Observer;
import rx.Subscription;

/**
 * description: 设置密码
 */

public class SettingPasswordActivity extends TransparentStatusBarActivity implements View.OnClickListener {

    private PasswordEditView mEditText;
    private TextView mLoginTv;
    private TitleBar mTitleBar;
    private String phone = "";
    /**
     * Intent extra key under which the launching screen passes the phone number that onCreate
     * reads into phone.
     */
    public static final String SETTING_PASSWORD_PHONE = "phone";
    private Subscription mLoginRequest;
    private Subscription mRegisterRequest;
    private String MdPhone = "";
    private AlertDialog mAlertDialog = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_password);
        mEditText = (PasswordEditView) findViewById(R.id.activity_setting_password_edt);
        mLoginTv = (TextView) findViewById(R.id.activity_setting_password_sure_and_login_tv);
        mTitleBar = (TitleBar) findViewById(R.id.titlebar);
        // Starts disabled so an empty field cannot be submitted; the text watcher is the only
        // thing that turns it on before a click.
        mLoginTv.setEnabled(false);
        mTitleBar.setNavEnable(true);
        mTitleBar.setTitle(R.string.register);
        mTitleBar.setOnTitleBarListener(new TitleBar.OnTitleBarListener() {
            @Override
            public void onNavClick() {
                finish();
            }
        });
        //设置文字改变监听
        editTextListener();
        // Replaces the empty default; if the extra is absent getStringExtra yields null, and that
        // null is what the register and login calls receive.
        phone = getIntent().getStringExtra(SETTING_PASSWORD_PHONE);
        mLoginTv.setOnClickListener(this);
    }

    //设置文字改变监听,设置"确定并登录"的按钮状态
    private void editTextListener() {
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, deletions included: "12345" keeps the button grey and
                // disabled, "123456" turns it yellow and enabled, and deleting back to five
                // characters disables it again.
                if (s.length() >= 6) {
                    mLoginTv.setTextColor(getResources().getColor(R.color.yellow_ffa800));
                    mLoginTv.setEnabled(true);
                } else {
                    mLoginTv.setTextColor(getResources().getColor(R.color.text_666666));
                    mLoginTv.setEnabled(false);
                }
            }

        });
    }


    @Override
    public void onClick(View v) {
        doRegister();
    }


    //注册
    private void doRegister() {
        // This dialog is not hidden when registration succeeds; it stays visible through doLogin
        // and is closed by the login callbacks.
        showWaitingDialog(null);
        String password = mEditText.getText().toString();
        mRegisterRequest = RegisterApi.requestRegister(phone, password).subscribe(new Observer<Base>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                mLoginTv.setEnabled(true);
                e.printStackTrace();
                hideWaitingDialog();
                toastShort(R.string.network_error);
            }

            @Override
            public void onNext(Base registerBase) {
                // Runs for both outcomes of the register reply, before success is checked.
                mLoginTv.setEnabled(true);
                boolean success = registerBase.isSuccess();
                if (!success) {
                    hideWaitingDialog();
                    toastShort(registerBase.getMessage());
                } else {
                    // Login reads the field again rather than reusing the registered password, so
                    // it sends whatever text the field holds when the register reply arrives.
                    doLogin();
                }
            }
        });
    }

    //登录
    private void doLogin() {
        // The push id is sent with the phone and password in the login request.
        String jpushId = JPushManager.getJPushId(this);
        String password = mEditText.getText().toString();
        mLoginRequest = LoginApi.requestLogin(phone, password, jpushId).subscribe(new Observer<Base<Login>>() {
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
            public void onNext(Base<Login> loginBase) {
                mLoginTv.setEnabled(true);
                hideWaitingDialog();
                // Registration success is read straight from isSuccess(), but the login reply goes
                // through ApiUtils.isSuccess.
                boolean success = ApiUtils.isSuccess(loginBase);
                if (!success) {
                    toastShort(loginBase.getMessage());
                } else {
                    // Timestamp, token and user are all stored before gotoMainUI, so they are in
                    // place when HomeActivity is started.
                    UserManager.saveLoginTimeStamp(loginBase.getTimestamp());
                    Login login = loginBase.getData();
                    UserManager.saveToken(login.getAuthorizationId());
                    UserManager.saveUser(login.getSellerVO());
                    gotoMainUI();
                }

            }
        });
    }


    //登录成功
    private void gotoMainUI() {
        // Posts a RegisterEvent on the default EventBus, then starts HomeActivity and finishes
        // this screen so back does not return here.
        EventBus.getDefault().post(new RegisterEvent());
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // After the default back handling it still starts RegisterActivity, so back leads to the
        // registration screen instead of the one below in the stack.
        super.onBackPressed();
        hideWaitingDialog();
        Intent intent = new Intent(this, RegisterActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing drops pending callbacks, which would otherwise touch views, dialogs and
        // toasts of a destroyed activity.
        if (mRegisterRequest != null && !mRegisterRequest.isUnsubscribed()) {
            mRegisterRequest.unsubscribe();
        }
        if (mLoginRequest != null && !mLoginRequest.isUnsubscribed()) {
            mLoginRequest.unsubscribe();
        }
    }

}
