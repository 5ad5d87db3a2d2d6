/*
 * Backs a list view of stores. setStores swaps in the list, getCount and getItem guard against a
 * missing list, and getView recycles rows through a holder stored in each row's tag. Setting a new
 * list does not notify the list view, so the caller must call notifyDataSetChanged.
 */
package com.zalbenia.storemerchants.ui.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalbenia.storemerchants.R;
import com.zalbenia.storemerchants.entity.Store;
import com.zalbenia.storemerchants.utils.ImageLoader;

import java.util.List;

public class StoreAdapter extends BaseAdapter {
    private List<Store> mStoreList;
    private Context mContext;

    /**
     * Keeps the caller's list reference rather than a copy of it.
     */
    public void setStores(List<Store> stores) {
        this.mStoreList = stores;
    }

    public StoreAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give 0 rows.
        return mStoreList != null && mStoreList.size() > 0 ? mStoreList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return mStoreList != null && mStoreList.size() > 0 ? mStoreList.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        // The position is used as the id, so ids are not stable across list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;

        // Inflates a row and stores its holder only when there is no view to recycle; otherwise it
        // reuses the holder from the tag.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_store, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Bold is set on every bind, not only when the row is inflated. A recycled row therefore
        // always shows the name in bold.
        holder.mItemStoreNameTv.getPaint().setFakeBoldText(true);
        holder.mItemStoreNameTv.setText(mStoreList.get(i).getName());

        holder.mLocationTv.setText(mStoreList.get(i).getAddress());
        ImageLoader.loadImage(mContext, holder.mItemStoreIv, mStoreList.get(i).getImage());
        return view;
    }


    private static class ViewHolder {
        TextView mItemStoreNameTv;
        ImageView mItemStoreIv;
        TextView mLocationTv;

        public ViewHolder(View view) {
            mItemStoreIv = (ImageView) view.findViewById(R.id.item_store_iv);
            mItemStoreNameTv = (TextView) view.findViewById(R.id.item_store_name_tv);
            mLocationTv = (TextView) view.findViewById(R.id.location_tv);

        }
    }
}
