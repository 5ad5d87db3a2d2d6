/*
 * Builds a TitleBar and a NavigationPointsView by hand on a launched activity and checks what they
 * show. The title bar test sets colour attributes, presses the menu text and opens the popup menu
 * twice with different items, checking the item count and the id passed to the click listener. The
 * points test sets up a ViewPager with a resizable adapter and reads each point's colour through a
 * Canvas that records drawCircle calls.
 */
package com.zalbenia.storemerchants;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.zalbenia.storemerchants.weight.NavigationPointsView;
import com.zalbenia.storemerchants.weight.StatusBarSpaceColorView;
import com.zalbenia.storemerchants.weight.TitleBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowListPopupWindow;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class WidgetsTest extends AppTestCase {

    @Test
    public void titleBarShowsItsColoursPressesAndMenuList() throws Exception {
        Activity screen = launch();
        // The attribute set gives the title text red and the menu text blue, which come back as
        // Color.RED and Color.BLUE.
        TitleBar bar = new TitleBar(screen, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.tb_title_color, "#ff0000").addAttribute(R.attr.tb_menu_text_color, "#0000ff").build());
        screen.addContentView(bar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        bar.setTitle("标题");
        bar.setMenu("菜单");
        assertEquals(Color.RED, find(bar, TextView.class, "标题").getCurrentTextColor());
        TextView menu = find(bar, TextView.class, "菜单");
        assertEquals(Color.BLUE, menu.getCurrentTextColor());
        assertEquals(View.VISIBLE, find(bar, StatusBarSpaceColorView.class).getVisibility());
        menu.setPressed(true);
        // getCurrent gives the drawable for the background's current state, so it must not be null
        // once the view is pressed.
        assertNotNull("a pressed button shows its circle", menu.getBackground().getCurrent());

        final List<Integer> picked = new ArrayList<>();
        // Each MenuItem takes an id, 0 and a label; the listener records the id of the item that
        // is clicked.
        bar.setMenus(new TitleBar.MenuItem[]{new TitleBar.MenuItem(1, 0, "一"), new TitleBar.MenuItem(2, 0, "二")});
        bar.setOnMenusItemClickListener(new TitleBar.OnMenusItemClickListener() {
            @Override
            public void onMenuItemClick(TitleBar.MenuItem item, int position) {
                picked.add(item.getId());
            }
        });
        // find takes the bar's ImageButton, the button that opens the menu list.
        click(find(bar, ImageButton.class));
        ListPopupWindow popup = ShadowListPopupWindow.getLatestListPopupWindow();
        assertTrue("the menu list opens without a title bar listener", popup.isShowing());
        assertEquals(2, popup.getListView().getAdapter().getCount());
        popup.dismiss();

        // The second opening must list the three new items, so setMenus has to reach the popup's
        // adapter.
        bar.setMenus(new TitleBar.MenuItem[]{new TitleBar.MenuItem(3, 0, "三"), new TitleBar.MenuItem(4, 0, "四"),
                new TitleBar.MenuItem(5, 0, "五")});
        Thread.sleep(500); // the menu button drops taps within 500 ms of the last
        click(find(bar, ImageButton.class));
        popup = ShadowListPopupWindow.getLatestListPopupWindow();
        assertEquals(3, popup.getListView().getAdapter().getCount());
        // Position 2 is the third item, "五", so the recorded id is 5.
        popup.performItemClick(2);
        assertEquals(5, (int) picked.get(0));
    }

    @Test
    public void navigationPointsFollowTheirPager() {
        Activity screen = launch();
        NavigationPointsView points = new NavigationPointsView(screen);
        // An UNSPECIFIED spec lets the view choose its own size; with no pager there are no points
        // and no width.
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        points.measure(unspecified, unspecified);
        assertEquals("no points take no width", 0, points.getMeasuredWidth());

        ViewPager pager = new ViewPager(screen);
        Pages pages = new Pages();
        pager.setAdapter(pages);
        // The page is chosen before setupWithViewPager, so the view must read the pager's current
        // item during setup to colour point 1 #FFe200.
        pager.setCurrentItem(1);
        points.setupWithViewPager(pager);
        assertEquals(Color.parseColor("#FFe200"), (int) colours(points).get(1));

        points.measure(unspecified, unspecified);
        // The layout() call clears the pending layout request, so the isLayoutRequested check
        // below is true only if the count change asked for a new one.
        points.layout(0, 0, points.getMeasuredWidth(), points.getMeasuredHeight());
        pages.mCount = 4;
        pages.notifyDataSetChanged();
        assertTrue("more points need more room", points.isLayoutRequested());
        // With four pages and page 3 selected, four circles are drawn, and the last one, index 3,
        // has the highlight colour.
        pager.setCurrentItem(3);
        assertEquals(4, colours(points).size());
        assertEquals(Color.parseColor("#FFe200"), (int) colours(points).get(3));
    }

    /** The colour of each point as the view draws it. */
    private static List<Integer> colours(View points) {
        // The recording Canvas keeps the paint colour of each drawCircle call in drawing order; it
        // assumes that each point is one drawCircle call and that other drawing goes to the base
        // Canvas.
        final List<Integer> colours = new ArrayList<>();
        points.draw(new Canvas() {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                colours.add(paint.getColor());
            }
        });
        return colours;
    }

    /**
     * A pager adapter with a count that can be changed, whose pages are plain empty views.
     * isViewFromObject can compare identities because instantiateItem returns the page view
     * itself.
     */
    private static class Pages extends PagerAdapter {
        int mCount = 2;

        @Override
        public int getCount() {
            return mCount;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = new View(container.getContext());
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
