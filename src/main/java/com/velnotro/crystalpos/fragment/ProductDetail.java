/*
 * Shows one product's details and sales figures, reached either by choosing a group and then an
 * item, or by scanning a barcode. The requests are chained through callbacks on the shared Volley
 * queue. setcategoryData fills the group spinner, a group choice makes onItemSelected call
 * getItemList for that group's items, and picking an item calls getItemDetail, which fills the
 * text fields, three percentage bars and the branch stock list. A scan goes to Main2Activity, and
 * its barcode is sent to the ScanBarcode service. The group and item codes that come back are kept
 * in grpcode and itmcode, so the same group-then-item chain can select and open that item.
 * Parallel name and code lists share indices, and every request shows and hides one non-cancelable
 * progress dialog.
 */
package com.velnotro.crystalpos.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.velnotro.crystalpos.Model.Branch;
import com.velnotro.crystalpos.Model.Product;
import com.velnotro.crystalpos.R;
import com.velnotro.crystalpos.activity.Main2Activity;
import com.velnotro.crystalpos.adapter.BranchStockadapter;
import com.velnotro.crystalpos.network.AlertDialogManager;
import com.velnotro.crystalpos.network.NetconnectDetector;
import com.velnotro.crystalpos.permission.UtilityCamera;
import com.velnotro.crystalpos.sessoin.SessionManager;
import com.velnotro.crystalpos.volly.AppController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own listener for the group spinner and for btn_view, so onItemSelected and
 * onClick below are wired to those views in onCreateView.
 */
public class ProductDetail extends Fragment implements AdapterView.OnItemSelectedListener, View.OnClickListener {
    Spinner sp_productdetail, sp_branchname;
    TextView ItemName, ArbicItemName, PurchasePrice, SellingPrice, CurrentStock, Gropname, service,
            TotalQty, TotalAmountSold, AmountSalesPerDay, Brand, tv, tv2, tv3;
    AppCompatButton btn_view;
    ImageView scanner;
    /**
     * Group and item codes returned by a barcode scan; getItemList resets itmcode to an empty
     * string once that item has been opened.
     */
    String grpcode, itmcode;

    AutoCompleteTextView text_item;

    private ProgressDialog pDialog;
    SessionManager sessionManager;
    AlertDialogManager alert = new AlertDialogManager();
    /**
     * Group names and codes are parallel lists: index k of one matches index k of the other, and
     * the spinner position is used directly as that index.
     */
    ArrayList<String> Groupnamelist = new ArrayList<>();
    ArrayList<String> gropcodelist = new ArrayList<>();
    ArrayList<Product> ItemDetailList = new ArrayList<>();
    /**
     * Names feed the autocomplete field and codes feed the detail request; getItemList fills both
     * together.
     */
    ArrayList<String> ItemNamelist = new ArrayList<>();
    ArrayList<String> ItemCodelist = new ArrayList<>();
    ArrayAdapter<String> ad_product_detail;
    /**
     * Group code of the current spinner choice, sent by getItemList as the GroupCode parameter.
     */
    String groupcode = null;
    NetconnectDetector cd;
    int position = 0;

    ImageView img_dropdown;
    NestedScrollView nested_scroll;
    RecyclerView recyclerView;
    LinearLayout list_branch;
    BranchStockadapter adapter;
    /**
     * The branch adapter is built over this list, which is cleared and refilled in place rather
     * than reassigned, with notifyDataSetChanged after each change.
     */
    ArrayList<Branch> branchlist = new ArrayList<>();

