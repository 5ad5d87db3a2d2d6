/*
 * Shows one guide page made of a title, a description, an optional image and an optional
 * background. newInstance packs the four values into the argument bundle, and onCreate copies them
 * into fields. onCreateView inflates the layout and applies the background. onActivityCreated
 * fills the text and loads the image once the views exist. onDestroyView releases the image view
 * again.
 */
package com.zalbenia.storemerchants.ui.guide;

import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalbenia.storemerchants.R;
import com.zalbenia.storemerchants.base.BaseFragment;
import com.zalbenia.storemerchants.utils.ImageLoader;
import com.zalbenia.storemerchants.utils.ViewUtils;

public class GuidePageFragment extends BaseFragment {
    private static final String KEY_TITLE = "title";
    private static final String KEY_DESCRIPTION = "description";
    private static final String KEY_IMAGE = "image";
    private static final String KEY_BACKGROUND = "background";

    private CharSequence mTitle;
    private CharSequence mDescription;
    private int mImageResource;
    private int mBackgroundResource;

    private TextView mTitleView;
    private TextView mDescriptionView;
    private ImageView mGuideImageView;

    /**
     * Values travel through setArguments rather than a constructor, so the platform can recreate
     * the fragment with the same values after a restart.
     */
    public static GuidePageFragment newInstance(CharSequence title, CharSequence description, @DrawableRes int image, @DrawableRes int background) {
        Bundle args = new Bundle();
        args.putCharSequence(KEY_TITLE, title);
        args.putCharSequence(KEY_DESCRIPTION, description);
        args.putInt(KEY_IMAGE, image);
        args.putInt(KEY_BACKGROUND, background);
        GuidePageFragment fragment = new GuidePageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the bundle built by newInstance; a fragment created any other way has no
        // arguments here.
        Bundle args = getArguments();
        mTitle = args.getCharSequence(KEY_TITLE);
        mDescription = args.getCharSequence(KEY_DESCRIPTION);
        // getInt yields 0 for a missing key, and the > 0 checks below treat 0 as "no resource
        // given".
        mImageResource = args.getInt(KEY_IMAGE);
        mBackgroundResource = args.getInt(KEY_BACKGROUND);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.guide_page_view, container, false);
        mTitleView = (TextView) view.findViewById(R.id.tv_guide_page_title);
        mGuideImageView = (ImageView) view.findViewById(R.id.iv_guide_page_image);
        mDescriptionView = (TextView) view.findViewById(R.id.tv_guide_page_descrirption);
        // Resource ids are positive, so a background of 0 leaves the layout's own background in
        // place.
        if (mBackgroundResource > 0) {
            view.setBackgroundDrawable(getDrawable(mBackgroundResource));
        }

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mTitleView.setText(mTitle);
        mDescriptionView.setText(mDescription);

        // Same rule as the background: an image id of 0 loads nothing and leaves the ImageView as
        // inflated.
        if (mImageResource > 0) {
            ImageLoader.loadImage(this, mGuideImageView, mImageResource);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // mGuideImageView still points at the old view until the next onCreateView replaces it.
        ViewUtils.releaseImageView(mGuideImageView);
    }
}
