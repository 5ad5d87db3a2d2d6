/*
 * Shows the stores returned by the store API in a list and opens StoreActivity with the tapped
 * store's name and id. onResume calls getStoreListData. That method cancels any pending request,
 * subscribes to StoreApi.getStoreList and, on a successful response, binds the returned list to
 * the ListView. mStoreList is shared by the response callback and the click listener, so a tap is
 * looked up in whichever list was loaded last. onDestroy cancels the last subscription.
 */
package com.zalbenia.storemerchants.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalbenia.storemerchants.R;
import com.zalbenia.storemerchants.api.StoreApi;
import com.zalbenia.storemerchants.base.BaseFragment;
import com.zalbenia.storemerchants.entity.Base;
import com.zalbenia.storemerchants.entity.Store;
import com.zalbenia.storemerchants.entity.StoreList;
import com.zalbenia.storemerchants.utils.ApiUtils;

import java.util.List;

import rx.Observer;
import rx.Subscription;

/**
 * 首页
 */

public class HomeFragment extends BaseFragment {

    private ListView mListView;
    /**
     * Replaced by a new instance on every successful load rather than updated in place.
     */
    private StoreAdapter mAdapter;
    private boolean mHasMore = true;
    private List<Store> mStoreList;
    /**
     * The latest subscription, kept so that a reload or onDestroy can cancel it.
     */
    private Subscription mStoreListRequest;
    private TextView mStoreNameTv;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.fragment_home1, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mListView = (ListView) view.findViewById(R.id.fragment_home_lv);
        View headView = LayoutInflater.from(getContext()).inflate(R.layout.head_divider, null, false);
        // This row is added as a footer that cannot be tapped, so it comes after the data rows and
        // list positions start at 0, matching indices in mStoreList.
        mListView.addFooterView(headView, null, false);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                Intent intent = new Intent(getActivity(), StoreActivity.class);
                // position is used directly as an index into mStoreList, which holds because the
                // only extra row is the footer, placed after the data rows.
                intent.putExtra("title", mStoreList.get(position).getName());
                intent.putExtra("id", mStoreList.get(position).getId());
                startActivity(intent);
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the running request, so its callbacks cannot reach the views after the fragment
        // is gone.
        if (mStoreListRequest != null && !mStoreListRequest.isUnsubscribed()) {
            mStoreListRequest.unsubscribe();
        }
    }

/**
 * Shows the waiting dialog, then cancels any earlier request so that only the newest response
 * fills the list.
 */
private void getStoreListData() {

    showWaitingDialog(null);
    if (mStoreListRequest != null && !mStoreListRequest.isUnsubscribed()) {
        mStoreListRequest.unsubscribe();
    }
    mStoreListRequest = StoreApi.getStoreList().subscribe(new Observer<Base<StoreList>>() {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {

            // On a failed request the dialog is hidden, a toast is shown and the list keeps what
            // it showed before.
            hideWaitingDialog();
            toastShort(R.string.network_error);
        }

        @Override
        public void onNext(Base<StoreList> storeListBase) {
            hideWaitingDialog();
            boolean success = ApiUtils.isSuccessWithAuth(storeListBase);

            // When the check fails, nothing is rebound and the previous list stays on screen.
            if (success) {

                mAdapter = new StoreAdapter(getContext());
                mStoreList = storeListBase.getData().getList();
                mAdapter.setStores(mStoreList);
                mListView.setAdapter(mAdapter);
            }

        }
    });
}

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the list reloads each time the fragment comes back into view.
        // Each call cancels the request still running before it.
        getStoreListData();

    }
}
