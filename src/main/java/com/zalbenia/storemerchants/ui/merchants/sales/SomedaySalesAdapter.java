/*
 * Adapts one day's sales result to a ListView. It takes a list but reads only the first element,
 * and each row is one entry of that element's inner list, showing name, sale amount and sale
 * count.
 */
package com.zalbenia.storemerchants.ui.merchants.sales;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalbenia.storemerchants.R;
import com.zalbenia.storemerchants.entity.SomedaySales;

import java.util.List;

public class SomedaySalesAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Only index 0 is read; a null or empty list means zero rows.
     */
    private List<SomedaySales> mSomedaySalesList;


    public void setSomedaySalesList(List<SomedaySales> somedaySalesList){
        mSomedaySalesList = somedaySalesList;
    }

    public SomedaySalesAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
      // Row count is the size of the first element's inner list, so a response with 3 entries
      // gives 3 rows.
      return mSomedaySalesList != null && mSomedaySalesList.size() > 0 ? mSomedaySalesList.get(0).getList().size():0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null when there is no data, with the same guard as getCount.
        return mSomedaySalesList != null && mSomedaySalesList.size() > 0 ? mSomedaySalesList.get(0).getList().get(position):null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Recycled rows reuse the ViewHolder kept in the view tag, skipping repeated findViewById
        // lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_someday, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Assumes data exists, which holds because the ListView only asks for positions below
        // getCount.
        viewHolder.mNameTv.setText(mSomedaySalesList.get(0).getList().get(position).getName());
        viewHolder.mTodaySalesTv.setText(String.format(mContext.getString(R.string.rmb_amount_format),mSomedaySalesList.get(0).getList().get(position).getTodaySaleAmount()));
        // Concatenating with an empty string turns the count into text; an int passed straight to
        // setText would be taken as a resource id.
        viewHolder.mNumberTv.setText("" + mSomedaySalesList.get(0).getList().get(position).getTodaySaleNumber());

        return convertView;
    }

    static class ViewHolder {
        TextView mNameTv;
        TextView mTodaySalesTv;
        TextView mNumberTv;

        ViewHolder(View convertView){
            mNameTv = (TextView) convertView.findViewById(R.id.name_tv);
            mTodaySalesTv = (TextView) convertView.findViewById(R.id.today_sales_tv);
            mNumberTv = (TextView) convertView.findViewById(R.id.number_tv);
        }
    }

}
