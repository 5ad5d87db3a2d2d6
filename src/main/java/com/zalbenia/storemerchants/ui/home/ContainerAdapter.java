/*
 * Backs a list view of shelves. setContainers swaps in the list, getCount and getItem guard
 * against a missing list, and getView recycles rows through a holder kept in each row's tag.
 * setContainers does not notify the list view, so the caller must call notifyDataSetChanged after
 * it.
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
import com.zalbenia.storemerchants.entity.Container;
import com.zalbenia.storemerchants.utils.ImageLoader;

import java.util.List;

public class ContainerAdapter extends BaseAdapter {
  private List<Container> mContainers;
    private Context mContext;

    /**
     * Keeps the caller's list reference, not a copy. Later changes to that list appear on the next
     * refresh.
     */
    public void setContainers(List<Container> containers) {
        this.mContainers = containers;
    }

    public ContainerAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give 0, so getView is never asked for a row in either
        // case.
        return mContainers != null && mContainers.size() > 0 ? mContainers.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        // Returns null when there is no list. Otherwise i must be a valid index, or get throws.
        return mContainers != null && mContainers.size() > 0 ? mContainers.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids change whenever the list is reordered or
        // replaced.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ContainerHolder holder;
        // A null view means there is no row to recycle, so a row is inflated and its holder is
        // stored in the tag. Otherwise the stored holder is reused, so findViewById runs only once
        // per row.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_container, viewGroup, false);
            holder = new ContainerHolder(view);
            view.setTag(holder);
        } else {
            holder = (ContainerHolder) view.getTag();
        }
        holder.mNameTv.setText(mContainers.get(i).getName());
        // Concatenating with "" turns the int into text. setText with a bare int would treat it as
        // a string resource id and fail for a value such as 5.
        holder.mNumberTv.setText("" + mContainers.get(i).getNumber());
        ImageLoader.loadImage(mContext,holder.mImageView,mContainers.get(i).getImage());
        return view;
    }


    private static class ContainerHolder {
        private final ImageView mImageView;
        private final TextView mNameTv;
        private final TextView mNumberTv;

        public ContainerHolder(View view) {
            mImageView = (ImageView) view.findViewById(R.id.item_container_iv);
            mNameTv = (TextView) view.findViewById(R.id.item_container_name_tv);
            mNumberTv = (TextView) view.findViewById(R.id.item_container_number_tv);
        }
    }
}
