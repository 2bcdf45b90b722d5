/*
 * Hosts every screen of the app in one container and switches among them from a navigation drawer
 * holding an expandable menu. onCreate applies the locale, shows HomeFragment, builds the menu
 * through prepareListData and then attaches group and child click listeners. Each listener
 * replaces the fragment in containerView, closes the drawer and sets the toolbar title. The
 * listeners pick a screen by position alone, so their numbers must follow the order in which
 * prepareListData adds headers and children. Back needs two presses within two seconds to leave
 * the app, and permission results are passed on to the attached fragments.
 */
package com.velnotro.crystalpos.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.velnotro.crystalpos.Model.ExpandedMenuModel;
import com.velnotro.crystalpos.Model.LocaleHelper;
import com.velnotro.crystalpos.R;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainActivity extends AppCompatActivity {

    DrawerLayout mDrawerLayout;
    NavigationView mNavigationView;
    FragmentManager mFragmentManager;
    FragmentTransaction mFragmentTransaction;

    ExpandableListView expandableList;
    CustomExpandableListAdapter mMenuAdapter;
    List<ExpandedMenuModel> listDataHeader;
    /**
     * Children per header; only the sales report header, index 2, gets an entry, so every other
     * group has no children and acts as a plain link.
     */
    HashMap<ExpandedMenuModel, List<String>> listDataChild;
    /**
     * Set by the first back press and cleared by a delayed task 2000 ms later; a second press
     * while it is true leaves the app.
     */
    boolean doubleBackToExitPressedOnce = false;

    @Override
    public void onBackPressed() {
        // Second press inside the window: super.onBackPressed runs, then finishAffinity finishes
        // this activity together with those below it in the task that share its affinity.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            mDrawerLayout.closeDrawers();
            finishAffinity();
            return;
        } else{
            // A first press only arms the flag, shows the hint and closes an open drawer, so
            // closing the drawer never costs a separate back press.
            doubleBackToExitPressedOnce = true;
            Toast.makeText(this, getString(R.string.touchagain),Toast.LENGTH_SHORT).show();
            if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
                mDrawerLayout.closeDrawers();
            }

            // The Handler is made on the main thread, where onBackPressed runs, so the reset
            // happens on that thread and needs no locking. Example: a press at 0 s shows the hint;
            // a press at 1.5 s exits; a press at 2.5 s instead shows the hint again.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    doubleBackToExitPressedOnce=false;
                }
            }, 2000);
        }

    }

    /**
     * UtilityCamera asks for the camera on behalf of the screen shown; its answer is handed on to
     * that screen (ProductDetail starts the scanner once it is granted).
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each attached fragment receives every result, so a fragment must check requestCode
        // itself before acting on it.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped before any resource is read, so the strings and layouts of
        // this activity come from the locale LocaleHelper chooses.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LocaleHelper.onAttach(this);

        setContentView(R.layout.activity_main);
        mDrawerLayout = this.findViewById(R.id.drawerLayout);
        mNavigationView = findViewById(R.id.shitstuff);
        expandableList = findViewById(R.id.navMenu1);
        mFragmentManager = getSupportFragmentManager();
        // HomeFragment is committed on every onCreate, since savedInstanceState is not checked;
        // after recreation it replaces whatever fragment the manager restored.
        mFragmentTransaction = mFragmentManager.beginTransaction();
        mFragmentTransaction.replace(R.id.containerView,new HomeFragment()).commit();
        Toolbar toolbar = findViewById(R.id.toolbar);
        if(toolbar!=null){
            setSupportActionBar(toolbar);
            // The app name stays as the title until a menu entry sets its own.
            getSupportActionBar().setTitle(getString(R.string.app_name));
        }

        // prepareListData must run first: it creates listDataHeader and listDataChild, which the
        // adapter receives on the next line.
        prepareListData();
        mMenuAdapter = new CustomExpandableListAdapter(this, listDataHeader, listDataChild,expandableList);
        expandableList.setAdapter(mMenuAdapter);

        // The toggle ties the drawer to the toolbar's navigation icon; syncState matches that icon
        // to whether the drawer is open right now.
        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(this,mDrawerLayout,toolbar,R.string.app_name,R.string.app_name);
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();

        // Only the sales report group has children, so childPosition alone decides: 0 (branch)
        // opens SalesReport and 1 (employee) opens SalesReportEmployee, both titled as the sales
        // report. Returning false leaves the list's own click handling in place.
        expandableList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // A new transaction is begun on each click because a committed transaction cannot
                // be committed again.
                mFragmentManager = getSupportFragmentManager();
                mFragmentTransaction = mFragmentManager.beginTransaction();
                if (childPosition == 0){
                    mFragmentTransaction.replace(R.id.containerView,new SalesReport()).commit();
                    mDrawerLayout.closeDrawers();
                    getSupportActionBar().setTitle(getResources().getString(R.string.salesReport));
                }
                if (childPosition == 1){
                    mFragmentTransaction.replace(R.id.containerView,new SalesReportEmployee()).commit();
                    mDrawerLayout.closeDrawers();
                    getSupportActionBar().setTitle(getResources().getString(R.string.salesReport));
                }

                return false;
            }
        });
        // Returning false lets ExpandableListView do its default group handling, which is what
        // expands group 2; returning true would stop that.
        expandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                mFragmentManager = getSupportFragmentManager();
                mFragmentTransaction = mFragmentManager.beginTransaction();

                // Positions follow prepareListData: 0 home, 1 transaction summary, 2 sales report,
                // 3 purchase report, 4 reorder, 5 total stock, 6 product detail, 7 ledger balance,
                // 8 settings. Inserting a header at index 3 would send a tap on it to
                // PurchaseReport and shift every later screen by one.
                if (groupPosition == 0){
                    mFragmentTransaction.replace(R.id.containerView,new HomeFragment()).commit();
                    mDrawerLayout.closeDrawers();
                    getSupportActionBar().setTitle(getResources().getString(R.string.home));

                }else if (groupPosition == 1){
                    mFragmentTransaction.replace(R.id.containerView,new TransactionSummary()).commit();
                    mDrawerLayout.closeDrawers();
                    getSupportActionBar().setTitle(getResources().getString(R.string.transactionSummry));
                }
                else if (groupPosition ==2){
                    // the sales report group only expands; its children handle navigation
                }else if (groupPosition == 3){
                    mFragmentTransaction.replace(R.id.containerView,new PurchaseReport()).commit();
                    getSupportActionBar().setTitle(getResources().getString(R.string.purchaseReport));
                    mDrawerLayout.closeDrawers();

                }else if (groupPosition == 4){
                    mFragmentTransaction.replace(R.id.containerView,new ReoderItem()).commit();
                    getSupportActionBar().setTitle(getResources().getString(R.string.reoder));
                    mDrawerLayout.closeDrawers();
                }else if (groupPosition == 5){
                    mFragmentTransaction.replace(R.id.containerView,new TotalStock()).commit();
                    getSupportActionBar().setTitle(getResources().getString(R.string.total_stock));
                    mDrawerLayout.closeDrawers();
                }else if (groupPosition == 6){
                    mFragmentTransaction.replace(R.id.containerView,new ProductDetail()).commit();
                    getSupportActionBar().setTitle(getResources().getString(R.string.productDetail));
                    mDrawerLayout.closeDrawers();
                }else if (groupPosition == 7){
                    mFragmentTransaction.replace(R.id.containerView,new LedgerBalance()).commit();
                    getSupportActionBar().setTitle(getResources().getString(R.string.ledgerbalance));
                    mDrawerLayout.closeDrawers();
                }else if (groupPosition == 8){
                    mFragmentTransaction.replace(R.id.containerView,new Setting()).commit();
                    getSupportActionBar().setTitle(getResources().getString(R.string.setting));
                    mDrawerLayout.closeDrawers();
                }

                return false;
            }
        });
    }

    /**
     * Builds nine headers in a fixed order, each from a string resource and an icon; the strings
     * are read after the locale is attached, so the menu appears in the chosen language.
     */
    private void prepareListData() {

        listDataHeader = new ArrayList<ExpandedMenuModel>();
        listDataChild = new HashMap<ExpandedMenuModel, List<String>>();

        ExpandedMenuModel item1 = new ExpandedMenuModel();
        item1.setName(getResources().getString(R.string.home));
        // Adding data header
        item1.setIcon_name(R.drawable.ic_home);
        listDataHeader.add(item1);

        ExpandedMenuModel item2 = new ExpandedMenuModel();
        item2.setName(getResources().getString(R.string.transactionSummry));
        // Adding data header
        item2.setIcon_name(R.drawable.transaction);
        listDataHeader.add(item2);

        ExpandedMenuModel item3 = new ExpandedMenuModel();
        item3.setName(getResources().getString(R.string.salesReport));
        // Adding data header
        item3.setIcon_name(R.drawable.ic_receipt);
        listDataHeader.add(item3);

        ExpandedMenuModel item10 = new ExpandedMenuModel();
        item10.setName(getResources().getString(R.string.purchaseReport));
        // Adding data header
        item10.setIcon_name(R.drawable.ic_receipt);
        listDataHeader.add(item10);



        ExpandedMenuModel item5 = new ExpandedMenuModel();
        item5.setName(getResources().getString(R.string.reoder));
        item5.setIcon_name(R.drawable.ic_reorder);
        listDataHeader.add(item5);

        ExpandedMenuModel item6 = new ExpandedMenuModel();
        item6.setName(getResources().getString(R.string.total_stock));
        item6.setIcon_name(R.drawable.ic_account);
        listDataHeader.add(item6);

        ExpandedMenuModel item7 = new ExpandedMenuModel();
        item7.setName(getResources().getString(R.string.productDetail));
        item7.setIcon_name(R.drawable.ic_productdeatil);
        listDataHeader.add(item7);

        ExpandedMenuModel item8 = new ExpandedMenuModel();
        item8.setName(getResources().getString(R.string.ledgerbalance));
        item8.setIcon_name(R.drawable.ic_leadger);
        listDataHeader.add(item8);

        ExpandedMenuModel item9 = new ExpandedMenuModel();
        item9.setName(getResources().getString(R.string.setting));
        item9.setIcon_name(R.drawable.ic_settings);
        listDataHeader.add(item9);

        // Adding child data
        List<String> salesReport = new ArrayList<String>();
        // Child order is the childPosition used in the child listener: branch is 0, employee is 1.
        salesReport.add(getString(R.string.branch));
        salesReport.add(getString(R.string.employee));


        // The children are keyed by the header object at index 2, which is the sales report item
        // added above; moving that item changes which group expands.
        listDataChild.put(listDataHeader.get(2), salesReport); // Header, Child data

    }
}
