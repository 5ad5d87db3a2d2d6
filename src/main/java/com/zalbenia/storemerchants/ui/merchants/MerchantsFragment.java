/*
 * Shows the merchant's profile summary and opens related screens. Views are looked up in
 * onViewCreated and click handling is attached in onActivityCreated. Every onResume shows a
 * waiting dialog and requests the personal record from PersonalApi. The observer hides the dialog,
 * then either toasts the server message or fills in the avatar, names, total amount and a local
 * timestamp. One click handler serves all five clickable views by switching on view id, and
 * onDestroy cancels the held subscriptions if they are still active.
 */
package com.zalbenia.storemerchants.ui.merchants;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalbenia.storemerchants.R;
import com.zalbenia.storemerchants.api.PersonalApi;
import com.zalbenia.storemerchants.base.BaseFragment;
import com.zalbenia.storemerchants.entity.Base;
import com.zalbenia.storemerchants.entity.Personal;
import com.zalbenia.storemerchants.ui.list.ListActivity;
import com.zalbenia.storemerchants.ui.merchants.about.AboutActivity;
import com.zalbenia.storemerchants.ui.merchants.myaccount.MyAccountActivity;
import com.zalbenia.storemerchants.ui.merchants.setting.SettingActivity;
import com.zalbenia.storemerchants.ui.merchants.user.UserInfoActivity;
import com.zalbenia.storemerchants.utils.ApiUtils;
import com.zalbenia.storemerchants.utils.DateUtils;
import com.zalbenia.storemerchants.utils.ImageLoader;
import com.zalbenia.storemerchants.weight.RelativeButton;
import com.zalbenia.storemerchants.weight.RoundImageView;

import rx.Observer;
import rx.Subscription;

public class MerchantsFragment extends BaseFragment implements View.OnClickListener {

    public static final String TOTAL_AMOUNT = "totalAmount";
    private RoundImageView mRoundImageView;
    private TextView mStoreNameTv;
    private TextView mNameTv;
    private TextView mMoneyTv;
    private TextView mDateTv;
    private RelativeButton mSalesRBtn;
    private RelativeButton mMyAccountRBtn;
    private RelativeButton mSettingRBtn;
    private RelativeButton mAboutRBtn;
    private Subscription mTotalAmountRequest;
    /**
     * Subscription for the profile request. It is replaced on each onResume and cancelled in
     * onDestroy, so its observer stops reaching the views once the fragment is destroyed.
     */
    private Subscription mPersonalRequest;
    /**
     * Text form of the total amount from the last successful response; null until one arrives.
     */
    private String mTotalAmount;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_merchants, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are bound once the inflated view exists, and every later callback relies on these
        // fields being set.
        mRoundImageView = (RoundImageView) view.findViewById(R.id.fragment_merchants_head_image_iv);
        mStoreNameTv = (TextView) view.findViewById(R.id.fragment_merchants_store_name_tv);
        mNameTv = (TextView) view.findViewById(R.id.fragment_merchants_name_tv);
        mMoneyTv = (TextView) view.findViewById(R.id.fragment_merchants_money_tv);
        mDateTv = (TextView) view.findViewById(R.id.fragment_merchants_date_tv);
        mSalesRBtn = (RelativeButton) view.findViewById(R.id.fragment_merchants_sales_rbtn);
        mMyAccountRBtn = (RelativeButton) view.findViewById(R.id.fragment_merchants_my_account_rbtn);
        mSettingRBtn = (RelativeButton) view.findViewById(R.id.fragment_merchants_setting_rbtn);
        mAboutRBtn = (RelativeButton) view.findViewById(R.id.fragment_merchants_about_rbtn);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The fragment itself listens to all five views and onClick tells them apart by id, so a
        // new clickable view needs both a listener here and a case there.
        mRoundImageView.setOnClickListener(this);
        mSalesRBtn.setOnClickListener(this);
        mMyAccountRBtn.setOnClickListener(this);
        mSettingRBtn.setOnClickListener(this);
        mAboutRBtn.setOnClickListener(this);
    }


    @Override
    protected void onFirstResume() {
        super.onFirstResume();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so the numbers refresh whenever the user
        // returns from a child screen. The dialog is shown before the request starts, so it is
        // already up when a callback hides it.
        showWaitingDialog(null);
        getPersonalMessage();
    }

    private void getPersonalMessage() {
        // The subscription is stored so onDestroy can cancel it. The observer's callbacks are the
        // only place here that hides the waiting dialog.
        mPersonalRequest = PersonalApi.getPersonal().subscribe(new Observer<Base<Personal>>() {
            @Override
            public void onCompleted() {


            }

            @Override
            public void onError(Throwable e) {
                // An error closes the dialog and says so; the views keep whatever they showed before.
                hideWaitingDialog();
                toastShort(R.string.network_error);
            }

            @Override
            public void onNext(Base<Personal> personalBase) {
                // Hiding the dialog before the check closes it on both the rejected and the
                // accepted path.
                hideWaitingDialog();
                boolean isSuccess = ApiUtils.isSuccessWithAuth(personalBase);
                // On a rejected response the server's message is shown and the views keep their
                // earlier values.
                if (!isSuccess) {
                    toastLong(personalBase.getMessage());
                } else {
                    ImageLoader.loadImageHeader(getContext(), mRoundImageView, personalBase.getData().getPvo().getImage());
                    mNameTv.setText("法人代表："+personalBase.getData().getPvo().getName());
                    mStoreNameTv.setText(personalBase.getData().getPvo().getCompany());
                    // Concatenating with an empty string turns the amount into its plain string
                    // form, with no number formatting applied.
                    mMoneyTv.setText(personalBase.getData().getTotalAmount() + "");
                    mTotalAmount = personalBase.getData().getTotalAmount() + "";
                    // The timestamp is the device's current time when the response arrived, not a
                    // value from the server.
                    mDateTv.setText("最后统计于："+DateUtils.getCurrentTime());
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Any id not listed here falls through with no action.
        switch (view.getId()) {
            //销售
            case R.id.fragment_merchants_sales_rbtn:
                Intent intent = new Intent(getActivity(), ListActivity.class);
                startActivity(intent);
                break;
            //我的账户
            case R.id.fragment_merchants_my_account_rbtn:
                // The class-taking startActivity comes from the base fragment, while the sales and
                // avatar cases build the Intent directly. Each case opens its screen with no
                // extras.
                startActivity(MyAccountActivity.class);
                break;
            //设置
            case R.id.fragment_merchants_setting_rbtn:
                startActivity(SettingActivity.class);
                break;
            //关于
            case R.id.fragment_merchants_about_rbtn:
                startActivity(AboutActivity.class);
                break;
            case R.id.fragment_merchants_head_image_iv:
                //用户信息
                Intent mIntent = new Intent(getActivity(), UserInfoActivity.class);
                startActivity(mIntent);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each subscription is checked for null because its request may never have been made. It
        // is also checked for being unsubscribed, so a finished one is not cancelled again.
        if (mTotalAmountRequest != null && !mTotalAmountRequest.isUnsubscribed()) {
            mTotalAmountRequest.unsubscribe();
        }
        if (mPersonalRequest != null && !mPersonalRequest.isUnsubscribed()) {
            mPersonalRequest.unsubscribe();
        }
    }
}
