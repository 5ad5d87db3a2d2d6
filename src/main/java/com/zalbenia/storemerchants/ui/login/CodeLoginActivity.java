/*
 * Logs a user in with an SMS code sent to a phone number that arrives as an intent extra. On first
 * resume, the JPush SMS SDK sends a code, and on success a Handler ticks once per second for 60
 * seconds before re-enabling the resend text. The login button becomes active only when exactly
 * six characters have been typed. Tapping it checks the code with the SDK, then calls CodeLoginApi
 * with the device's JPush id. A successful reply stores timestamp, token and user through
 * UserManager, opens HomeActivity, posts a LoginEvent and closes this screen.
 */
package com.zalbenia.storemerchants.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.sms.SMSSDK;
import cn.jpush.sms.listener.SmscheckListener;
import cn.jpush.sms.listener.SmscodeListener;

import com.zalbenia.storemerchants.R;
import com.zalbenia.storemerchants.api.CodeLoginApi;
import com.zalbenia.storemerchants.base.TransparentStatusBarActivity;
import com.zalbenia.storemerchants.entity.Base;
import com.zalbenia.storemerchants.entity.Login;
import com.zalbenia.storemerchants.event.LoginEvent;
import com.zalbenia.storemerchants.jpush.JPushManager;
import com.zalbenia.storemerchants.manager.UserManager;
import com.zalbenia.storemerchants.ui.home.HomeActivity;
import com.zalbenia.storemerchants.utils.ApiUtils;
import com.zalbenia.storemerchants.utils.JPushSMSUtils;
import com.zalbenia.storemerchants.utils.SharedPreferenceUtils;
import com.zalbenia.storemerchants.weight.TitleBar;
import com.jakewharton.rxbinding.view.RxView;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.Observer;
import rx.Subscription;
import rx.functions.Action1;

