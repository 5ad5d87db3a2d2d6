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

    private List<Contract> mContainers;

    public void setContainers(List<Contract> list) {
        this.mContainers = list;
    }

    public ContractListAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return mContainers != null && mContainers.size() > 0 ? mContainers.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mContainers != null && mContainers.size() > 0 ? mContainers.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContractHolder containerHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_contract, parent, false);
            containerHolder = new ContractHolder(convertView);
            convertView.setTag(containerHolder);
        } else {
            containerHolder = (ContractHolder) convertView.getTag();
        }

        containerHolder.mCabinetTv.setText(mContainers.get(position).getShelfName());
        containerHolder.mLocationTv.setText(mContainers.get(position).getLocation());
        containerHolder.mLeasePeriodTv.setText(String.format(mContext.getString(
                R.string.lease), mContainers.get(position).getLease()));
        containerHolder.mRentTv.setText(String.format(mContext.getString(
                R.string.rmb_amount_format), mContainers.get(position).getRent()));
        containerHolder.mNumberTv.setText(mContainers.get(position).getNumber() + "");
        if (!TextUtils.isEmpty(mContainers.get(position).getSignTime())) {
            containerHolder.mSignTime.setVisibility(View.VISIBLE);
            containerHolder.mSignTime.setText(mContainers.get(position).getSignTime());
        } else {
            containerHolder.mSignTime.setVisibility(View.GONE);
        }
        if (1 == mContainers.get(position).getState()) {
            containerHolder.mStateTv.setText("未支付");
            containerHolder.mStateTv.setTextColor(Color.RED);
        } else if (mContainers.get(position).getState() == 0) {
            containerHolder.mStateTv.setText("已支付");
            containerHolder.mStateTv.setTextColor(mContext.getResources().getColor(R.color.yellow_ffa800));
        }
        return convertView;
    }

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
