/*
 * Builds a single-row button of fixed default height from up to four children made on demand: a
 * left icon, a one-line title, a right forward arrow, and a frame that wraps whatever child is
 * added through addView. The constructor reads styled attributes and calls the setters, each of
 * which creates its child lazily through an ensure method that gives it a generated id and adds it
 * with super.addView. Placement between siblings is not set when a child is made; onMeasure adds
 * RIGHT_OF, LEFT_OF and ALIGN_PARENT rules on each pass from which children exist, so a child
 * created later is wired in on the next measure.
 */
package com.zalbenia.storemerchants.weight;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalbenia.storemerchants.R;
import com.zalbenia.storemerchants.utils.ViewUtils;

public class RelativeButton extends RelativeLayout {

    /**
     * Title size in sp; the constructor turns it into pixels for the attribute default, while
     * ensureTitleView passes it to setTextSize(float), which reads it as sp.
     */
    private static final float DEFAULT_TITLE_SIZE = 16.0f;

    /**
     * Side in pixels of the square left icon, read when the icon view is made and by setIconSize.
     */
    private int mIconSize;
    /**
     * Height in pixels of the forward arrow; its width is half of this.
     */
    private int mForwardIconSize;
    /**
     * Gap set as the title's left margin in onMeasure when an icon sits before it.
     */
    private int mDrawablePadding;
    /**
     * Height forced in onMeasure whenever the parent does not fix the height exactly.
     */
    private int mDefaultHeight;

    private ImageView mIconView;
    private TextView mTitleView;
    private ImageView mForwardIconView;
    /**
     * Frame that holds the child passed to addView; it keeps only the latest one.
     */
    private FrameLayout mCustomView;

    public RelativeButton(Context context) {
        this(context, null);
    }

