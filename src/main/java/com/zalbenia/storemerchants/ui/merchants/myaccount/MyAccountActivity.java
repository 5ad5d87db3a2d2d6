/*
 * Shows the merchant's account balance and hands it to the withdrawal screen. onCreate binds the
 * views, wires the back navigation and the withdraw button, and registers with the default
 * EventBus. Each onResume refetches the balance through MyAccountApi and stores it in myAmount,
 * which the withdraw button passes to WithdrawActivity as an extra. A TransferEvent posted after a
 * transfer response closes this screen too, and onDestroy cancels the request and unregisters from
 * the bus.
 */
package com.zalbenia.storemerchants.ui.merchants.myaccount;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.zalbenia.storemerchants.R;
import com.zalbenia.storemerchants.api.MyAccountApi;
import com.zalbenia.storemerchants.base.TransparentStatusBarActivity;
import com.zalbenia.storemerchants.entity.Base;
import com.zalbenia.storemerchants.entity.MyAmount;
import com.zalbenia.storemerchants.event.TransferEvent;
import com.zalbenia.storemerchants.utils.ApiUtils;
import com.zalbenia.storemerchants.weight.RelativeButton;
import com.zalbenia.storemerchants.weight.TitleBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observer;
import rx.Subscription;

/**
 * 我的账户Activity
 */

public class MyAccountActivity extends TransparentStatusBarActivity {

    /**
     * Intent extra key shared with WithdrawActivity, which reads the balance under it with 0 as
     * the default.
     */
    public static final String MY_AMOUNT = "myAmount";
    private TitleBar mTitleBar;
    private TextView mDateTv;
    private TextView mMoneyTv;
    private RelativeButton mWithdrawButton;
    private TextView mWithdrawTv;
    private Subscription mMyAccountRequest;
    /**
     * Balance from the last successful response. It stays 0.0 until one arrives, so a withdraw tap
     * before then passes 0.
     */
    private double myAmount;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_account);
        mTitleBar = (TitleBar) findViewById(R.id.titlebar);
        mDateTv = (TextView) findViewById(R.id.activity_my_account_statistics_date_tv);
        mMoneyTv = (TextView) findViewById(R.id.activity_my_account_total_money_tv);
        mWithdrawButton = (RelativeButton) findViewById(R.id.activity_my_account_withdraw_rbtn);
        mTitleBar.setNavEnable(true);
        mTitleBar.setTitle(R.string.my_account);
        mTitleBar.setOnTitleBarListener(new TitleBar.OnTitleBarListener() {
            @Override
            public void onNavClick() {
                finish();
            }
        });
        mWithdrawButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyAccountActivity.this, WithdrawActivity.class);
                intent.putExtra(MY_AMOUNT, myAmount);
                startActivity(intent);
            }
        });
        // Pairs with the unregister in onDestroy. The default bus keeps registered subscribers
        // referenced, so without that call this finished activity would stay referenced.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on each resume keeps the shown balance current after the user returns from
        // another screen.
        getTotalAmountData();
    }

    private void getTotalAmountData() {
        showWaitingDialog(null);
        mMyAccountRequest = MyAccountApi.getMyAccount()
                .subscribe(new Observer<Base<MyAmount>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        hideWaitingDialog();
                        toastShort(R.string.network_error);
                    }

                    @Override
                    public void onNext(Base<MyAmount> myAmountBase) {
                        hideWaitingDialog();
                        boolean isSuccess = ApiUtils.isSuccessWithAuth(myAmountBase);
                        if (isSuccess) {
                            // Only a successful response updates the balance; otherwise the stored
                            // value and the text stay as they were.
                            myAmount = myAmountBase.getData().getBalance();
                            // amount_format is applied only to the displayed text; the withdraw
                            // button still passes the unformatted double.
                            mMoneyTv.setText(String.format(getString(R.string.amount_format), myAmountBase.getData().getBalance()));
                        }
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // The dialog is hidden after super so it does not outlive the activity when back is
        // pressed during a pending request.
        super.onBackPressed();
        hideWaitingDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTransferEvent(TransferEvent transferEvent) {
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMyAccountRequest != null && !mMyAccountRequest.isUnsubscribed()) {
            mMyAccountRequest.unsubscribe();
        }
        EventBus.getDefault().unregister(this);
    }


}
