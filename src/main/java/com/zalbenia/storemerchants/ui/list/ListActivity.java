/*
 * Full-screen activity that lists the merchant's contracts and lets the user open payment for any
 * unpaid one. Each onResume cancels any request still pending and fetches the list again through
 * ContractApi. A successful reply is stored in mList and handed to ContractListAdapter. The click
 * listener reads the same mList, shifting the clicked position by one to skip the header divider.
 * Tapping a contract in state 1 starts PayConfirmationActivity with its billing details. Because
 * the fetch repeats on every resume, returning from that screen shows fresh states.
 */
package com.zalbenia.storemerchants.ui.list;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalbenia.storemerchants.R;
import com.zalbenia.storemerchants.api.ContractApi;
import com.zalbenia.storemerchants.base.TransparentStatusBarActivity;
import com.zalbenia.storemerchants.entity.Base;
import com.zalbenia.storemerchants.entity.Contract;
import com.zalbenia.storemerchants.entity.ContractList;
import com.zalbenia.storemerchants.ui.home.PayConfirmationActivity;
import com.zalbenia.storemerchants.utils.ApiUtils;
import com.zalbenia.storemerchants.weight.TitleBar;

import java.util.List;

import rx.Observer;
import rx.Subscription;

public class ListActivity extends TransparentStatusBarActivity {

    private boolean mHasMore = true;
    private List<Contract> mContracts;
    private ContractListAdapter mAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ListView mListView;
    /**
     * The last list received from the server. The adapter and the click handler share this same
     * object, so a clicked row maps to the contract it displays.
     */
    private List<Contract> mList;
    /**
     * The pending contract request. It is kept so that a new fetch or onDestroy can cancel it
     * before its callbacks touch the views.
     */
    private Subscription mContractRequest;
    private TitleBar mTitlebar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_list);

        // Must run before the title bar is configured below, since it assigns mTitlebar.
        initView();

        mListView = (ListView) findViewById(R.id.fragment_list_lv);
        mTitlebar.setNavEnable(true);
        mTitlebar.setTitle(R.string.contract_list);
        mTitlebar.setOnTitleBarListener(new TitleBar.OnTitleBarListener() {
            @Override
            public void onNavClick() {
                finish();
                super.onNavClick();
            }
        });
        // A divider view is added as both header and footer. The header takes list position 0, so
        // every contract sits one position higher than its index in mList.
        View headView = LayoutInflater.from(this).inflate(R.layout.head_divider, null, false);
        mListView.addHeaderView(headView);
        mListView.addFooterView(headView);
        mAdapter = new ContractListAdapter(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the header divider, the footer divider sits after the last item
                if (position != 0 && mList != null && position - 1 < mList.size()) {
                    // Example with three contracts: positions 1 to 3 map to indexes 0 to 2. The
                    // footer at position 4 fails the size check, because index 3 is not below 3.
                    int state = mList.get(position - 1).getState();
                    // Only state 1 (shown as unpaid) opens payment. Amount and number are sent as
                    // strings, while time and billingId go in as their own types.
                    if (1 == state) {
                        Intent intent = new Intent(ListActivity.this, PayConfirmationActivity.class);
                        intent.putExtra("time", mList.get(position - 1).getRemaintimestamp());
                        intent.putExtra("billingId", mList.get(position - 1).getBillingId());
                        intent.putExtra("amount", mList.get(position - 1).getAmount() + "");
                        intent.putExtra("title", mList.get(position - 1).getShelfName());
                        intent.putExtra("number", mList.get(position - 1).getNumber() + "");
                        startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetching on every resume, not just on create, keeps payment states current after
        // returning from PayConfirmationActivity.
        getListData();
    }

    private void getListData() {
        showWaitingDialog(null);
        // Cancels a request still in flight, so a quick second resume does not leave two responses
        // racing to set the adapter.
        if (mContractRequest != null && !mContractRequest.isUnsubscribed()) {
            mContractRequest.unsubscribe();
        }
        mContractRequest = ContractApi.getContract()
                .subscribe(new Observer<Base<ContractList>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        hideWaitingDialog();
                        toastShort(R.string.network_error);
                    }

                    @Override
                    public void onNext(Base<ContractList> contractBase) {
                        hideWaitingDialog();
                        // A reply that fails isSuccessWithAuth leaves the old list and adapter
                        // untouched. Only the waiting dialog is dismissed.
                        boolean success = ApiUtils.isSuccessWithAuth(contractBase);
                        if (success) {
                            mList = contractBase.getData().getList();
                            mAdapter.setContracts(mList);
                            // Setting the adapter again after each successful fetch makes the list
                            // view re-read the new data.
                            mListView.setAdapter(mAdapter);
                        }
                    }
                });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribing here stops a late response from updating a destroyed activity.
        if (mContractRequest != null && !mContractRequest.isUnsubscribed()) {
            mContractRequest.unsubscribe();
        }
    }

    private void initView() {
        mTitlebar = (TitleBar) findViewById(R.id.titlebar);
    }
}
