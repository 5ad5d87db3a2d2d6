/*
 * Shows the about screen, with a title bar whose navigation button closes the screen and a row
 * that opens the user agreement screen. initView binds the rows and makes the activity their click
 * listener, and the title bar is set up after that. onClick dispatches by view id.
 */
package com.zalbenia.storemerchants.ui.merchants.about;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.zalbenia.storemerchants.R;
import com.zalbenia.storemerchants.base.TransparentStatusBarActivity;
import com.zalbenia.storemerchants.ui.register.UserAgreementActivity;
import com.zalbenia.storemerchants.weight.RelativeButton;
import com.zalbenia.storemerchants.weight.TitleBar;

/**
 * 关于Activity
 */
public class AboutActivity extends TransparentStatusBarActivity implements View.OnClickListener {

    private TitleBar mTitleBar;
    private RelativeButton mActivityAboutServiceAgreementRbtn;
    private TextView mActivityAboutVersionTv;
    private RelativeButton mActivityAboutVersionRbtn;
    private RelativeButton mActivityAboutPrivacyPolicyRbtn;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // initView must run after setContentView, because findViewById finds nothing until the
        // layout is inflated.
        initView();
        mTitleBar = (TitleBar) findViewById(R.id.titlebar);
        mTitleBar.setNavEnable(true);
        mTitleBar.setOnTitleBarListener(new TitleBar.OnTitleBarListener() {
            @Override
            public void onNavClick() {
                finish();
            }
        });
    }

    private void initView() {
        mActivityAboutServiceAgreementRbtn = (RelativeButton) findViewById(R.id.activity_about_service_agreement_rbtn);
        mActivityAboutServiceAgreementRbtn.setOnClickListener(this);
        mActivityAboutVersionTv = (TextView) findViewById(R.id.activity_about_version_tv);
        mActivityAboutVersionRbtn = (RelativeButton) findViewById(R.id.activity_about_version_rbtn);
        mActivityAboutVersionRbtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the service agreement id has a case, so clicks from other views reach no branch.
        switch (v.getId()) {
            //用户协议
            case R.id.activity_about_service_agreement_rbtn:
                // Uses the base activity's class-taking startActivity helper, so the agreement
                // screen opens with no extras.
                startActivity(UserAgreementActivity.class);
                break;
        }
    }
}
