/*
 * Loads the branch list when the view is created, provided a network is available. It fills two
 * parallel lists of names and codes and gives the names to the spinner. Each spinner selection
 * stores the matching code and posts it for that branch's monthly report. Rows with a month and a
 * total become bars, and the largest total sets the chart's scale. Both requests share one
 * progress dialog, which each hides on a response or through handleVolleyError.
 */
package com.velnotro.crystalpos.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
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
import com.velnotro.crystalpos.R;
import com.velnotro.crystalpos.network.AlertDialogManager;
import com.velnotro.crystalpos.network.NetconnectDetector;
import com.velnotro.crystalpos.sessoin.SessionManager;
import com.velnotro.crystalpos.url.Appconfig;
import com.velnotro.crystalpos.volly.AppController;
import com.velvonex.charts.BarData;
import com.velvonex.charts.ChartProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home screen: the chosen branch's sales month by month, one bar a month.
 */
public class HomeFragment extends Fragment implements AdapterView.OnItemSelectedListener {
    Spinner sp_branchname;
    ChartProgressBar chart;
    RelativeLayout no_data;
    SessionManager sessionManager;
    NetconnectDetector cd;
    AlertDialogManager alert = new AlertDialogManager();
    private ProgressDialog pDialog;
    /**
     * Parallel lists: the name at index i belongs to the code at index i.
     */
    ArrayList<String> branchDetail = new ArrayList<String>();
    /**
     * Branch codes, index-aligned with branchDetail, which the spinner shows.
     */
    ArrayList<String> branchDetailcode = new ArrayList<String>();
    /**
     * This stays null until a selection sets it, and getMonthlySales runs only after one has.
     */
    String branchcode = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated with no parent, so layout params on the layout's root are not
        // applied.
        View v = inflater.inflate(R.layout.fragment_home, null);
        sessionManager = new SessionManager(getActivity());
        sp_branchname = v.findViewById(R.id.sp_branchname);
        chart = v.findViewById(R.id.chart);
        no_data = v.findViewById(R.id.txt_nodata);

        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage(getString(R.string.dialogMessage));
        pDialog.setCancelable(false);
        cd = new NetconnectDetector(getActivity());
        // When offline, no branch list is requested, so the spinner stays empty and no months are
        // loaded.
        if (!cd.isConnectingToInternet()) {
            alert.showAlertDialog(getActivity(), getString(R.string.networkerro),
                    getString(R.string.connectionmsg), false);
        } else {
            setbranchData();
        }
        // Setting the adapter reports the first branch, so its months load without a tap.
        sp_branchname.setOnItemSelectedListener(this);
        return v;
    }

    private void setbranchData() {
        showpDialog();
        // Both lists are cleared together so that a repeat load neither duplicates rows nor
        // misaligns names and codes.
        branchDetail.clear();
        branchDetailcode.clear();
        // With no request body, Volley's JsonObjectRequest uses GET. The URL is the stored licence
        // URL followed by the branch list path.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(sessionManager.getLicenceUrl() + Appconfig.BRANCH_LIST,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        hidepDialog();
                        // A missing or null Table leaves the spinner without an adapter, so no
                        // branch is selected and no chart loads.
                        if (response.has("Table") && !response.isNull("Table")) {
                            try {
                                JSONArray jsonArray = response.getJSONArray("Table");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    // Rows without a BranchName are skipped in both lists at once,
                                    // so the indices stay paired. Each kept row must also carry
                                    // BranchCode, or getString throws and the catch skips setting
                                    // the adapter.
                                    if (jsonObject.has("BranchName") && !jsonObject.isNull("BranchName")) {
                                        branchDetail.add(jsonObject.getString("BranchName"));
                                        branchDetailcode.add(jsonObject.getString("BranchCode"));
                                    }
                                }
                                // The adapter wraps branchDetail itself, so spinner position i is
                                // name i and code i.
                                ArrayAdapter<String> ad = new ArrayAdapter<String>(getActivity(), R.layout.simple_list, branchDetail);
                                ad.setDropDownViewResource(R.layout.dropdown_list);
                                sp_branchname.setAdapter(ad);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // handleVolleyError also hides the progress dialog.
                handleVolleyError(error);
            }
        });
        // A 50-second timeout with no retries gives exactly one attempt.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    private void getMonthlySales() {
        showpDialog();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, sessionManager.getLicenceUrl() + Appconfig.BRANCHWISE_MONTHLYREPORT,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            hidepDialog();
                            // An empty body changes nothing, and the dialog is already hidden.
                            if (response.length() > 0) {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.has("Table")) {
                                    JSONArray jsonArray = jsonObject.getJSONArray("Table");
                                    ArrayList<BarData> dataList = new ArrayList<BarData>();
                                    // max starts at 0, so it only grows with positive totals.
                                    float max = 0;
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                        if (jsonObject1.has("MonthName") && !jsonObject1.isNull("MonthName")
                                                && jsonObject1.has("TotalSales") && !jsonObject1.isNull("TotalSales")) {
                                            String totalSales = jsonObject1.getString("TotalSales");
                                            // The total is parsed for the bar height while the
                                            // original text is kept as its label, so "1250.50"
                                            // draws at 1250.5 and reads "1250.50".
                                            float value = Float.valueOf(totalSales);
                                            // The largest total becomes the chart's maximum. For
                                            // 100, 250 and 180 the maximum is 250, and the tallest
                                            // bar fills the chart.
                                            max = Math.max(max, value);
                                            dataList.add(new BarData(jsonObject1.getString("MonthName"), value, totalSales));
                                        }
                                    }
                                    // An empty table shows the no-data view instead of the chart.
                                    no_data.setVisibility(dataList.isEmpty() ? View.VISIBLE : View.GONE);
                                    chart.setVisibility(dataList.isEmpty() ? View.GONE : View.VISIBLE);
                                    // The maximum and the data are both set before build, which
                                    // runs even for an empty list while the chart is hidden.
                                    chart.setMaxValue(max);
                                    chart.setDataList(dataList);
                                    chart.build();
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
                // This sends the code of the latest selection, set in onItemSelected before the
                // request was queued.
                params.put("BranchCode", branchcode);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    private void handleVolleyError(VolleyError error) {
        // NoConnectionError is a NetworkError too, so it is tested first.
        if (error instanceof TimeoutError || error instanceof NoConnectionError) {
            Toast.makeText(getActivity(), R.string.error_timeout, Toast.LENGTH_SHORT).show();
        } else if (error instanceof AuthFailureError) {
            Toast.makeText(getActivity(), R.string.error_auth_failure, Toast.LENGTH_SHORT).show();
        } else if (error instanceof ServerError) {
            Toast.makeText(getActivity(), R.string.error_server, Toast.LENGTH_SHORT).show();
        } else if (error instanceof NetworkError) {
            Toast.makeText(getActivity(), R.string.error_network, Toast.LENGTH_SHORT).show();
        } else if (error instanceof ParseError) {
            Toast.makeText(getActivity(), R.string.error_parser, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();
        }
        // The dialog is hidden after the toast on every error path of both requests.
        hidepDialog();
    }

    private void showpDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hidepDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
        // The spinner position indexes the code list, which is aligned with the names the spinner
        // shows.
        branchcode = branchDetailcode.get(position);
        if (!cd.isConnectingToInternet()) {
            alert.showAlertDialog(getActivity(), getString(R.string.networkerro),
                    getString(R.string.connectionmsg), false);
        } else {
            getMonthlySales();
        }
    }

    /**
     * Clearing the selection does nothing, and the chart keeps its last data.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
