/*
 * Lets the user enter the six-character SMS code sent to the phone number passed in the intent,
 * then opens a password screen chosen by which screen started the flow. The code is requested
 * through the SMS SDK once the screen is first resumed. A successful request starts a 60-second
 * countdown, driven by a Handler that posts itself one message per second. The resend label is
 * re-enabled when the countdown reaches zero or the request fails. The entry marker held by
 * SharedPreferenceUtils picks both the title and the next screen, and the activity closes itself
 * when a RegisterEvent or SettingNewPasswordEvent is posted on the EventBus.
 */
package com.zalbenia.storemerchants.ui.register;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.sms.SMSSDK;
import cn.jpush.sms.listener.SmscheckListener;
import cn.jpush.sms.listener.SmscodeListener;

import com.zalbenia.storemerchants.R;
import com.zalbenia.storemerchants.base.TransparentStatusBarActivity;
import com.zalbenia.storemerchants.event.RegisterEvent;
import com.zalbenia.storemerchants.event.SettingNewPasswordEvent;
import com.zalbenia.storemerchants.ui.login.SettingNewPasswordActivity;
import com.zalbenia.storemerchants.utils.JPushSMSUtils;
import com.zalbenia.storemerchants.utils.SharedPreferenceUtils;
import com.zalbenia.storemerchants.weight.TitleBar;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 输入验证码页面
 * （注册界面）
 */
public class CodeActivity extends TransparentStatusBarActivity implements View.OnClickListener {

    /**
     * Message "what" value for one countdown tick; it is the only value the Handler callback
     * consumes.
     */
    private static final int EVENT_COUNT_DOWN = 1;
    public static final String TAG = "EnterCodeActivity";
    private TextView mSendCodeTv, mResendTv, mNextTv;
    private EditText mEditText;
    private String mPhoneNum;
    /**
     * Intent extra key for the phone number; PhoneActivity writes it and onCreate reads it.
     */
    public static final String PHONENUMBER = "phoneNumber";
    /**
     * Seconds left before resending is allowed; startGetCodeCountDown sets it to 60 and each tick
     * subtracts one.
     */
    private int mCountDownTime;
    private TitleBar mTitleBar;

