/*
 * Shows the ledger of one customer or supplier picked by name. The radio group picks the party
 * type, and setSpinnerData fetches that type's list from the licence URL kept in SessionManager.
 * It fills two parallel lists of names and codes, which back the spinner and the auto-complete
 * field. Clicking a suggested name runs getledgersheet, which maps the name to its code, posts it
 * to the LedgerSheet service, and turns each returned row into a Ledger for the RecyclerView while
 * summing amounts and showing the balances. Both requests share one progress dialog and one error
 * handler.
 */
package com.velnotro.crystalpos.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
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
import com.velnotro.crystalpos.Model.Ledger;
import com.velnotro.crystalpos.R;
import com.velnotro.crystalpos.adapter.LedgerAdpter;
import com.velnotro.crystalpos.network.AlertDialogManager;
import com.velnotro.crystalpos.network.NetconnectDetector;
import com.velnotro.crystalpos.sessoin.SessionManager;
import com.velnotro.crystalpos.volly.AppController;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for the radio group and for item clicks and selections on the
 * auto-complete field; the spinner is given the name adapter but no listener.
 */
public class LedgerBalance extends Fragment implements RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

    RadioGroup radioGroup;
    Spinner sp_ledger_list;
    /**
     * The three panels are switched together: nodata alone when a sheet has no rows, stock_balance
     * and horizontal_scoll when it has rows, and all three hidden while a new party type loads.
     */
    RelativeLayout nodata, stock_balance,horizontal_scoll;
    TextView opstock_vlaue,cl_stockvalue,total_sales_value;
    RecyclerView recyclerView;
    LedgerAdpter adapter;
    private ProgressDialog pDialog;
    SessionManager sessionManager;
    NetconnectDetector cd;
    AlertDialogManager alert = new AlertDialogManager();
    /**
     * These strings are only compared to pick the list URL; neither is sent to the server.
     */
    String cus_type = "Customer";
    String sup_type = "Supplier";
    /**
     * Parallel lists: position n in ledgername and ledgernamecode belongs to the same party, as
     * both get an entry for the same row and both are cleared together when the type changes.
     */
    ArrayList<String> ledgername=new ArrayList<>();
    ArrayList<String> ledgernamecode=new ArrayList<>();
    ArrayAdapter<String> ad;
    /**
     * Account code of the party last picked, read by the ledger sheet request when its body is
     * built.
     */
    String code=null;
    /**
     * Rows shown by the RecyclerView; the adapter is given this list object, and the code only
     * clears and refills it in place before notifying.
     */
    ArrayList<Ledger> ledgerArrayList = new ArrayList<>();
    /**
     * Sum of the Amount values of the last ledger sheet. It is reset to 0 before each request and
     * at its answer, so totals never carry over between parties.
     */
    BigDecimal total=BigDecimal.ZERO;
    AutoCompleteTextView text_customer;
    ImageView img_dropdown;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_ledgerbalance, null);
        sessionManager = new SessionManager(getActivity());
        radioGroup = v.findViewById(R.id.radioGroup);
        sp_ledger_list = v.findViewById(R.id.sp_ledger_list);
        nodata = v.findViewById(R.id.txt_nodata);
        stock_balance = v.findViewById(R.id.stock_balance);
        horizontal_scoll = v.findViewById(R.id.relative_scoll);
        cl_stockvalue= v.findViewById(R.id.cl_stockvalue);
        opstock_vlaue= v.findViewById(R.id.opstock_vlaue);
        text_customer= v.findViewById(R.id.text_customer);
        img_dropdown= v.findViewById(R.id.img_dropdown);
        total_sales_value= v.findViewById(R.id.total_sales_value);
        // The dialog cannot be cancelled by the user, so it stays up until a response or error
        // callback hides it.
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage(getString(R.string.dialogMessage));
        pDialog.setCancelable(false);
        cd = new NetconnectDetector(getActivity());
        // Without a connection only the alert is shown and no list is loaded; otherwise the
        // customer list is fetched first.
        if (!cd.isConnectingToInternet()) {
            // Internet Connection is not present
            alert.showAlertDialog(getActivity(), getString(R.string.networkerro),
                    getString(R.string.connectionmsg), false);
        } else {
            setSpinnerData(cus_type);
        }
        // Opens the full suggestion list on tap. The keyboard is hidden first. If the field
        // already holds text, filter(null) drops the text filter so every name appears rather than
        // only matches. With no names loaded nothing opens.
        img_dropdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                text_customer.clearFocus();
                InputMethodManager imm = (InputMethodManager) getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(text_customer.getWindowToken(), 0);
                int size=ledgername.size();
                if(size>0){
                    if(!text_customer.getText().toString().equals("")){
                        ad.getFilter().filter(null);
                    }
                    text_customer.showDropDown();
                }
            }
        });
        recyclerView = v.findViewById(R.id.recyclerview);
        adapter = new LedgerAdpter(getActivity(), ledgerArrayList);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        radioGroup.setOnCheckedChangeListener(this);
        text_customer.setOnItemSelectedListener(this);
        // A click on a suggestion is what loads a ledger sheet; typing a name without picking it
        // loads nothing.
        text_customer.setOnItemClickListener(this);
        return v;
    }

    /**
     * Resets the screen for the newly checked party type and reloads that type's list. The name
     * lists are cleared before setSpinnerData because its answer only appends, so without the
     * clear customer and supplier names would mix. Old ledger rows stay in ledgerArrayList but are
     * hidden along with the panels.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {

        if (i == R.id.Customer) {
            text_customer.setText("");
            text_customer.setHint(getString(R.string.selectcustomer));
            ledgername.clear();
            ledgernamecode.clear();
            text_customer.clearFocus();
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(text_customer.getWindowToken(), 0);
            nodata.setVisibility(View.GONE);
            stock_balance.setVisibility(View.GONE);
            horizontal_scoll.setVisibility(View.GONE);
            if (!cd.isConnectingToInternet()) {
                // Internet Connection is not present
                alert.showAlertDialog(getActivity(), getString(R.string.networkerro),
                        getString(R.string.connectionmsg), false);
            } else {
                setSpinnerData(cus_type);
            }

        } else if (i == R.id.Supplier) {
            text_customer.setText("");
            text_customer.setHint(getString(R.string.selectsupplier));
            text_customer.clearFocus();
            ledgername.clear();
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(text_customer.getWindowToken(), 0);
            ledgernamecode.clear();
            nodata.setVisibility(View.GONE);
            stock_balance.setVisibility(View.GONE);
            horizontal_scoll.setVisibility(View.GONE);
            if (!cd.isConnectingToInternet()) {
                // Internet Connection is not present
                alert.showAlertDialog(getActivity(), getString(R.string.networkerro),
                        getString(R.string.connectionmsg), false);
            } else {
                setSpinnerData(sup_type);
            }
        }

    }


    /**
     * Left empty; only clicks on suggestions drive this screen.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(text_customer.getWindowToken(), 0);
        text_customer.clearFocus();
    }

    /**
     * AutoCompleteTextView puts the clicked suggestion's text into the field before calling this
     * listener. That text is what getledgersheet looks up.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(text_customer.getWindowToken(), 0);
        text_customer.clearFocus();
        if (!cd.isConnectingToInternet()) {
            // Internet Connection is not present
            alert.showAlertDialog(getActivity(), getString(R.string.networkerro),
                    getString(R.string.connectionmsg), false);
        } else {
            getledgersheet();
        }
    }

    /*
     * Method used to the request and set data to ledger List
     *  if ledger type is customer,set customer ledger to list If ledgertype is supplier set to supplier list
     *
     * */

    private void setSpinnerData(String ledger_type) {
        // The dialog opened here is closed either in onResponse or in handleVolleyError.
        showpDialog();
        String url;
        // Any type other than cus_type gets the supplier list.
        if (ledger_type.equals(cus_type)) {
            url = sessionManager.getLicenceUrl() + "WebService/CustomerList";
        } else {
            url = sessionManager.getLicenceUrl() + "WebService/SupplierList";
        }
        // Built from only a URL and listeners, this JsonObjectRequest is sent as a GET with no
        // body.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        hidepDialog();
                        // A missing or null Table leaves the lists and adapter as they were, and
                        // only the dialog is hidden.
                        if (response.has("Table")&&!response.isNull("Table")) {
                            Log.d("list", response.toString());
                            try {
                                JSONArray ledger_list = response.getJSONArray("Table");
                                for (int i = 0; i < ledger_list.length(); i++) {

                                    JSONObject obj = ledger_list.getJSONObject(i);
                                    // Rows without a Name are skipped, so they never appear among
                                    // the suggestions.
                                    if(obj.has("Name")&&!obj.isNull("Name")){
                                        ledgername.add(obj.getString("Name"));
                                        ledgernamecode.add(obj.getString("Code"));
                                    }
                                }
                                // A new adapter is built on each answer and set on both the
                                // spinner and the auto-complete field, so both show the same
                                // names.
                                ad = new ArrayAdapter<String>(getActivity(), R.layout.dropdown_list, ledgername);
                                ad.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                sp_ledger_list.setAdapter(ad);
                                // Suggestions start appearing after one typed character.
                                text_customer.setThreshold(1);
                                text_customer.setAdapter(ad);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                handleVolleyError(error);
            }
        });
        // A 50000 ms timeout with zero retries, so a slow server gets one 50-second try; the
        // backoff multiplier has no effect without retries.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);

    }

    /*
     * Method used to the request and set data to ledger List
     *  based on customer or supplier select
     * */

    private void getledgersheet() {
     // The field text is looked up in ledgername, and its position picks the code from
     // ledgernamecode. If two parties share a name, indexOf returns the first match, so its code
     // is used.
     int pos=   ledgername.indexOf(text_customer.getText().toString());
         code = ledgernamecode.get(pos);
        total=BigDecimal.ZERO;
        // The old sheet is emptied and redrawn before the request, so the previous party's rows
        // don't stay on screen while waiting.
        ledgerArrayList.clear();
        adapter.notifyDataSetChanged();
        showpDialog();
        // StringRequest sends the map from getParams below as the form body of this POST.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, sessionManager.getLicenceUrl() + "WebService/LedgerSheet",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            hidepDialog();
                            Ledger ledger;
                            // An empty body leaves the already cleared list and whatever panels
                            // were visible.
                            if (response.length() > 0) {
                                Log.d("SalesResponse", response.toString());

                                JSONObject ledgersehet = new JSONObject(response);

                                // Without a Table key nothing more changes, so the screen keeps
                                // the cleared list.
                                if (ledgersehet.has("Table")) {
                                    JSONArray ledgerrows =  ledgersehet.getJSONArray("Table");
                                    // The rows and total are cleared again: an answer for a party
                                    // picked before may have filled them since.
                                    total=BigDecimal.ZERO;
                                    ledgerArrayList.clear();
                                    // Rows present: the totals panel and list are shown, and each
                                    // row is parsed in order.
                                    if (ledgerrows.length() > 0) {

                                        nodata.setVisibility(View.GONE);
                                        stock_balance.setVisibility(View.VISIBLE);
                                        horizontal_scoll.setVisibility(View.VISIBLE);

                                        for (int i = 0; i < ledgerrows.length(); i++) {
                                            JSONObject jobj = ledgerrows.getJSONObject(i);
                                            ledger=new Ledger();

                                            if (jobj.has("TransDate") && !jobj.isNull("TransDate")) {
                                                String invoicedate =jobj.getString("TransDate");
                                                // The text before the last T is taken as the date
                                                // part, parsed as yyyy-MM-dd and rewritten as
                                                // dd-MM-yyyy. A value of the form
                                                // yyyy-MM-ddThh:mm:ss is therefore shown as
                                                // dd-MM-yyyy.
                                                String result=invoicedate.substring(0,invoicedate.lastIndexOf("T"));
                                                DateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd");
                                                DateFormat targetFormat = new SimpleDateFormat("dd-MM-yyyy",Locale.ENGLISH);
                                                Date date = null;
                                                try {
                                                    date = originalFormat.parse(result);
                                                } catch (ParseException e) {
                                                    e.printStackTrace();
                                                }
                                                String invoicedate_formayed = targetFormat.format(date);
                                                ledger.setTransDate(invoicedate_formayed);

                                            }
                                            if (jobj.has("TransNo") && !jobj.isNull("TransNo")) {
                                                ledger.setTransNo(jobj.getString("TransNo"));
                                            }
                                            if (jobj.has("Name") && !jobj.isNull("Name")) {
                                                ledger.setName(jobj.getString("Name"));
                                            }
                                            if (jobj.has("PayMode") && !jobj.isNull("PayMode")) {
                                                ledger.setPayMode(jobj.getString("PayMode"));
                                            }
                                            if (jobj.has("TransType") && !jobj.isNull("TransType")) {
                                                ledger.setTransType(jobj.getString("TransType"));
                                            }
                                            if (jobj.has("Amount") && !jobj.isNull("Amount")) {
                                                ledger.setAmount(jobj.getString("Amount"));
                                              // Amounts are summed as signed decimals, so "120.50"
                                              // and "-20" give a total of 100.50.
                                                total=total.add(new BigDecimal(jobj.getString("Amount")));
                                            }
                                            if (jobj.has("Remarks") && !jobj.isNull("Remarks")) {
                                               ledger.setRemarks( jobj.getString("Remarks"));
                                            }
                                            // The balances are set from each row that carries
                                            // them, so the last such row wins. If no row carries
                                            // one, the label keeps the value shown for the
                                            // previous party.
                                            if (jobj.has("OpeningBalance") && !jobj.isNull("OpeningBalance")) {
                                                opstock_vlaue.setText(jobj.getString("OpeningBalance"));
                                            }
                                            if (jobj.has("CurrentBalance") && !jobj.isNull("CurrentBalance")) {
                                              cl_stockvalue.setText(jobj.getString("CurrentBalance"));
                                            }

                                            // Every row is added, even one that has none of the
                                            // known fields.
                                            ledgerArrayList.add(ledger);
                                        }
                                        // The exact sum is shown as String.valueOf(double) shows
                                        // it, with no fixed decimals, so 100 shows as "100.0".
                                        total_sales_value.setText(String.valueOf(total.doubleValue())); // set total amount
                                        adapter.notifyDataSetChanged();

                                    } else {
                                        // An empty Table shows only the no-data panel; the notify
                                        // redraws the list that was cleared above.
                                        nodata.setVisibility(View.VISIBLE);
                                        horizontal_scoll.setVisibility(View.GONE);
                                        stock_balance.setVisibility(View.GONE);
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // A JSON error midway leaves the rows parsed so far in
                            // ledgerArrayList, but without the final notify or the total text
                            // being set; the dialog was already hidden at the top of the try.
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {


            @Override
            public void onErrorResponse(VolleyError error) {
               // Shares the error handling of the list request, which also hides the dialog.
               handleVolleyError(error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Sent as a form parameter of the POST body. Volley calls getParams when it builds
                // the body, so this reads code as it is at that moment.
                params.put("accno", code);
                return params;
            }
        };
        // The same single 50-second try as the list request.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(stringRequest);


    }

    /*
     * Method used to handle the volly errors from volly request
     *  when sending request to server
     *
     * */

    private void handleVolleyError(VolleyError error) {
        // Order matters here: in Volley, NoConnectionError is a subclass of NetworkError, so it is
        // tested first and gets the timeout message. Every branch hides the dialog, because no
        // response callback will run to do it.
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
            // Any other error shows its own message text.
            Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();
            hidepDialog();
        }

    }

    /*
     * Method used to show the progress bar when request send to server
     *
     * */
    private void showpDialog() {
        // The check stops a second show while the dialog is up. Both requests share this one
        // dialog, so with two in flight the first answer to arrive hides it for both.
        if (!pDialog.isShowing())
            pDialog.show();
    }


    /*
     * Method used to hide the progress bar when request send to server
     *
     * */
    private void hidepDialog() {
        // Called from both the response and error paths; the check makes a second call do nothing.
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

}