    /**
     * Bars for the item's, group's and category's share of sales, in that order, each set in
     * getItemDetail from a fraction multiplied by one hundred.
     */
    ProgressBar progressBar, progressBar1, progressBar2;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_productdetail, null);
        sp_productdetail = v.findViewById(R.id.sp_productdetail);
        sp_branchname = v.findViewById(R.id.sp_branchname);
        ItemName = v.findViewById(R.id.ItemName);
        ArbicItemName = v.findViewById(R.id.ArbicItemName);
        PurchasePrice = v.findViewById(R.id.PurchasePrice);
        SellingPrice = v.findViewById(R.id.SellingPrice);
        CurrentStock = v.findViewById(R.id.CurrentStock);
        Gropname = v.findViewById(R.id.Gropname);
        service = v.findViewById(R.id.service);
        AmountSalesPerDay = v.findViewById(R.id.AmountSalesPerDay);
        TotalQty = v.findViewById(R.id.TotalQTy);
        TotalAmountSold = v.findViewById(R.id.TotalAmountSold);
        Brand = v.findViewById(R.id.brand);
        tv = v.findViewById(R.id.tv);
        tv2 = v.findViewById(R.id.tv2);
        tv3 = v.findViewById(R.id.tv3);
        btn_view = v.findViewById(R.id.btn_view);
        text_item = v.findViewById(R.id.text_customer);
        img_dropdown = v.findViewById(R.id.img_dropdown);
        scanner = v.findViewById(R.id.scanner);
        progressBar = v.findViewById(R.id.pb);
        progressBar1 = v.findViewById(R.id.pb2);
        progressBar2 = v.findViewById(R.id.pb3);

        nested_scroll = v.findViewById(R.id.nested_scroll);
        recyclerView = v.findViewById(R.id.recyclerview);
        list_branch = v.findViewById(R.id.list_branch);

        // One dialog serves every request; the user cannot dismiss it, so only hidepDialog closes
        // it.
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage(getString(R.string.dialogMessage));
        pDialog.setCancelable(false);

        sessionManager = new SessionManager(getActivity());

        cd = new NetconnectDetector(getActivity());
        // Without a connection only the alert is shown and the group list is never requested, so
        // the spinner stays empty and nothing retries until the view is created again.
        if (!(cd.isConnectingToInternet())) {
            alert.showAlertDialog(getActivity(), getString(R.string.networkerro), getString(R.string.connectionmsg), false);
        } else {
            setcategoryData(0);
        }

        // The RecyclerView is set up after the group request is queued; Volley delivers responses
        // on the main thread, so no response can run before onCreateView returns.
        adapter = new BranchStockadapter(getActivity(), branchlist);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        sp_productdetail.setOnItemSelectedListener(this);
        btn_view.setOnClickListener(this);

        scanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The scanner opens here only if the permission check passes; if it fails,
                // onRequestPermissionsResult can still launch it when the camera request code
                // comes back granted. The details pane is hidden while scanning and shown again by
                // getItemDetail.
                boolean result = UtilityCamera.checkPermission(getActivity());
                if (result) {
                    nested_scroll.setVisibility(View.GONE);
                    Intent in = new Intent(getActivity(), Main2Activity.class);
                    // Request code 101 is the value onActivityResult checks before reading the
                    // barcode.
                    startActivityForResult(in, 101);
                }
            }
        });

        img_dropdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(text_item.getWindowToken(), 0);
                // Nothing opens until getItemList has filled the list for the chosen group.
                if (ItemNamelist.size() > 0) {
                    // Typed text leaves the adapter filtered to matches; filtering with null
                    // resets it, so the drop-down shows every item of the group.
                    if (!text_item.getText().toString().equals("")) {
                        ad_product_detail.getFilter().filter(null);
                    }
                    text_item.clearFocus();
                    text_item.showDropDown();
                }
            }
        });

        text_item.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(text_item.getWindowToken(), 0);
                text_item.clearFocus();
                if (ItemNamelist.size() > 0) {
                    Log.d("Pos", String.valueOf(i));
                    // Names and codes are matched by index across ItemNamelist and
                    // ItemCodelist. This code is only a placeholder, because getItemDetail
                    // with 1 looks the code up again from the chosen text.
                    String ItemCode = ItemCodelist.get(i);
                    getItemDetail(ItemCode, 1);
                }
            }
        });
        return v;
    }

    /**
     * Loads the group list into the group spinner. The argument is 0 for the first load and 1 when
     * a barcode scan must then select the scanned group; any other value acts like 0.
     */
    private void setcategoryData(int i) {
        showpDialog();
        // The details pane stays hidden until an item is opened again.
        nested_scroll.setVisibility(View.GONE);

        // Both lists are cleared together before the response adds rows, which keeps their indices
        // aligned.
        gropcodelist.clear();
        Groupnamelist.clear();

        // The base address comes from the session's licence URL, as for every request in this
        // fragment.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(sessionManager.getLicenceUrl() + "WebService/GroupList",
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        hidepDialog();
                        if (response.has("Table") && !response.isNull("Table")) {
                            try {
                                JSONArray jsonArray = response.getJSONArray("Table");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    // A row is kept only if it has a GroupName. Its GroupCode is
                                    // then read with getString, which throws JSONException if that
                                    // key is absent, and the catch skips the remaining rows and
                                    // the adapter.
                                    if (jsonObject.has("GroupName") && !jsonObject.isNull("GroupName")) {
                                        Groupnamelist.add(jsonObject.getString("GroupName"));
                                        gropcodelist.add(jsonObject.getString("GroupCode"));
                                    }
                                }
                                // A new adapter replaces the old one on each load; selection
                                // changes on this spinner go to onItemSelected, which loads that
                                // group's items.
                                ArrayAdapter<String> ad = new ArrayAdapter<String>(getActivity(), R.layout.simple_list, Groupnamelist);
                                ad.setDropDownViewResource(R.layout.dropdown_list);
                                sp_productdetail.setAdapter(ad);

                                // The loop's own i is out of scope here, so this i is the
                                // setcategoryData argument captured by the anonymous listener, and
                                // 1 means this load follows a scan.
                                if (i == 1) {
                                    if (gropcodelist.contains(grpcode)) {
                                        // Example: codes [A, B, C] with grpcode B select position
                                        // 1. The selection then reaches onItemSelected and
                                        // getItemList, where itmcode is looked up among that
                                        // group's items.
                                        int pos = gropcodelist.indexOf(grpcode);
                                        sp_productdetail.setSelection(pos);
                                    } else {
                                        // A scanned group missing from the list only gets a toast;
                                        // itmcode stays set, so that item opens later if its group
                                        // is chosen by hand and contains it.
                                        Toast.makeText(getActivity(), R.string.grpname, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hidepDialog();
                        handleVolleyError(error);
                    }

                });
        // Timeout of 50000 ms with zero retries: each request is tried once and can keep the
        // dialog up for up to 50 seconds before the error path runs.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Queued on the app-wide Volley queue held by AppController.
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Position i indexes gropcodelist directly, because the spinner adapter was built from
     * Groupnamelist, the parallel list. Each selection hides the details and reloads the items.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, final int i, long l) {
        nested_scroll.setVisibility(View.GONE);
        groupcode = gropcodelist.get(i);
        getItemList();
    }

    /**
     * Fetches the items of groupcode and binds them to the autocomplete field and to
     * sp_branchname. Clearing the text and both lists first means a group change leaves no names
     * from the previous group.
     */
    private void getItemList() {
        text_item.setText("");
        text_item.clearFocus();

        ItemNamelist.clear();
        ItemCodelist.clear();

        showpDialog();
        // Sent as a form POST carrying GroupCode.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, sessionManager.getLicenceUrl() + "WebService/ItemList", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    hidepDialog();
                    // An empty body leaves the lists empty; text that is not JSON ends in the
                    // catch below, with the dialog already hidden.
                    if (response.length() > 0) {
                        Log.d("ProductResponse", response.toString());
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.has("Table")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("Table");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                // A row is kept only with both its name and its code, so the two
                                // lists keep the same indices.
                                if (jsonObject1.has("ItemName") && !jsonObject1.isNull("ItemName")
                                        && jsonObject1.has("ItemCode") && !jsonObject1.isNull("ItemCode")) {
                                    String ItemName = jsonObject1.getString("ItemName");
                                    ItemNamelist.add(ItemName);
                                    String ItemCode = jsonObject1.getString("ItemCode");
                                    ItemCodelist.add(ItemCode);
                                }


                            }
                            // One adapter feeds both widgets, so sp_branchname shows the same item
                            // names as the autocomplete.
                            ad_product_detail = new ArrayAdapter<String>(getActivity(), R.layout.dropdown_list, ItemNamelist);
                            ad_product_detail.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            sp_branchname.setAdapter(ad_product_detail);

                            // Suggestions start after one typed character.
                            text_item.setThreshold(1);
                            text_item.setAdapter(ad_product_detail);
                            // Only a scan sets itmcode, and it is reset right after use. Example:
                            // a scanned code X found at index 3 puts the name at index 3 into the
                            // field and opens X in mode 0, with no lookup from the text.
                            if (ItemCodelist.contains(itmcode)) {
                                int pos = ItemCodelist.indexOf(itmcode);
                                text_item.setText(ItemNamelist.get(pos));
                                getItemDetail(itmcode, 0);
                                // Reset so that a later group change does not reopen the scanned
                                // item.
                                itmcode = "";
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The dialog is closed inside handleVolleyError, since this listener does not
                // close it itself.
                handleVolleyError(error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Volley calls getParams when the request is sent, so this is the value of
                // groupcode at that moment.
                params.put("GroupCode", groupcode);
                return params;
            }
        };
        // Same single-attempt, 50-second policy as the group request.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Maps the Volley error type to a message and closes the dialog in every branch. Order
     * matters: in Volley, NoConnectionError is a subclass of NetworkError, so it is tested first
     * and gets the timeout message rather than the network one.
     */
    private void handleVolleyError(VolleyError error) {
        if (error instanceof TimeoutError || error instanceof NoConnectionError) {
            Toast.makeText(getActivity(), R.string.error_timeout, Toast.LENGTH_SHORT).show();
            hidepDialog();
        } else if (error instanceof AuthFailureError) {
            Toast.makeText(getActivity(), R.string.error_auth_failure, Toast.LENGTH_SHORT).show();
            hidepDialog();
        } else if (error instanceof ServerError) {
            Toast.makeText(getActivity(), R.string.error_server, Toast.LENGTH_SHORT).show();
            hidepDialog();
        } else if (error instanceof NetworkError) {
            Toast.makeText(getActivity(), R.string.error_network, Toast.LENGTH_SHORT).show();
            hidepDialog();
        } else if (error instanceof ParseError) {
            Toast.makeText(getActivity(), R.string.error_parser, Toast.LENGTH_SHORT).show();
            hidepDialog();
        } else {
            // Any other type falls back to the error's own message.
            Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();
            hidepDialog();
        }
    }

    /**
     * Guarded so that overlapping requests share one dialog; the first response to arrive hides it
     * even if another request is still running.
     */
    private void showpDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * Guarded, so a double call is harmless, as in setcategoryData's error path, which hides the
     * dialog and then calls handleVolleyError, which hides it again.
     */
    private void hidepDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * Runs when the camera permission result comes back. On a grant it launches the scanner with
     * the same code 101 as the click path, but it does not hide the details pane first.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case UtilityCamera.MY_PERMISSIONS_REQUEST_CAMERA: {
                // An empty result array, which the platform gives when the request is interrupted,
                // counts as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent in = new Intent(getActivity(), Main2Activity.class);
                    startActivityForResult(in, 101);
                }
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_view:
                break;
        }
    }

    /**
     * Opens one item: it clears every detail field and the branch list, posts the item code to
     * ItemDetails and fills the view from the response. Mode 1 serves a pick from the
     * autocomplete; mode 0 serves a caller that already has the code, as getItemList does after a
     * scan.
     */
    private void getItemDetail(String itemcode, int i) {
        if (i == 1) {
            // The name's index in ItemNamelist gives the code at the same index of ItemCodelist.
            // Example: names [Pen, Ink] with the text Ink give index 1 and the second code.
            int pos = ItemNamelist.indexOf(text_item.getText().toString());
            itemcode = ItemCodelist.get(pos);
        }
        // Fields are blanked before the request, so a failed or partial answer never leaves
        // another item's values on screen; fields absent from the response stay blank.
        nested_scroll.setVisibility(View.VISIBLE);
        Gropname.setText("");
        ItemName.setText("");
        Brand.setText("");
        ArbicItemName.setText("");
        service.setText("");
        PurchasePrice.setText("");
        SellingPrice.setText("");
        CurrentStock.setText("");
        TotalQty.setText("");
        TotalAmountSold.setText("");
        AmountSalesPerDay.setText("");
        tv.setText("");
        tv2.setText("");
        tv3.setText("");
        showpDialog();
        branchlist.clear();
        adapter.notifyDataSetChanged();
        // The request's getParams reads this final copy, because itemcode may be reassigned above.
        final String finalItemcode = itemcode;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, sessionManager.getLicenceUrl() + "WebService/ItemDetails", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    hidepDialog();
                    // The response holds six objects read in a fixed order: data, TotalAverages,
                    // the item, group and category sale shares, then the branch rows.
                    // getJSONObject throws when one is missing, which skips every later section,
                    // so the screen shows only the sections before it.
                    if (response.length() > 0) {
                        Log.d("ProductResponse", response.toString());
                        JSONObject js = new JSONObject(response);

                        JSONObject jsonObject = js.getJSONObject("data");
                        if (jsonObject.has("Table")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("Table");
                            // Each row writes the same fields, so with several rows the values of
                            // the last one remain shown.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                if (jsonObject1.has("Category") && !jsonObject1.isNull("Category")) {
                                    String Category = jsonObject1.getString("Category");
                                    Gropname.setText(Category);
                                }
                                if (jsonObject1.has("ItemName") && !jsonObject1.isNull("ItemName")) {
                                    String ItemName1 = jsonObject1.getString("ItemName");
                                    ItemName.setText(ItemName1);
                                }
                                if (jsonObject1.has("Brand") && !jsonObject1.isNull("Brand")) {
                                    String Brand1 = jsonObject1.getString("Brand");
                                    Brand.setText(Brand1);
                                }
                                if (jsonObject1.has("ArbicItemName") && !jsonObject1.isNull("ArbicItemName")) {
                                    String ArbicItemName1 = jsonObject1.getString("ArbicItemName");
                                    ArbicItemName.setText(ArbicItemName1);
                                }
                                if (jsonObject1.has("IsServiceItem") && !jsonObject1.isNull("IsServiceItem")) {
                                    // getBoolean accepts a JSON boolean or the strings true and
                                    // false; any other value throws and ends parsing at this
                                    // point.
                                    boolean IsServiceItem = jsonObject1.getBoolean("IsServiceItem");
                                    if (IsServiceItem) {
                                        service.setText("It is Service");
                                    } else {
                                        service.setText("It is Product");

                                    }
                                }
                                if (jsonObject1.has("PurchasePrice") && !jsonObject1.isNull("PurchasePrice")) {
                                    // Prices and stock are shown as the server's text, with no
                                    // rounding or formatting.
                                    String PurchasePrice1 = jsonObject1.getString("PurchasePrice");
                                    PurchasePrice.setText(PurchasePrice1);
                                }
                                if (jsonObject1.has("SellingPrice") && !jsonObject1.isNull("SellingPrice")) {
                                    String SellingPrice1 = jsonObject1.getString("SellingPrice");
                                    SellingPrice.setText(SellingPrice1);
                                }
                                if (jsonObject1.has("CurrentStock") && !jsonObject1.isNull("CurrentStock")) {
                                    String CurrentStock1 = jsonObject1.getString("CurrentStock");
                                    CurrentStock.setText(CurrentStock1);
                                }
                            }
                        }
                        JSONObject jsonObject2 = js.getJSONObject("TotalAverages");
                        if (jsonObject2.has("Table")) {
                            JSONArray jsonArray = jsonObject2.getJSONArray("Table");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                if (jsonObject1.has("TotalQty") && !jsonObject1.isNull("TotalQty")) {
                                    // getInt converts a decimal by dropping the fraction, so 12.7
                                    // shows as 12.
                                    int TotalQty1 = jsonObject1.getInt("TotalQty");
                                    TotalQty.setText(String.valueOf(TotalQty1));
                                }
                                if (jsonObject1.has("TotalAmountSold") && !jsonObject1.isNull("TotalAmountSold")) {
                                    double TotalAmountSold1 = jsonObject1.getDouble("TotalAmountSold");
                                    // Locale.ENGLISH fixes a point as the decimal separator
                                    // whatever the device locale; for example, 1234.5 becomes
                                    // 1234.500.
                                    TotalAmountSold.setText(String.format(Locale.ENGLISH, "%.3f", TotalAmountSold1));

                                }
                                if (jsonObject1.has("AmountSalesPerDay") && !jsonObject1.isNull("AmountSalesPerDay")) {
                                    double AmountSalesPerDay1 = jsonObject1.getDouble("AmountSalesPerDay");
                                    AmountSalesPerDay.setText(String.format(Locale.ENGLISH, "%.3f", AmountSalesPerDay1));

                                }
                            }
                        }

                        JSONObject jsonObject3 = js.getJSONObject("TotalSaleItemWise");
                        progressBar.setProgress(50);
                        if (jsonObject3.has("Table")) {
                            // The value is a fraction scaled to a percent and truncated by the int
                            // cast: 0.256 gives 25.6 and shows 25%. pr restarts at 0 on every row
                            // with the field, so only the last such row counts, and text that
                            // Float cannot parse leaves 0.
                            float pr = 0;
                            JSONArray jsonArray = jsonObject3.getJSONArray("Table");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                if (jsonObject1.has("TotalSaleItemWise") && !jsonObject1.isNull("TotalSaleItemWise")) {
                                    String TotalSaleItemWise = jsonObject1.getString("TotalSaleItemWise");
                                    pr = 0;
                                    try {
                                        pr = Float.valueOf(TotalSaleItemWise) * 100;
                                    } catch (Exception e) {
                                    }
                                }
                            }
                            int pr_i = (int) pr;
                            progressBar.setProgress(pr_i);
                            tv.setText(String.valueOf(pr_i) + "%");
                        }
                        JSONObject jsonObject4 = js.getJSONObject("TotalSaleGroupWise");
                        if (jsonObject4.has("Table")) {
                            // Same conversion as the item share, shown in progressBar1 and tv2:
                            // the last row wins, unparseable text gives 0, and the cast truncates.
                            float pr = 0;
                            JSONArray jsonArray = jsonObject4.getJSONArray("Table");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                if (jsonObject1.has("TotalSaleGroupWise") && !jsonObject1.isNull("TotalSaleGroupWise")) {
                                    String TotalSaleGroupWise = jsonObject1.getString("TotalSaleGroupWise");
                                    pr = 0;
                                    try {
                                        pr = Float.valueOf(TotalSaleGroupWise) * 100;
                                    } catch (Exception e) {

                                    }
                                }
                            }
                            int pr_i = (int) pr;
                            progressBar1.setProgress(pr_i);
                            tv2.setText(String.valueOf(pr_i) + "%");
                        }

                        JSONObject jsonObject5 = js.getJSONObject("TotalSaleCategoryWise");
                        if (jsonObject5.has("Table")) {
                            // Same conversion again for the category share, shown in progressBar2
                            // and tv3.
                            float pr = 0;
                            JSONArray jsonArray = jsonObject5.getJSONArray("Table");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                if (jsonObject1.has("TotalSaleCategoryWise") && !jsonObject1.isNull("TotalSaleCategoryWise")) {
                                    String TotalSaleCategoryWise = jsonObject1.getString("TotalSaleCategoryWise");
                                    pr = 0;
                                    try {
                                        pr = Float.valueOf(TotalSaleCategoryWise) * 100;
                                    } catch (Exception e) {
                                    }
                                }
                            }
                            int pr_i = (int) pr;
                            progressBar2.setProgress(pr_i);
                            tv3.setText(String.valueOf(pr_i) + "%");
                        }

                        JSONObject jsonObject6 = js.getJSONObject("TotalBranchWise");
                        if (jsonObject6.has("Table")) {
                            JSONArray jsonArray = jsonObject6.getJSONArray("Table");
                            // An empty branch table hides the list. If Table is missing, the list
                            // keeps its current visibility.
                            // The branch rows are cleared again: an answer for an item
                            // picked before may have filled them since.
                            branchlist.clear();
                            if (jsonArray.length() > 0) {
                                list_branch.setVisibility(View.VISIBLE);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                    // Fields missing from a row leave the Branch object's initial
                                    // values in place.
                                    Branch branch = new Branch();
                                    if (jsonObject1.has("AuditBalance") && !jsonObject1.isNull("AuditBalance")) {
                                        // getInt drops any fraction of the balance, as for
                                        // TotalQty.
                                        int AuditBalance = jsonObject1.getInt("AuditBalance");
                                        branch.setAuditBalance(AuditBalance);
                                    }
                                    if (jsonObject1.has("BranchName") && !jsonObject1.isNull("BranchName")) {
                                        String BranchName = jsonObject1.getString("BranchName");
                                        branch.setBranchName(BranchName);
                                    }
                                    branchlist.add(branch);
                                }
                                // One notify after the whole list is built.
                                adapter.notifyDataSetChanged();
                            } else {
                                list_branch.setVisibility(View.GONE);
                                // Notified even when the list is empty, so rows from an earlier
                                // answer disappear from the screen.
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                handleVolleyError(error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("ItemCode", finalItemcode);
                return params;
            }
        };
        // One attempt with a 50-second timeout; on failure the cleared fields stay blank and the
        // pane stays visible.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Only request code 101 is handled, and resultCode is not checked, so the presence of a
     * barcode extra decides. When the scanner returns no intent, data is null and the catch
     * absorbs the NullPointerException, leaving the details pane hidden.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 101) {
            try {
                String barcoderesult = data.getStringExtra("barcode");
                if (barcoderesult != null) {
                    getItemDetail_scanner(barcoderesult);
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Turns a scanned barcode into a group code and an item code, then restarts the group load in
     * scan mode. The item field is cleared first so that a previous choice does not remain beside
     * the scan result.
     */
    private void getItemDetail_scanner(final String barcoderesult) {
        text_item.setText("");
        Log.d("barcodeResult", barcoderesult);

        showpDialog();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, sessionManager.getLicenceUrl() + "WebService/ScanBarcode", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    hidepDialog();
                    if (response.length() > 0) {
                        Log.d("ProductResponse", response.toString());
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.has("Table")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("Table");
                            // An empty table means the server matched nothing to the barcode and
                            // only a toast is shown; a response without Table does nothing at all.
                            if (jsonArray.length() > 0) {
                                // Each row overwrites grpcode and itmcode, so the last row
                                // carrying them decides, and a row missing one of them keeps the
                                // earlier value.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                    if (jsonObject1.has("GroupCode") && !jsonObject1.isNull("GroupCode")) {
                                        grpcode = jsonObject1.getString("GroupCode");
                                        Log.d("grpcode", grpcode);
                                    }
                                    if (jsonObject1.has("ItemCode") && !jsonObject1.isNull("ItemCode")) {
                                        itmcode = jsonObject1.getString("ItemCode");
                                    }
                                }
                                // Starts the scan chain: setcategoryData with 1 selects grpcode,
                                // and the item list load then opens itmcode. The dialog hidden
                                // above is shown again by setcategoryData.
                                setcategoryData(1);
                            } else {
                                Toast.makeText(getActivity(), R.string.noresult, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                handleVolleyError(error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // barcoderesult is final, so the anonymous request can read it when Volley builds
                // the request body.
                params.put("Barcode", barcoderesult);

                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(stringRequest);

    }
}
