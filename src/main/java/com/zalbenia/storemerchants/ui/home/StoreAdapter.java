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

public class Home1Adapter extends BaseAdapter {
    private List<Store> mStoreList;
    private Context mContext;

    public void setContainers(List<Store> containers) {
        this.mStoreList = containers;
    }

    public Home1Adapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return mStoreList != null && mStoreList.size() > 0 ? mStoreList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return mStoreList != null && mStoreList.size() > 0 ? mStoreList.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder mHolder;

        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_store, viewGroup, false);
            mHolder = new ViewHolder(view);
            view.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) view.getTag();
        }

        mHolder.mItemStoreNameTv.getPaint().setFakeBoldText(true);
        mHolder.mItemStoreNameTv.setText(mStoreList.get(i).getName());

        mHolder.mLocationTv.setText(mStoreList.get(i).getAddress());
        ImageLoader.loadImage(mContext, mHolder.mItemStoreIv, mStoreList.get(i).getImage());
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
