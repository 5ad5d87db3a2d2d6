/*
 * Drives the sales tab of the home screen and the screens it opens through the AppTestCase
 * helpers, then checks the texts they show against fixed sales figures. The first test goes from
 * the shelf list to a shelf's cells and to each cell's detail, and checks that the shelf row
 * equals the sum of its cells. The second uses the date pickers to reach per-day screens for
 * today, yesterday and a day with no sales. The third opens the same screens, cuts the network and
 * expects a network_error toast on each tap. pickDay works only once a date icon has opened the
 * dialog in the fragment manager it is given.
 */
package com.zalbenia.storemerchants;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;

import com.zalbenia.storemerchants.ui.merchants.sales.ContainerProductInformationActivity;
import com.zalbenia.storemerchants.ui.merchants.sales.SalesDetailActivity;
import com.zalbenia.storemerchants.ui.merchants.sales.SomedaySalesActivity;
import com.zalbenia.storemerchants.ui.merchants.sales.SomedaySalesDetailActivity;
import com.zalbenia.storemerchants.utils.DateUtils;
import com.zalbenia.storemerchants.utils.TimeUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SalesJobsTest extends AppTestCase {

    /**
     * Milliseconds in one day (86,400,000), used to build the expected titles for 1 and 4 days
     * back.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    /** The sales tab: shelves with today's and total figures, a shelf's cells, a cell's detail. */
    @Test
    public void salesTabOpensShelfCellsAndCellDetail() {
        View tab = tab(home(), R.id.activity_home_list_rb).getView();
        // The header is the statistics_date string filled with today's date from
        // TimeUtils.getNowDate().
        assertEquals(string(R.string.statistics_date, TimeUtils.getNowDate()),
                text(tab, R.id.activity_sales_date_tv));
        ListView shelves = (ListView) tab.findViewById(R.id.activity_sales_lv);
        assertEquals(2, shelves.getAdapter().getCount());
        // A shelf row reads in order: name, two labels, today's money, today's count, two labels,
        // total money, total count; so index 3 is today's money and index 4 is today's count,
        // which the second test relies on.
        assertEquals(Arrays.asList("一号货架", "今日销售额（元）", "今日售量", "42.20", "4", "累计销售额（元）", "累计售量", "161.50", "15"),
                texts(row(shelves, 0)));
        assertEquals(Arrays.asList("三号货架", "今日销售额（元）", "今日售量", "30.00", "2", "累计销售额（元）", "累计售量", "135.00", "9"),
                texts(row(shelves, 1)));
        // The tab's total is the sum of both shelves' totals, 161.50 + 135.00 = 296.5; the delta
        // covers rounding when the text is parsed as a double.
        assertEquals(161.5 + 135.0, Double.parseDouble(text(tab, R.id.activity_sales_money_tv)), 0.001);

        Activity shelf = tap(shelves, 0);
        assertTrue(shelf instanceof ContainerProductInformationActivity);
        assertTrue(texts(shelf.findViewById(R.id.titlebar)).contains("一号货架"));
        ListView cells = (ListView) shelf.findViewById(R.id.activity_container_product_information_lv);
        assertEquals(2, cells.getAdapter().getCount());
        assertEquals(Arrays.asList("坚果礼盒", "¥9.90", "今日售量：3", "库存：50", "上架时间：2018-05-21 15:00:00"),
                texts(row(cells, 0)));
        assertEquals(Arrays.asList("手工牛轧糖", "¥12.50", "今日售量：1", "库存：30", "上架时间：2018-05-21 15:00:00"),
                texts(row(cells, 1)));

        // The shelf's row is the sum of its cells' details.
        double[] sums = new double[4];
        // Indexes of sums: 0 today's money, 1 today's count, 2 total money, 3 total count.
        for (int i = 0; i < 2; i++) {
            Activity detail = tap(cells, i);
            assertTrue(detail instanceof SalesDetailActivity);
            sums[0] += Double.parseDouble(text(detail, R.id.activity_sales_details_today_money_tv));
            sums[1] += Integer.parseInt(text(detail, R.id.activity_sales_details_today_sales_tv));
            sums[2] += Double.parseDouble(text(detail, R.id.activity_sales_details_total_money_tv));
            sums[3] += Integer.parseInt(text(detail, R.id.activity_sales_details_total_sales_tv));
            // Only the first cell's name, price, place, date and stock are checked field by field;
            // every cell adds to the sums.
            if (i == 0) {
                assertEquals(Arrays.asList("坚果礼盒", "¥9.90", "位置：A-1", "上架时间：2018-05-21 15:00:00", "50"),
                        Arrays.asList(text(detail, R.id.activity_sales_details_name_tv),
                                text(detail, R.id.activity_sales_details_price_tv),
                                text(detail, R.id.activity_sales_details_location_tv),
                                text(detail, R.id.activity_sales_details_date_tv), text(detail, R.id.store_number)));
            }
        }
        // Today's money from the cells, 3 × 9.90 + 1 × 12.50 = 42.20, must match the shelf row's
        // "42.20"; the counts 3 + 1 = 4 are checked on the next line.
        assertEquals(42.2, sums[0], 0.001);
        // A delta of 0 makes the integer counts match exactly.
        assertEquals(4, sums[1], 0);
        assertEquals(161.5, sums[2], 0.001);
        assertEquals(15, sums[3], 0);
    }

    /** Another day: the tab's date icon, the day's shelves, one shelf's cells, another day, an empty day. */
    @Test
    public void anotherDayShowsShelvesThenCells() {
        View tab = tab(home(), R.id.activity_home_list_rb).getView();
        ListView shelves = (ListView) tab.findViewById(R.id.activity_sales_lv);
        // The first shelf's tab texts are kept so the day screen can be compared with them later.
        List<String> tabShelf = texts(row(shelves, 0));

        click(tab.findViewById(R.id.date_iv));
        // The date dialog belongs to the child fragment manager of the fragment in
        // activity_home_fl, not to the activity's manager, so pickDay has to search there; 0 days
        // back picks today.
        pickDay(((FragmentActivity) tab.getContext()).getSupportFragmentManager()
                .findFragmentById(R.id.activity_home_fl).getChildFragmentManager(), 0);
        Activity day = next();
        assertTrue(day instanceof SomedaySalesActivity);
        long now = System.currentTimeMillis();
        assertEquals(DateUtils.formatDate(now) + "销售情况", text(day, R.id.title_tv));
        // Today's day screen agrees with the tab.
        ListView dayShelves = (ListView) day.findViewById(R.id.activity_lv);
        assertEquals(2, dayShelves.getAdapter().getCount());
        // The day row takes the tab's values in a new form: the name, "¥" + today's money (for
        // example "¥42.20"), and today's count.
        assertEquals(Arrays.asList(tabShelf.get(0), "销售额：", "¥" + tabShelf.get(3), "售量：", tabShelf.get(4)),
                texts(row(dayShelves, 0)));

        Activity cells = tap(dayShelves, 0);
        assertTrue(cells instanceof SomedaySalesDetailActivity);
        // The cell screen's title ends in "日销售情况", while the day screen's title ends in "销售情况".
        assertEquals(DateUtils.formatDate(now) + "日销售情况", text(cells, R.id.title_tv));
        ListView cellList = (ListView) cells.findViewById(R.id.activity_lv);
        assertEquals(Arrays.asList(
                Arrays.asList("坚果礼盒", "单价：¥9.90", "售量：3"),
                Arrays.asList("手工牛轧糖", "单价：¥12.50", "售量：1")),
                Arrays.asList(texts(row(cellList, 0)), texts(row(cellList, 1))));

        // The detail's date icon loads yesterday for the same shelf.
        click(cells, R.id.date_iv);
        // This screen's picker sits in its own support fragment manager; picking yesterday reloads
        // the same activity, so the title and the cellList already held change in place.
        pickDay(((FragmentActivity) cells).getSupportFragmentManager(), 1);
        assertEquals(DateUtils.formatDate(now - DAY) + "日销售情况", text(cells, R.id.title_tv));
        // Yesterday only the first cell sold, five units, so the list has one row.
        assertEquals(1, cellList.getAdapter().getCount());
        assertEquals(Arrays.asList("坚果礼盒", "单价：¥9.90", "售量：5"), texts(row(cellList, 0)));

        // A day without sales shows an empty list.
        click(day, R.id.date_iv);
        // Four days back the day screen reloads in place, and dayShelves, the same view as before,
        // ends up with no rows.
        pickDay(((FragmentActivity) day).getSupportFragmentManager(), 4);
        assertEquals(DateUtils.formatDate(now - 4 * DAY) + "日销售情况", text(day, R.id.title_tv));
        assertEquals(0, dayShelves.getAdapter().getCount());
    }

    /**
     * Opens a shelf's cells and today's day screen while the network is up, then cuts it and taps
     * a row on each of the three screens; each tap must toast network_error and no screen may be
     * left waiting.
     */
    @Test
    public void salesScreensTellOfALostNetwork() throws Exception {
        View tab = tab(home(), R.id.activity_home_list_rb).getView();
        ListView shelves = (ListView) tab.findViewById(R.id.activity_sales_lv);
        // The cell list is fetched before networkDown, so this first load runs with the network
        // up.
        ListView cells = (ListView) tap(shelves, 0).findViewById(R.id.activity_container_product_information_lv);
        click(tab.findViewById(R.id.date_iv));
        pickDay(((FragmentActivity) tab.getContext()).getSupportFragmentManager()
                .findFragmentById(R.id.activity_home_fl).getChildFragmentManager(), 0);
        Activity day = next();

        networkDown();
        Activity dayCells = tap((ListView) day.findViewById(R.id.activity_lv), 0);
        assertEquals(string(R.string.network_error), toast());
        // Clearing the shadow's toasts makes the next assertion depend on the toast from the next
        // tap, not on the one already shown.
        ShadowToast.reset();
        Activity detail = tap(cells, 0);
        assertEquals(string(R.string.network_error), toast());
        ShadowToast.reset();
        Activity shelf = tap(shelves, 0);
        assertEquals(string(R.string.network_error), toast());
        assertFalse(waiting(dayCells) || waiting(detail) || waiting(shelf));
    }

    /** Sets the picker of the open date dialog to daysAgo before today and confirms. */
    private void pickDay(FragmentManager manager, int daysAgo) {
        // The dialog fragment is looked up by the tag "year_month_day", so a date icon must
        // already have opened it in this manager, or picker is null. Calendar.add rolls months and
        // years over; on March 1st, daysAgo 1 gives the last day of February. Calendar's
        // zero-based month is what updateDate expects, and the positive button confirms the date.
        DialogFragment picker = (DialogFragment) manager.findFragmentByTag("year_month_day");
        AlertDialog dialog = (AlertDialog) picker.getDialog();
        DatePicker datePicker = find(dialog.getWindow().getDecorView(), DatePicker.class);
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -daysAgo);
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }
}
