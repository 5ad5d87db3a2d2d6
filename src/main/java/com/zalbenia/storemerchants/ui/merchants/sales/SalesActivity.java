/*
 * Lists sales per shelf, with a header showing a total amount from the intent and today's date.
 * onFirstResume starts one request, and on success onNext builds a new SalesAdapter over the
 * returned list. A row click opens ContainerProductInformationActivity with that shelf's name and
 * id. The date icon opens a picker, and the chosen time in milliseconds is forwarded to
 * SomedaySalesActivity. onDestroy cancels the request if it is still active.
 */
package com.zalbenia.storemerchants.ui.merchants.sales;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalbenia.storemerchants.R;
import com.zalbenia.storemerchants.api.SaleConditionApi;
import com.zalbenia.storemerchants.base.TransparentStatusBarActivity;
import com.zalbenia.storemerchants.entity.Base;
import com.zalbenia.storemerchants.entity.SaleCondition;
import com.zalbenia.storemerchants.entity.Sales;
import com.zalbenia.storemerchants.utils.ApiUtils;
import com.zalbenia.storemerchants.utils.TimeUtils;
import com.zalbenia.storemerchants.weight.TitleBar;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.util.List;

import rx.Observer;
import rx.Subscription;

/**
 * 销售情况列表
 */

public class SalesActivity extends TransparentStatusBarActivity implements OnDateSetListener, View.OnClickListener {

    /**
     * Extra keys that ContainerProductInformationActivity reads for its title and its shelf
     * request.
     */
    public static final String NAME = "name";
    public static final String SHELF_ID = "ShelfId";

    private ListView mListView;
    private ImageView mBackIv;
    private ImageView mDateIv;
    private TitleBar mTitleBar;
    private SalesAdapter mAdapter;
    private TextView mTitleTv;
    private TextView mSalesDateTv;
    private TextView mMoneyTv;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Kept so onDestroy can cancel a pending request.
     */
    private Subscription mSaleConditionRequest;
    /**
     * Assigned in onNext; the click handler indexes it by list-view position.
     */
    private List<SaleCondition> mSalesList;
    private String totalAmount;

    private boolean mHasMore = true;
    private TimePickerDialog mDialogAll;

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales);
        // initView must run first, because it binds mMoneyTv and mSalesDateTv, which are written
        // below.
        initView();
        mListView = (ListView) findViewById(R.id.activity_sales_lv);

        // The total comes from the "totalAmount" intent extra; a null or empty value keeps the
        // layout's default text.
        totalAmount = getIntent().getStringExtra("totalAmount");
        if (!TextUtils.isEmpty(totalAmount)) {
            mMoneyTv.setText(totalAmount);
        }
        // The header date is the current date from TimeUtils, not a value from the response.
        mSalesDateTv.setText(String.format(getString(R.string.statistics_date), TimeUtils.getNowDate()));


        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SalesActivity.this, ContainerProductInformationActivity.class);
                // Position indexes mSalesList. Rows exist only after that list is set in onNext,
                // so a click always finds it assigned.
                intent.putExtra(NAME, mSalesList.get(position).getName());
                intent.putExtra(SHELF_ID, mSalesList.get(position).getShelfId());
                startActivity(intent);
            }
        });
    }

    private void showDate() {
        // Fifty 365-day years in milliseconds, ignoring leap days: 50 × 365 × 86,400,000 =
        // 1,576,800,000,000. Starting the product with 50L keeps it in long, since the same
        // product in int would overflow at about 2.1 billion.
        long fiftyYears = 50L * 365 * 1000 * 60 * 60 * 24L;
        // The picker allows any day from fifty years ago up to now, starts at now, and shows year,
        // month and day on non-cyclic wheels.
        mDialogAll = new TimePickerDialog.Builder()
                .setCallBack(this)
                .setCancelStringId("取消")
                .setSureStringId("确认")
                .setTitleStringId("日期选择")
                .setCyclic(false)
                .setMinMillseconds(System.currentTimeMillis() - fiftyYears)
                .setMaxMillseconds(System.currentTimeMillis())
                .setCurrentMillseconds(System.currentTimeMillis())
                .setThemeColor(getResources().getColor(R.color.yellow_ffa800))
                .setToolBarTextColor(getResources().getColor(R.color.yellow_ffa800))
                .setType(Type.YEAR_MONTH_DAY)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.yellow_ffa800))
                .setWheelItemTextSize(12)
                .build();
        // Shown as a fragment under the tag "year_month_day".
        mDialogAll.show(getSupportFragmentManager(), "year_month_day");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onFirstResume() {
        super.onFirstResume();
        getSaleConditionData();
    }

    private void getSaleConditionData() {
        showWaitingDialog(null);
        // The request takes no arguments.
        mSaleConditionRequest = SaleConditionApi.getSaleCondition().subscribe(new Observer<Base<Sales>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                hideWaitingDialog();
                toastShort(R.string.network_error);
            }

            @Override
            public void onNext(Base<Sales> saleConditionBase) {
                // The waiting dialog closes on both the success and failure paths.
                hideWaitingDialog();
                // ApiUtils decides success; otherwise the server's message is shown as a toast.
                Boolean success = ApiUtils.isSuccessWithAuth(saleConditionBase);
                if (!success) {
                    toastShort(saleConditionBase.getMessage());
                } else {

                    mSalesList = saleConditionBase.getData().getList();
                    // A fresh adapter is built for each successful response and attached over the
                    // previous one.
                    mAdapter = new SalesAdapter(SalesActivity.this);
                    mAdapter.setSales(mSalesList);
                    mListView.setAdapter(mAdapter);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Closes any waiting dialog still shown after the back press has been handled.
        hideWaitingDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops callbacks from reaching a destroyed activity.
        if (mSaleConditionRequest != null && !mSaleConditionRequest.isUnsubscribed()) {
            mSaleConditionRequest.unsubscribe();
        }
    }

    /**
     * Binds the header views and routes both icon clicks to onClick.
     */
    private void initView() {
        mSalesDateTv = (TextView) findViewById(R.id.activity_sales_date_tv);
        mMoneyTv = (TextView) findViewById(R.id.activity_sales_money_tv);
        mTitleTv = (TextView) findViewById(R.id.title_tv);
        mBackIv = (ImageView) findViewById(R.id.back_iv);
        mBackIv.setOnClickListener(this);
        mDateIv = (ImageView) findViewById(R.id.date_iv);
        mDateIv.setOnClickListener(this);
    }

    /**
     * 日期选择返回回调
     * @param timePickerView
     * @param millseconds
     */
    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
        // The key "millseconds" is spelled this way here, and the receiving activity must read the
        // same key.
        Intent intent = new Intent(this, SomedaySalesActivity.class);
        intent.putExtra("millseconds", millseconds);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Only the back and date icons are handled; any other id is ignored.
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.date_iv:
                showDate();
                break;
        }
    }
}
