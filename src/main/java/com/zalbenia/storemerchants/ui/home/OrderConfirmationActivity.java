/*
 * Confirms a lease order and submits it. The Intent's title, number, location, cost and year are
 * shown, and product details are collected: name, taste, barcode, sale price and stock. Tapping
 * the signing text validates these fields and sends them with SignApi.requestSign. A successful
 * response posts OrderConfirmationEvent, opens PayConfirmationActivity with the returned billing
 * id and this order's amount, title and number, and closes this screen. The price field is
 * filtered as the user types, and the activity stays registered on EventBus from the end of
 * onCreate until onDestroy so that an AliPayEvent can close it.
 */
package com.zalbenia.storemerchants.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zalbenia.storemerchants.R;
import com.zalbenia.storemerchants.api.SignApi;
import com.zalbenia.storemerchants.base.TransparentStatusBarActivity;
import com.zalbenia.storemerchants.entity.Base;
import com.zalbenia.storemerchants.entity.Sign;
import com.zalbenia.storemerchants.event.AliPayEvent;
import com.zalbenia.storemerchants.event.OrderConfirmationEvent;
import com.zalbenia.storemerchants.utils.ApiUtils;
import com.zalbenia.storemerchants.utils.TextUtils;
import com.zalbenia.storemerchants.weight.TitleBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observer;
import rx.Subscription;

public class OrderConfirmationActivity extends TransparentStatusBarActivity {

