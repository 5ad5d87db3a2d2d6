/*
 * Draws a row of dots, one per page, with the dot at the selected position in a highlight colour
 * and the rest in a default colour. Dots are 8dp wide with 8dp gaps, and the view sizes itself to
 * fit them unless its size is given exactly. setupWithViewPager keeps the dot count in step with
 * the adapter's data and the highlight in step with the selected page.
 */
package com.zalbenia.storemerchants.weight;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.ColorInt;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.zalbenia.storemerchants.utils.ViewUtils;

/**
 * 导航轮播点
 */

public class NavigationPointsView extends View {

    /**
     * 画笔
     */
    private Paint mPointPaint;

    /**
     * 点大小
     */
    private int mPointSize;

    /**
     * 点边距
     */
    private int mPointPadding;

    /**
     * 点默认颜色
     */
    @ColorInt
    private int mDefaultColor;

    /**
     * 选中点颜色
     */
    @ColorInt
    private int mSelectedColor;

    /**
     * 点半径
     */
    private int mPointRadius;

    /**
     * 当前选择的点
     */
    private int mSelectedPosition;

    /**
     * 点数量
     */
    private int mPointCount;

    /**
     * All sizes come from one 8dp value: the gap equals the dot size and the radius is half of it.
     */
    public NavigationPointsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPointSize = ViewUtils.dp2px(8);
        mPointPadding = mPointSize;
        mPointRadius = mPointSize / 2;
        mPointPaint = new Paint();
        mPointPaint.setAntiAlias(true);
        mPointPaint.setStyle(Paint.Style.FILL);

        mDefaultColor = Color.parseColor("#EEEEEE");
        mSelectedColor = Color.parseColor("#FFe200");
    }

    public NavigationPointsView(Context context) {
        this(context, null);
    }

    public NavigationPointsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        if (widthMode != MeasureSpec.EXACTLY) {
            // e.g. 3 dots of 16px give 3*16 + 16*2 = 80; with 0 dots the formula gives -16, which
            // max turns into 0.
            int width = Math.max(0, mPointCount * mPointSize + mPointPadding * (mPointCount - 1));
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        }
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (heightMode != MeasureSpec.EXACTLY) {
            int height = mPointSize;
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        // Both specs are now EXACTLY, so super.onMeasure keeps the computed size and a parent's
        // AT_MOST limit does not cap it.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mPointCount != 0) {
            int pointsWidth = mPointCount * mPointSize + mPointPadding * (mPointCount - 1);
            // This is the first dot's centre, not its left edge; e.g. width 100, row 80, dot 16
            // gives (100 - 80 + 16) / 2 = 18, so the row spans 10 to 90, centred.
            int startX = (getWidth() - pointsWidth + mPointSize) / 2;
            int centerY = getHeight() / 2;
            for (int i = 0; i < mPointCount; i++) {
                // A selected position outside 0..count-1 highlights no dot.
                if (i == mSelectedPosition) {
                    mPointPaint.setColor(mSelectedColor);
                } else {
                    mPointPaint.setColor(mDefaultColor);
                }
                canvas.drawCircle(startX, centerY, mPointRadius, mPointPaint);
                // Moves by one dot plus one gap to the next centre, 32px for 16px dots.
                startX += (mPointPadding + mPointSize);
            }
        }
    }

    /**
     * 设置点数量
     *
     * @param count
     */
    public void setPointCount(int count) {
        // Lays out and redraws the view again; the selected position is left as it was.
        mPointCount = count;
        requestLayout();
        invalidate();
    }

    /**
     * 设置当前选择的点
     *
     * @param position
     */
    public void setSelectedPosition(int position) {
        // Only the upper bound is checked; a negative position is stored and leaves every dot in
        // the default colour.
        if (position >= mPointCount) {
            throw new IndexOutOfBoundsException("selected point position = " + position
                    + ", point size = " + mPointCount);
        }
        mSelectedPosition = position;
        invalidate();
    }

    /**
     * 绑定ViewPager，设置当前选择的点
     *
     * @param viewPager
     */
    public void setupWithViewPager(ViewPager viewPager) {
        final PagerAdapter pagerAdapter = viewPager.getAdapter();
        if (pagerAdapter == null) {
            throw new NullPointerException("adapter cannot be null");
        }
        // The count is read here and again whenever the adapter's data changes.
        setPointCount(pagerAdapter.getCount());
        // Set directly, without a range check or invalidate, because setPointCount just above has
        // already requested a redraw.
        mSelectedPosition = viewPager.getCurrentItem();
        pagerAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                setPointCount(pagerAdapter.getCount());
            }
        });
        viewPager.addOnPageChangeListener(new NavigationPointsViewPageChangeListener(this));
    }

    /**
     * Static nested class holding the view by a field; only onPageSelected acts, so the highlight
     * moves when a page is selected, not while the user drags.
     */
    private static class NavigationPointsViewPageChangeListener implements ViewPager.OnPageChangeListener {

        private NavigationPointsView mNavigationPointsView;

        NavigationPointsViewPageChangeListener(NavigationPointsView navigationPointsView) {
            mNavigationPointsView = navigationPointsView;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            mNavigationPointsView.setSelectedPosition(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
