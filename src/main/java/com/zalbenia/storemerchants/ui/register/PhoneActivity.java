/*
 * Collects an 11-digit phone number, spaced into 3-4-4 groups while typing, and asks the server
 * whether it is registered before moving on. The mode comes from the intent extra under TAG, which
 * RegisterActivity sets to REGISTER_TO or LOGIN_TO. It decides the title and how the server's
 * result string is handled. In register mode a "0" result stores this TAG as the entry marker and
 * opens CodeActivity. In login mode a "1" result opens PasswordLoginActivity. The request
 * subscription is kept for cancelling in onDestroy, and the screen closes on RegisterEvent,
 * LoginEvent or SettingNewPasswordEvent.
 */
package com.zalbenia.storemerchants.ui.register;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalbenia.storemerchants.R;
import com.zalbenia.storemerchants.api.CheckUserExistApi;
import com.zalbenia.storemerchants.base.TransparentStatusBarActivity;
import com.zalbenia.storemerchants.entity.Base;
import com.zalbenia.storemerchants.entity.CheckUserExist;
import com.zalbenia.storemerchants.event.LoginEvent;
import com.zalbenia.storemerchants.event.RegisterEvent;
import com.zalbenia.storemerchants.event.SettingNewPasswordEvent;
import com.zalbenia.storemerchants.ui.login.PasswordLoginActivity;
import com.zalbenia.storemerchants.utils.SharedPreferenceUtils;
import com.zalbenia.storemerchants.weight.TitleBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observer;
import rx.Subscription;
import rx.functions.Func1;

/**
 * 输入手机号码页面
 */
