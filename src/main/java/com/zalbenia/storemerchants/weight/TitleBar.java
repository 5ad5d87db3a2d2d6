/*
 * A FrameLayout title bar that stacks a status-bar spacer and a title frame, with the title frame
 * holding a content frame inset by one button width on each side plus nav and menu buttons that
 * are created on first use. Titles and subtitles go into a vertical TitleView built lazily inside
 * the content frame, or setCustomView replaces that content. Nav and menu clicks, throttled to one
 * per 500 ms, reach OnTitleBarListener. After setMenus, the menu button instead opens a
 * ListPopupWindow built from the items, whose row clicks reach OnMenusItemClickListener. In
 * onMeasure, a stable fullscreen window layout makes the bar taller by the status bar height.
 */
package com.zalbenia.storemerchants.weight;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import com.zalbenia.storemerchants.R;
import com.zalbenia.storemerchants.utils.ViewUtils;
import com.jakewharton.rxbinding.view.RxView;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

/**
 * 自定义的标题栏
 */

public class TitleBar extends FrameLayout {


    ////////////////////////////////用于自定义的属性///////////////////////////////

    /**
     * 标题内容
     */
    private CharSequence mTitle = null;

    /**
     * 标题颜色
     */
    @ColorInt
    private int mTitleColor;

    /**
     * 副标题内容
     */
    private CharSequence mSubTitle = null;

    /**
     * 副标题颜色
     */
    @ColorInt
    private int mSubTitleColor;

    /**
     * 是否启用菜单功能
     */
    private boolean mMenuEnable = true;

    /**
     * 菜单文本的颜色
     */
    private int mMenuTextColor;

    /**
     * 返回的图标
     */
    private Drawable mNavIcon;

    /**
     * 返回按钮
     */
    private ImageButton mNavButton;

    /**
     * 菜单按钮(图标）
     */
    private ImageButton mMenuButton;

    /**
     * 菜单按钮（文本）
     */
    private TextView mMenuTextButton;

    /**
     * 自定义的菜单列表
     */
    private MenuItem[] mMenus;
    /**
     * Popup list for mMenus, built on first open by ensureMenusView; setMenus sets it back to null
     * so the next open rebuilds it for the new items.
     */
    private ListPopupWindow mMenusView;
    /**
     * Set true only when the rows would be taller than 3/5 of the screen; applied to the list view
     * after each show.
     */
    private boolean mMenusViewScrollBarEnabled;

    /**
     * 监听器
     */
    private OnTitleBarListener mTitleBarListener;
    /**
     * Receives popup row clicks with the clicked MenuItem and its index in mMenus.
     */
    private OnMenusItemClickListener mOnMenusItemClickListener;

    /**
     * 状态栏占位的View
     */
    private StatusBarSpaceColorView mStatusBarSpaceColorView;

    /**
     * 标题栏的容器框
     */
    private FrameLayout mTitleFrame;

    /**
     * 标题栏内容区域
     */
    private FrameLayout mTitleContentFrame;

    /**
     * 标题栏容器
     */
    private TitleView mTitleView;

    /**
     * 按钮的宽度
     */
    private int mButtonWidth;

    /**
     * 按钮的高度
     */
    private int mButtonHeight;


    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // #333333 is used when an attribute is absent.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
        mTitleColor = typedArray.getColor(R.styleable.TitleBar_tb_title_color, Color.parseColor("#333333"));
        mSubTitleColor = typedArray.getColor(R.styleable.TitleBar_tb_sub_title_color, Color.parseColor("#333333"));
        mMenuTextColor = typedArray.getColor(R.styleable.TitleBar_tb_menu_text_color, Color.parseColor("#333333"));
        typedArray.recycle();

        //初始化按钮的宽度和高度
        mButtonWidth = dp2px(48);
        // Height equals width, so nav and menu buttons are 48dp squares.
        mButtonHeight = mButtonWidth;

        // Added first, so the title frame, added later, is drawn above it in this FrameLayout.
        mStatusBarSpaceColorView = new StatusBarSpaceColorView(getContext());
        // Translucent black: alpha 50 out of 255.
        mStatusBarSpaceColorView.setBackgroundColor(Color.argb(50, 0, 0, 0));
        mStatusBarSpaceColorView.setVisible(true);
        addView(mStatusBarSpaceColorView);

        mTitleFrame = new FrameLayout(context);

