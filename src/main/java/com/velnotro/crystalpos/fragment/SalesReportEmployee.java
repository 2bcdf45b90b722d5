/*
 * Reuses the branch code, the date fields, the views, the progress dialog and the error handling
 * inherited from SalesReport, and sets its own layout in the constructor. getsalesRepoetData
 * clears the old rows, turns the two shown dates into yyyy-MM-dd, and posts them with the branch
 * code. Each returned row becomes an Employee, and its Total is added into a BigDecimal sum. The
 * sum is shown and passed to EmployeeAdpter so that each employee's share can be taken of it.
 */
package com.velnotro.crystalpos.fragment;

import android.view.View;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velnotro.crystalpos.Model.Employee;
import com.velnotro.crystalpos.R;
import com.velnotro.crystalpos.adapter.EmployeeAdpter;
import com.velnotro.crystalpos.url.Appconfig;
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
 * Sales report by employee: the same branch and dates as SalesReport, listing each employee's
 * sales and share of the branch's total.
 */
public class SalesReportEmployee extends SalesReport {

    /**
     * Rows of the latest answer. This same list object is handed to each new EmployeeAdpter.
     */
    ArrayList<Employee> employeelist = new ArrayList<Employee>();

    public SalesReportEmployee() {
        // The inherited layout field is set here to pick this report's layout.
        layout = R.layout.fragment_salesreport_employee;
    }

    @Override
    void getsalesRepoetData() {
        // The sum and rows are reset, and the current adapter is told, so old rows vanish while
        // the request runs. The RecyclerView must already have an adapter at this point.
        total = BigDecimal.ZERO;
        employeelist.clear();
        recyclerView.getAdapter().notifyDataSetChanged();
        // The shown dates are parsed with myFormat and reformatted as yyyy-MM-dd. The English
        // locale keeps both parsing and output independent of the device language.
        DateFormat originalFormat = new SimpleDateFormat(myFormat, Locale.ENGLISH);
        DateFormat targetFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        Date date = null;
        Date date2 = null;
        try {
            date = originalFormat.parse(txt_fromdate.getText().toString());
            date2 = originalFormat.parse(txt_todate.getText().toString());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // These are final copies so that getParams can read them when Volley builds the body.
        final String fromdate = targetFormat.format(date);
        final String todate = targetFormat.format(date2);
        showpDialog();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, sessionManager.getLicenceUrl() + Appconfig.SALES_REPORT_EMPLOYEE,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            hidepDialog();
                            if (response.length() > 0) {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.has("Table")) {
                                    JSONArray jsonArray = jsonObject.getJSONArray("Table");
                                    // The total and list are cleared again: an earlier request's
                                    // answer may have filled them since.
                                    total = BigDecimal.ZERO;
                                    employeelist.clear();
                                    // A non-empty table shows the scrolling list and hides the
                                    // no-data view.
                                    if (jsonArray.length() > 0) {
                                        no_data.setVisibility(View.GONE);
                                        horizontal_scoll.setVisibility(View.VISIBLE);
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                            Employee employee = new Employee();
                                            if (jsonObject1.has("Name") && !jsonObject1.isNull("Name")) {
                                                employee.setName(jsonObject1.getString("Name"));
                                            }
                                            if (jsonObject1.has("Total") && !jsonObject1.isNull("Total")) {
                                                employee.setTotal(jsonObject1.getString("Total"));
                                                // Adding BigDecimals avoids float rounding, so
                                                // "10.10" plus "20.20" gives exactly 30.30. A row
                                                // without Total keeps a null total and adds nothing.
                                                total = total.add(new BigDecimal(jsonObject1.getString("Total")));
                                            }
                                            employeelist.add(employee);
                                        }
                                        // doubleValue drops trailing zeros, so a sum of 30.30 is
                                        // shown as "30.3".
                                        total_sales_value.setText(String.valueOf(total.doubleValue()));
                                        // The adapter takes the total that each share is taken of.
                                        recyclerView.setAdapter(new EmployeeAdpter(getActivity(), employeelist, total.floatValue()));
                                    } else {
                                        // An empty table shows the no-data view, hides the list,
                                        // and shows the zero total as "0.0".
                                        no_data.setVisibility(View.VISIBLE);
                                        horizontal_scoll.setVisibility(View.GONE);
                                        total_sales_value.setText(String.valueOf(total.doubleValue()));
                                        recyclerView.getAdapter().notifyDataSetChanged();
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // Malformed JSON is only logged, and the dialog is already hidden.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Error toasts and hiding the dialog come from the inherited handleVolleyError.
                handleVolleyError(error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("BranchCode", branchcode);
                params.put("FromDate", fromdate);
                params.put("ToDate", todate);
                return params;
            }
        };
        // A 50-second timeout with zero retries gives a single attempt.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(stringRequest);
    }
}
