/*
 * Welcome screen offering login, registration and the user agreement. Login and register both open
 * PhoneActivity and differ only in the mode extra stored under PhoneActivity.TAG, while the
 * agreement label opens UserAgreementActivity. The screen subscribes to the EventBus in onCreate,
 * closes itself when a RegisterEvent or LoginEvent is posted, and unregisters in onDestroy.
 */
package com.zalbenia.storemerchants.ui.register;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.zalbenia.storemerchants.R;
import com.zalbenia.storemerchants.event.LoginEvent;
import com.zalbenia.storemerchants.event.RegisterEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 欢迎界面（注册界面）
 */
public class RegisterActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "RegisterActivity";
    private TextView mLoginTv, mRegisterTv;
    private TextView mUserAgreementTv;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Wires the agreement label to this activity as well, so onClick handles three view ids.
        initView();
        mLoginTv = findViewById(R.id.activity_register_login_tv);
        mRegisterTv = findViewById(R.id.activity_register_register_tv);
        mRegisterTv.setOnClickListener(this);
        mLoginTv.setOnClickListener(this);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_register_login_tv:
                Intent intent = new Intent(RegisterActivity.this, PhoneActivity.class);
                // PhoneActivity reads this value to set its title and to choose the login branch
                // when handling the server result.
                intent.putExtra(PhoneActivity.TAG, PhoneActivity.LOGIN_TO);
                startActivity(intent);
                break;
            case R.id.activity_register_register_tv:
                // Reuses the intent variable declared in the first case, since all switch cases
                // share one scope.
                intent = new Intent(RegisterActivity.this, PhoneActivity.class);
                intent.putExtra(PhoneActivity.TAG, PhoneActivity.REGISTER_TO);
                startActivity(intent);
                break;
            case R.id.activity_register_user_agreenment_tv:
                intent = new Intent(RegisterActivity.this, UserAgreementActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRegisterEvent(RegisterEvent event) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in onCreate, so a destroyed screen no longer receives
        // events.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Only the agreement label is set up here; the login and register labels are wired in
     * onCreate.
     */
    private void initView() {
        mUserAgreementTv = findViewById(R.id.activity_register_user_agreenment_tv);
        mUserAgreementTv.setOnClickListener(this);
    }
}
