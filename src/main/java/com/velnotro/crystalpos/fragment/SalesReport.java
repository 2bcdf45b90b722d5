/*
 * Shows a sales report screen with a branch spinner, a from/to date pair, and a list of invoices
 * with their summed total payable. On creation both dates are set to today in dd-MM-yyyy. When a
 * connection is found, branch names and codes are loaded from the licence server's BranchList
 * service into two parallel lists that back the spinner. Choosing a branch or tapping the view
 * control posts the branch code and both dates, converted to yyyy-MM-dd, to the SalesReport
 * service. Its Table rows become Sales items in the list shared with SelesAdapter, and their
 * TotalPayable values are summed. One progress dialog covers both requests, and any Volley error
 * becomes a toast.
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

/**
 * The fragment is its own click listener for the date and view controls and its own spinner
 * listener, so onClick and onItemSelected are the only entry points after onCreateView.
 */
public class SalesReport extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    RecyclerView recyclerView;
    TextView txt_todate, txt_fromdate, txt_view, total_sales_value;
    Spinner sp_branchname;
    ImageView img_cal_from, img_cal_to, img_dropdown;
    Calendar calendar;
    /**
     * Built in onCreateView and shared by all four date controls. The flag field decides which
     * text field it writes.
     */
    DatePickerDialog.OnDateSetListener date;
    /**
     * Picks the target of the date listener: 1 means the to-date field, 0 means the from-date
     * field. onClick sets it before the user can confirm a date.
     */
    int flag;
    NetconnectDetector cd;
    SelesAdapter adapter;
    AlertDialogManager alert;
    SessionManager sessionManager;
    private ProgressDialog pDialog;
    String myFormat = "dd-MM-yyyy";
    /**
     * The same list object is handed to SelesAdapter. It is cleared and refilled in place, then
     * the adapter is notified, so it must never be replaced by a new list.
     */
    ArrayList<Sales> selesArrayList = new ArrayList<Sales>();
    LinearLayout ln_from_date, ln_to_date;
    /**
     * Spinner labels. Index i here belongs to index i of branchDetailcode, and the spinner
     * position is used to read the code.
     */
    ArrayList<String> branchDetail = new ArrayList<String>();
    ArrayList<String> branchDetailcode = new ArrayList<String>();
    ArrayAdapter<String> ad;
    TextView txt_reg;
    /**
     * Stays empty until a spinner item is selected, and is sent as-is in the request parameters,
     * where Volley takes no null.
     */
    String branchcode = "";
    RelativeLayout horizontal_scoll, no_data;
    /**
     * Running sum of TotalPayable for the current result set. It is reset at the start of each
     * report request and at its answer.
     */
    BigDecimal total = BigDecimal.ZERO;
    AppCompatButton btn_view;
    /**
     * The screen's layout; SalesReportEmployee shows its own columns.
     */
    int layout = R.layout.fragment_salesreport;

    /**
     * Only the alert helper is created here. Views, session and the network detector need the
     * activity and are set up in onCreateView.
     */
    public SalesReport() {
        alert = new AlertDialogManager();

    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated without a parent, so the fragment manager attaches the returned view itself.
        View v = inflater.inflate(layout, null);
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

        // Both fields start as today's date in myFormat. A report run before any picking therefore
        // covers just the current day.
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.ENGLISH);
        String strDate = sdf.format(calendar.getTime());
        txt_todate.setText(strDate);
        txt_fromdate.setText(strDate);

        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage(getString(R.string.dialogMessage));
        pDialog.setCancelable(false);

        // Offline, only an alert is shown and the branch list is never requested. The spinner
        // stays empty and branchcode stays empty until a later selection.
        cd = new NetconnectDetector(getActivity());
        if (!cd.isConnectingToInternet()) {
            alert.showAlertDialog(getActivity(), getString(R.string.networkerro),
                    getString(R.string.connectionmsg), false);

        } else {
            setbranchData();

        }


        // Stores the picked day in the shared calendar as well as in the chosen text field. The
        // next picker, for either field, opens on the last picked day.
        date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.ENGLISH);
                if (flag == 1) {

                    txt_todate.setText(sdf.format(calendar.getTime()));
                } else {
                    txt_fromdate.setText(sdf.format(calendar.getTime()));
                }

            }
        };
        // The adapter starts empty. Rows only appear after a report answer fills selesArrayList.
        adapter = new SelesAdapter(getActivity(), selesArrayList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);


        txt_view.setOnClickListener(this);
        img_cal_from.setOnClickListener(this);
        img_cal_to.setOnClickListener(this);
        ln_from_date.setOnClickListener(this);
        ln_to_date.setOnClickListener(this);
        // Listeners are attached only after the adapter and date listener exist, since the spinner
        // callback may start a report at once.
        sp_branchname.setOnItemSelectedListener(this);
        return v;
    }


    /**
     * Fetches branches with a GET and fills the spinner. The progress dialog opened here is closed
     * by the answer or by handleVolleyError.
     */
    private void setbranchData() {
        showpDialog();
        // Clearing both lists first keeps repeated loads from duplicating entries and keeps the
        // two lists the same length.
        branchDetail.clear();
        branchDetailcode.clear();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(sessionManager.getLicenceUrl() + "WebService/BranchList",
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        hidepDialog();
                        if (response.has("Table") && !response.isNull("Table")) {
                            try {
                                JSONArray jsonArray = response.getJSONArray("Table");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    // A row without a BranchName is skipped entirely, with no code
                                    // added either, so labels and codes stay aligned by index.
                                    if (jsonObject.has("BranchName") && !jsonObject.isNull("BranchName")) {
                                        branchDetail.add(jsonObject.getString("BranchName"));
                                        branchDetailcode.add(jsonObject.getString("BranchCode"));
                                    }


                                }
                                // Once the adapter is set, the spinner selects its first item and
                                // calls onItemSelected, which loads the report for that branch.
                                ad = new ArrayAdapter<String>(getActivity(), R.layout.simple_list, branchDetail);
                                ad.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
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
        // A 50000 ms timeout with zero retries: a slow server fails once and surfaces as a
        // TimeoutError in handleVolleyError.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    @Override
    public void onClick(View view) {
        // All four date controls open the same picker seeded from the shared calendar. Only the
        // view control and spinner selection start a report.
        int id = view.getId();
        switch (id) {
            case R.id.ln_from_date:
                new DatePickerDialog(getActivity(), date, calendar
                        .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();
                // Setting flag after show() is enough, because onDateSet runs only later, when the
                // user confirms.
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

            // The view control re-runs the report with the current dates and the last selected
            // branch, after a connection check.
            case R.id.txt_view:
                if (!cd.isConnectingToInternet()) {
                    alert.showAlertDialog(getActivity(), getString(R.string.networkerro),
                            getString(R.string.connectionmsg), false);
                } else {
                    getsalesRepoetData();

                }
                break;
        }
    }

    /**
     * Posts the report request for branchcode and the two date fields. The result replaces the
     * list and the total in the response listener.
     */
    void getsalesRepoetData() {
        total = BigDecimal.ZERO;
        selesArrayList.clear();
        // Notifying here empties the visible list while the request is in flight, so rows from the
        // previous branch or range do not linger.
        adapter.notifyDataSetChanged();
        // The on-screen dd-MM-yyyy text is reparsed and reformatted as yyyy-MM-dd for the server.
        // For example, day 5 of month 3 shown as "05-03-…" is sent with the year first, then
        // "03-05".
        DateFormat originalFormat = new SimpleDateFormat(myFormat);
        DateFormat targetFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        Date date = null;
        try {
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

        // The dates are captured into final locals because getParams runs later, on Volley's side,
        // inside the anonymous request.
        final String fromdate = targetFormat.format(date);
        final String todate = targetFormat.format(date2);
        Log.d("target", todate);
        showpDialog();
        // StringRequest posts getParams as form fields and hands back the raw body, which is
        // parsed here as JSON.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, sessionManager.getLicenceUrl() + "WebService/SalesReport",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            hidepDialog();
                            // An empty body leaves the list as cleared at request time and the
                            // total label unchanged. Only the dialog is dismissed.
                            if (response.length() > 0) {
                                Log.d("SalesResponse", response.toString());
                                JSONObject jsonObject = new JSONObject(response);
                                // Without a Table key nothing further is updated, matching the
                                // empty-body case.
                                if (jsonObject.has("Table")) {

                                    JSONArray jsonArray = jsonObject.getJSONArray("Table");
                                    // The total and rows are cleared again: an earlier request's
                                    // answer may have filled them since.
                                    total = BigDecimal.ZERO;
                                    selesArrayList.clear();
                                    // An empty Table shows the no-data panel and hides the table.
                                    if (jsonArray.length() > 0) {
                                        no_data.setVisibility(View.GONE);
                                        horizontal_scoll.setVisibility(View.VISIBLE);
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                            Sales sales = new Sales();

                                            if (jsonObject1.has("SalesInvoiceDate") && !jsonObject1.isNull("SalesInvoiceDate")) {
                                                String invoicedate = jsonObject1.getString("SalesInvoiceDate");
                                                // Keeps the text before the last "T", the date part
                                                // of a date-time value. That part is parsed as
                                                // yyyy-MM-dd and redisplayed in myFormat.
                                                String result = invoicedate.substring(0, invoicedate.lastIndexOf("T"));
                                                DateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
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
                                            if (jsonObject1.has("SalesInvoiceCode") && !jsonObject1.isNull("SalesInvoiceCode")) {
                                                sales.setSalesInvoiceCode(jsonObject1.getString("SalesInvoiceCode"));

                                            }
                                            if (jsonObject1.has("Name") && !jsonObject1.isNull("Name")) {
                                                sales.setName(jsonObject1.getString("Name"));

                                            }
                                            if (jsonObject1.has("PaymentMode") && !jsonObject1.isNull("PaymentMode")) {
                                                sales.setPaymentMode(jsonObject1.getString("PaymentMode"));

                                            }
                                            if (jsonObject1.has("DiscountAmount") && !jsonObject1.isNull("DiscountAmount")) {
                                                sales.setDiscountAmount(jsonObject1.getString("DiscountAmount"));

                                            }
                                            if (jsonObject1.has("SubTotal") && !jsonObject1.isNull("SubTotal")) {
                                                sales.setSubTotal(jsonObject1.getString("SubTotal"));

                                            }
                                            if (jsonObject1.has("TotalPayable") && !jsonObject1.isNull("TotalPayable")) {
                                                sales.setTotalPayable(jsonObject1.getString("TotalPayable"));
                                                // TotalPayable must be numeric text. It is added as
                                                // a decimal, so amounts in cents add up exactly.
                                                total = total.add(new BigDecimal(jsonObject1.getString("TotalPayable")));

                                            }
                                            if (jsonObject1.has("ReceivedAmount") && !jsonObject1.isNull("ReceivedAmount")) {
                                                sales.setReceivedAmount(jsonObject1.getString("ReceivedAmount"));

                                            }

                                            // Each row is added even if some of its fields were
                                            // absent or null. Those Sales fields are then left
                                            // unset.
                                            selesArrayList.add(sales);
                                        }
                                        // Example: TotalPayable values "10.25" and "4.75" sum
                                        // exactly to 15.00, which the label shows as "15.0".
                                        Log.d("Total Sale", String.valueOf(total));
                                        // The exact sum is shown as String.valueOf(double) shows
                                        // it, with at least one decimal, so 100 appears as "100.0".
                                        total_sales_value.setText(String.valueOf(total.doubleValue()));
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        // With an empty Table the total is still zero from the
                                        // reset above, so the label reads "0.0" beside the no-data
                                        // panel.
                                        no_data.setVisibility(View.VISIBLE);
                                        horizontal_scoll.setVisibility(View.GONE);
                                        total_sales_value.setText(String.valueOf(total.doubleValue()));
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
            // Called by Volley when the body is built. An empty branchcode is sent as an empty
            // field when no branch has been selected.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("BranchCode", branchcode);
                params.put("FromDate", fromdate);
                params.put("ToDate", todate);
                return params;
            }
        };
        // Same single-attempt policy as the branch request, so a failed report is never retried by
        // Volley.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Each branch shows one toast and closes the shared progress dialog. In Volley,
     * NoConnectionError is a subclass of NetworkError, so testing it first gives it the timeout
     * message rather than the network one. Errors of other types show their own message text.
     */
    void handleVolleyError(VolleyError error) {
        if (error instanceof TimeoutError || error instanceof NoConnectionError) {
            Toast.makeText(getActivity(),
                    R.string.error_timeout,
                    Toast.LENGTH_SHORT).show();
            hidepDialog();
        } else if (error instanceof AuthFailureError) {
            Toast.makeText(getActivity(),
                    R.string.error_auth_failure,
                    Toast.LENGTH_SHORT).show();
            hidepDialog();

        } else if (error instanceof ServerError) {

            Toast.makeText(getActivity(),
                    R.string.error_server,
                    Toast.LENGTH_SHORT).show();
            hidepDialog();

        } else if (error instanceof NetworkError) {
            Toast.makeText(getActivity(),
                    R.string.error_network,
                    Toast.LENGTH_SHORT).show();
            hidepDialog();

        } else if (error instanceof ParseError) {
            Toast.makeText(getActivity(),
                    R.string.error_parser,
                    Toast.LENGTH_SHORT).show();
            hidepDialog();

        } else {
            Toast.makeText(getActivity(),
                    error.getMessage(),
                    Toast.LENGTH_SHORT).show();
            hidepDialog();
        }
    }

    /**
     * The isShowing guard lets both requests call this while the dialog is already up without
     * stacking a second show.
     */
    void showpDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * The guard makes dismissing harmless when an earlier answer or error has already closed the
     * dialog.
     */
    void hidepDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * Maps the spinner position to the code at the same index of branchDetailcode, then starts a
     * report for it. Every selection, including the first one after the adapter is set, triggers a
     * request when a connection is found.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
        branchcode = branchDetailcode.get(position);
        if (!cd.isConnectingToInternet()) {
            alert.showAlertDialog(getActivity(), getString(R.string.networkerro),
                    getString(R.string.connectionmsg), false);
        } else {
            getsalesRepoetData();

        }

    }

    /**
     * Nothing is cleared here, so branchcode keeps the last selected branch.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
