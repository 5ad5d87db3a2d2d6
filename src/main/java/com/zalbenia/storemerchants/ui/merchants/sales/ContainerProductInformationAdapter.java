/*
 * Turns a list of product cells into list rows, each showing name, today's sales, price, stock,
 * date added and an image. The activity supplies the list through setProductInformationList before
 * it attaches the adapter. getView inflates a row only when no recycled view is offered, and it
 * caches that row's child views in a holder stored in the view's tag. Each bind reads the item at
 * the position straight from the shared list.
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
import com.zalbenia.storemerchants.entity.ContainerProductInformation;
import com.zalbenia.storemerchants.utils.ImageLoader;

import java.util.List;

/**
 * Rows of product cells for one shelf. The list is supplied by setProductInformationList and read in place, not
 * copied.
 */
public class ContainerProductInformationAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Read in place; null until setProductInformationList is called.
     */
    private List<ContainerProductInformation> mProductInformationList;

    public ContainerProductInformationAdapter(Context context) {
        this.mContext = context;
    }

    public void setProductInformationList(List<ContainerProductInformation> productInformations) {
        this.mProductInformationList = productInformations;
    }

    @Override
    public int getCount() {
        // A null or empty list gives a count of 0, so the list view never calls getView without
        // data.
        return (null != mProductInformationList && mProductInformationList.size() > 0) ? mProductInformationList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null when no list is set; otherwise the list item at that position.
        return (null != mProductInformationList && mProductInformationList.size() > 0) ? mProductInformationList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContainerProductInformationHolder holder = null;
        // Only a missing recycled view triggers inflation; passing parent with attachToRoot false
        // applies its layout params without adding the row.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_container_product_information, parent, false);
            holder = new ContainerProductInformationHolder(convertView);
            convertView.setTag(holder);
        } else {
            // A recycled row always carries the holder set when it was first inflated.
            holder = (ContainerProductInformationHolder) convertView.getTag();
        }
        holder.mNameTv.setText(mProductInformationList.get(position).getName());
        // Each label is built by String.format from a resource pattern, so the getter's type must
        // fit that pattern's placeholder or the bind throws at runtime.
        holder.mTodaySalesTv.setText(String.format(mContext.getString(R.string.tatol_sales), mProductInformationList.get(position).getTodaySaleNumber()));
        holder.mPriceTv.setText(String.format(mContext.getString(R.string.rmb_amount_format), mProductInformationList.get(position).getPrice()));
        holder.mStockTv.setText(String.format(mContext.getString(R.string.in_stock), mProductInformationList.get(position).getStoreNumber()));
        holder.mDateTv.setText(String.format(mContext.getString(R.string.date_added), mProductInformationList.get(position).getCreateTime()));
        // The image is reloaded on every bind, so a recycled row shows the new cell's image.
        ImageLoader.loadImage(mContext, holder.mImageView, mProductInformationList.get(position).getImage());
        return convertView;
    }

    /**
     * Looks up a row's child views once per inflated row.
     */
    private static class ContainerProductInformationHolder {
        private final TextView mNameTv;
        private final ImageView mImageView;
        private final TextView mPriceTv;
        private final TextView mTodaySalesTv;
        private final TextView mStockTv;
        private final TextView mDateTv;

        public ContainerProductInformationHolder(View convertView) {
            mNameTv = (TextView) convertView.findViewById(R.id.item_container_product_information_name_tv);
            mImageView = (ImageView) convertView.findViewById(R.id.item_container_product_information_iv);
            mPriceTv = (TextView) convertView.findViewById(R.id.item_container_product_information_price_tv);
            mTodaySalesTv = (TextView) convertView.findViewById(R.id.item_container_product_information_today_sales_tv);
            mStockTv = (TextView) convertView.findViewById(R.id.item_container_product_information_stock_tv);
            mDateTv = (TextView) convertView.findViewById(R.id.item_container_product_information_date_tv);
        }
    }
}
