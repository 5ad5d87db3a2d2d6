/*
 * Shows the about screen as a tab by inflating the same layout the activity uses. It then sets the
 * title and opens the user agreement activity when its single row is tapped. onCreateView only
 * inflates the layout; onViewCreated looks up the views and attaches the click listener.
 */
package com.zalbenia.storemerchants.ui.about;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalbenia.storemerchants.R;
import com.zalbenia.storemerchants.base.BaseFragment;
import com.zalbenia.storemerchants.ui.register.UserAgreementActivity;
import com.zalbenia.storemerchants.weight.RelativeButton;
import com.zalbenia.storemerchants.weight.TitleBar;

/**
 * 首页"关于"标签，内容同 AboutActivity
 */
public class AboutFragment extends BaseFragment implements View.OnClickListener {

    private TitleBar mTitleBar;
    private RelativeButton mServiceAgreementRbtn;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself. Passing true would add it twice.
        return inflater.inflate(R.layout.activity_about, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views exist only after onCreateView has returned, so the lookups happen here and not
        // earlier.
        mTitleBar = (TitleBar) view.findViewById(R.id.titlebar);
        mTitleBar.setTitle(R.string.about);
        mServiceAgreementRbtn = (RelativeButton) view.findViewById(R.id.activity_about_service_agreement_rbtn);
        mServiceAgreementRbtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the agreement row's id is handled; clicks from any other view fall through and do
        // nothing.
        switch (v.getId()) {
            //用户协议
            case R.id.activity_about_service_agreement_rbtn:
                startActivity(UserAgreementActivity.class);
                break;
        }
    }
}
