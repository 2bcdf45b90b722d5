/*
 * Opens MainActivity behind a stored licence and checks the navigation drawer in three ways. It
 * reads each group row's title and icon from the adapter, along with the sales report group's
 * children. It taps every entry in turn, letting the requests settle, and checks the fragment in
 * the container and the action bar title. It presses back to check the two-press exit.
 */
package com.velnotro.crystalpos;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnotro.crystalpos.activity.MainActivity;
import com.velnotro.crystalpos.fragment.HomeFragment;
import com.velnotro.crystalpos.fragment.LedgerBalance;
import com.velnotro.crystalpos.fragment.ProductDetail;
import com.velnotro.crystalpos.fragment.PurchaseReport;
import com.velnotro.crystalpos.fragment.ReoderItem;
import com.velnotro.crystalpos.fragment.SalesReport;
import com.velnotro.crystalpos.fragment.SalesReportEmployee;
import com.velnotro.crystalpos.fragment.Setting;
import com.velnotro.crystalpos.fragment.TotalStock;
import com.velnotro.crystalpos.fragment.TransactionSummary;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.velnotro.crystalpos.AppHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The navigation drawer: its groups, the sales report's children, the screens they open, and back. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    @Test
    public void drawerListsTheNineGroupsWithTheirIcons() throws Exception {
        MainActivity main = openMain();
        ExpandableListView list = main.findViewById(R.id.navMenu1);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        List<String> names = new ArrayList<>();
        List<Integer> icons = new ArrayList<>();
        // Group rows are built from the adapter, not from the laid-out list, so every group is
        // read even if it would be off screen.
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            View row = adapter.getGroupView(g, false, null, list);
            names.add(((TextView) row.findViewById(android.R.id.title)).getText().toString());
            // Icons are compared by the drawable resource each was created from, so a wrong icon
            // fails even if it looks alike.
            icons.add(shadowOf(((ImageView) row.findViewById(android.R.id.icon)).getDrawable()).getCreatedFromResId());
        }
        assertEquals(Arrays.asList("Home", "Transaction summary", "Sales report", "Purchase report", "Reorder items",
                "Total stock", "Product detail", "Ledger balance", "Settings"), names);
        assertEquals(Arrays.asList(R.drawable.ic_home, R.drawable.transaction, R.drawable.ic_receipt, R.drawable.ic_receipt,
                R.drawable.ic_reorder, R.drawable.ic_account, R.drawable.ic_productdeatil, R.drawable.ic_leadger,
                R.drawable.ic_settings), icons);
        // Only the third group, the sales report, has children; the purchase report beside it has
        // none, though it has the same icon.
        assertEquals(2, adapter.getChildrenCount(2));
        assertEquals("Branch", ((TextView) adapter.getChildView(2, 0, false, null, list)).getText().toString());
        assertEquals("Employee", ((TextView) adapter.getChildView(2, 1, false, null, list)).getText().toString());
        assertEquals(0, adapter.getChildrenCount(3));
    }

    @Test
    public void eachEntryOpensItsScreenWithItsTitle() throws Exception {
        MainActivity main = openMain();
        assertEquals(HomeFragment.class, shown(main).getClass());
        // Each row is group, child (-1 for the group itself), expected fragment and expected
        // title. Both sales report children keep the group's title. The last row goes back to
        // Home, so the first screen is also reached from the drawer.
        Object[][] entries = {
                {1, -1, TransactionSummary.class, "Transaction summary"},
                {2, 0, SalesReport.class, "Sales report"},
                {2, 1, SalesReportEmployee.class, "Sales report"},
                {3, -1, PurchaseReport.class, "Purchase report"},
                {4, -1, ReoderItem.class, "Reorder items"},
                {5, -1, TotalStock.class, "Total stock"},
                {6, -1, ProductDetail.class, "Product detail"},
                {7, -1, LedgerBalance.class, "Ledger balance"},
                {8, -1, Setting.class, "Settings"},
                {0, -1, HomeFragment.class, "Home"}};
        for (Object[] entry : entries) {
            // tapDrawer expands group 2 before its first child, so the second child is tapped with
            // the group already open. settle lets each screen's requests finish before the check.
            tapDrawer(main, (Integer) entry[0], (Integer) entry[1]);
            settle();
            assertEquals(entry[2], shown(main).getClass());
            assertEquals(entry[3], main.getSupportActionBar().getTitle().toString());
        }
    }

    /**
     * The fragment now in the container view, which each drawer tap replaces.
     */
    private static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.containerView);
    }

    @Test
    public void backTwiceWithinTwoSecondsLeavesTheApp() throws Exception {
        MainActivity main = openMain();
        // The first press only warns with a toast and leaves the activity running.
        main.onBackPressed();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // After two seconds the first press is forgotten.
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        // After the wait this press counts as a first press again and only warns; the next one,
        // inside the window, finishes the activity.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