    /**
     * Each tick decrements the counter. At zero it restores the resend text and enables the label,
     * and it posts nothing more, so the chain stops. Otherwise it shows the remaining seconds and
     * posts the next tick 1000 ms later. Example: starting at 60, the first tick shows "59S" and
     * the sixtieth reaches 0 and re-enables resend. It returns false for any other message so the
     * Handler handles it normally.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        String mReGetCode;

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case EVENT_COUNT_DOWN:
                    mCountDownTime--;
                    if (0 == mCountDownTime) {
                        mResendTv.setText(String.format("%s", getString(R.string.re_get_authentication_code)));
                        mResendTv.setEnabled(true);
                    } else {
                        if (mReGetCode == null) {
                            mReGetCode = getString(R.string.re_get_authentication_code);
                        }
                        refreshCountDown(mCountDownTime);
                        // Re-posting from inside the callback is what keeps the countdown running;
                        // without it the label would stop after one tick.
                        mHandler.sendEmptyMessageDelayed(EVENT_COUNT_DOWN, 1000);
                    }
                    return true;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code);
        mSendCodeTv = findViewById(R.id.activity_code_send_tv);
        mTitleBar = findViewById(R.id.titlebar);
        mEditText = findViewById(R.id.activity_code_edt);
        mResendTv = findViewById(R.id.activity_code_resend_tv);
        mNextTv = findViewById(R.id.activity_code_next_btn);
        // The same number is shown in the prompt and used for both the code request and the code
        // check.
        mPhoneNum = getIntent().getStringExtra(PHONENUMBER);
        mSendCodeTv.setText(getString(R.string.code_send_to_phone) + mPhoneNum+ getString(R.string.up));
        // Both actions start disabled: resend waits for the countdown or a failed request, and
        // next waits for six characters.
        mResendTv.setEnabled(false);
        mNextTv.setEnabled(false);
        // Default title; setTitleBar below may replace it based on the stored entry marker.
        mTitleBar.setTitle(R.string.register);
        mTitleBar.setNavEnable(true);
        mTitleBar.setOnTitleBarListener(new TitleBar.OnTitleBarListener() {
            @Override
            public void onNavClick() {
                finish();
            }
        });
        editTextListener();
        mNextTv.setOnClickListener(this);
        mResendTv.setOnClickListener(this);
        // Registration here is paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        // The SDK is initialised with the application context before the code request and check
        // made from later callbacks.
        SMSSDK.getInstance().initSdk(getApplicationContext());
        setTitleBar();
    }

    /**
     * 监听输入框，输入满6位时，下一步按钮可点击
     */
    private void editTextListener() {
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only the length is checked, so any six characters enable the button; any other
                // length disables it and greys it out.
                if (editable.length() == 6) {
                    mNextTv.setTextColor(getResources().getColor(R.color.yellow_ffa800));
                    mNextTv.setEnabled(true);
                } else {
                    mNextTv.setTextColor(getResources().getColor(R.color.text_666666));
                    mNextTv.setEnabled(false);
                }

            }
        });
    }

    /**
     * 获取具体的那个界面跳转过来getEnterCode
     * 然后根据其标签，来设置不同的title值
     */
    private void setTitleBar() {
        // Compares the stored entry marker with each known caller name in turn; when none matches,
        // the title set in onCreate stays.
        if (SharedPreferenceUtils.getEnterCode().equals(PhoneActivity.TAG)) {
            mTitleBar.setTitle(R.string.register);
        } else if (SharedPreferenceUtils.getEnterCode().equals("PasswordLoginActivity")) {
            mTitleBar.setTitle(R.string.find_password);
        } else if (SharedPreferenceUtils.getEnterCode().equals("SettingActivity")) {
            mTitleBar.setTitle(R.string.modify_password);
        }
    }

    @Override
    protected void onFirstResume() {
        super.onFirstResume();
        // The first code is requested automatically, without a tap.
        sendCode();
    }

    /**
     * Shows a waiting dialog and asks the SDK asynchronously for a code for mPhoneNum. On success
     * it starts the countdown. On failure it restores and enables the resend label so the user can
     * retry at once, and it shows a message mapped from the SDK error code. Both paths hide the
     * dialog.
     */
    private void sendCode() {
        showWaitingDialog(null);
        SMSSDK.getInstance().getSmsCodeAsyn(mPhoneNum, "149637", new SmscodeListener() {
            @Override
            public void getCodeSuccess(String s) {
                startGetCodeCountDown();
                hideWaitingDialog();
            }

            @Override
            public void getCodeFail(int i, String s) {
                mResendTv.setText(String.format("%s", getString(R.string.re_get_authentication_code)));
                mResendTv.setEnabled(true);
                toastShort(JPushSMSUtils.obtainErrorMessage(CodeActivity.this, i));
                hideWaitingDialog();
            }
        });

    }

    /**
     * Resend stays disabled for the whole countdown; the first tick fires one second after this
     * call.
     */
    private void startGetCodeCountDown() {
        mResendTv.setEnabled(false);
        mCountDownTime = 60;
        mHandler.sendEmptyMessageDelayed(EVENT_COUNT_DOWN, 1000);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        // Removing all callbacks and messages (the null token) drops any pending tick, so the
        // countdown stops touching views once the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        hideWaitingDialog();
    }

    /**
     * Formats the seconds with the default locale, e.g. 42 becomes "42S".
     */
    private void refreshCountDown(int countDown) {
        mResendTv.setText(String.format(Locale.getDefault(), "%dS", countDown));
    }

    /**
     * 1.点击下一步，校验验证码
     * 2.点击重新获取验证码，再获取一次
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The next button is only enabled with six characters, so the code passed on is six
            // characters long.
            case R.id.activity_code_next_btn:
                String code = mEditText.getText().toString();
                checkCode(code);
                break;
            case R.id.activity_code_resend_tv:
                sendCode();
                break;
        }
    }

    /**
     * Shows a waiting dialog and checks the code asynchronously. On success the stored entry
     * marker chooses the next screen. PhoneActivity's tag leads to SettingPasswordActivity with
     * the number under "phone". The password-login or settings marker leads to
     * SettingNewPasswordActivity with the number under "SettingNewPasswordActivity". Any other
     * marker leaves the user on this screen.
     */
    private void checkCode(String code) {
        showWaitingDialog(R.string.sure_code);
        SMSSDK.getInstance().checkSmsCodeAsyn(mPhoneNum, code, new SmscheckListener() {
            @Override
            public void checkCodeSuccess(String s) {
                mNextTv.setEnabled(true);
                if (SharedPreferenceUtils.getEnterCode().equals(PhoneActivity.TAG)) {
                    Intent intent = new Intent(CodeActivity.this, SettingPasswordActivity.class);
                    intent.putExtra("phone", mPhoneNum);
                    startActivity(intent);
                    // Only the registration branch clears the entry marker before closing this
                    // screen.
                    SharedPreferenceUtils.clearEnterCode();
                    finish();
                } else if (SharedPreferenceUtils.getEnterCode().equals("PasswordLoginActivity") ||
                        SharedPreferenceUtils.getEnterCode().equals("SettingActivity")) {
                    Intent intent = new Intent(CodeActivity.this, SettingNewPasswordActivity.class);
                    intent.putExtra("SettingNewPasswordActivity", mPhoneNum);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void checkCodeFail(int i, String s) {
                // On failure next stays usable for another attempt, and the SDK error code is
                // turned into a readable message.
                mNextTv.setEnabled(true);
                toastShort(JPushSMSUtils.obtainErrorMessage(CodeActivity.this, i));
                hideWaitingDialog();
            }
        });
    }

    /**
     * Closes this screen when registration completes elsewhere.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRegisterEvent(RegisterEvent event) {
        finish();
    }

    /**
     * Closes this screen once a new password has been set elsewhere.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSettingNewPasswordEvent(SettingNewPasswordEvent event) {
        finish();
    }
}
