/*
 * Turns a list of per-shelf sales into list rows showing the shelf name, today's and total
 * amounts, and today's and total counts. The list is set through setSales and read in place at
 * each bind. A holder stored in each inflated row's tag caches its text views for reuse.
 */
package com.zalbenia.storemerchants.ui.merchants.sales;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalbenia.storemerchants.R;
import com.zalbenia.storemerchants.entity.SaleCondition;

import java.util.List;

/**
 * Adapter for the shelf sales list, filled through setSales before it is attached.
 */
public class SalesAdapter extends BaseAdapter {
    private Context mContext;
    private List<SaleCondition> mSales;

    public SalesAdapter(Context context) {
        this.mContext = context;
    }

    public void setSales(List<SaleCondition> sales) {
        this.mSales = sales;
    }

    @Override
    public int getCount() {
        // A null or empty list gives a count of 0, so getView is never reached without data.
        return (null != mSales && mSales.size() > 0) ? mSales.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null when no list is set.
        return (null != mSales && mSales.size() > 0) ? mSales.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids are not stable.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SalesHolder holder = null;
        // Inflates only when no recycled view is offered, and attaches a new holder through the
        // tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_sales, parent, false);
            holder = new SalesHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SalesHolder) convertView.getTag();
        }
        holder.mCabinetNameTv.setText(mSales.get(position).getName());
        // Both amounts use the same amount_format pattern, so their getter types must fit its
        // placeholder.
        holder.mTodaySalesTv.setText(String.format(mContext.getString(R.string.amount_format), mSales.get(position).getTodaySaleAmount()));
        holder.mTotalSalesTv.setText(String.format(mContext.getString(R.string.amount_format), mSales.get(position).getTotalSaleAmount()));
        // Appending "" sends the value to the CharSequence overload of setText, never to the int
        // overload that looks up a string resource.
        holder.mShouliangTv.setText(mSales.get(position).getTodaySaleNumber() + "");
        holder.mTotalShouliangTv.setText(mSales.get(position).getTotalSaleNumber() + "");
        return convertView;
    }

    /**
     * Caches a row's five text views, found once per inflated row.
     */
    private static class SalesHolder {
        private final TextView mCabinetNameTv;
        private final TextView mTodaySalesTv;
        private final TextView mTotalSalesTv;
        private final TextView mShouliangTv;
        private final TextView mTotalShouliangTv;

        public SalesHolder(View convertView) {
            mCabinetNameTv = (TextView) convertView.findViewById(R.id.item_sales_cabinet_name_tv);
            mTodaySalesTv = (TextView) convertView.findViewById(R.id.item_sales_today_sales_tv);
            mTotalSalesTv = (TextView) convertView.findViewById(R.id.item_sales_total_sales_tv);
            mShouliangTv = (TextView) convertView.findViewById(R.id.item_sales_shouliang_tv);
            mTotalShouliangTv = (TextView) convertView.findViewById(R.id.item_sales_total_shouliang_tv);
        }
    }
}
