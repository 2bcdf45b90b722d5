/*
 * Drives the drawer's report screens in MainActivity under Robolectric and checks the rows and
 * totals they show for date ranges in December 2026. Each test opens the app with openMain, in
 * some cases first adding sale records to its JSON data. It then taps a drawer entry, picks dates
 * and taps View. settle is called before the screen is read, so the report's answer has been
 * applied. Rows are compared as the strings rows() returns, one per list item, and totals as the
 * text of total_sales_value.
 */
package com.velnotro.crystalpos;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.velnotro.crystalpos.activity.MainActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

import static com.velnotro.crystalpos.AppHarness.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The report screens of the drawer, against the POS stand-in's data. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    /** Opens a drawer entry, its first branch chosen at once, and views it for a range of December 2026. */
    private View openWithDates(MainActivity main, int group, int child, int fromDay, int toDay) throws Exception {
        // Both dates are picked before View is tapped. settle follows the tap, so the returned
        // screen already shows that range's answer; group and child are the drawer positions that
        // tapDrawer takes.
        tapDrawer(main, group, child);
        settle();
        View screen = main.findViewById(R.id.containerView);
        pickDate(screen, R.id.img_cal_from, 2026, 12, fromDay);
        pickDate(screen, R.id.img_cal_to, 2026, 12, toDay);
        screen.findViewById(R.id.txt_view).performClick();
        settle();
        return screen;
    }

    @Test
    public void salesReportListsTheBranchsInvoicesAndTheirTotal() throws Exception {
        MainActivity main = openMain();
        // Group 2, child 0 is the sales report, and days 1 to 10 take the five invoices below. The
        // total 130.5 is the sum of the seventh column: 16.5 + 56.5 + 28.5 + 20 + 9. It is not the
        // sum of the sixth column (134.25) or of the last (75.5).
        View screen = openWithDates(main, 2, 0, 1, 10);
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        assertEquals(Arrays.asList(
                "01-12-2026 | S-1009 | Walk-in Customer | Cash | 0 | 16.5 | 16.5 | 16.5",
                "03-12-2026 | S-1010 | Nadia Traders | Credit | 2.5 | 59 | 56.5 | 30",
                "06-12-2026 | S-1012 | Blue Oasis Cafe | Credit | 0 | 28.5 | 28.5 | 0",
                "08-12-2026 | S-1013 | Walk-in Customer | Cash | 1.25 | 21.25 | 20 | 20",
                "10-12-2026 | S-1014 | Walk-in Customer | Cash | 0 | 9 | 9 | 9"), rows(list));
        assertEquals("130.5", text(screen, R.id.total_sales_value));

        // A range with no sales shows the no-data view instead of the table, and a total of 0.
        // The list, a row high, is scrolled while the answer is awaited.
        pickDate(screen, R.id.img_cal_from, 2026, 12, 16);
        pickDate(screen, R.id.img_cal_to, 2026, 12, 16);
        // The tap comes before the scroll and settle comes after it, so the scroll reaches the
        // list while the empty answer is still pending.
        showFirstRowOnly(list);
        screen.findViewById(R.id.txt_view).performClick();
        list.scrollBy(0, 4000);
        settle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.txt_nodata).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.relative_scoll).getVisibility());
        // The empty total reads "0.0", in a different form from row cells such as "0".
        assertEquals("0.0", text(screen, R.id.total_sales_value));
    }

    /** Adds a sale of one Home Delivery at the given price, at branch B01, to the stand-in's data. */
    private static void addSale(JSONObject data, String code, String date, String employee, double price) throws JSONException {
        data.getJSONArray("sales").put(new JSONObject().put("code", code).put("date", date).put("branch", "B01")
                .put("employee", employee).put("customer", "CU01").put("paymentMode", "Cash")
                .put("lines", new JSONArray().put(new JSONObject().put("item", "I08").put("qty", 1).put("price", price))));
    }

    @Test
    public void salesTotalAddsCentsExactly() throws Exception {
        // These records join the data before MainActivity opens. All three fall on the 16th, which
        // has no other sales, as the no-data case in the first test shows.
        MainActivity main = openMain(data -> {
            addSale(data, "S-2001", "2026-12-16T09:00:00", "E01", 8.7);
            addSale(data, "S-2002", "2026-12-16T10:00:00", "E01", 1.15);
            addSale(data, "S-2003", "2026-12-16T11:00:00", "E01", 3.35);
        });
        View screen = openWithDates(main, 2, 0, 16, 16);
        // 8.7 + 1.15 + 3.35 must read exactly 13.2, with no trailing digits left over from adding
        // the prices as binary fractions.
        assertEquals("13.2", text(screen, R.id.total_sales_value));
    }

    @Test
    public void salesReportOpenedOfflineShowsTheAlertThenViewsEveryBranch() throws Exception {
        MainActivity main = openMain();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // The active network is cleared so the sales report opens with no connection; the saved
        // NetworkInfo is restored before View is tapped.
        shadowOf(cm).setActiveNetworkInfo(null);
        tapDrawer(main, 2, 0);
        // The drawer tap itself raises the alert, with no settle in between, so it is the latest
        // dialog.
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No network", shadowOf(alert).getTitle().toString());
        assertEquals("Please check your internet connection and try again.", shadowOf(alert).getMessage().toString());

        // Back online, with no branch list asked for: View asks for every branch.
        shadowOf(cm).setActiveNetworkInfo(online);
        // The dates are picked on the screen that was opened offline, with no branch chosen.
        // Compared with one branch's 5 rows and 130.5, the sixth row and the extra 9 in 139.5 come
        // from another branch's sale within the range.
        View screen = main.findViewById(R.id.containerView);
        pickDate(screen, R.id.img_cal_from, 2026, 12, 1);
        pickDate(screen, R.id.img_cal_to, 2026, 12, 10);
        screen.findViewById(R.id.txt_view).performClick();
        settle();
        assertEquals(6, rows((RecyclerView) screen.findViewById(R.id.recyclerview)).size());
        assertEquals("139.5", text(screen, R.id.total_sales_value));
    }

    @Test
    public void employeeWiseReportSharesTheBranchsTotal() throws Exception {
        // A sale at price 0 by E01 on the 16th, for the zero-total case below.
        MainActivity main = openMain(data -> addSale(data, "S-2001", "2026-12-16T09:00:00", "E01", 0));
        View screen = openWithDates(main, 2, 1, 1, 10);
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        // Each share is the employee's total over the branch total of 130.5, in percent to two
        // places. For example, 36.5 / 130.5 = 0.27969 gives 27.97 %, 65.5 gives 50.19 % and 28.5
        // gives 21.84 %.
        assertEquals(Arrays.asList(
                "Samir Haddad | 36.5 | 27.97 %",
                "Lina Farouk | 65.5 | 50.19 %",
                "Omar Nasser | 28.5 | 21.84 %"), rows(list));
        assertEquals("130.5", text(screen, R.id.total_sales_value));

        // A day whose only sale came to 0: no share can be taken of a total of 0.
        pickDate(screen, R.id.img_cal_from, 2026, 12, 16);
        pickDate(screen, R.id.img_cal_to, 2026, 12, 16);
        screen.findViewById(R.id.txt_view).performClick();
        settle();
        // E01's only sale shows as Samir Haddad with 0, and the share reads 0 % instead of coming
        // from a division by the zero total.
        assertEquals(Arrays.asList("Samir Haddad | 0 | 0 %"), rows(list));
    }

    @Test
    public void purchaseReportListsTheBranchsPurchasesOnceAndTheirTotal() throws Exception {
        MainActivity main = openMain();
        // Group 3 is the purchase report. openWithDates has already tapped View and settled, so
        // the two taps below are the second and third.
        View screen = openWithDates(main, 3, -1, 1, 10);
        // View tapped twice, the second time before the first answer.
        screen.findViewById(R.id.txt_view).performClick();
        screen.findViewById(R.id.txt_view).performClick();
        settle();
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        // Only two rows appear: the answers to the repeated taps must not be appended to one
        // another.
        assertEquals(Arrays.asList(
                "02-12-2026 | P-504 | Gulf Fresh Wholesale | Cash | 2 | 75 | 73 | 73",
                "07-12-2026 | P-505 | Coastline Cleaning Supplies | Credit | 0 | 34.5 | 34.5 | 20"), rows(list));
        // The total 107.5 is 73 + 34.5, the seventh column of each row.
        assertEquals("107.5", text(screen, R.id.total_sales_value));
    }

    @Test
    public void transactionSummaryShowsTheDashBoardFigures() throws Exception {
        MainActivity main = openMain();
        // Group 1 is the transaction summary, whose figures are read from sixteen separate fields
        // rather than a list.
        View screen = openWithDates(main, 1, -1, 1, 10);
        int[] ids = {R.id.cash_Sale_value, R.id.credit_Sale_value, R.id.total_Sale_value, R.id.cash_purchase_value,
                R.id.credit_purchase_value, R.id.total_purchase_value, R.id.sales_return_Amount_value, R.id.cash_receipt_value,
                R.id.card_receipt_value, R.id.cheque_receipt_value, R.id.cash_payment_value, R.id.card_payment_value,
                R.id.cheque_payment_value, R.id.expense_value, R.id.opening_cash_value, R.id.closing_cash_value};
        String[] figures = new String[ids.length];
        for (int i = 0; i < ids.length; i++) figures[i] = text(screen, ids[i]);
        // Cash and credit sales of 45.5 and 85 add to 130.5, and purchases of 73 + 34.5 add to
        // 107.5. Closing cash of 4865.25 is the opening 4942.5 plus the range's net cash flow.
        // That flow is 45.5 received on cash sales − 73 paid on the cash purchase + 15.5 cash
        // receipts − 25 cash payments − 35.75 expense − 4.5 return, which comes to −77.25.
        assertEquals(Arrays.asList("45.5", "85", "130.5", "73", "34.5", "107.5", "4.5", "15.5", "40", "60", "25", "40",
                "20.5", "35.75", "4942.5", "4865.25"), Arrays.asList(figures));
    }

    @Test
    public void reorderItemsShowStockRedAtZeroOrBelow() throws Exception {
        MainActivity main = openMain();
        tapDrawer(main, 4, -1);
        settle();
        RecyclerView list = main.findViewById(R.id.recyclerview);
        // Mineral Water is listed with 75, so whether an item is listed does not depend on its
        // stock being low; only the colour checked below depends on the stock.
        assertEquals(Arrays.asList("Mineral Water 500ml | 75", "Green Tea 25 Bags | 4", "Salted Crackers 200g | -2",
                "Home Delivery | 0"), rows(list));
        int red = main.getResources().getColor(R.color.red_color);
        int plain = main.getResources().getColor(R.color.fontColor);
        int[] colours = new int[4];
        for (int i = 0; i < 4; i++) colours[i] = ((TextView) list.getChildAt(i).findViewById(R.id.CurrentStock)).getCurrentTextColor();
        // Colour follows the stock alone: 75 and 4 are plain, while -2 and 0 are red, so a stock
        // of 0 already counts as red.
        assertEquals(Arrays.asList(plain, plain, red, red), Arrays.asList(colours[0], colours[1], colours[2], colours[3]));
    }

    @Test
    public void totalStockListsEveryItem() throws Exception {
        MainActivity main = openMain();
        tapDrawer(main, 5, -1);
        settle();
        RecyclerView list = main.findViewById(R.id.recyclerview);
        List<String> rows = rows(list);
        // Eight rows are listed, with the first and last checked, so an item at 0 stock such as
        // Home Delivery appears as well.
        assertEquals(8, rows.size());
        assertEquals("Orange Juice 1L | 42", rows.get(0));
        assertEquals("Home Delivery | 0", rows.get(7));
    }
}
