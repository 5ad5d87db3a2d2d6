/*
 * Lists the sales of each product on one shelf for one day. The intent supplies an already
 * formatted date string and the shelf id, and the picker can change the date later.
 * getSomedaySalesDetail runs on every onResume and after every picked date. It cancels any earlier
 * request and replaces the ListView's adapter with a new SomedaySalesDetailAdapter holding the
 * response rows. The shared subscription field is also cancelled in onDestroy.
 */
package com.zalbenia.storemerchants.ui.merchants.sales;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalbenia.storemerchants.R;
import com.zalbenia.storemerchants.api.SomedaySalesDetailApi;
import com.zalbenia.storemerchants.base.TransparentStatusBarActivity;
import com.zalbenia.storemerchants.entity.Base;
import com.zalbenia.storemerchants.entity.SomedaySalesDetail;
import com.zalbenia.storemerchants.entity.SomedaySalesDetailList;
import com.zalbenia.storemerchants.utils.ApiUtils;
import com.zalbenia.storemerchants.utils.DateUtils;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.Subscription;

/**
 * desc:某日售货清单
 */

public class SomedaySalesDetailActivity extends TransparentStatusBarActivity implements View.OnClickListener, OnDateSetListener {
    private TextView mTitleTv;
    private ImageView mBackIv;
    private ImageView mDateIv;
    private ListView mActivityLv;
    /**
     * Already formatted when it arrives and sent to the server unchanged; a picked date replaces
     * it with a freshly formatted value.
     */
    private String mDate;
    private Subscription mSomedaySalesDetailRequest;
    private TimePickerDialog mDialogAll;
    /**
     * -1 when the intent carries no shelf id, which turns every load into a no-op.
     */
    private int mShelfId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_someday_sales_detail);
        initView();
        //这里intent过来的date已经是格式化过的
        mDate = getIntent().getStringExtra("date");
        mShelfId = getIntent().getIntExtra("shelfId",-1);
        mTitleTv.setText(mDate + "日销售情况");
    }

    private void initView() {
        mTitleTv = (TextView) findViewById(R.id.title_tv);
        mBackIv = (ImageView) findViewById(R.id.back_iv);
        mBackIv.setOnClickListener(this);
        mDateIv = (ImageView) findViewById(R.id.date_iv);
        mDateIv.setOnClickListener(this);
        mActivityLv = (ListView) findViewById(R.id.activity_lv);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.date_iv:
                showDate();
                break;
        }
    }

    /**
     * Reloads each time the screen returns to the foreground, so coming back from another screen
     * refreshes the list as well as the first showing.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getSomedaySalesDetail();
    }

    private void getSomedaySalesDetail() {
        // Without a shelf id no request is made and no waiting dialog appears.
        if (-1 != mShelfId) {
            showWaitingDialog(null);
            // A request still running for an earlier date is cancelled, so its late answer cannot
            // replace this date's list.
            if (mSomedaySalesDetailRequest != null && !mSomedaySalesDetailRequest.isUnsubscribed()) {
                mSomedaySalesDetailRequest.unsubscribe();
            }
            // The int shelf id is sent as text, so 12 becomes "12".
            mSomedaySalesDetailRequest = SomedaySalesDetailApi.requestSomedaySalesDetailList(mDate, mShelfId+"").subscribe(new Observer<Base<SomedaySalesDetailList>>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    // Both the error and the response path hide the dialog shown above.
                    hideWaitingDialog();
                    toastShort(R.string.network_error);
                }

                @Override
                public void onNext(Base<SomedaySalesDetailList> base) {
                    hideWaitingDialog();
                    Boolean success = ApiUtils.isSuccessWithAuth(base);
                    if (!success) {
                        toastShort(base.getMessage());
                    } else {
                        // A null first element is treated like an empty list, so the adapter never
                        // gets a list whose first row is null; either way an empty adapter clears
                        // the previous rows.
                        if (base.getData().getList().isEmpty() || base.getData().getList().get(0) == null) {
                            SomedaySalesDetailAdapter adapter = new SomedaySalesDetailAdapter(SomedaySalesDetailActivity.this);
                            List<SomedaySalesDetail> somedaySalesDetails = new ArrayList<>();
                            adapter.setSomedaySalesDetails(somedaySalesDetails);
                            mActivityLv.setAdapter(adapter);
                        } else {
                            SomedaySalesDetailAdapter adapter = new SomedaySalesDetailAdapter(SomedaySalesDetailActivity.this);
                            // The server's list is passed on directly, so the adapter holds that
                            // same list object.
                            adapter.setSomedaySalesDetails(base.getData().getList());
                            mActivityLv.setAdapter(adapter);
                        }
                    }
                }
            });
        }
    }

    private void showDate() {//时间选择器
        // Fifty 365-day years in milliseconds: 50 × 31,536,000,000 = 1,576,800,000,000.
        long fiftyYears = 1576800000000L;
        // The picker always opens on today rather than on mDate.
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

        mDialogAll.show(getSupportFragmentManager(), "year_month_day");
    }


    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
        // Unlike the intent value, a picked date is formatted here; the shelf id stays the same.
        mDate = DateUtils.formatDate(millseconds);
        mTitleTv.setText(mDate + "日销售情况");
        getSomedaySalesDetail();
    }


    /**
     * Cancels the in-flight request so its callbacks cannot reach this destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mSomedaySalesDetailRequest != null && !mSomedaySalesDetailRequest.isUnsubscribed())
            mSomedaySalesDetailRequest.unsubscribe();
    }

}
