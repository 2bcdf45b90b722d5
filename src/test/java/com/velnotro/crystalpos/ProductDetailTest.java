/*
 * Opens the product detail screen from the drawer and checks an item's details, branch shares and
 * per-branch stock. The item is picked by name or by a scanned barcode. For a scan, the fragment
 * starts the scanner for a result once the camera is allowed. The scanner returns the barcode in
 * an extra, and the main activity's received result selects the item's group and name. Other tests
 * cover an item with a null name, a barcode matching no item, and camera permission granted only
 * after asking.
 */
package com.velnotro.crystalpos;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.velnotro.crystalpos.activity.Main2Activity;
import com.velnotro.crystalpos.activity.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static com.velnotro.crystalpos.AppHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Product detail: an item picked by group and name, or by a scanned barcode. */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailTest {

    /**
     * The seventh drawer group, index 6, opens product detail; the container view is returned as
     * the screen.
     */
    private View open(MainActivity main) throws Exception {
        tapDrawer(main, 6, -1);
        settle();
        return main.findViewById(R.id.containerView);
    }

    private static String details(View screen) {
        // Fourteen text views in screen order: names, group, brand, service, prices, stock and
        // sales figures, then the three share percentages.
        int[] ids = {R.id.ItemName, R.id.ArbicItemName, R.id.Gropname, R.id.brand, R.id.service, R.id.PurchasePrice,
                R.id.SellingPrice, R.id.CurrentStock, R.id.TotalQTy, R.id.TotalAmountSold, R.id.AmountSalesPerDay,
                R.id.tv, R.id.tv2, R.id.tv3};
        StringBuilder shown = new StringBuilder();
        for (int id : ids) shown.append(text(screen, id)).append(" | ");
        // The stock list follows, one branch and its stock per row, with rows joined by a comma.
        return shown + String.join(", ", rows((RecyclerView) screen.findViewById(R.id.recyclerview)));
    }

    @Test
    public void anItemPickedByNameShowsItsDetailsSharesAndStock() throws Exception {
        MainActivity main = openMain();
        View screen = open(main);
        // The drop-down icon offers the first group's items, with no view holding the focus.
        screen.findViewById(R.id.img_dropdown).performClick();
        assertTrue(((AutoCompleteTextView) screen.findViewById(R.id.text_customer)).isPopupShowing());
        // pick fills the field and calls its item listener directly, as choosing a suggestion
        // does.
        pick(screen, "Orange Juice 1L");
        settle();
        // The details panel shows only once an item's answer has arrived.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.nested_scroll).getVisibility());
        assertEquals("Orange Juice 1L | عصير برتقال ١ لتر | Grocery | Sunvale | It is Product | 3.25 | 4.5 | 42 | 27 | "
                + "121.500 | 1.230 | 23% | 34% | 81% | Main Street Branch | 30, Harbour Road Branch | 12", details(screen));

        // A second item, the stock list a row high and scrolled while its answer is awaited.
        RecyclerView stock = screen.findViewById(R.id.recyclerview);
        // The stock list is laid out five pixels high and scrolled while the second item's request
        // is pending, so rows are bound during the wait.
        showFirstRowOnly(stock);
        pick(screen, "Green Tea 25 Bags");
        stock.scrollBy(0, 4000);
        settle();
        assertEquals("Green Tea 25 Bags", text(screen, R.id.ItemName));
        // Stock may be negative and is shown as it comes.
        assertEquals(Arrays.asList("Main Street Branch | 6", "Harbour Road Branch | -2"), rows(stock));
    }

    @Test
    public void anItemListedWithoutANameLeavesTheOthersTheirCodes() throws Exception {
        // The edit sets the second listed item's name to JSON null; another item must still be
        // pickable by name.
        MainActivity main = openMain(data -> data.getJSONArray("items").getJSONObject(1).put("name", JSONObject.NULL));
        View screen = open(main);
        pick(screen, "Green Tea 25 Bags");
        settle();
        assertEquals("Green Tea 25 Bags", text(screen, R.id.ItemName));
    }

    /** Taps the scanner icon with the camera allowed; the scanner is started for its result. */
    private ShadowActivity.IntentForResult tapScanner(MainActivity main, View screen) {
        // With CAMERA granted, UtilityCamera.checkPermission returns true and the scanner is
        // started at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        screen.findViewById(R.id.scanner).performClick();
        return shadowOf(main).getNextStartedActivityForResult();
    }

    @Test
    public void aScannedBarcodeOpensItsGroupAndItem() throws Exception {
        MainActivity main = openMain();
        View screen = open(main);
        ShadowActivity.IntentForResult started = tapScanner(main, screen);
        assertEquals(Main2Activity.class.getName(), started.intent.getComponent().getClassName());

        Main2Activity scanner = Robolectric.buildActivity(Main2Activity.class, started.intent).setup().get();
        // handleResult is given a decoded EAN-13 result; the scanner then finishes with RESULT_OK
        // and the text in the barcode extra.
        scanner.handleResult(new Result("6291000000059", null, null, BarcodeFormat.EAN_13));
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        Intent scanned = shadowOf(scanner).getResultIntent();
        assertEquals("6291000000059", scanned.getStringExtra("barcode"));

        // Delivering the scanner's result intent back to the main activity makes the screen look
        // the barcode up. The group spinner and name field are then set to the item found.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, scanned);
        settle();
        assertEquals("Snacks", ((Spinner) screen.findViewById(R.id.sp_productdetail)).getSelectedItem());
        assertEquals("Dates Box 500g", text(screen, R.id.text_customer));
        assertEquals("Dates Box 500g | علبة تمر ٥٠٠ غ | Grocery | Palmgrove | It is Product | 6 | 8.5 | 23 | 26 | "
                + "221.000 | 2.480 | 42% | 46% | 81% | Main Street Branch | 14, Harbour Road Branch | 9", details(screen));
    }

    @Test
    public void aBarcodeOfNoItemIsTold() throws Exception {
        MainActivity main = openMain();
        View screen = open(main);
        ShadowActivity.IntentForResult started = tapScanner(main, screen);
        // A result whose barcode matches no item shows the noresult toast and keeps the details
        // panel hidden.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("barcode", "0000000000000"));
        settle();
        assertEquals(main.getString(R.string.noresult), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.findViewById(R.id.nested_scroll).getVisibility());
    }

    @Test
    public void withoutCameraPermissionTheScannerStartsOnceItIsGranted() throws Exception {
        MainActivity main = openMain();
        View screen = open(main);
        screen.findViewById(R.id.scanner).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // 321 is UtilityCamera.MY_PERMISSIONS_REQUEST_CAMERA, the code that
        // onRequestPermissionsResult is later called with.
        assertEquals(321, asked.requestCode);
        assertEquals(Arrays.asList(Manifest.permission.CAMERA), Arrays.asList(asked.requestedPermissions));
        // The intent started for result here names no component, so the scanner has not been
        // opened.
        assertNull(shadowOf(main).getNextStartedActivityForResult().intent.getComponent());

        // Granting the camera in the permission result starts the scanner without another tap.
        main.onRequestPermissionsResult(321, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Main2Activity.class.getName(), shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