        mTitleContentFrame = new FrameLayout(context);
        FrameLayout.LayoutParams contentLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Both margins are fixed at one button width, so the title stays centred whether or not
        // the nav or menu buttons exist, and it never runs under them.
        contentLayoutParams.leftMargin = mButtonWidth;
        contentLayoutParams.rightMargin = mButtonWidth;
        contentLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        mTitleContentFrame.setLayoutParams(contentLayoutParams);
        mTitleFrame.addView(mTitleContentFrame);

        // Added with default layout params; onMeasure may later set its topMargin to push it below
        // the status bar.
        addView(mTitleFrame);

    }

    /**
     * 获取内容容器，如果是默认的标题栏，则可以调用此方法将自定义的标题容器添加到该View上
     */
    public ViewGroup getContentFrame() {
        // Returns the outer title frame, not the inset content frame, so views added here share
        // the frame with the nav and menu buttons and get no side margins.
        return mTitleFrame;
    }

    /**
     * The float result is truncated. For example, at density 2.625, 48dp gives 126.0, so 126 px.
     */
    private int dp2px(int dp){
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Both flags must be set; a window with only LAYOUT_FULLSCREEN fails the mask comparison
        // and is measured normally.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && ((getWindowSystemUiVisibility() & (SYSTEM_UI_FLAG_LAYOUT_STABLE | SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN))
                == (SYSTEM_UI_FLAG_LAYOUT_STABLE | SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN))) {
            //调整标题栏高度

            //显示状态栏占位
            if (mStatusBarSpaceColorView.getVisibility() != View.VISIBLE) {
                mStatusBarSpaceColorView.setVisibility(View.VISIBLE);
            }

            //将状态栏高度添加到标题栏高度上
            int statusBarHeight = ViewUtils.getStatusBarHeight();

            //可测量的高度
            int measureHeight = View.MeasureSpec.getSize(heightMeasureSpec);
            int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);

            // The height keeps its mode but grows by the status bar. For example, a spec of 168 px
            // with a status bar of 72 px becomes 240 px.
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(measureHeight + statusBarHeight, heightMode);

            //标题栏容器增加高度
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mTitleFrame.getLayoutParams();
            // Pushes the title row below the status bar area, so with the example above it still
            // gets its 168 px.
            layoutParams.topMargin = statusBarHeight;
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 设置返回某一级页面操作
     *
     */
    public void setNavEnable(boolean enable) {

        // The button is built only on the first call; later calls only toggle its visibility.
        if (mNavButton == null) {
            mNavButton = new ImageButton(getContext());
            mNavButton.setBackgroundDrawable(ButtonPressedDrawable.generateButtonPressedDrawable());

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(mButtonWidth, mButtonHeight);
            layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.START;
            mNavButton.setLayoutParams(layoutParams);
            // Falls back to the back arrow only when setNavIcon has not supplied an icon before
            // the button exists.
            if (mNavIcon == null) {
                mNavIcon = ContextCompat.getDrawable(getContext(), R.mipmap.ic_arrow_back_black);
            }
            mNavButton.setImageDrawable(mNavIcon);
            mTitleFrame.addView(mNavButton);

            // throttleFirst passes the first click and drops any further clicks within the next
            // 500 ms. The listener is read at click time, so it may be registered after this call.
            RxView.clicks(mNavButton)
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            if (mTitleBarListener != null) {
                                mTitleBarListener.onNavClick();
                            }
                        }
                    });

        }

        // GONE frees the button's space, but the content frame keeps its fixed left margin.
        mNavButton.setVisibility(enable ? VISIBLE : GONE);

    }

    /**
     * 设置返回图标
     */
    public void setNavIcon(@DrawableRes int resId) {
        setNavIcon(ContextCompat.getDrawable(getContext(), resId));
    }

    /**
     * 设置返回图标
     */
    public void setNavIcon(Drawable navIcon) {
        // Stored so that a nav button created later by setNavEnable uses this icon.
        this.mNavIcon = navIcon;
        if (mNavButton != null) {
            mNavButton.setImageDrawable(navIcon);
        }
    }


    /**
     * 设置标题
     */
    public void setTitle(@StringRes int title) {
        setTitle(getContext().getText(title));
    }

    /**
     * 设置标题
     */
    public void setTitle(CharSequence title) {
        if (mTitleView == null) {
            createTitleView();
        }

        // TitleView's colour starts at 0, which is fully transparent, so it must be synced before
        // the text is shown.
        if (mTitleView.getTitleColor() != mTitleColor) {
            mTitleView.setTitleColor(mTitleColor);
        }
        mTitleView.setTitle(title);

        // Cached only for getTitle; the displayed text lives in the TitleView.
        mTitle = title;
    }

    /**
     * 设置标题颜色
     */
    public void setTitleColor(@ColorInt int color) {
        // Stored so that a TitleView created later picks it up through the sync in setTitle.
        mTitleColor = color;
        if (mTitleView != null) {
            mTitleView.setTitleColor(mTitleColor);
        }
    }

    /**
     * 获取标题
     */
    public CharSequence getTitle() {
        return mTitle;
    }

    /**
     * 设置副标题
     */
    public void setSubTitle(@StringRes int subTitle) {
        setSubTitle(getContext().getText(subTitle));
    }

    /**
     * 设置副标题
     */
    public void setSubTitle(CharSequence subTitle) {
        if (mTitleView == null) {
            createTitleView();
        }

        // Same sync as for the title: TitleView's subtitle colour starts at 0 until set here.
        if (mTitleView.getSubTitleColor() != mSubTitleColor) {
            mTitleView.setSubTitleColor(mSubTitleColor);
        }
        mTitleView.setSubTitle(subTitle);

        mSubTitle = subTitle;
    }

    /**
     * 设置副标题颜色
     */
    public void setSubTitleColor(@ColorInt int color) {
        mSubTitleColor = color;
        if (mTitleView != null) {
            mTitleView.setSubTitleColor(mSubTitleColor);
        }
    }

    /**
     * 获取副标题
     */
    public CharSequence getSubTitle() {
        return mSubTitle;
    }

    private void createTitleView() {
        mTitleView = new TitleView(getContext());
        // Added with default layout params; setCustomView removes it along with everything else in
        // the content frame.
        mTitleContentFrame.addView(mTitleView);
    }

    /**
     * 给菜单按钮设置图标
     *
     * @param resId 菜单按钮点击的图标
     */
    public void setMenuIcon(@DrawableRes int resId) {
        setMenuIcon(ContextCompat.getDrawable(getContext(), resId));
    }

    /**
     * 给菜单按钮设置图标
     *
     * @param menu 菜单按钮点击的图标
     */
    public void setMenuIcon(Drawable menu) {
        // The icon and text menu buttons are exclusive, and the icon wins: an existing text button
        // is removed from the frame.
        if (mMenuTextButton != null) {
            mTitleFrame.removeView(mMenuTextButton);
            mMenuTextButton = null;
        }

        if (mMenuButton == null) {
            mMenuButton = new ImageButton(getContext());
            ViewUtils.setBackground(mMenuButton, ButtonPressedDrawable.generateButtonPressedDrawable());

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(mButtonWidth, mButtonHeight);
            layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.END;
            mMenuButton.setLayoutParams(layoutParams);

            mTitleFrame.addView(mMenuButton);

            RxView.clicks(mMenuButton)
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            // A null mMenus means plain-button mode. Once setMenus has stored
                            // items, clicks open the popup instead of calling onMenuClick.
                            if (mMenus == null) {
                                if (mTitleBarListener != null) {
                                    mTitleBarListener.onMenuClick();
                                }
                            } else {
                                //显示菜单列表
                                ensureMenusView();
                                // Styling runs after show because the popup's ListView does not
                                // exist until the popup is shown.
                                mMenusView.show();
                                finalMenusViewStyle();
                            }
                        }
                    });
        }

        // Reapplied on every call, so the current mMenuEnable holds for a new or reused button.
        mMenuButton.setEnabled(mMenuEnable);
        mMenuButton.setImageDrawable(menu);
    }

    /**
     * The popup is built on the first open after the menus are set. Its size and adapter come from
     * mMenus as it is at that moment.
     */
    private void ensureMenusView() {

        // Called only from the menu click path where mMenus is non-null; the popup is reused until
        // setMenus sets it back to null.
        if (mMenusView == null) {
            Context context = getContext();

            mMenusView = new ListPopupWindow(context);

            // Integer division happens first. For example, 1080 px wide gives 1080 / 5 = 216,
            // times 3 = 648; a 1920 px screen height likewise caps the height at 1152.
            int menusViewWidth = getResources().getDisplayMetrics().widthPixels / 5 * 3;
            int menusViewHeight = getResources().getDisplayMetrics().heightPixels / 5 * 3;
            mMenusView.setWidth(menusViewWidth);

            // One row per item at ViewUtils.dp2px(48) each. For example, if that gives 144, ten
            // items need 1440, which is over 1152, so the height is capped and the scroll bar is
            // enabled.
            int specifyHeight = ViewUtils.dp2px(48) * mMenus.length;

            if (menusViewHeight < specifyHeight) {
                mMenusView.setHeight(menusViewHeight);
                mMenusViewScrollBarEnabled = true;
            } else {
                // When the rows fit, the height is the row total plus half a dp per item on top.
                mMenusView.setHeight(ViewUtils.dp2px(mMenus.length * 0.5f) + specifyHeight);
            }

            mMenusView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Dismissed before notifying. The item comes from the current mMenus, which
                    // matches the adapter because setMenus always forces a rebuild.
                    mMenusView.dismiss();

                    if (mOnMenusItemClickListener != null) {
                        mOnMenusItemClickListener.onMenuItemClick(mMenus[position], position);
                    }
                }
            });

            //稍微偏右一点，距离右边为10dp
            mMenusView.setHorizontalOffset(-menusViewWidth + mButtonWidth - ViewUtils.dp2px(10));
            mMenusView.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getContext(), R.color.item_titlebar_menus_background_color)));
            mMenusView.setListSelector(ContextCompat.getDrawable(getContext(), R.drawable.item_titlebar_menus_background_selector));
            mMenusView.setAnchorView(mMenuButton);
            // A modal popup takes all touch input, and a touch outside it dismisses it.
            mMenusView.setModal(true);

            MenusAdapter menusAdapter = new MenusAdapter(mMenus);
            mMenusView.setAdapter(menusAdapter);
        }

    }

    /**
     * Called after every show, because the popup may create a new list view each time it is shown.
     */
    private void finalMenusViewStyle() {
        ListView listView = mMenusView.getListView();
        if (listView != null) {
            listView.setDivider(ContextCompat.getDrawable(getContext(), R.drawable.item_titlebar_menus_divider));
            listView.setVerticalScrollBarEnabled(mMenusViewScrollBarEnabled);
            listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }

    }

    /**
     * 设置菜单
     *
     * @param menu 自定义菜单
     */
    public void setMenu(@StringRes int menu) {
        setMenu(getResources().getString(menu));
    }

    /**
     * 设置菜单
     *
     * @param menu 自定义菜单
     */
    public void setMenu(String menu) {
        // Ignored entirely once an icon menu button exists, since setMenuIcon has taken the slot.
        if (mMenuButton == null) {

            if (mMenuTextButton == null) {
                mMenuTextButton = new TextView(getContext());
                ViewUtils.setBackground(mMenuTextButton, ButtonPressedDrawable.generateButtonPressedDrawable());

                FrameLayout.LayoutParams layoutParams = new LayoutParams(mButtonWidth, mButtonHeight);
                // Only END gravity is set, unlike the icon buttons, so this button sits at the
                // top-end of the title frame.
                layoutParams.gravity = Gravity.END;
                mMenuTextButton.setLayoutParams(layoutParams);

                mMenuTextButton.setGravity(Gravity.CENTER);
                mMenuTextButton.setTextSize(14);
                mMenuTextButton.setSingleLine();
                mMenuTextButton.setEllipsize(TextUtils.TruncateAt.END);

                mTitleFrame.addView(mMenuTextButton);

                // The text button always reports to onMenuClick; it never opens the menu popup.
                RxView.clicks(mMenuTextButton)
                        .throttleFirst(500, TimeUnit.MILLISECONDS)
                        .subscribe(new Action1<Void>() {
                            @Override
                            public void call(Void aVoid) {
                                if (mTitleBarListener != null) {
                                    mTitleBarListener.onMenuClick();
                                }
                            }
                        });
            }

            mMenuTextButton.setEnabled(mMenuEnable);
            if (mMenuEnable) {
                mMenuTextButton.setTextColor(mMenuTextColor);
            } else {
                // Disabled text is drawn in translucent black (alpha 100) instead of
                // mMenuTextColor.
                mMenuTextButton.setTextColor(Color.argb(100, 0, 0, 0));
            }

            mMenuTextButton.setText(menu);
        }
    }

    /**
     * 设置菜单文本的颜色
     */
    public void setMenuTextColor(@ColorInt int color) {
        // Stored so that enabling the text button later restores this colour.
        mMenuTextColor = color;
        if (mMenuTextButton != null) {
            mMenuTextButton.setTextColor(color);
        }
    }

    /**
     * 是否启用标题的菜单按钮
     *
     * @param enable true代表可以点击
     * @see #setMenus(MenuItem[], int)
     */
    public void setMenuEnable(boolean enable) {
        // Stored so that menu buttons created later start in this state.
        mMenuEnable = enable;
        if (mMenuButton != null) {
            mMenuButton.setEnabled(enable);
        }
        if (mMenuTextButton != null) {
            mMenuTextButton.setEnabled(enable);

            if (mMenuEnable) {
                mMenuTextButton.setTextColor(mMenuTextColor);
            } else {
                mMenuTextButton.setTextColor(Color.argb(100, 0, 0, 0));
            }
        }

    }

    /**
     * 设置菜单按钮是否可见
     *
     * @param visibility true代表可见
     */
    public void setMenuVisibility(boolean visibility) {
        // Affects only the icon button; a text menu button is left as it is.
        if (mMenuButton != null) {
            mMenuButton.setVisibility(visibility ? VISIBLE : GONE);
        }
    }

    /**
     * 设置列表选择的菜单项
     *
     * @param menus 自定义菜单项
     */
    public void setMenus(MenuItem[] menus) {
        // Uses the default overflow icon.
        setMenus(menus, R.mipmap.ic_menu_more);
    }

    /**
     * 设置列表选择的菜单项
     *
     * @param menus    自定义菜单项
     * @param drawable 显示在标题中的图标
     */
    public void setMenus(MenuItem[] menus, Drawable drawable) {
        this.mMenus = menus;
        // Drops any built popup so its size and adapter are recomputed from the new items on the
        // next open. Passing null returns clicks to onMenuClick.
        mMenusView = null;
        setMenuIcon(drawable);
    }

    /**
     * 设置列表选择的菜单项
     *
     * @param menus  自定义菜单项
     * @param resDr: 显示在菜单的图标
     */
    public void setMenus(MenuItem[] menus, @DrawableRes int resDr) {
        this.mMenus = menus;
        mMenusView = null;
        setMenuIcon(resDr);
    }


    public void setOnMenusItemClickListener(OnMenusItemClickListener onMenusItemClickListener) {
        mOnMenusItemClickListener = onMenusItemClickListener;
    }

    public void setOnTitleBarListener(OnTitleBarListener onTitleBarListener) {
        this.mTitleBarListener = onTitleBarListener;
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Either button may still be null if it was never created.
        ViewUtils.releaseImageView(mNavButton);
        ViewUtils.releaseImageView(mMenuButton);
    }

    /**
     * 设置自定义View作为标题栏
     */
    public void setCustomView(View customView) {
        // Also removes the TitleView created by setTitle or setSubTitle.
        mTitleContentFrame.removeAllViews();
        mTitleContentFrame.addView(customView);
    }

    /**
     * An abstract class with empty bodies, so a subclass overrides only the callbacks it needs.
     */
    public abstract static class OnTitleBarListener {
        public void onNavClick() {
        }

        public void onMenuClick() {
        }
    }

    public interface OnMenusItemClickListener {
        void onMenuItemClick(MenuItem menu, int position);
    }

    /**
     * A vertical stack whose rows appear in call order: if setSubTitle is called before setTitle,
     * the subtitle is shown above the title.
     */
    private static class TitleView extends LinearLayout {
        private TextView mTitleView;
        private TextView mSubTitleView;

        @ColorInt
        private int mTitleColor;
        @ColorInt
        private int mSubTitleColor;

        public TitleView(Context context) {
            this(context, null);
        }

        public TitleView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public TitleView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            setOrientation(VERTICAL);
        }

        public void setTitle(CharSequence title) {
            if (mTitleView == null) {
                mTitleView = new TextView(getContext());
                mTitleView.setGravity(Gravity.CENTER_HORIZONTAL);
                mTitleView.setTextSize(18);
                mTitleView.setSingleLine();
                mTitleView.setEllipsize(TextUtils.TruncateAt.END);
                addView(mTitleView);
            }


            // Reapplied on each set, so text always shows the last stored colour.
            mTitleView.setTextColor(mTitleColor);
            mTitleView.setText(title);
        }

        public void setTitleColor(@ColorInt int color) {
            mTitleColor = color;
            if (mTitleView != null) {
                mTitleView.setTextColor(mTitleColor);
            }
        }

        public int getTitleColor() {
            return mTitleColor;
        }

        public void setSubTitle(CharSequence title) {
            if (mSubTitleView == null) {
                mSubTitleView = new TextView(getContext());
                mSubTitleView.setGravity(Gravity.CENTER_HORIZONTAL);
                mSubTitleView.setTextSize(12);
                mSubTitleView.setSingleLine();
                mSubTitleView.setEllipsize(TextUtils.TruncateAt.END);
                addView(mSubTitleView);
            }

            mSubTitleView.setTextColor(mSubTitleColor);
            mSubTitleView.setText(title);
        }

        public void setSubTitleColor(@ColorInt int color) {
            mSubTitleColor = color;
            if (mSubTitleView != null) {
                mSubTitleView.setTextColor(mSubTitleColor);
            }
        }

        public int getSubTitleColor() {
            return mSubTitleColor;
        }

    }


    private static class MenusAdapter extends BaseAdapter {

        private MenuItem[] mMenus;
        private Rect mIconBound;

        private MenusAdapter(MenuItem[] menus) {
            this.mMenus = menus;

            // One 24dp square bounds rectangle is shared by every row icon; setCompoundDrawables
            // needs bounds set beforehand.
            mIconBound = new Rect();
            int iconSize = ViewUtils.dp2px(24);
            mIconBound.set(0, 0, iconSize, iconSize);
        }

        @Override
        public int getCount() {
            return mMenus.length;
        }

        @Override
        public MenuItem getItem(int position) {
            return mMenus[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();

            ViewHolder holder;

            // A new row is built only when there is no recycled view; a recycled row reuses its
            // holder from the tag.
            if (convertView == null) {

                TextView itemView = new TextView(context);
                itemView.setGravity(Gravity.CENTER_VERTICAL);
                itemView.setMaxLines(1);

                int paddingLeftRight = ViewUtils.dp2px(10);
                itemView.setPadding(paddingLeftRight, 0, paddingLeftRight, 0);
                itemView.setCompoundDrawablePadding(paddingLeftRight);
                itemView.setTextColor(Color.WHITE);
                itemView.setTextSize(14);
                itemView.setLayoutParams(new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT, ViewUtils.dp2px(48)));

                holder = new ViewHolder();
                holder.mItemView = itemView;

                convertView = itemView;

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            MenuItem menuItem = getItem(position);
            holder.mItemView.setText(menuItem.getLabel());
            Drawable icon = menuItem.getIcon();
            int iconRes = menuItem.getIconRes();

            // A Drawable given to MenuItem takes priority; the resource id is loaded only when it
            // is positive.
            if (icon == null) {
                if (iconRes > 0) {
                    icon = ContextCompat.getDrawable(context, iconRes);
                }
            }

            if (icon != null) {
                icon.setBounds(mIconBound);
                holder.mItemView.setCompoundDrawables(icon, null, null, null);
            } else {
                // Clears any icon left on a recycled row from an earlier item.
                holder.mItemView.setCompoundDrawables(null, null, null, null);
            }

            return convertView;
        }

        private class ViewHolder {
            TextView mItemView;
        }
    }

    /**
     * 自定义的菜单项，可以传入label和图标等，将自适应自定义的内容
     */
    public static class MenuItem {
        /**
         * Not used for display; getId returns it so callers can tell clicked items apart.
         */
        private int mId;
        /**
         * 可显示的drawable对象，如果存在此字段将使用，不适用mIconRes
         */
        private Drawable mIcon;
        /**
         * 可显示的drawable的资源ID
         */
        private int mIconRes;
        /**
         * 文本
         */
        private CharSequence mLabel;

        /**
         * @param id      自定义的item的id，方便后期区分每个item
         * @param iconRes： 可选参数，显示的drawable的资源ID
         * @param label   文本
         */
        public MenuItem(int id, @DrawableRes int iconRes, CharSequence label) {
            this.mId = id;
            this.mIconRes = iconRes;
            this.mLabel = label;
        }

        /**
         * @param id    自定义的item的id，方便后期区分每个item
         * @param icon  可选参数，显示的drawable对象
         * @param label 文本
         */
        public MenuItem(int id, Drawable icon, CharSequence label) {
            this.mId = id;
            this.mIcon = icon;
            this.mLabel = label;
        }

        /**
         * 通过此ID判断点击的是哪一个菜单
         *
         * @return 自定义的id
         */
        public int getId() {
            return mId;
        }

        /**
         * Private, but the enclosing TitleBar's adapter can still call it as a nested-class
         * member.
         */
        private int getIconRes() {
            return mIconRes;
        }

        private Drawable getIcon() {
            return mIcon;
        }

        private CharSequence getLabel() {
            return mLabel;
        }
    }

}
