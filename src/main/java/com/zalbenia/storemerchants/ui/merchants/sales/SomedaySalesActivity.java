/*
 * Shows one day's sales, one row per entry, and opens a per-shelf detail screen when a row is
 * tapped. The starting day arrives as milliseconds in the intent and is formatted into mDate.
 * getSomedaySales requests that date's data on the first resume and again after each date picked
 * in the dialog. Each response replaces the ListView's adapter with a new SomedaySalesAdapter. The
 * single subscription field is cancelled before every new request and in onDestroy, so only the
 * latest date's answer reaches the list.
 */
package com.zalbenia.storemerchants.ui.merchants.sales;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalbenia.storemerchants.R;
import com.zalbenia.storemerchants.api.SomedaySalesApi;
import com.zalbenia.storemerchants.base.TransparentStatusBarActivity;
import com.zalbenia.storemerchants.entity.Base;
import com.zalbenia.storemerchants.entity.SomedaySales;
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

public class SomedaySalesActivity extends TransparentStatusBarActivity implements View.OnClickListener, OnDateSetListener {
    private TextView mTitleTv;
    private ImageView mBackIv;
    private ImageView mDateIv;
    private ListView mActivityLv;
    /**
     * Last non-empty response; the row click handler reads shelf ids from it, and it is only
     * replaced when a response has at least one row.
     */
    private SomedaySales mSomedaySales;
    /**
     * Date string sent to the server and forwarded to the detail screen; set from the intent
     * millis in onCreate and from the picker in onDateSet.
     */
    private String mDate;
    /**
     * Handle on the in-flight request, kept so the next load or onDestroy can cancel it.
     */
    private Subscription mSomedaySalesRequest;
    private TimePickerDialog mDialogAll;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_someday_sales);
        initView();
        // A missing extra falls back to 0 milliseconds, which is still formatted and requested
        // like any other date.
        long millseconds = getIntent().getLongExtra("millseconds",0);
        mDate = DateUtils.formatDate(millseconds);
        mTitleTv.setText(DateUtils.formatDate(millseconds) + "销售情况");
        // A row position indexes the inner list of mSomedaySales, the same object
        // SomedaySalesAdapter draws its rows from; an empty response installs zero rows, so no
        // click can reach a stale list.
        mActivityLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SomedaySalesActivity.this,SomedaySalesDetailActivity.class);
                intent.putExtra("shelfId",mSomedaySales.getList().get(position).getShelfId());
                // Passes the already formatted date, so the detail screen uses it unchanged.
                intent.putExtra("date",mDate);
                startActivity(intent);
            }
        });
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
     * Loads the date set in onCreate; after this, only onDateSet starts new loads in this class.
     */
    @Override
    protected void onFirstResume() {
        super.onFirstResume();
        getSomedaySales();
    }

    private void getSomedaySales() {
        hideWaitingDialog();
        // A request still running for an earlier date is cancelled, so its late answer cannot
        // replace this date's list.
        if (mSomedaySalesRequest != null && !mSomedaySalesRequest.isUnsubscribed()) {
            mSomedaySalesRequest.unsubscribe();
        }
        // Every response builds a new adapter instead of updating the old one.
        mSomedaySalesRequest = SomedaySalesApi.requestSomedaySales(mDate).subscribe(new Observer<Base<SomedaySales>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                hideWaitingDialog();
                toastShort(R.string.network_error);
            }

            @Override
            public void onNext(Base<SomedaySales> base) {
                hideWaitingDialog();
                Boolean success = ApiUtils.isSuccessWithAuth(base);
                if (!success) {
                    toastShort(base.getMessage());
                }else {
                    // An empty result still installs an adapter with an empty list, clearing the
                    // previous date's rows.
                    if (base.getData().getList().isEmpty()){
                        SomedaySalesAdapter adapter = new SomedaySalesAdapter(SomedaySalesActivity.this);
                        List<SomedaySales> somedaySalesList = new ArrayList<>();
                        adapter.setSomedaySalesList(somedaySalesList);
                        mActivityLv.setAdapter(adapter);
                    }else {
                        SomedaySalesAdapter adapter = new SomedaySalesAdapter(SomedaySalesActivity.this);
                        List<SomedaySales> somedaySalesList = new ArrayList<>();
                        mSomedaySales = base.getData();
                        // The whole response object becomes the adapter's single element; its
                        // inner list supplies the rows.
                        somedaySalesList.add(mSomedaySales);
                        adapter.setSomedaySalesList(somedaySalesList);
                        mActivityLv.setAdapter(adapter);
                    }

                }
            }
        });
    }

    private void showDate() {//时间选择器
        // 50 × 365 days × 86,400,000 ms = 1,576,800,000,000 ms; leap days are not counted, so the
        // lower bound lands twelve or thirteen days after the calendar date fifty years back.
        long fiftyYears = 1576800000000L;
        // The picker spans the last fifty years up to now and always opens on today, not on the
        // date currently shown.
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


    /**
     * Picker callback: reformats the chosen millis into mDate, retitles the screen and reloads;
     * the cancel in getSomedaySales drops any older response.
     */
    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
        mDate = DateUtils.formatDate(millseconds);
        mTitleTv.setText(mDate+"日销售情况");
        getSomedaySales();
    }


    /**
     * Cancelling here stops the callbacks from touching views of a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mSomedaySalesRequest != null && !mSomedaySalesRequest.isUnsubscribed())
            mSomedaySalesRequest.unsubscribe();
    }

}
