/*
 * Shows the user agreement from its layout, under a titled bar whose back arrow finishes the
 * activity. It has no other logic.
 */
package com.zalbenia.storemerchants.ui.register;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.zalbenia.storemerchants.R;
import com.zalbenia.storemerchants.base.TransparentStatusBarActivity;
import com.zalbenia.storemerchants.weight.TitleBar;

/**
 * 用户协议
 */
public class UserAgreementActivity extends TransparentStatusBarActivity {

    private TitleBar mTitleBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_agreement);
        mTitleBar = (TitleBar) findViewById(R.id.titlebar);
        mTitleBar.setTitle(R.string.user_agreement_title);
        mTitleBar.setNavEnable(true);
        mTitleBar.setOnTitleBarListener(new TitleBar.OnTitleBarListener() {
            @Override
            public void onNavClick() {
                finish();
            }
        });
    }
}
