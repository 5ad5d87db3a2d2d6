/*
 * Shows the merchant's contracts as rows in a list view, one row per Contract in the list last
 * passed to setContracts. getView inflates a row layout or reuses a recycled one, and finds its
 * text views once through a holder kept in the view's tag. It then fills in shelf name, location,
 * formatted lease and rent, number, an optional sign time and a colored payment state. With no
 * list or an empty list, getCount reports zero, so the list view never asks getView for a row.
 */
package com.zalbenia.storemerchants.ui.list;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalbenia.storemerchants.R;
import com.zalbenia.storemerchants.entity.Contract;

import java.util.List;

public class ContractListAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * Holds the caller's list object itself, not a copy, so later changes to that list show up on
     * the next redraw. Null until setContracts is called.
     */
    private List<Contract> mContracts;

    public void setContracts(List<Contract> list) {
        this.mContracts = list;
    }

    public ContractListAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        // Null and empty both give 0. Because of that, getView below can call mContracts.get
        // without a null check.
        return mContracts != null && mContracts.size() > 0 ? mContracts.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null rather than throwing when there is no data. With data present, an
        // out-of-range position still throws from List.get.
        return mContracts != null && mContracts.size() > 0 ? mContracts.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The row index doubles as the id, so ids are not stable if the list is replaced or
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContractHolder holder;
        // A null convertView means no recycled row is available, so a new one is inflated and its
        // holder is stored in the tag. A reused row already carries its holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_contract, parent, false);
            holder = new ContractHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ContractHolder) convertView.getTag();
        }

        holder.mCabinetTv.setText(mContracts.get(position).getShelfName());
        holder.mLocationTv.setText(mContracts.get(position).getLocation());
        holder.mLeasePeriodTv.setText(String.format(mContext.getString(
                R.string.lease), mContracts.get(position).getLease()));
        holder.mRentTv.setText(String.format(mContext.getString(
                R.string.rmb_amount_format), mContracts.get(position).getRent()));
        // Appending an empty string turns the number into text before it is set.
        holder.mNumberTv.setText(mContracts.get(position).getNumber() + "");
        // A null or empty sign time hides the view with GONE, which frees its space instead of
        // leaving a blank gap.
        if (!TextUtils.isEmpty(mContracts.get(position).getSignTime())) {
            holder.mSignTime.setVisibility(View.VISIBLE);
            holder.mSignTime.setText(mContracts.get(position).getSignTime());
        } else {
            holder.mSignTime.setVisibility(View.GONE);
        }
        // State 1 shows "未支付" (unpaid) in red, and state 0 shows "已支付" (paid) in the yellow color
        // resource. These are the same two codes the list screens check before opening payment.
        if (1 == mContracts.get(position).getState()) {
            holder.mStateTv.setText("未支付");
            holder.mStateTv.setTextColor(Color.RED);
        } else if (mContracts.get(position).getState() == 0) {
            holder.mStateTv.setText("已支付");
            holder.mStateTv.setTextColor(mContext.getResources().getColor(R.color.yellow_ffa800));
        }
        return convertView;
    }

    /**
     * Caches the seven findViewById lookups of one row, so scrolling only rebinds text and does
     * not search the view tree again.
     */
    private static class ContractHolder {
        private final TextView mSignTime;
        private final TextView mStateTv;
        private final TextView mCabinetTv;
        private final TextView mNumberTv;
        private final TextView mLocationTv;
        private final TextView mLeasePeriodTv;
        private final TextView mRentTv;

        public ContractHolder(View convertView) {
            mSignTime = (TextView) convertView.findViewById(R.id.sign_time);
            mStateTv = (TextView) convertView.findViewById(R.id.item_contract_state_tv);
            mCabinetTv = (TextView) convertView.findViewById(R.id.item_contract_cabinet_tv);
            mNumberTv = (TextView) convertView.findViewById(R.id.item_contract_number_tv);
            mLocationTv = (TextView) convertView.findViewById(R.id.item_contract_location_tv);
            mLeasePeriodTv = (TextView) convertView.findViewById(R.id.item_contract_lease_period_tv);
            mRentTv = (TextView) convertView.findViewById(R.id.item_contract_rent_tv);
        }
    }

}
