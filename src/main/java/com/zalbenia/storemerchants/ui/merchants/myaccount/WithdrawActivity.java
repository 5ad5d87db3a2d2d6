/*
 * Lets the merchant withdraw part or all of the balance to the bank card on file. onCreate reads
 * the balance from the MY_AMOUNT extra and installs a TextWatcher on the amount field. The watcher
 * trims the amount to at most two decimals, fixes leading zeros and a bare point, and enables the
 * withdraw button only while the amount does not exceed the balance. Each onResume fetches the
 * card into mCard. transfer needs both mCard and the amount text, and on a response it finishes
 * and posts a TransferEvent that also closes MyAccountActivity.
 */
package com.zalbenia.storemerchants.ui.merchants.myaccount;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalbenia.storemerchants.R;
import com.zalbenia.storemerchants.api.TransferApi;
import com.zalbenia.storemerchants.api.WithdrawApi;
import com.zalbenia.storemerchants.base.TransparentStatusBarActivity;
import com.zalbenia.storemerchants.entity.Base;
import com.zalbenia.storemerchants.entity.Transfer;
import com.zalbenia.storemerchants.entity.Withdraw;
import com.zalbenia.storemerchants.event.TransferEvent;
import com.zalbenia.storemerchants.utils.ApiUtils;
import com.zalbenia.storemerchants.utils.TimeUtils;
import com.zalbenia.storemerchants.weight.TitleBar;

import org.greenrobot.eventbus.EventBus;

import rx.Observer;
import rx.Subscription;

/**
 * 提现Activity
 */

