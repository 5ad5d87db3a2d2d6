/*
 * Shows a recharge confirmation built from a denomination supplied at creation, with a back view
 * that closes the hosting activity.
 */
package com.zalbenia.storemerchants.ui.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalbenia.storemerchants.R;
import com.zalbenia.storemerchants.base.BaseFragment;

public class PaySuccessFragment extends BaseFragment {
    private static final String KEY_DENOMINATION = "denomination";

    private TextView mRechargeTipView;
    private TextView mArrowBackButton;

    /**
     * Stores the denomination in the arguments bundle, which the framework keeps when it recreates
     * the fragment, rather than in a field.
     */
    public static PaySuccessFragment newInstance(String denomination) {
        Bundle args = new Bundle();
        args.putString(KEY_DENOMINATION, denomination);

        PaySuccessFragment fragment = new PaySuccessFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pay_success, container, false);
        mRechargeTipView = (TextView) view.findViewById(R.id.tv_recharge_tip);
        mArrowBackButton = (TextView) view.findViewById(R.id.tv_arrow_back);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String denomination = getArguments().getString(KEY_DENOMINATION);
        // Reads the denomination back from the arguments and inserts it into the
        // recharge_yip_format string resource.
        String rechargeTip = String.format(getString(R.string.recharge_yip_format), denomination);
        mRechargeTipView.setText(rechargeTip);
        mArrowBackButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Finishes the whole activity returned by getParentActivity, not just this
                        // fragment.
                        getParentActivity().finish();
                    }
                }
        );

    }
}