public class CodeLoginActivity extends TransparentStatusBarActivity implements View.OnClickListener {
    /**
     * Intent extra key for the phone number. The activity reads it once in onCreate and uses it
     * for sending, checking and logging in.
     */
    public static final String CODE_LOGIN_PHONE_NUMBER = "codeLoginPhoneNumber";
    private static final String TAG = "CodeLoginActivity";
    private TextView mSendCodeNumTv;
    private EditText mCodeEdt;
    private String mPhoneNum;
    private TextView mLoginTv;
    private TextView mNextCodeTv;
    /**
     * Seconds left before resend. It is set to 60 when a code is sent and decremented by the
     * handler on each tick.
     */
    private int mCountDownTime;
    private static final int EVENT_COUNT_DOWN = 1;
    private Subscription mCodeLoginRequest;
    private TextView mUserPasswordLoginTv;
    private TitleBar mTitleBar;
    /**
     * Drives the resend countdown. Each EVENT_COUNT_DOWN message takes one second off, updates the
     * label and posts itself again after 1000 ms. At zero it stops reposting and enables the
     * resend text. Trace: from 60, the first tick shows 59 seconds, and the sixtieth tick reaches
     * 0.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        String mReGetCode;

        @Override
        public boolean handleMessage(Message msg) {
            boolean handled = true;
            switch (msg.what) {
                case EVENT_COUNT_DOWN:
                    mCountDownTime--;
                    if (mCountDownTime == 0) {
                        mNextCodeTv.setText(String.format("%s", getString(R.string.click_retry_send_code_format)));
                        mNextCodeTv.setEnabled(true);
                    } else {
                        if (mReGetCode == null) {
                            mReGetCode = getString(R.string.re_get_authentication_code);
                        }
                        refreshCountDown(mCountDownTime);
                        mHandler.sendEmptyMessageDelayed(EVENT_COUNT_DOWN, 1000);
                    }
                    break;
                default:
                    // Returning false for other message codes lets the Handler fall back to its
                    // default handling.
                    handled = false;
                    break;
            }
            return handled;
        }
    });

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code_login);
        mSendCodeNumTv = (TextView) findViewById(R.id.activity_code_login_code_send_to_phone_tv);
        mCodeEdt = (EditText) findViewById(R.id.activity_code_login_enter_code_edt);
        mLoginTv = (TextView) findViewById(R.id.activity_code_login_login_tv);
        mNextCodeTv = (TextView) findViewById(R.id.activity_code_lonin_next_send_code_tv);
        mUserPasswordLoginTv = (TextView) findViewById(R.id.activity_code_login_user_password_login_tv);
        // Disabled until the text watcher sees a six-character code.
        mLoginTv.setEnabled(false);
        //获取Intent
        Intent intent = getIntent();
        //获取传过来的号码
        mPhoneNum = intent.getStringExtra(CODE_LOGIN_PHONE_NUMBER);

        mTitleBar = (TitleBar) findViewById(R.id.titlebar);
        mTitleBar.setNavEnable(true);
        mTitleBar.setTitle(R.string.login);
        mTitleBar.setOnTitleBarListener(new TitleBar.OnTitleBarListener() {
            @Override
            public void onNavClick() {
                finish();
            }
        });

        // The resend text starts disabled. Only a failed send or the end of a countdown enables
        // it.
        mNextCodeTv.setEnabled(false);
        mNextCodeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // resend the code; the countdown starts once sending succeeds
                sendCode();
            }
        });
        //设置手机号码
        mSendCodeNumTv.setText(getString(R.string.code_send_to_phone) + mPhoneNum + getString(R.string.up));
        //对edittext监听
        editTextListener();
        mLoginTv.setOnClickListener(this);
        SMSSDK.getInstance().initSdk(getApplicationContext());
        // throttleFirst keeps only the first tap in each 500 ms window. With a phone number
        // present, the screen simply closes. With none, the tap does nothing.
        RxView.clicks(mUserPasswordLoginTv)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        if (!TextUtils.isEmpty(mPhoneNum)) {
                            finish();
                        }
                    }
                });

    }

    private void editTextListener() {
        mCodeEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Exactly six characters enable login with the highlight color. Any other length,
                // such as 5 or 7, disables it and greys it out.
                if (s.length() == 6) {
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
    protected void onFirstResume() {
        super.onFirstResume();
        // Sends the first code when the screen first becomes visible, not on later resumes, so
        // returning to the screen does not resend.
        sendCode();
    }

    private void sendCode() {
        showWaitingDialog(null);
        // Asks the SDK to text a code to mPhoneNum, passing a fixed second argument along with the
        // number. The result arrives through the listener.
        SMSSDK.getInstance().getSmsCodeAsyn(mPhoneNum, "149637", new SmscodeListener() {
            @Override
            public void getCodeSuccess(String uuid) {
                // The countdown starts only after the SDK reports the code was sent. A failure
                // skips it and re-enables resend right away.
                startGetCodeCountDown();
                hideWaitingDialog();
            }

            @Override
            public void getCodeFail(int i, String s) {
                // Makes resend available immediately and shows the SDK's error code mapped to a
                // message through JPushSMSUtils.
                mNextCodeTv.setText(String.format("%s", getString(R.string.click_retry_send_code_format)));
                mNextCodeTv.setEnabled(true);
                toastShort(JPushSMSUtils.obtainErrorMessage(CodeLoginActivity.this, i));
                hideWaitingDialog();
            }
        });
    }

    private void checkCode(String code) {
        showWaitingDialog(R.string.sure_code);
        SMSSDK.getInstance().checkSmsCodeAsyn(mPhoneNum, code, new SmscheckListener() {
            @Override
            public void checkCodeSuccess(String s) {
                // The waiting dialog stays up here, because doLogin immediately shows it again
                // with the logging-in message.
                doLogin();
            }

            @Override
            public void checkCodeFail(int i, String s) {
                toastShort(JPushSMSUtils.obtainErrorMessage(CodeLoginActivity.this, i));
                hideWaitingDialog();
            }
        });
    }

    private void doLogin() {
        showWaitingDialog(R.string.being_logged_in);
        // The push id is sent with the login, presumably so the server can target this device.
        final String jpushId = JPushManager.getJPushId(this);
        mCodeLoginRequest = CodeLoginApi.requestCodeLogin(mPhoneNum, jpushId)
                .subscribe(new Observer<Base<Login>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        hideWaitingDialog();
                        // Login is re-enabled on network errors and on every reply, so the user
                        // can retry.
                        mLoginTv.setEnabled(true);
                        toastShort(R.string.network_error);
                    }

                    @Override
                    public void onNext(Base<Login> loginBase) {
                        mLoginTv.setEnabled(true);
                        hideWaitingDialog();
                        Boolean success = ApiUtils.isSuccess(loginBase);
                        // When the server rejects the login, its own message is shown and the user
                        // stays on this screen.
                        if (!success) {
                            toastShort(loginBase.getMessage());
                        } else {
                            // Timestamp, token and user are all saved before gotoMainUI, so the
                            // home screen starts with the session already stored.
                            UserManager.saveLoginTimeStamp(loginBase.getTimestamp());
                            Login data = loginBase.getData();
                            UserManager.saveToken(data.getAuthorizationId());
                            UserManager.saveUser(data.getSellerVO());
                            gotoMainUI();
                        }

                    }
                });

    }

    private void gotoMainUI() {
        // Records HomeFragment as the page to show, then opens home, notifies subscribers with
        // LoginEvent, and removes this screen from the back stack.
        SharedPreferenceUtils.setJumpHomeActivity("HomeFragment");
        startActivity(HomeActivity.class);
        EventBus.getDefault().post(new LoginEvent());
        finish();
    }

    private void startGetCodeCountDown() {
        mNextCodeTv.setEnabled(false);
        // The counter is reset before the first tick is posted, so the handler starts counting
        // down from 60.
        mCountDownTime = 60;
        mHandler.sendEmptyMessageDelayed(EVENT_COUNT_DOWN, 1000);

    }

    private void refreshCountDown(int countDown) {
        // Formats the remaining seconds using the default locale, giving "N秒后重发" ("resend in N
        // seconds").
        mNextCodeTv.setText(String.format(Locale.getDefault(), "%d秒后重发", countDown));
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Cancels a pending login request so its callbacks do not reach the destroyed activity.
        if (mCodeLoginRequest != null && !mCodeLoginRequest.isUnsubscribed()) {
            mCodeLoginRequest.unsubscribe();
        }
        super.onDestroy();
        Log.d(TAG, "onDestroy执行了====");
        // Removing every queued message ends the countdown chain. Otherwise ticks would keep
        // updating views after the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_code_login_login_tv:
                // The button is enabled only at six characters, so this is normally a
                // six-character string.
                String code = mCodeEdt.getText().toString();
                checkCode(code);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Dismisses any waiting dialog still showing from a send, check or login when the user
        // backs out.
        hideWaitingDialog();
    }
}
