/*
 * Shows purchases for a chosen branch and date range. On view creation it requests the branch list
 * for the spinner, sets both date fields to today and sends a first report request. It then sends
 * a new report request from the View button and from every spinner selection. Both date fields are
 * edited through one shared DatePickerDialog listener, and the flag set in onClick decides which
 * field it writes. Each report load posts BranchCode, FromDate and ToDate to the PurchaseReport
 * service, rebuilds the row list shown in the RecyclerView, and shows the summed TotalAmount. All
 * requests go through the AppController Volley queue and share one progress dialog.
 */
package com.velnotro.crystalpos.fragment;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.velnotro.crystalpos.Model.Sales;
import com.velnotro.crystalpos.R;
import com.velnotro.crystalpos.adapter.SelesAdapter;
import com.velnotro.crystalpos.network.AlertDialogManager;
import com.velnotro.crystalpos.network.NetconnectDetector;
import com.velnotro.crystalpos.sessoin.SessionManager;
import com.velnotro.crystalpos.volly.AppController;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseReport extends Fragment implements View.OnClickListener,AdapterView.OnItemSelectedListener{


    SessionManager sessionManager;
    RecyclerView recyclerView;
    AppCompatButton btn_view;
    TextView txt_todate,txt_fromdate,total_sales_value,txt_view;
    LinearLayout ln_from_date,ln_to_date;
    Spinner sp_branchname;
    RelativeLayout no_data,horizontal_scoll;
    ImageView img_cal_from,img_cal_to;
    SelesAdapter adapter;
    /**
     * Shared by both date pickers, so each dialog opens on the last day picked for either field,
     * and onDateSet writes the chosen day into it before formatting.
     */
    Calendar calendar;
    /**
     * Built in onCreateView and passed to every DatePickerDialog that onClick creates; it runs
     * only after the user confirms a day.
     */
    DatePickerDialog.OnDateSetListener date ;
    /**
     * Display format of both date fields; getpurchaseRepoetData parses the fields back with this
     * same pattern, so display and parsing must stay in step.
     */
    String myFormat = "dd-MM-yyyy";
    NetconnectDetector cd;
    private ProgressDialog pDialog;
    /**
     * Row list given to the adapter; every report load clears it and the response handler refills
     * it before notifying the adapter.
     */
    ArrayList<Sales> selesArrayList = new ArrayList<>();
    /**
     * Branch names shown by the spinner, kept index-aligned with branchDetailcode: a name and its
     * code are always added together, and onItemSelected looks the code up by spinner position.
     */
    ArrayList<String> branchDetail = new ArrayList<>();
    ArrayList<String> branchDetailcode = new ArrayList<>();
    AlertDialogManager alert = new AlertDialogManager();
    /**
     * Target of the date listener: 1 writes the to-date, 0 (also the default) the from-date; set
     * by onClick when a picker is opened.
     */
    int flag;
    /**
     * Empty, for no branch, until the spinner reports a selection; Volley takes no null.
     */
    String branchcode = "";
    /**
     * Running sum of TotalAmount over the loaded rows, reset at the start of each report load and
     * at its answer.
     */
    BigDecimal total = BigDecimal.ZERO;
    int flag_radio=0;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_purchasereport,null);

        sessionManager = new SessionManager(getActivity());
        txt_todate = v.findViewById(R.id.txt_todate);
        txt_fromdate = v.findViewById(R.id.txt_fromdate);
        txt_view = v.findViewById(R.id.txt_view);
        img_cal_to = v.findViewById(R.id.img_cal_to);
        img_cal_from = v.findViewById(R.id.img_cal_from);
        horizontal_scoll = v.findViewById(R.id.relative_scoll);
        no_data = v.findViewById(R.id.txt_nodata);
        ln_to_date = v.findViewById(R.id.ln_to_date);
        ln_from_date = v.findViewById(R.id.ln_from_date);
        calendar = Calendar.getInstance();
        recyclerView = v.findViewById(R.id.recyclerview);
        sp_branchname = v.findViewById(R.id.sp_branchname);
        total_sales_value = v.findViewById(R.id.total_sales_value);

        // Both fields start at today, so the first load asks for a single day's purchases.
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.ENGLISH);
        String strDate = sdf.format(calendar.getTime());
        txt_todate.setText(strDate);
        txt_fromdate.setText(strDate);
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage(getString(R.string.dialogMessage));
        pDialog.setCancelable(false);
        cd =  new NetconnectDetector(getActivity());
        // The fragment instance, and with it this list, can outlive its view; clearing here keeps
        // rows from an earlier view out of the new adapter.
        selesArrayList.clear();

        // Offline, the branch list is never requested here, so the spinner stays empty and
        // branchcode stays empty until a later selection.
        if (!cd.isConnectingToInternet())
        {
            alert.showAlertDialog(getActivity(),getString(R.string.networkerro), getString(R.string.connectionmsg), false);
        }else {
            setSpinnerData();
        }
        date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.ENGLISH);
                // onClick set flag when this picker was opened, so the chosen day goes to the
                // field whose row or icon was tapped.
                if(flag==1)
                    txt_todate.setText(sdf.format(calendar.getTime()));
                else
                    txt_fromdate.setText(sdf.format(calendar.getTime()));

            }

        };
        // The adapter must exist before getpurchaseRepoetData runs below, because that method
        // calls notifyDataSetChanged on it before sending anything.
        adapter = new SelesAdapter(getActivity(),selesArrayList);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        txt_view.setOnClickListener(this);
        img_cal_from.setOnClickListener(this);
        img_cal_to.setOnClickListener(this);
        ln_from_date.setOnClickListener(this);
        ln_to_date.setOnClickListener(this);
        sp_branchname.setOnItemSelectedListener(this);

        // Runs whether or not the device is online and before any branch is selected, so this
        // first request carries an empty BranchCode; the spinner's first selection sends another
        // one.
        getpurchaseRepoetData();
        return v;
    }


    /**
     * Requests the branch list from BranchList under the licence URL and, on answer, fills the two
     * branch lists and sets them as the spinner adapter. Both lists are cleared first, so a repeat
     * call does not duplicate entries. Entries without a BranchName are skipped. If a named entry
     * lacks BranchCode, getString throws, the JSONException ends the loop, and no adapter is set.
     */
    private void setSpinnerData() {
        showpDialog();
        branchDetail.clear();
        branchDetailcode.clear();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                sessionManager.getLicenceUrl()+"WebService/BranchList",
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        hidepDialog();
                        if (response.has("Table") && !response.isNull("Table")) {
                            try {
                                JSONArray jsonArray = response.getJSONArray("Table");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    if (jsonObject.has("BranchName") && !jsonObject.isNull("BranchName")) {
                                        branchDetail.add(jsonObject.getString("BranchName"));
                                        branchDetailcode.add(jsonObject.getString("BranchCode"));
                                    }
                                }

                                ArrayAdapter<String> ad = new ArrayAdapter<>(getActivity(), R.layout.simple_list, branchDetail);
                                ad.setDropDownViewResource(R.layout.dropdown_list);
                                // Setting a non-empty adapter makes the spinner select position 0
                                // and call onItemSelected, which stores the first branch code and
                                // loads the report for it.
                                sp_branchname.setAdapter(ad);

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
        // 50000 ms timeout and zero retries: a slow server gets one attempt before the error
        // listener runs.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    @Override
    public void onClick(View view) {
        // Each date row and its calendar icon open the same picker. flag is assigned right after
        // show(), which is still before onDateSet can run, since that waits for the user's tap.
        int id = view.getId();

        switch (id)
        {
            case R.id.ln_from_date:
                new DatePickerDialog(getActivity(), date, calendar
                .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)).show();
                flag = 0;
                break;
            case R.id.img_cal_from:

                new DatePickerDialog(getActivity(), date, calendar
                        .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();
                flag = 0;
                break;
            case R.id.ln_to_date:
                new DatePickerDialog(getActivity(), date, calendar
                        .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();
                flag = 1;
                break;
            case R.id.img_cal_to:
                new DatePickerDialog(getActivity(), date, calendar
                        .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();
                flag = 1;
                break;
            // Reloads with whatever dates and branch are currently set, after a connectivity
            // check.
            case R.id.txt_view:
                if (!cd.isConnectingToInternet()) {
                    alert.showAlertDialog(getActivity(), getString(R.string.networkerro), getString(R.string.connectionmsg), false);
                } else {
                    getpurchaseRepoetData();
                }
                break;
        }

    }


    /**
     * Converts both date fields from dd-MM-yyyy to yyyy-MM-dd, posts them, then rebuilds the row
     * list and total from the reply. The list and total are cleared first, and again when the
     * reply comes, since the response handler appends and adds.
     */
    private void getpurchaseRepoetData() {
        total = BigDecimal.ZERO;
        selesArrayList.clear();
        // Notifying now empties the visible list while the request is in flight.
        adapter.notifyDataSetChanged();

        DateFormat originalFormat = new SimpleDateFormat(myFormat);
        DateFormat targetFormat = new SimpleDateFormat("yyyy-MM-dd",Locale.ENGLISH);
        Date date = null;
        try {
            // The fields only ever hold text written with myFormat, by the initial setup or by
            // onDateSet, so this parse matches; targetFormat then rewrites it year-first for the
            // service.
            date = originalFormat.parse(txt_fromdate.getText().toString());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Date date2 = null;
        try {
            date2 = originalFormat.parse(txt_todate.getText().toString());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Final so the anonymous getParams below can use them; branchcode is instead read from the
        // field at the moment Volley asks for the request body.
        final String fromdate = targetFormat.format(date);
        final String todate = targetFormat.format(date2);
        Log.d("target",todate);

        // The branch request uses the same dialog, so whichever answer arrives first hides it.
        showpDialog();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, sessionManager.getLicenceUrl()+"WebService/PurchaseReport",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Hidden as the first step inside the try, so the dialog closes even
                            // if parsing then throws.
                            hidepDialog();
                            if (response.length() > 0) {
                                Log.d("SalesResponse", response.toString());
                                JSONObject jsonObject = new JSONObject(response);
                                // Without a Table key nothing below runs: the list stays as
                                // cleared at the start, and the no-data view, list container and
                                // total text keep their previous state.
                                if (jsonObject.has("Table")) {
                                    JSONArray jsonArray = jsonObject.getJSONArray("Table");
                                    // The total and rows are cleared again: the first load and the
                                    // spinner's first selection both ask, and either may answer
                                    // first.
                                    total = BigDecimal.ZERO;
                                    selesArrayList.clear();
                                    if (jsonArray.length() > 0) {

                                        // Swaps the no-data view for the list container; the
                                        // empty-table branch below does the reverse.
                                        no_data.setVisibility(View.GONE);
                                        horizontal_scoll.setVisibility(View.VISIBLE);


                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                            // Each row becomes a Sales object, and an absent or
                                            // null key leaves its setter uncalled. PurchaseCode,
                                            // Amount, TotalAmount and PaidAmount fill the invoice
                                            // code, subtotal, payable and received fields.
                                            Sales sales = new Sales();

                                            if (jsonObject1.has("PurchaseDate") && !jsonObject1.isNull("PurchaseDate")) {

                                                String invoicedate = jsonObject1.getString("PurchaseDate");
                                                // keep only the date part before the time separator
                                                String result = invoicedate.substring(0,invoicedate.lastIndexOf("T"));
                                                // The date part is read year-first and rewritten in
                                                // myFormat, so rows show dates in the same
                                                // day-month-year order as the range fields.
                                                DateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd");
                                                DateFormat targetFormat = new SimpleDateFormat(myFormat, Locale.ENGLISH);
                                                Date date = null;
                                                try {
                                                    date = originalFormat.parse(result);
                                                } catch (ParseException e) {
                                                    e.printStackTrace();
                                                }
                                                String invoicedate_formayed = targetFormat.format(date);
                                                sales.setSalesInvoiceDate(invoicedate_formayed);
                                            }
                                            if (jsonObject1.has("PurchaseCode") && !jsonObject1.isNull("PurchaseCode"))
                                                sales.setSalesInvoiceCode(jsonObject1.getString("PurchaseCode"));
                                            if (jsonObject1.has("Name") && !jsonObject1.isNull("Name"))
                                                sales.setName(jsonObject1.getString("Name"));
                                            if (jsonObject1.has("PaymentMode") && !jsonObject1.isNull("PaymentMode"))
                                                sales.setPaymentMode(jsonObject1.getString("PaymentMode"));
                                            if (jsonObject1.has("DiscountAmount") && !jsonObject1.isNull("DiscountAmount"))
                                                sales.setDiscountAmount(jsonObject1.getString("DiscountAmount"));
                                            if (jsonObject1.has("Amount") && !jsonObject1.isNull("Amount"))
                                                sales.setSubTotal(jsonObject1.getString("Amount"));
                                            if (jsonObject1.has("TotalAmount") && !jsonObject1.isNull("TotalAmount")) {
                                                sales.setTotalPayable(jsonObject1.getString("TotalAmount"));
                                                String totals = jsonObject1.getString("TotalAmount");
                                                // TotalAmount must be numeric text. new BigDecimal
                                                // throws NumberFormatException otherwise, and the
                                                // JSONException handler does not catch it. Cents
                                                // add up exactly.
                                                total=total.add(new BigDecimal(totals));
                                            }
                                            if (jsonObject1.has("PaidAmount") && !jsonObject1.isNull("PaidAmount"))
                                                sales.setReceivedAmount(jsonObject1.getString("PaidAmount"));


                                            selesArrayList.add(sales);
                                        }
                                        Log.d("Total Sale",String.valueOf(total));
                                        // The exact sum is shown as String.valueOf(double) shows
                                        // it: whole sums with ".0", e.g. 150.5 + 49.5 is "200.0".
                                        total_sales_value.setText(String.valueOf(total.doubleValue()));
                                        adapter.notifyDataSetChanged();
                                    }
                                    else
                                    {
                                        // An empty table shows the no-data view and a total of
                                        // 0.0, because total was reset just above.
                                        no_data.setVisibility(View.VISIBLE);
                                        horizontal_scoll.setVisibility(View.GONE);
                                        total_sales_value.setText(String.valueOf(total.doubleValue()));
                                        adapter.notifyDataSetChanged();
                                    }

                                }

                            }

                        }
                        catch (JSONException e) {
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
            protected Map<String, String> getParams() throws
                    AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Form parameters of the POST body; BranchCode stays empty until the spinner
                // reports a selection.
                params.put("BranchCode", branchcode);
                params.put("FromDate", fromdate);
                params.put("ToDate", todate);

                return params;
            }
        };
        // Same single-attempt policy as the branch list: 50000 ms, no retries.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(stringRequest);

    }

    /**
     * Handling Volly Error
     */
    private void handleVolleyError(VolleyError error) {
        // In Volley, NoConnectionError is a subclass of NetworkError, so it is tested first and
        // gets the timeout message. Every branch hides the progress dialog, and an error of no
        // listed type only hides it, with no toast.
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
        }
        else {

            hidepDialog();
        }
    }

    /**
     * Showing & Hiding Progress Dialog
     */
    //show progress Dialog
    private void showpDialog() {
        // The isShowing guards make both helpers idempotent, so overlapping requests neither show
        // the dialog twice nor dismiss one that is already hidden.
        if (!pDialog.isShowing())
            pDialog.show();
    }
    //hide progress Dialog
    private void hidepDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Position i indexes branchDetailcode, which lines up with the spinner's names because
        // setSpinnerData grows both lists together. Every selection, including the spinner's
        // automatic first one, reloads the report.
        branchcode = branchDetailcode.get(i);
        if (!cd.isConnectingToInternet()) {
            alert.showAlertDialog(getActivity(), getString(R.string.networkerro), getString(R.string.connectionmsg), false);
        } else
            getpurchaseRepoetData();
    }

    /**
     * With nothing selected, branchcode keeps its last value, so later loads reuse it.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
