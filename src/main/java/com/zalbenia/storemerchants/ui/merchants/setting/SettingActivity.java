/*
 * Settings screen for a logged-in seller, offering a password change, a dial-out to a service
 * number and a logout. Clicks on the three rows all go through onClick. The password and logout
 * flows first read the phone number from UserManager and do nothing when it is empty. Logout calls
 * LogoutApi and unwraps the Base envelope to its Logout data. On a result of "1" it stops push,
 * clears the user, opens RegisterActivity and posts a LogoutEvent before finishing. The activity
 * registers with EventBus in onCreate and unregisters in onDestroy, where it also cancels a
 * pending logout request; a SettingNewPasswordEvent closes the screen.
 */
package com.zalbenia.storemerchants.ui.merchants.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.zalbenia.storemerchants.R;
import com.zalbenia.storemerchants.api.LogoutApi;
import com.zalbenia.storemerchants.base.TransparentStatusBarActivity;
import com.zalbenia.storemerchants.entity.Base;
import com.zalbenia.storemerchants.entity.Logout;
import com.zalbenia.storemerchants.entity.SellerVO;
import com.zalbenia.storemerchants.event.LogoutEvent;
import com.zalbenia.storemerchants.event.SettingNewPasswordEvent;
import com.zalbenia.storemerchants.jpush.JPushManager;
import com.zalbenia.storemerchants.manager.UserManager;
import com.zalbenia.storemerchants.ui.register.CodeActivity;
import com.zalbenia.storemerchants.ui.register.RegisterActivity;
import com.zalbenia.storemerchants.utils.SharedPreferenceUtils;
import com.zalbenia.storemerchants.weight.RelativeButton;
import com.zalbenia.storemerchants.weight.TitleBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observer;
import rx.Subscription;
import rx.functions.Func1;

/**
 * 设置页
 */
public class SettingActivity extends TransparentStatusBarActivity implements View.OnClickListener{
    private static final String TAG = "SettingActivity";
    private TitleBar mTitleBar;
    private RelativeButton mModifyRBtn;//更改登录密码
    private RelativeButton mPhoneRBtn;//官方服务电话
    private TextView mLogoutTv;//注销
    /**
     * Holds the logout network subscription so onDestroy can cancel it if the screen goes away
     * before the response arrives; null until the first logout click, and replaced by each later
     * click.
     */
    private Subscription mLogoutRequest;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        mTitleBar = (TitleBar) findViewById(R.id.titlebar);
        mModifyRBtn = (RelativeButton) findViewById(R.id.activity_setting_modify_password_rbtn);
        mPhoneRBtn = (RelativeButton) findViewById(R.id.activity_setting_service_phone_rbtn);

        mLogoutTv = (TextView) findViewById(R.id.activity_setting_logout_tv);

        mTitleBar.setNavEnable(true);//设置“←”可见
        mTitleBar.setOnTitleBarListener(new TitleBar.OnTitleBarListener() {
            @Override
            public void onNavClick() {
                finish();
            }
        });

        mModifyRBtn.setOnClickListener(this);
        mPhoneRBtn.setOnClickListener(this);
        mLogoutTv.setOnClickListener(this);
        // Needed for onSettingNewPasswordEvent to be delivered; paired with unregister in
        // onDestroy, without which the bus would keep a reference to the finished activity.
        EventBus.getDefault().register(this);
    }


    /**
     * 进入注销
     */
    private void doLogout() {
        SellerVO personLoginVO = UserManager.getUser();
        String phone = personLoginVO.getPhone();
        Log.d("MyFragment", "注销电话号码====" + phone);
        // With a null or empty phone no request is made and the click has no visible effect.
        if (!TextUtils.isEmpty(phone)) {
            // map strips the Base wrapper so the observer only ever sees the Logout payload.
            mLogoutRequest = LogoutApi.requestLogout().map(new Func1<Base<Logout>, Logout>() {
                @Override
                public Logout call(Base<Logout> logoutBase) {
                    return logoutBase.getData();
                }
            }).subscribe(new Observer<Logout>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                    // Both the error and the response path hide the waiting dialog so none is left
                    // on screen whatever the outcome.
                    hideWaitingDialog();
                    toastShort(R.string.network_error);
                }

                @Override
                public void onNext(Logout logout) {
                    hideWaitingDialog();

                    String result = logout.getResult();
                    // Only the exact string "1" counts as success; any other result keeps the user
                    // logged in and the screen open, with no message.
                    if (result.equals("1")) {
                        //关闭极光推送
                        JPushManager.stopPush();
                        //注销成功
                        UserManager.logout();
                        // The push stop and UserManager.logout run before navigation, so the local
                        // session is already cleared when RegisterActivity starts and when
                        // LogoutEvent subscribers run.
                        Intent intent = new Intent(SettingActivity.this, RegisterActivity.class);
                        startActivity(intent);
                        //注销成功，通知登录已失效
                        EventBus.getDefault().post(new LogoutEvent(true, System.currentTimeMillis()));
                        finish();
                    }
                }
            });

        }
    }

    /**
     * 修改密码成功
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSettingNewPasswordEvent(SettingNewPasswordEvent event) {
        // Runs on the main thread once a password change reports success, removing this screen so
        // the user does not land back on settings.
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the unfinished request stops its callbacks from touching the destroyed
        // activity.
        if (mLogoutRequest != null && !mLogoutRequest.isUnsubscribed()) {
            mLogoutRequest.unsubscribe();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_setting_modify_password_rbtn:
                //修改密码
                SellerVO personLoginVO = UserManager.getUser();
                String phoneNum = personLoginVO.getPhone();
                Log.d(TAG, "个人电话号码====" + phoneNum);
                if (!TextUtils.isEmpty(phoneNum) ) {
                    // Records "SettingActivity" as the entry point in shared preferences before
                    // CodeActivity is launched with the phone number under the "phoneNumber"
                    // extra.
                    SharedPreferenceUtils.setEnterCode("SettingActivity");
                    Intent intent=new Intent(this, CodeActivity.class);
                    intent.putExtra("phoneNumber",phoneNum);
                    startActivity(intent);
                }
                break;
            case R.id.activity_setting_service_phone_rbtn:
                //拨打官方服务电话
                Uri uri = Uri.parse("tel:"+"02000000000");
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call, so no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                startActivity(intent);
                break;
            case R.id.activity_setting_logout_tv:
                //注销
             doLogout();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Hides any waiting dialog after the back press has been handled by the base class.
        hideWaitingDialog();
    }
}
