/*
 * Lists the containers for the "id" extra under the "title" extra, and opens ChooseCabinetActivity
 * with a tapped container's name and id. The list is fetched again on every onResume, and each
 * load replaces the adapter. The request handle is shared, so a new fetch first cancels the
 * previous one, and onDestroy cancels the last.
 */
package com.zalbenia.storemerchants.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalbenia.storemerchants.R;
import com.zalbenia.storemerchants.api.ContainerApi;
import com.zalbenia.storemerchants.base.TransparentStatusBarActivity;
import com.zalbenia.storemerchants.entity.Base;
import com.zalbenia.storemerchants.entity.Container;
import com.zalbenia.storemerchants.entity.ContainerList;
import com.zalbenia.storemerchants.utils.ApiUtils;
import com.zalbenia.storemerchants.weight.TitleBar;

import java.util.List;

import rx.Observer;
import rx.Subscription;

public class StoreActivity extends TransparentStatusBarActivity {
    private TitleBar mTitlebar;
    private ListView mListView;
    private int mId;
    private Subscription mContainerRequest;
    private ContainerAdapter mAdapter;
    /**
     * Set from each successful response; item clicks read the tapped container from it.
     */
    private List<Container> mContainerList;
    private boolean mHasMore = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_home);
        initView();
        mTitlebar.setNavEnable(true);
        mTitlebar.setOnTitleBarListener(new TitleBar.OnTitleBarListener() {
            @Override
            public void onNavClick() {
                super.onNavClick();
                finish();
            }
        });
        mListView = (ListView) findViewById(R.id.fragment_home_lv);
        // One divider view serves as the header and as a non-selectable footer; the header shifts
        // every container row down by one position.
        View headView = LayoutInflater.from(this).inflate(R.layout.head_divider, null, false);
        mListView.addHeaderView(headView);
        mListView.addFooterView(headView, null, false);
        String title = getIntent().getStringExtra("title");
        // A missing id becomes -1 and is still sent to the server as "-1".
        mId = getIntent().getIntExtra("id", -1);
        mTitlebar.setTitle(title);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the header view
                if (position != 0) {
                    Intent intent = new Intent(StoreActivity.this, ChooseCabinetActivity.class);
                    // Subtracting one skips the header, so position 3 maps to mContainerList index
                    // 2.
                    intent.putExtra("title", mContainerList.get(position - 1).getName());
                    intent.putExtra("id",mContainerList.get(position - 1).getId());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads each time the activity comes back to the foreground, including after returning
        // from ChooseCabinetActivity.
        getContainerData();
    }

    private void getContainerData() {
        showWaitingDialog(null);
        // Cancels a still-running earlier fetch so two responses cannot race to set the adapter.
        if (mContainerRequest != null && !mContainerRequest.isUnsubscribed()) {
            mContainerRequest.unsubscribe();
        }
        mContainerRequest = ContainerApi.requestContainer( mId+"").subscribe(new Observer<Base<ContainerList>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                hideWaitingDialog();
                toastShort(R.string.network_error);
            }

            @Override
            public void onNext(Base<ContainerList> containerBase) {
                hideWaitingDialog();
                boolean success = ApiUtils.isSuccessWithAuth(containerBase);
                // An unsuccessful response hides the dialog and leaves the current list untouched,
                // with no message.
                if (!success)
                    return;
                // A fresh adapter is created for each load rather than updating the old one.
                mAdapter = new ContainerAdapter(StoreActivity.this);
                mContainerList = containerBase.getData().getList();
                mAdapter.setContainers(mContainerList);
                mListView.setAdapter(mAdapter);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        hideWaitingDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a pending response from being delivered to a destroyed activity.
        if (mContainerRequest != null && !mContainerRequest.isUnsubscribed())
            mContainerRequest.unsubscribe();
    }

    private void initView() {
        mTitlebar = (TitleBar) findViewById(R.id.titlebar);
    }
}
