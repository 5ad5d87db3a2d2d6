/*
 * Shows the product cells of one shelf and opens the sales detail of a tapped cell. onCreate reads
 * the shelf name and id from the intent that SalesActivity builds. onFirstResume starts a single
 * request for that shelf. On success, onNext stores the returned list and hands that same list
 * object to the adapter, so list-view positions and list indexes line up for the click handler. A
 * click passes the cell's id and store number to SalesDetailActivity, and onDestroy cancels the
 * request if it is still running.
 */
package com.zalbenia.storemerchants.ui.merchants.sales;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalbenia.storemerchants.R;
import com.zalbenia.storemerchants.api.ContainerProductInformationApi;
import com.zalbenia.storemerchants.base.TransparentStatusBarActivity;
import com.zalbenia.storemerchants.entity.Base;
import com.zalbenia.storemerchants.entity.ContainerProductInformation;
import com.zalbenia.storemerchants.entity.ContainerProductInformationList;
import com.zalbenia.storemerchants.utils.ApiUtils;
import com.zalbenia.storemerchants.weight.TitleBar;

import java.util.List;

import rx.Observer;
import rx.Subscription;

/**
 * 销售情况列表
 */

public class ContainerProductInformationActivity extends TransparentStatusBarActivity {

    /**
     * Intent extra keys that SalesDetailActivity reads back for the cell id and the store number.
     */
    public static final String CELL_ID = "cellId";
    public static final String STORE_NUMBER = "storeNumber";

    private ListView mListView;
    private TitleBar mTitleBar;
    private ContainerProductInformationAdapter mAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Kept so onDestroy can cancel a request still in flight.
     */
    private Subscription mShelfSaleConditionRequest;
    /**
     * The adapter holds this same reference, so the click handler's position lookup matches the
     * row shown.
     */
    private List<ContainerProductInformation> mProductInformationList;

    /**
     * Set to -1 when the intent has no shelf id; getShelfSaleConditionData then makes no request.
     */
    private int shelfId;
    private boolean mHasMore = true;

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container_product_information);

        mListView = (ListView) findViewById(R.id.activity_container_product_information_lv);
        mTitleBar = (TitleBar) findViewById(R.id.titlebar);
        //设置返回键
        mTitleBar.setNavEnable(true);
        mTitleBar.setOnTitleBarListener(new TitleBar.OnTitleBarListener() {
            @Override
            public void onNavClick() {
                finish();
            }
        });

        String name = getIntent().getStringExtra(SalesActivity.NAME);
        // -1 is the sentinel for a missing extra, checked before any request is sent.
        shelfId = getIntent().getIntExtra(SalesActivity.SHELF_ID, -1);
        // A null or empty name leaves the title bar's default title in place.
        if (!TextUtils.isEmpty(name)) {
            mTitleBar.setTitle(name);
        }

        // Created here but attached to the list view only in onNext, once data exists.
        mAdapter = new ContainerProductInformationAdapter(this);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ContainerProductInformationActivity.this, SalesDetailActivity.class);
                // Position indexes mProductInformationList directly. Rows exist only after that
                // list is set in onNext, so a click always finds it assigned.
                intent.putExtra(CELL_ID, mProductInformationList.get(position).getId());
                intent.putExtra(STORE_NUMBER, mProductInformationList.get(position).getStoreNumber());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onFirstResume() {
        super.onFirstResume();
        // The load starts from the base activity's first-resume hook rather than from onCreate.
        getShelfSaleConditionData();
    }

    private void getShelfSaleConditionData() {
        showWaitingDialog(null);
        // No request is made without a shelf id.
        if (-1 != shelfId) {
            mShelfSaleConditionRequest = ContainerProductInformationApi.requestShelfSaleCondition(shelfId)
                    .subscribe(new Observer<Base<ContainerProductInformationList>>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            // The waiting dialog is closed on the error path as well as in onNext.
                            hideWaitingDialog();
                            toastShort(R.string.network_error);
                        }

                        @Override
                        public void onNext(Base<ContainerProductInformationList> containerProductInformationListBase) {
                            hideWaitingDialog();
                            // ApiUtils decides whether the response counts as success; otherwise
                            // the server's message is shown as a toast.
                            Boolean success = ApiUtils.isSuccessWithAuth(containerProductInformationListBase);
                            if (!success) {
                                toastShort(containerProductInformationListBase.getMessage());
                            } else {
                                // The list comes from the response's data wrapper and is shared
                                // with the adapter rather than copied.
                                mProductInformationList = containerProductInformationListBase.getData().getList();
                                mAdapter.setProductInformationList(mProductInformationList);
                                // The adapter is attached on every successful response, which also
                                // refreshes the rows.
                                mListView.setAdapter(mAdapter);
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
        // Unsubscribing stops onNext or onError from touching the views of a destroyed activity.
        if (mShelfSaleConditionRequest != null && !mShelfSaleConditionRequest.isUnsubscribed()) {
            mShelfSaleConditionRequest.unsubscribe();
        }
    }
}
