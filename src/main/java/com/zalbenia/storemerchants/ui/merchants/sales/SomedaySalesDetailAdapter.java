/*
 * Adapts a list of per-product sales entries to ListView rows, one row per entry, showing the
 * product image, name, price and quantity sold. Rows reuse their views through a ViewHolder kept
 * in each view's tag.
 */
package com.zalbenia.storemerchants.ui.merchants.sales;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalbenia.storemerchants.R;
import com.zalbenia.storemerchants.entity.SomedaySalesDetail;
import com.zalbenia.storemerchants.utils.ImageLoader;

import java.util.List;

public class SomedaySalesDetailAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Set by the activity before the adapter is attached; null or empty gives zero rows.
     */
    private List<SomedaySalesDetail> mSomedaySalesDetails;


    public void setSomedaySalesDetails(List<SomedaySalesDetail> somedaySalesDetails){
        mSomedaySalesDetails = somedaySalesDetails;

    }

    public SomedaySalesDetailAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
      // One row per entry, so 5 entries give 5 rows and a null list gives 0.
      return mSomedaySalesDetails != null && mSomedaySalesDetails.size() > 0 ? mSomedaySalesDetails.size():0;
    }

    @Override
    public Object getItem(int position) {
        return mSomedaySalesDetails != null && mSomedaySalesDetails.size() > 0 ? mSomedaySalesDetails.get(position):null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_someday_sales_detail, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Built as text first, because an int passed to setText would be looked up as a string
        // resource id.
        String soldNumText = mSomedaySalesDetails.get(position).getTodaySaleNumber()+"";
        viewHolder.mNameTv.setText(mSomedaySalesDetails.get(position).getName());
        // Price uses a different format resource from the one SomedaySalesAdapter uses for
        // amounts.
        viewHolder.mPriceTv.setText(String.format(mContext.getString(R.string.rmb_amount_format_1),mSomedaySalesDetails.get(position).getPrice()) );
        viewHolder.mStockTv.setText("售量："+soldNumText);

        // Called on every bind, recycled rows included, with this entry's image value.
        ImageLoader.loadImage(mContext, viewHolder.mIv,mSomedaySalesDetails.get(position).getImage());

        return convertView;
    }

    /**
     * Holds the row's views, looked up once when the row is inflated.
     */
    static class ViewHolder {
        ImageView mIv;
        TextView mNameTv;
        TextView mPriceTv;
        TextView mTodaySalesTv;
        TextView mStockTv;

        ViewHolder(View convertView){
            mIv = (ImageView) convertView.findViewById(R.id.iv);
            mNameTv = (TextView) convertView.findViewById(R.id.name_tv);
            mPriceTv = (TextView) convertView.findViewById(R.id.price_tv);
            mTodaySalesTv = (TextView) convertView.findViewById(R.id.today_sales_tv);
            mStockTv = (TextView) convertView.findViewById(R.id.stock_tv);
        }
    }

}
