/*
 * Fragment version of the contract list screen, with the same layout, adapter and payment shortcut
 * as the list activity. onCreateView only inflates the layout. onViewCreated adds the header and
 * footer dividers, creates the adapter and wires row clicks. onResume then requests the contracts
 * through ContractApi on each visit. A successful reply becomes mList, which both the adapter and
 * the click handler read. Clicking a contract in state 1 starts PayConfirmationActivity with that
 * contract's billing fields.
 */
package com.zalbenia.storemerchants.ui.list;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalbenia.storemerchants.R;
import com.zalbenia.storemerchants.api.ContractApi;
import com.zalbenia.storemerchants.base.BaseFragment;
import com.zalbenia.storemerchants.entity.Base;
import com.zalbenia.storemerchants.entity.Contract;
import com.zalbenia.storemerchants.entity.ContractList;
import com.zalbenia.storemerchants.ui.home.PayConfirmationActivity;
import com.zalbenia.storemerchants.utils.ApiUtils;

import java.util.List;

import rx.Observer;
import rx.Subscription;

public class ListFragment extends BaseFragment {

    private boolean mHasMore = true;
    private List<Contract> mContracts;
    private ContractListAdapter mAdapter;
    private ListView mListView;
    /**
     * Latest contract list from the server. The click listener indexes into it with position minus
     * one, so it must stay the same object the adapter displays.
     */
    private List<Contract> mList;
    /**
     * Pending request, kept only so onDestroy can cancel it.
     */
    private Subscription mContractRequest;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Attaching is left to the fragment manager, hence false. The list view is looked up
        // afterwards in onViewCreated.
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView = (ListView) view.findViewById(R.id.fragment_list_lv);
        // Header and footer dividers are both added, so the header occupies list position 0 and
        // the first contract is at position 1.
        View headView = LayoutInflater.from(getContext()).inflate(R.layout.head_divider, null, false);
        mListView.addHeaderView(headView);
        mListView.addFooterView(headView);
        mAdapter = new ContractListAdapter(getContext());
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the header divider, the footer divider sits after the last item
                if (position != 0 && mList != null && position - 1 < mList.size()) {
                    // With two contracts, clicks at positions 1 and 2 read indexes 0 and 1. The
                    // footer at position 3 fails because index 2 is not below the size of 2.
                    int state = mList.get(position - 1).getState();
                    // Only a contract in state 1 leads to payment. Rows in any other state ignore
                    // the click.
                    if (1 == state) {
                        Intent intent = new Intent(getActivity(), PayConfirmationActivity.class);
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
        // Fetching on each resume shows updated payment states after the user comes back from
        // paying.
        getListData();
    }

    private void getListData() {
        showWaitingDialog(null);
        // Each call starts a new request and overwrites the stored subscription.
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
                        // Only a reply that passes isSuccessWithAuth replaces the displayed list.
                        // Any other reply only closes the waiting dialog.
                        boolean success = ApiUtils.isSuccessWithAuth(contractBase);
                        if (success) {
                            mList = contractBase.getData().getList();
                            mAdapter.setContracts(mList);
                            mListView.setAdapter(mAdapter);
                        }
                    }
                });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the last request so its callbacks do not reach a fragment that has been
        // destroyed.
        if (mContractRequest != null && !mContractRequest.isUnsubscribed()) {
            mContractRequest.unsubscribe();
        }
    }
}