    private TextView mRentTv, mCabinetTv, mNumberTv, mLocationTv, mLeasePeriodTv, mSigningTv,mMoneyTv;
    /**
     * mEncodedBluebox keeps the extra as received. mBluebox is its URL-decoded form, used for
     * display and, once formatted, for the request.
     */
    private String mCost, mYear, number, mEncodedBluebox,mBluebox,mTitle;
    /**
     * Falls back to -1 when the Intent has no "id" extra and is passed unchanged to requestSign.
     */
    private int mId;
    private Subscription mSignRequest;
    private EditText mNameEdt, mTasteEdt, mPriceEdt, mStockEdt,mCodeEdt;
    private TitleBar mTitleBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //软键盘上推
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN |WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.actiivity_order_confirmation);

        // Finds only mCodeEdt. The other four edit texts are found further down, and all five must
        // be bound before the first tap because the click handler reads every one of them.
        initView();


        mCabinetTv = (TextView) findViewById(R.id.activity_order_confirmation_cabinet_tv);
        mNumberTv = (TextView) findViewById(R.id.activity_order_confirmation_number_tv);
        mLocationTv = (TextView) findViewById(R.id.activity_order_confirmation_location_tv);
        mLeasePeriodTv = (TextView) findViewById(R.id.activity_order_confirmation_lease_period_tv);
        mRentTv = (TextView) findViewById(R.id.activity_order_confirmation_rent_tv);
        mSigningTv = (TextView) findViewById(R.id.activity_order_confirmation_signing_tv);
        mMoneyTv = (TextView) findViewById(R.id.activity_order_confirmation_money_tv);
        mTitleBar= (TitleBar) findViewById(R.id.titlebar);



        mTitleBar.setTitle(R.string.confirmation_list);
        mTitleBar.setNavEnable(true);
        mTitleBar.setOnTitleBarListener(new TitleBar.OnTitleBarListener() {
            @Override
            public void onNavClick() {
            finish();

            }
        });

        mEncodedBluebox = getIntent().getStringExtra("bluebox");
        mBluebox= TextUtils.decodeUrl(mEncodedBluebox);
        mLocationTv.setText(mBluebox);
        mId = getIntent().getIntExtra("id", -1);

        mTitle= getIntent().getStringExtra("title");
        mCabinetTv.setText(mTitle);
        number= getIntent().getStringExtra("number");
        mNumberTv.setText(number);
        mCost = getIntent().getStringExtra("cost");
        // mCost is shown with a ¥ prefix in both the money and rent views. If the "cost" extra is
        // absent, string concatenation makes it read "¥null".
        mMoneyTv.setText("¥" + mCost);
        mRentTv.setText("¥" + mCost);
        mYear = getIntent().getStringExtra("year");
        // The period label always says 365 days and puts mYear in brackets. For example, year "1"
        // gives "365天(1年)".
        mLeasePeriodTv.setText("365天(" + mYear + "年)");

        mSigningTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String name = mNameEdt.getText().toString();
                String taste = mTasteEdt.getText().toString();
                String sale_price = mPriceEdt.getText().toString();
                String store = mStockEdt.getText().toString();
                String codeNum=mCodeEdt.getText().toString();

                // Only the first failing check is reported, in the order name, taste, barcode,
                // price, stock. The barcode message uses a short toast and the others a long one.
                if (android.text.TextUtils.isEmpty(name)) {
                    toastLong("请输入商品名字");
                } else if (android.text.TextUtils.isEmpty(taste)) {
                    toastLong("请输入商品口味");
                } else if (android.text.TextUtils.isEmpty(codeNum)) {
                    toastShort("请输入商品条形码");
                } else if (android.text.TextUtils.isEmpty(sale_price)) {
                    toastLong("请输入商品销售价格");
                } else if (android.text.TextUtils.isEmpty(store)) {
                    toastLong("请输入商品库存");
                } else if (Double.parseDouble(store)>200) {
                    toastLong("库存不能大于200件");
                }else {

                    // Formats the decoded location, not the encoded extra, before it is sent.
                    String formattedBluebox= TextUtils.formatText(mBluebox);
                    showWaitingDialog(null);
                    // Argument order is id, cost, year, location, name, taste, stock, sale price,
                    // barcode, so stock comes before price here. The subscription is kept so that
                    // onDestroy can cancel it.
                    mSignRequest = SignApi.requestSign(mId, mCost, mYear, formattedBluebox, name, taste, store, sale_price,codeNum).subscribe(new Observer<Base<Sign>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                            hideWaitingDialog();
                            toastShort(R.string.network_error);
                        }

                        @Override
                        public void onNext(Base<Sign> signBase) {
                            hideWaitingDialog();
                            // If the check fails, the dialog is already hidden and the user stays
                            // on this screen with the inputs intact to try again.
                            if (ApiUtils.isSuccessWithAuth(signBase)) {
                                signBase.getData().getBillingId();
                                //签约成功后，刷新订单首页中的数据源
                                EventBus.getDefault().post(new OrderConfirmationEvent());
                                // This screen finishes right after starting the payment screen, so
                                // Back from payment does not return to the filled form.
                                Intent intent = new Intent(OrderConfirmationActivity.this, PayConfirmationActivity.class);
                                intent.putExtra("billingId",signBase.getData().getBillingId());
                                intent.putExtra("amount", mCost);
                                intent.putExtra("title", mTitle);
                                intent.putExtra("number", number);
                                startActivity(intent);
                                finish();
                            }
                        }
                    });
                }
            }
        });

        mNameEdt = (EditText) findViewById(R.id.activity_order_confirmation_name_edt);
        mTasteEdt = (EditText) findViewById(R.id.activity_order_confirmation_taste_edt);
        mPriceEdt = (EditText) findViewById(R.id.activity_order_confirmation_price_edt);
        mStockEdt = (EditText) findViewById(R.id.activity_order_confirmation_stock_edt);

        mPriceEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            //1.不能输入太多的小数点，根据目前的业务，我们来控制两个小数点。
            //2. 不能在第一的位置输入0.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().contains(".")) {
                    // Counts the digits after the first dot. For "12.345" the length is 6 and the
                    // dot index is 2, so 6-1-2=3>2. The text is cut at index 5 to "12.34" and the
                    // cursor moves to the end. The setText call runs this watcher again with the
                    // shorter text, which then passes.
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        mPriceEdt.setText(s);
                        mPriceEdt.setSelection(s.length());
                    }
                }
                // substring(0) is the whole trimmed text. A lone "." becomes "0.", and the cursor
                // is put after the dot at position 2.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    mPriceEdt.setText(s);
                    mPriceEdt.setSelection(2);
                }

                // When a text starts with 0 and its second character is not a dot, only the 0 is
                // kept. For example, "05" becomes "0" with the cursor at 1, while "0.5" is left as
                // it is.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        mPriceEdt.setText(s.subSequence(0, 1));
                        mPriceEdt.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!mPriceEdt.getText().toString().isEmpty()) {
                    if (mPriceEdt.getText().toString().equals("0.00")
                            || mPriceEdt.getText().toString().equals("0.0")
                            || mPriceEdt.getText().toString().equals("0.")
                            || mPriceEdt.getText().toString().equals("0")) {
                    }
                }
                String text = mPriceEdt.getText().toString();

            }
        });

        // Registration is needed for onAliPayEvent to be delivered and is paired with the
        // unregister call in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mSignRequest != null && !mSignRequest.isUnsubscribed()) {
            mSignRequest.unsubscribe();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Dismisses a dialog still showing when the user backs out mid-request. The request itself
        // is only cancelled in onDestroy.
        hideWaitingDialog();
    }

    private void initView() {
        mCodeEdt= (EditText) findViewById(R.id.code_edt);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAliPayEvent (AliPayEvent event) {
        finish();
    }
}