    public RelativeButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RelativeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RelativeButton);
        Drawable icon = typedArray.getDrawable(R.styleable.RelativeButton_rb_icon);
        int iconSize = typedArray.getDimensionPixelSize(R.styleable.RelativeButton_rb_icon_size, 0);
        // Missing padding falls back to 16dp, giving the gap between icon and title.
        int iconPadding = typedArray.getDimensionPixelSize(R.styleable.RelativeButton_rb_icon_padding, ViewUtils.dp2px(16));
        String title = typedArray.getString(R.styleable.RelativeButton_rb_title);
        float titleSize = typedArray.getDimension(R.styleable.RelativeButton_rb_title_size, ViewUtils.sp2px(DEFAULT_TITLE_SIZE));
        ColorStateList titleColor = typedArray.getColorStateList(R.styleable.RelativeButton_rb_title_color);
        Drawable forwardIcon = typedArray.getDrawable(R.styleable.RelativeButton_rb_forward_icon);
        // All attribute values are copied into locals first, since the array cannot be read after
        // recycle.
        typedArray.recycle();

        mDefaultHeight = ViewUtils.dp2px(48);

        // An explicit 0 reads the same as a missing attribute, so both end up as 36dp.
        if (iconSize == 0) {
            iconSize = ViewUtils.dp2px(36);
        }
        mIconSize = iconSize;
        // Fixed at 28dp, so the arrow view is 14dp wide and 28dp tall.
        mForwardIconSize = ViewUtils.dp2px(28);
        mDrawablePadding = iconPadding;

        int paddingLeftRight = ViewUtils.dp2px(16);
        int paddingLeft = getPaddingLeft();
        // A left or right padding of 0, set or not, becomes 16dp; top and bottom padding are kept
        // as given.
        if (paddingLeft == 0) {
            paddingLeft = paddingLeftRight;
        }
        int paddingRight = getPaddingRight();
        if (paddingRight == 0) {
            paddingRight = paddingLeftRight;
        }
        setPadding(paddingLeft, getPaddingTop(), paddingRight, getPaddingBottom());

        if (icon != null) {
            setIcon(icon);
        }

        // Size and colour are applied only with a non-empty title, so those attributes alone
        // create no TextView; a null colour list is ignored by setTextColor.
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
            setTitleSize(titleSize);
            setTextColor(titleColor);
        }

        if (forwardIcon != null) {
            setForwardIcon(forwardIcon);
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Every child, from XML inflation or code, lands in the wrapper frame instead of this
        // layout, and the frame's earlier content is removed first.
        setCustomView(child, params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // A non-exact width becomes exact at the size the spec carries, so wrap_content under
        // AT_MOST fills the offered width.
        if (widthMode != MeasureSpec.EXACTLY) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        }

        // wrap_content or an unspecified height becomes exactly 48dp.
        if (heightMode != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(mDefaultHeight, MeasureSpec.EXACTLY);
        }

        RelativeLayout.LayoutParams tvlp;
        RelativeLayout.LayoutParams cvlp;

        // addRule replaces an earlier value for the same verb, so repeated measure passes do not
        // pile up rules. The forward icon holds the right edge; without
        // it the custom content is pinned there instead.
        if (mForwardIconView != null) {
            if (mCustomView != null) {
                cvlp = ((RelativeLayout.LayoutParams) mCustomView.getLayoutParams());
                cvlp.addRule(RelativeLayout.LEFT_OF, mForwardIconView.getId());
            }
        } else {
            if (mCustomView != null) {
                cvlp = ((RelativeLayout.LayoutParams) mCustomView.getLayoutParams());
                cvlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            }
        }

        if (mTitleView != null) {
            tvlp = ((RelativeLayout.LayoutParams) mTitleView.getLayoutParams());
            if (mIconView != null) {
                //@rule icon -> title
                tvlp.addRule(RelativeLayout.RIGHT_OF, mIconView.getId());
                // Margin only applies next to the icon; without one the title sits at the padded
                // left edge.
                tvlp.leftMargin = mDrawablePadding;
            } else {
                tvlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            }

            if (mCustomView != null) {
                //@rule title <- custom
                cvlp = ((RelativeLayout.LayoutParams) mCustomView.getLayoutParams());
                // With a forward icon present the frame also got LEFT_OF above, so it spans the
                // space between title and arrow.
                cvlp.addRule(RelativeLayout.RIGHT_OF, mTitleView.getId());
            } else {
                if (mForwardIconView != null) {
                    //@rule title <- forward_icon
                    tvlp.addRule(RelativeLayout.LEFT_OF, mForwardIconView.getId());
                }
            }
        } else {
            if (mIconView != null) {
                if (mCustomView != null) {
                    //@rule icon <- custom
                    cvlp = ((RelativeLayout.LayoutParams) mCustomView.getLayoutParams());
                    cvlp.addRule(RelativeLayout.RIGHT_OF, mIconView.getId());
                }
            } else {
                if (mCustomView != null) {
                    //@rule custom <- left
                    cvlp = ((RelativeLayout.LayoutParams) mCustomView.getLayoutParams());
                    cvlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                }
            }
        }

        // Pins the frame's content to its end edge; the cast holds because setCustomView always
        // gives the child FrameLayout params.
        if ((mCustomView != null) && (mCustomView.getChildCount() > 0)) {
            FrameLayout.LayoutParams clp = (FrameLayout.LayoutParams)
                    ((mCustomView.getChildAt(0)).getLayoutParams());
            clp.gravity = Gravity.END;
        }

        // RelativeLayout measures with the forced specs and the rules just added.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     *----------------------------------
     *
     * @icon
     * setIcon
     *
     *----------------------------------
     */

    private void setIcon(@DrawableRes int resId) {
        setIcon(getResources().getDrawable(resId));
    }

    private void setIcon(Drawable icon) {
        ensureIconView();

        mIconView.setImageDrawable(icon);
    }

    /**
     * Resizes an existing icon at once; if none exists yet, the size is used when ensureIconView
     * creates one.
     */
    public void setIconSize(int iconSize) {
        mIconSize = iconSize;
        if (mIconView != null) {
            RelativeLayout.LayoutParams lp = (LayoutParams) mIconView.getLayoutParams();
            lp.width = mIconSize;
            lp.height = mIconSize;
            mIconView.setLayoutParams(lp);
        }
    }

    /**
     * super.addView is used so the child skips the addView override, which would wrap it in the
     * frame; the id lets the title and frame refer to it.
     */
    private void ensureIconView() {
        if (mIconView == null) {
            mIconView = new ImageView(getContext());
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mIconSize, mIconSize);
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            mIconView.setLayoutParams(lp);
            mIconView.setId(ViewUtils.generateViewId());
            super.addView(mIconView, -1, lp);
        }
    }


    /**
     *----------------------------------
     *
     * @title
     * setTitle
     *
     *----------------------------------
     */

    public void setTitle(@StringRes int resId) {
        // getText keeps any styling in the string resource.
        setTitle(getContext().getText(resId));
    }

    public void setTitle(CharSequence title) {
        ensureTitleView();

        mTitleView.setText(title);
    }

    private void setTitleSize(float size) {
        ensureTitleView();

        // Size is in pixels, matching the pixel dimension the constructor reads.
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setTitleColor(@ColorInt int color) {
        ensureTitleView();

        mTitleView.setTextColor(color);
    }

    /**
     * A null list leaves the title untouched and creates no TextView.
     */
    public void setTextColor(ColorStateList colors) {
        if (colors != null) {
            ensureTitleView();

            mTitleView.setTextColor(colors);
        }
    }

    /**
     * Only vertical centring is set here; the horizontal rules come from onMeasure.
     */
    private void ensureTitleView() {
        if (mTitleView == null) {
            mTitleView = new TextView(getContext());
            mTitleView.setTextSize(DEFAULT_TITLE_SIZE);
            mTitleView.setMaxLines(1);

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
            );
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            mTitleView.setLayoutParams(lp);
            mTitleView.setId(ViewUtils.generateViewId());
            super.addView(mTitleView, -1, lp);
        }
    }

    /**
     *----------------------------------
     *
     * @forward_icon
     * setForwardIcon
     *
     *----------------------------------
     */

    private void setForwardIcon(@DrawableRes int resId) {
        setForwardIcon(getResources().getDrawable(resId));
    }

    private void setForwardIcon(Drawable forwardIcon) {
        ensureForwardIconView();

        mForwardIconView.setImageDrawable(forwardIcon);
    }

    private void ensureForwardIconView() {
        if (mForwardIconView == null) {
            mForwardIconView = new ImageView(getContext());
            // Arrow is half as wide as tall, 14dp by 28dp with the default size.
            LayoutParams lp = new RelativeLayout.LayoutParams(mForwardIconSize / 2, mForwardIconSize);
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            mForwardIconView.setLayoutParams(lp);
            mForwardIconView.setId(ViewUtils.generateViewId());
            super.addView(mForwardIconView, -1, lp);
        }
    }


    /**
     *----------------------------------
     *
     * @custom_view
     * setCustomView
     *
     *----------------------------------
     */

    public void setCustomView(View view) {
    }

    /**
     * A null view changes nothing. The frame is created once and reused; later calls only swap its
     * content.
     */
    private void setCustomView(View view, ViewGroup.LayoutParams params) {
        if (view != null) {
            if (mCustomView != null) {
                mCustomView.removeAllViews();
            } else {
                mCustomView = new FrameLayout(getContext());
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                );
                lp.addRule(RelativeLayout.CENTER_VERTICAL);
                mCustomView.setLayoutParams(lp);
                // A new FrameLayout has no id, so an id is always generated
                // here; the title rules need it.
                if (mCustomView.getId() == View.NO_ID) {
                    mCustomView.setId(ViewUtils.generateViewId());
                }
                super.addView(mCustomView, -1, lp);
            }
            FrameLayout.LayoutParams cvclp;
            // Without params the child wraps its content.
            if (params == null) {
                cvclp = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
            } else {
                // The compile-time overload for ViewGroup.LayoutParams takes width and height; any
                // margins are moved onto the frame, so they offset the frame inside the button.
                cvclp = new FrameLayout.LayoutParams(params);
                if (params instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) params;
                    RelativeLayout.LayoutParams cvlp = (RelativeLayout.LayoutParams) mCustomView.getLayoutParams();
                    cvlp.leftMargin = mlp.leftMargin;
                    cvlp.topMargin = mlp.topMargin;
                    cvlp.rightMargin = mlp.rightMargin;
                    cvlp.bottomMargin = mlp.bottomMargin;
                }
            }
            view.setLayoutParams(cvclp);
            // This is the FrameLayout's own addView, so it does not loop back into the override.
            mCustomView.addView(view);
        }
    }
}
