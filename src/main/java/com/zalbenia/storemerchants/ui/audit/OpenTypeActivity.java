/*
 * Lets the user pick an individual or a company account type and moves on to the matching audit
 * screen. The title bar's back arrow just closes this screen without a choice. Both rows send
 * their clicks to this activity, and onClick tells them apart by view id.
 */
package com.zalbenia.storemerchants.ui.audit;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.zalbenia.storemerchants.R;
import com.zalbenia.storemerchants.base.TransparentStatusBarActivity;
import com.zalbenia.storemerchants.ui.audit.company.CompanyActivity;
import com.zalbenia.storemerchants.ui.audit.individual.IndividualActivity;
import com.zalbenia.storemerchants.weight.RelativeButton;
import com.zalbenia.storemerchants.weight.TitleBar;

/**
 * 首次支付成功后选择开通类型：个人或企业，进入对应的审核页面
 */
public class OpenTypeActivity extends TransparentStatusBarActivity implements View.OnClickListener {

    private TitleBar mTitleBar;
    private RelativeButton mIndividualRbtn;
    private RelativeButton mCompanyRbtn;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_type);
        mTitleBar = (TitleBar) findViewById(R.id.titlebar);
        mTitleBar.setTitle(R.string.open_type);
        mTitleBar.setNavEnable(true);
        // The back arrow finishes the activity directly, so no type is chosen and nothing is
        // started.
        mTitleBar.setOnTitleBarListener(new TitleBar.OnTitleBarListener() {
            @Override
            public void onNavClick() {
                finish();
            }
        });
        mIndividualRbtn = (RelativeButton) findViewById(R.id.activity_open_type_individual_rbtn);
        mIndividualRbtn.setOnClickListener(this);
        mCompanyRbtn = (RelativeButton) findViewById(R.id.activity_open_type_company_rbtn);
        mCompanyRbtn.setOnClickListener(this);
    }

    /**
     * Each choice starts its audit screen and then finishes this one. Pressing Back on the audit
     * screen therefore does not return here to choose again.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_open_type_individual_rbtn:
                startActivity(IndividualActivity.class);
                finish();
                break;
            case R.id.activity_open_type_company_rbtn:
                startActivity(CompanyActivity.class);
                finish();
                break;
        }
    }
}