public class WithdrawActivity extends TransparentStatusBarActivity {
    private TitleBar mTitleBar;
    private TextView mDateTv;
    private TextView mTotalMoneyTv;
    private TextView mBankCardTv;
    private TextView mAllWithdrawTv;
    private TextView mWithdrawTv;
    /**
     * Last successfully parsed amount, compared with mMyAmount to enable or disable the withdraw
     * button.
     */
    private double dMoney;
    private EditText mEditText;
    /**
     * Balance passed in by MyAccountActivity; 0 when the extra is absent.
     */
    private double mMyAmount;
    /**
     * Amount text that transfer sends, refreshed from the field after every edit.
     */
    private String money;
    private Subscription mTransferRequest;
    private Subscription mBankCardRequest;
    /**
     * Card number from the last bank card response. It is null until one arrives, and while it is
     * null transfer sends nothing.
     */
    private String mCard;
    private TextView mSalesMoneyTv;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        mDateTv = (TextView) findViewById(R.id.activity_withdraw_statistics_date_tv);
        mTotalMoneyTv = (TextView) findViewById(R.id.activity_withdraw_total_money_tv);
        mBankCardTv = (TextView) findViewById(R.id.activity_withdraw_blank_cart_tv);
        mEditText = (EditText) findViewById(R.id.activity_withdraw_enter_withdraw_money_edt);
        mAllWithdrawTv = (TextView) findViewById(R.id.activity_withdraw_all_withdraw_tv);
        mWithdrawTv = (TextView) findViewById(R.id.activity_withdraw_withdraw_tv);
         mTitleBar = (TitleBar) findViewById(R.id.titlebar);
        mTitleBar.setNavEnable(true);
        mTitleBar.setTitle(R.string.withdraw);
        mTitleBar.setOnTitleBarListener(new TitleBar.OnTitleBarListener() {
            @Override
            public void onNavClick() {
                finish();
            }
        });
        mMyAmount = getIntent().getDoubleExtra(MyAccountActivity.MY_AMOUNT, 0);
        mTotalMoneyTv.setText(String.format(getString(R.string.amount_format), mMyAmount));
        mDateTv.setText(TimeUtils.getNowDate());
        // The button starts disabled and only the watcher enables it, so nothing can be sent
        // before an amount is typed.
        mWithdrawTv.setEnabled(false);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Cuts anything past two decimals. For 12.345 the point is at index 2 and 6 - 1 -
                // 2 = 3 digits follow, so the text becomes its first 2 + 3 = 5 characters, 12.34,
                // with the cursor at the end. setText re-enters this watcher with the shortened
                // text.
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        mEditText.setText(s);
                        mEditText.setSelection(s.length());
                    }
                }
                // substring(0) returns the whole trimmed text, so only a lone point matches; it
                // becomes 0. with the cursor after the point at index 2.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    mEditText.setText(s);
                    mEditText.setSelection(2);
                }

                // A leading zero may only be followed by a point: 05 is reset to 0 with the cursor
                // at 1, while 0.5 passes through unchanged.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        mEditText.setText(s.subSequence(0, 1));
                        mEditText.setSelection(1);
                        return;
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                //取值
                if (editable.length() > 0) {
                    // The field follows the text, and an empty box clears it so transfer refuses
                    // to send.
                    money = editable.toString();
                } else {
                    money = "";
                }
                //特殊输入的处理
                if (!mEditText.getText().toString().isEmpty()&&!mEditText.getText().toString().equals("0.00")&&!mEditText.getText().toString().equals("0.0")&&!mEditText.getText().toString().equals("0.")&&mEditText.getText().toString().equals("0")) {
                }

                //金额对比
                String money=mEditText.getText().toString();
                // The local money declared just above shadows the field, so parsing here does not
                // change what transfer sends. Text that fails to parse, such as an empty box,
                // leaves dMoney at its last parsed value.
                try{
                    dMoney=Double.valueOf(money);
                }catch (NumberFormatException e){
                    e.printStackTrace();
                }
                // An amount above the balance shows a toast and disables the button. Any amount not
                // above it enables the button.
                if (dMoney > mMyAmount) {
                    toastLong("金额输入错误");
                    mWithdrawTv.setEnabled(false);
                } else {
                    mWithdrawTv.setEnabled(true);
                }
            }
        });
        mAllWithdrawTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setText below runs the watcher, which then overwrites money with the formatted
                // text, so transfer sends the amount as displayed.
                money = Double.toString(mMyAmount);
                mEditText.setText(String.format(getString(R.string.amount_format), mMyAmount));
                mEditText.setSelection(money.length());
            }
        });

        mWithdrawTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                transfer();
            }
        });
    }

    //转账
    private void transfer() {
        // Sends nothing unless the card has loaded and an amount is present; the enabled button
        // alone does not ensure either.
        if (!TextUtils.isEmpty(mCard) && !TextUtils.isEmpty(money)) {
            showWaitingDialog(null);
            // Whatever the response carries as its data text is toasted. The screen then finishes,
            // and the posted TransferEvent closes MyAccountActivity as well.
            mTransferRequest = TransferApi.requestTransfer(money, mCard, 0.001)
                    .subscribe(new Observer<Transfer>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            hideWaitingDialog();
                            toastShort(R.string.network_error);
                        }

                        @Override
                        public void onNext(Transfer transfer) {
                            hideWaitingDialog();
                            toastLong(transfer.getData());
                            finish();
                            EventBus.getDefault().post(new TransferEvent());
                        }
                    });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetched on each resume so the card shown reflects the latest server state.
        getBankCardMessage();
    }

    //获取卡号
    private void getBankCardMessage() {
        showWaitingDialog(null);
        // A request still pending from an earlier resume is cancelled first, so two responses
        // cannot both set mCard.
        if (mBankCardRequest != null && !mBankCardRequest.isUnsubscribed()) {
            mBankCardRequest.unsubscribe();
        }
        mBankCardRequest = WithdrawApi.requestWithdraw()
                .subscribe(new Observer<Base<Withdraw>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        hideWaitingDialog();
                        toastShort(R.string.network_error);
                    }

                    @Override
                    public void onNext(Base<Withdraw> withdrawBase) {
                        hideWaitingDialog();
                        boolean isSuccess = ApiUtils.isSuccessWithAuth(withdrawBase);
                        if (isSuccess) {
                            mCard = withdrawBase.getData().getBankcard().getCardno();
                            // Shows the bank name followed by the last four digits of the card;
                            // for example, card number 123456789 shows as (6789).
                            mBankCardTv.setText(withdrawBase.getData().getBankcard().getBank() + "(" + mCard.substring(mCard.length() - 4) + ")");
                        }
                    }
                });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Hidden after super so the dialog does not outlive the activity when back is pressed
        // during a request.
        hideWaitingDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both subscriptions are cancelled so no callback updates views or shows toasts after the
        // activity is destroyed.
        if (mBankCardRequest != null && !mBankCardRequest.isUnsubscribed()) {
            mBankCardRequest.unsubscribe();
        }
        if (mTransferRequest != null && !mTransferRequest.isUnsubscribed()) {
            mTransferRequest.unsubscribe();
        }
    }
}