public class PhoneActivity extends TransparentStatusBarActivity
        implements View.OnClickListener {

    private EditText mPhoneNumEdt;
    private TextView mSendCodeTv;
    /**
     * Digits-only number with spaces removed; afterTextChanged fills it once the field holds 13
     * characters, and it is empty until then.
     */
    private String phoneNum = "";
    public static final String TAG = "PhoneActivity";
    /**
     * Mode values for the TAG extra; getIntentTag and onNext compare mJumpTag against them.
     */
    public static final String LOGIN_TO = "login";
    public static final String REGISTER_TO = "register";
    private TitleBar mTitleBar;
    private String mJumpTag;//用来接收上一个界面传回来的值
    private String mPhone;//用来接收手机号
    /**
     * Kept so onDestroy can cancel a request still in flight.
     */
    private Subscription mCheckUserExistRequest;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone);
        mPhoneNumEdt = findViewById(R.id.activity_phone_enter_num_edt);
        mSendCodeTv = findViewById(R.id.activity_phone_send_code_tv);
        mTitleBar = findViewById(R.id.titlebar);
        mTitleBar.setNavEnable(true);
        mTitleBar.setOnTitleBarListener(new TitleBar.OnTitleBarListener() {
            @Override
            public void onNavClick() {
                finish();
            }
        });
        // Must run after mTitleBar is found, since it sets the title.
        getIntentTag();
        editTextListener();
        // Stays disabled until the field holds 13 characters.
        mSendCodeTv.setEnabled(false);
        mSendCodeTv.setOnClickListener(this);
        EventBus.getDefault().register(this);
    }

    /**
     * 接收来自RegisterActivity的标签并设置title
     */
    private void getIntentTag() {
        // A mode matching neither constant leaves the title unset, and later makes onNext ignore
        // the server result.
        mJumpTag = getIntent().getStringExtra(TAG);
        if (mJumpTag.equals(REGISTER_TO)) {
            mTitleBar.setTitle(R.string.register);
        } else if (mJumpTag.equals(LOGIN_TO)) {
            mTitleBar.setTitle(R.string.login);
        }
    }

    /**
     * 发送验证码前准备工作，如判断手机号是否输入完整
     */
    private void prepareCheckPhone() {
        // Disabled at once to block repeat taps; onNext or onError re-enable it. On the too-short
        // path only the text watcher can enable it again.
        mSendCodeTv.setEnabled(false);
        // After spaces are stripped, "138 1234 5678" gives 11 digits and passes.
        if (phoneNum.length() < 11) {
            toastShort(R.string.phone_get_code_pormpt);
        } else {
            checkPhone();
        }
    }

    /**
     * 检查该手机号是否已注册
     * 1.跟据标签判断跳转至那个界面
     * 2.验证码界面需要判断由谁跳转的
     * getEnterCode
     */
    private void checkPhone() {
        showWaitingDialog(null);
        // The map step unwraps the payload from the Base envelope so the observer receives
        // CheckUserExist directly.
        mCheckUserExistRequest = CheckUserExistApi.requestCheckUserExist(phoneNum)
                .map(new Func1<Base<CheckUserExist>, CheckUserExist>() {
                    @Override
                    public CheckUserExist call(Base<CheckUserExist> checkUserExistBase) {
                        return checkUserExistBase.getData();
                    }
                })
                .subscribe(new Observer<CheckUserExist>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Re-enabled so the user can retry after a network error.
                        mSendCodeTv.setEnabled(true);
                        e.printStackTrace();
                        hideWaitingDialog();
                        toastShort(R.string.network_error);
                    }

                    @Override
                    public void onNext(CheckUserExist checkUserExist) {
                        hideWaitingDialog();
                        mSendCodeTv.setEnabled(true);
                        // In register mode "0" continues to the code screen, "1" reports the user
                        // as registered and closes, and "2" shows the phone prompt. In login mode
                        // "0" reports the user as unregistered and closes, "1" opens password
                        // login, and "2" shows the prompt. Any other value does nothing.
                        if (mJumpTag.equals(REGISTER_TO)) {
                            if (checkUserExist.getResult().equals("0")) {
                                // CodeActivity reads this marker to choose its title and the
                                // screen it opens after a successful check.
                                SharedPreferenceUtils.setEnterCode(TAG);
                                Intent intent = new Intent(PhoneActivity.this, CodeActivity.class);
                                intent.putExtra(CodeActivity.PHONENUMBER, phoneNum);
                                startActivity(intent);

                            } else if (checkUserExist.getResult().equals("1")) {
                                toastShort(R.string.user_registered);
                                finish();
                            } else if (checkUserExist.getResult().equals("2")) {
                                toastShort(R.string.phone_get_code_pormpt);
                            }
                        } else if (mJumpTag.equals(LOGIN_TO)) {
                            if (checkUserExist.getResult().equals("0")) {
                                toastShort(R.string.user_unregister);
                                finish();
                            } else if (checkUserExist.getResult().equals("1")) {
                                Intent intent = new Intent(PhoneActivity.this, PasswordLoginActivity.class);
                                intent.putExtra("PasswordLoginActivity_phone_number", phoneNum);
                                startActivity(intent);
                            } else if (checkUserExist.getResult().equals("2")) {
                                toastShort(R.string.phone_get_code_pormpt);
                            }
                        }
                    }
                });

    }

    /**
     * 输入框监听器，
     * 输入时按 3-4-4 位插入空格，
     * 当输入完整（含空格13位）后，发送验证码按钮才有效
     */
    private void editTextListener() {
        mPhoneNumEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // When an insertion brings the text to length 3 or 8 without a trailing space, a
                // space is appended and the cursor moved to the end. Example: typing "138" becomes
                // "138 ", and four more digits give "138 1234 ". setText fires this watcher again,
                // but the text now ends in a space, so the append does not repeat.
                mPhone = charSequence.toString();
                if (mPhone.length() == 3 || mPhone.length() == 8) {
                    if (mPhone.charAt(mPhone.length() - 1) != ' ') {
                        if (before < count) {
                            mPhone += " ";
                            mPhoneNumEdt.setText(mPhone);
                            mPhoneNumEdt.setSelection(mPhone.length());
                            return;
                        }
                    }
                }
                // When a deletion brings the text to length 3 or 8, the last character is dropped
                // as well. Example: backspacing "138 " leaves "138", which is trimmed to "13". So
                // deleting a space also removes the digit before it.
                if ((mPhone.length() == 3 || mPhone.length() == 8)) {
                    if (mPhone.charAt(mPhone.length() - 1) != ' ') {
                        if (before > count) {
                            mPhone = mPhone.substring(0, mPhone.length() - 1);
                            mPhoneNumEdt.setText(mPhone);
                            mPhoneNumEdt.setSelection(mPhone.length());
                        }
                    }
                }
            }


            @Override
            public void afterTextChanged(Editable editable) {
                // 13 characters means 11 digits plus two spaces; only then is the number captured
                // and the send button enabled.
                if (editable.length() == 13) {
                    mSendCodeTv.setEnabled(true);
                    mSendCodeTv.setTextColor(getResources().getColor(R.color.yellow_ffa800));
                    phoneNum = editable.toString().replace(" ", "");
                } else {
                    mSendCodeTv.setTextColor(getResources().getColor(R.color.text_666666));
                    mSendCodeTv.setEnabled(false);

                }

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_phone_send_code_tv:
                // Only the send-code label is registered with this listener.
                prepareCheckPhone();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Hides any waiting dialog shown by checkPhone when the user backs out.
        hideWaitingDialog();
    }

    /**
     * Closes this screen when registration finishes further along the flow.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRegisterEvent(RegisterEvent event) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSettingNewPasswordEvent(SettingNewPasswordEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        // Unsubscribing a live request keeps its callbacks from running on a destroyed activity.
        if (mCheckUserExistRequest != null && !mCheckUserExistRequest.isUnsubscribed()) {
            mCheckUserExistRequest.unsubscribe();
        }
    }
}
