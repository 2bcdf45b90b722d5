/*
 * Opens the ledger balance screen from the drawer and checks each ledger's rows and its three
 * balance figures. It picks two customers and then a supplier. The second customer is picked while
 * the list is one row high and is scrolled during the request, to check that the answer still
 * fills it.
 */
package com.velnotro.crystalpos;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;

import com.velnotro.crystalpos.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static com.velnotro.crystalpos.AppHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Ledger balance: a customer's, then a supplier's ledger. */
@RunWith(RobolectricTestRunner.class)
public class LedgerTest {

    /**
     * Opening, closing and total values joined by spaces. The total is printed as a decimal, so a
     * whole total shows a trailing .0.
     */
    private static String balances(View screen) {
        return text(screen, R.id.opstock_vlaue) + " " + text(screen, R.id.cl_stockvalue) + " " + text(screen, R.id.total_sales_value);
    }

    @Test
    public void customerThenSupplierLedger() throws Exception {
        MainActivity main = openMain();
        tapDrawer(main, 7, -1);
        settle();
        View screen = main.findViewById(R.id.containerView);
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        // The drop-down icon offers the customers, with no view holding the focus.
        screen.findViewById(R.id.img_dropdown).performClick();
        assertTrue(((AutoCompleteTextView) screen.findViewById(R.id.text_customer)).isPopupShowing());

        pick(screen, "Nadia Traders");
        settle();
        assertEquals(Arrays.asList(
                "18-09-2026 | S-1002 | Nadia Traders | Credit | Sales | 44 | Invoice S-1002",
                "02-11-2026 | R-02 | Nadia Traders | Cheque | Receipt | -100 | Cheque no. 004512",
                "28-11-2026 | S-1007 | Nadia Traders | Credit | Sales | 68 | Invoice S-1007",
                "29-11-2026 | SR-01 | Nadia Traders | Cash | Sales Return | -12.5 | Damaged dates box returned",
                "02-12-2026 | R-03 | Nadia Traders | Card | Receipt | -40 | Card payment",
                "03-12-2026 | S-1010 | Nadia Traders | Credit | Sales | 26.5 | Invoice S-1010",
                "09-12-2026 | R-05 | Nadia Traders | Cheque | Receipt | -60 | Cheque no. 004530",
                "15-12-2026 | S-1016 | Nadia Traders | Credit | Sales | 17.5 | Invoice S-1016"), rows(list));
        // The total is the sum of the row amounts, and the closing value is the opening plus that
        // total: 44 - 100 + 68 - 12.5 - 40 + 26.5 - 60 + 17.5 = -56.5, and 250 - 56.5 = 193.5.
        assertEquals("250 193.5 -56.5", balances(screen));

        // A second customer, the list a row high and scrolled while the answer is awaited.
        showFirstRowOnly(list);
        pick(screen, "Blue Oasis Cafe");
        list.scrollBy(0, 4000);
        settle();
        // A scroll made while the request was pending still leaves the list with all six of the
        // second customer's rows.
        assertEquals(6, rows(list).size());
        // Here the total is 48.0 and the closing value is 120.5 + 48 = 168.5.
        assertEquals("120.5 168.5 48.0", balances(screen));

        screen.findViewById(R.id.Supplier).performClick();
        settle();
        // Switching to suppliers hides the relative_scoll view.
        assertEquals(View.GONE, screen.findViewById(R.id.relative_scoll).getVisibility());
        pick(screen, "Gulf Fresh Wholesale");
        settle();
        assertEquals(Arrays.asList(
                "02-09-2026 | P-501 | Gulf Fresh Wholesale | Credit | Purchase | 55 | Invoice P-501",
                "25-09-2026 | PY-01 | Gulf Fresh Wholesale | Cheque | Payment | -50 | Cheque no. 118801",
                "10-11-2026 | PY-02 | Gulf Fresh Wholesale | Cash | Payment | -30 | Part settlement",
                "08-12-2026 | PY-04 | Gulf Fresh Wholesale | Card | Payment | -40 | Card payment",
                "09-12-2026 | P-506 | Gulf Fresh Wholesale | Credit | Purchase | 50 | Invoice P-506"), rows(list));
        // The same rule holds for the supplier: 55 - 50 - 30 - 40 + 50 = -15, and 400 - 15 = 385.
        assertEquals("400 385 -15.0", balances(screen));
    }
}
