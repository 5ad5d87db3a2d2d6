/*
 * Shows one product cell's sales detail. onCreate reads the cell id and store number from the
 * extras set by ContainerProductInformationActivity and shows the store number at once.
 * onFirstResume requests the detail for the cell id. On success, onNext fills the name, image,
 * price, date added, location, and today's and total amounts and counts. onDestroy cancels the
 * request if it is still active.
 */
package com.zalbenia.storemerchants.ui.merchants.sales;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalbenia.storemerchants.R;
import com.zalbenia.storemerchants.api.SalesDetailApi;
import com.zalbenia.storemerchants.base.TransparentStatusBarActivity;
import com.zalbenia.storemerchants.entity.Base;
import com.zalbenia.storemerchants.entity.SalesDetail;
import com.zalbenia.storemerchants.utils.ApiUtils;
import com.zalbenia.storemerchants.utils.ImageLoader;
import com.zalbenia.storemerchants.utils.TimeUtils;
import com.zalbenia.storemerchants.weight.TitleBar;

import rx.Observer;
import rx.Subscription;

/**
 * 销售详情
 */

public class SalesDetailActivity extends TransparentStatusBarActivity {

    private ImageView mImageView;
    private TitleBar mTitleBar;
    private TextView mNameTv;
    private TextView mDateTv;
    private TextView mPriceTv;
    private TextView mLocationTv;
    private TextView mTodaySalesTv;
    private TextView mTodayStatisticsDateTv;
    private TextView mTodayMoneyTv;
    private TextView mTotalSalesTv;
    private TextView mTotalMoneyTv;
    private TextView mTotalStatisticsDateTv;

    /**
     * -1 marks a missing extra; a missing cell id means no request, and a missing store number
     * means no store label.
     */
    private int cellId;
    private int storeNumber;

    private Subscription mSalesDetailRequest;
    private TextView mStoreNumberTv;

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_details);
        // initView assigns mStoreNumberTv, which must happen before the store number is written
        // below.
        initView();

        // Every other view is bound here, after initView.
        mTitleBar = (TitleBar) findViewById(R.id.titlebar);

        mNameTv = (TextView) findViewById(R.id.activity_sales_details_name_tv);
        mImageView = (ImageView) findViewById(R.id.activity_sales_details_iv);
        mDateTv = (TextView) findViewById(R.id.activity_sales_details_date_tv);
        mPriceTv = (TextView) findViewById(R.id.activity_sales_details_price_tv);
        mLocationTv = (TextView) findViewById(R.id.activity_sales_details_location_tv);
        mTodaySalesTv = (TextView) findViewById(R.id.activity_sales_details_today_sales_tv);
        mTodayStatisticsDateTv = (TextView) findViewById(R.id.activity_sales_details_today_statistics_date_tv);
        mTodayMoneyTv = (TextView) findViewById(R.id.activity_sales_details_today_money_tv);
        mTotalSalesTv = (TextView) findViewById(R.id.activity_sales_details_total_sales_tv);
        mTotalMoneyTv = (TextView) findViewById(R.id.activity_sales_details_total_money_tv);
        mTotalStatisticsDateTv = (TextView) findViewById(R.id.activity_sales_details_total_statistics_date_tv);
        cellId = getIntent().getIntExtra(ContainerProductInformationActivity.CELL_ID, -1);
        storeNumber = getIntent().getIntExtra(ContainerProductInformationActivity.STORE_NUMBER, -1);
        // The store number appears only if the extra was present; an actual value of -1 cannot be
        // told apart from a missing one.
        if (-1 != storeNumber){
            mStoreNumberTv.setText(storeNumber + "");
        }
        mTitleBar.setNavEnable(true);
        // The title comes from a string resource rather than the intent.
        mTitleBar.setTitle(R.string.sales_details);
        mTitleBar.setOnTitleBarListener(new TitleBar.OnTitleBarListener() {
            @Override
            public void onNavClick() {
                SalesDetailActivity.this.finish();
            }
        });

    }

    @Override
    protected void onFirstResume() {
        super.onFirstResume();
        // The detail load starts from the base activity's first-resume hook.
        getSalesDetailData();
    }

    private void getSalesDetailData() {
        // Without a cell id, no request is made. The waiting dialog opens with the request and is
        // closed by onNext or onError.
        if (-1 != cellId) {
            showWaitingDialog(null);
            mSalesDetailRequest = SalesDetailApi.requestSalesDetail(cellId).subscribe(new Observer<Base<SalesDetail>>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    hideWaitingDialog();
                    toastShort(R.string.network_error);
                }

                @Override
                public void onNext(Base<SalesDetail> salesDetailBase) {
                    hideWaitingDialog();
                    // ApiUtils decides success; otherwise the server's message is shown and the
                    // views keep their layout defaults.
                    Boolean success = ApiUtils.isSuccessWithAuth(salesDetailBase);
                    if (!success) {
                        toastShort(salesDetailBase.getMessage());
                    } else {
                        // The date shown is the record's creation time, formatted with the
                        // date_added pattern.
                        mDateTv.setText(String.format(getString(R.string.date_added), salesDetailBase.getData().getCreatetime()));
                        mPriceTv.setText(String.format(getString(R.string.rmb_amount_format), salesDetailBase.getData().getPrice()));
                        mNameTv.setText(salesDetailBase.getData().getName());
                        ImageLoader.loadImage(SalesDetailActivity.this, mImageView, salesDetailBase.getData().getImage());

                        // Today's and total amounts share the amount_format pattern, whose
                        // placeholder must fit the getter's type.
                        String todayMoney = String.format(getString(R.string.amount_format),
                                salesDetailBase.getData().getSaleCondition().getTodaySaleAmount());
                        mTodayMoneyTv.setText(todayMoney);
                        String totalMoney = String.format(getString(R.string.amount_format),
                                salesDetailBase.getData().getSaleCondition().getTotalSaleAmount());
                        mTotalMoneyTv.setText(totalMoney);

                        // Appending "" sends the counts to the CharSequence overload of setText,
                        // never to the resource-id overload.
                        String todaySalesNumber = salesDetailBase.getData().getSaleCondition().getTodaySaleNumber() + "";
                        mTodaySalesTv.setText(todaySalesNumber);
                        String totalSales = salesDetailBase.getData().getSaleCondition().getTotalSaleNumber() + "";
                        mTotalSalesTv.setText(totalSales);

                        // Both statistics labels show the device's current date from TimeUtils,
                        // not a date from the response.
                        mTodayStatisticsDateTv.setText(String.format(getString(R.string.statistics_date), TimeUtils.getNowDate()));
                        mTotalStatisticsDateTv.setText(String.format(getString(R.string.statistics_date), TimeUtils.getNowDate()));
                        String location = String.format(getString(R.string.location), salesDetailBase.getData().getLocation());
                        mLocationTv.setText(location);
                    }
                }
            });
        }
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
        // Unsubscribing keeps a late response from writing to the views of a destroyed activity.
        if (mSalesDetailRequest != null && !mSalesDetailRequest.isUnsubscribed()) {
            mSalesDetailRequest.unsubscribe();
        }
    }

    /**
     * Binds only the store-number view, which onCreate writes right after calling this.
     */
    private void initView() {

        mStoreNumberTv = (TextView) findViewById(R.id.store_number);
    }
}
