/*
 * Shows the seller's sales: on each resume it loads a per-shelf sales list into a ListView and the
 * seller's total amount into a text view. Tapping a row opens the product screen for that shelf,
 * passing its name and shelf id. The date icon opens a year-month-day picker limited to the last
 * fifty years up to now, and a chosen date opens SomedaySalesActivity with that time in
 * milliseconds. The waiting dialog is shown only by the sales request, but both requests hide it
 * in their callbacks. Both subscriptions are cancelled in onDestroy.
 */
package com.zalbenia.storemerchants.ui.sales;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalbenia.storemerchants.R;
import com.zalbenia.storemerchants.api.PersonalApi;
import com.zalbenia.storemerchants.api.SaleConditionApi;
import com.zalbenia.storemerchants.base.BaseFragment;
import com.zalbenia.storemerchants.entity.Base;
import com.zalbenia.storemerchants.entity.Personal;
import com.zalbenia.storemerchants.entity.SaleCondition;
import com.zalbenia.storemerchants.entity.Sales;
import com.zalbenia.storemerchants.ui.merchants.sales.ContainerProductInformationActivity;
import com.zalbenia.storemerchants.ui.merchants.sales.SalesAdapter;
import com.zalbenia.storemerchants.ui.merchants.sales.SomedaySalesActivity;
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
 * description:销售情况
 */
public class SalesFragment extends BaseFragment implements OnDateSetListener, View.OnClickListener {
    private TextView mSalesDateTv;
    private TextView mMoneyTv;
    private boolean mHasMore = true;
    private Subscription mSaleConditionRequest;
    private TextView mTitleTv;
    private ImageView mBackIv;
    private ListView mListView;
    private List<SaleCondition> mSalesList;
    private SalesAdapter mAdapter;
    /**
     * Extra keys used when opening ContainerProductInformationActivity for a tapped row.
     */
    public static final String NAME = "name";
    public static final String SHELF_ID = "ShelfId";
    private TitleBar mTitleBar;
    /**
     * After a successful personal request, holds the same text that mMoneyTv shows.
     */
    private String mTotalAmount;
    private TimePickerDialog mDialogAll;
    private ImageView mDateIv;
    public static final String TOTAL_AMOUNT = "totalAmount";
    private String totalAmount;
    private Subscription mPersonalRequest;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_sales, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before the date label is set, because initView is what assigns mSalesDateTv.
        initView(view);
        mListView = (ListView) view.findViewById(R.id.activity_sales_lv);
        // Fills the statistics_date format string with today's date from TimeUtils.
        mSalesDateTv.setText(String.format(getString(R.string.statistics_date), TimeUtils.getNowDate()));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), ContainerProductInformationActivity.class);
                // Positions index straight into mSalesList because the same list is handed to the
                // adapter.
                intent.putExtra(NAME, mSalesList.get(position).getName());
                intent.putExtra(SHELF_ID, mSalesList.get(position).getShelfId());
                // Starts through the fragment rather than through the host activity.
                SalesFragment.this.startActivity(intent);
            }
        });
    }


    //个人信息
    private void getPersonalMessage() {
        mPersonalRequest = PersonalApi.getPersonal().subscribe(new Observer<Base<Personal>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Hides the dialog with no toast, so a failed request silently leaves the previous
                // total on screen.
                hideWaitingDialog();

            }

            @Override
            public void onNext(Base<Personal> personalBase) {
                hideWaitingDialog();
                // Same success check as the sales request; on failure the server message is shown
                // as a long toast.
                boolean success = ApiUtils.isSuccessWithAuth(personalBase);
                if (!success) {
                    toastLong(personalBase.getMessage());
                } else {
                    // Concatenating with "" turns the total into text whatever its numeric type;
                    // the same string is cached in mTotalAmount.
                    mMoneyTv.setText("" + personalBase.getData().getTotalAmount());
                    mTotalAmount = "" + personalBase.getData().getTotalAmount();
                }
            }
        });
    }

    private void showDate() {
        // 50 × 365 days × 86,400,000 ms = 1,576,800,000,000 ms; leap days are not counted, so the
        // lower bound falls about twelve days after exactly fifty calendar years back.
        long fiftyYears = 1576800000000L;
        // Rebuilt on each tap so the bounds follow the current time; the maximum is now, so no
        // future date can be picked, and the wheel opens on today.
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
        // The child fragment manager ties the dialog to this fragment; the tag only names the
        // dialog transaction.
        mDialogAll.show(getChildFragmentManager(), "year_month_day");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both requests rerun on every resume, so returning from a detail or date screen refreshes
        // the list and the total. Whichever reply arrives first hides the shared waiting dialog.
        getSaleConditionData();
        getPersonalMessage();
    }

    private void getSaleConditionData() {
        // Only this request opens the dialog; getPersonalMessage relies on it being already shown.
        showWaitingDialog(null);
        mSaleConditionRequest = SaleConditionApi.getSaleCondition().subscribe(new Observer<Base<Sales>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                hideWaitingDialog();
            }

            @Override
            public void onNext(Base<Sales> saleConditionBase) {
                hideWaitingDialog();
                boolean success = ApiUtils.isSuccessWithAuth(saleConditionBase);
                if (!success) {
                    toastShort(saleConditionBase.getMessage());
                } else {
                    // Each successful reply replaces mSalesList and builds a new adapter over that
                    // same list, which keeps click positions in step with the rows shown.
                    mSalesList = saleConditionBase.getData().getList();
                    mAdapter = new SalesAdapter(getContext());
                    mAdapter.setSales(mSalesList);
                    mListView.setAdapter(mAdapter);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelled only in onDestroy, so replies that arrive while the view is gone but the
        // fragment still exists are still delivered.
        if (mSaleConditionRequest != null && !mSaleConditionRequest.isUnsubscribed()) {
            mSaleConditionRequest.unsubscribe();
        }
        if (mPersonalRequest != null && !mPersonalRequest.isUnsubscribed()) {
            mPersonalRequest.unsubscribe();
        }
    }

    private void initView(View view) {
        mSalesDateTv = (TextView) view.findViewById(R.id.activity_sales_date_tv);
        mMoneyTv = (TextView) view.findViewById(R.id.activity_sales_money_tv);
        mTitleTv = (TextView) view.findViewById(R.id.title_tv);
        mDateIv = (ImageView) view.findViewById(R.id.date_iv);
        mDateIv.setOnClickListener(this);
    }

    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
        Intent intent = new Intent(getContext(), SomedaySalesActivity.class);
        // The literal key "millseconds" must match, spelling included, what SomedaySalesActivity
        // reads.
        intent.putExtra("millseconds", millseconds);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Only the date icon registers this listener, so every other id falls through to the empty
        // default.
        switch (v.getId()) {
            case R.id.date_iv:
                showDate();
                break;
            default:
                break;
        }
    }
}
