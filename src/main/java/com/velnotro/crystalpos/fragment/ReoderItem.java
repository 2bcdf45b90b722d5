/*
 * Lists items with their current stock. It requests the service at listPath under the licence URL
 * and turns each entry of the answer's Table array into a Reoder row shown in the RecyclerView. A
 * non-empty table reveals the list layout, and an empty one shows the no-data view instead. The
 * request runs once per view creation and only when connected. Failures become toasts, and a
 * single progress dialog covers the request.
 */
package com.velnotro.crystalpos.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.velnotro.crystalpos.Model.Reoder;
import com.velnotro.crystalpos.R;
import com.velnotro.crystalpos.adapter.ReoderItemListadpter;
import com.velnotro.crystalpos.network.AlertDialogManager;
import com.velnotro.crystalpos.network.NetconnectDetector;
import com.velnotro.crystalpos.sessoin.SessionManager;
import com.velnotro.crystalpos.url.Appconfig;
import com.velnotro.crystalpos.volly.AppController;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReoderItem extends Fragment {


    RecyclerView recyclerView;
    ReoderItemListadpter adapter;
    SessionManager sessionManager;
    RelativeLayout txt_nodata;
    LinearLayout linearLayout_reoderitem;
    AlertDialogManager alert = new AlertDialogManager();
    private ProgressDialog pDialog;
    /**
     * Given to the adapter in onCreateView; the response handler appends to it and then notifies
     * the adapter, and only onCreateView clears it.
     */
    ArrayList<Reoder> reoderlist = new ArrayList<Reoder>();
    NetconnectDetector cd;
    /**
     * The list's service path; TotalStock lists every item instead.
     */
    String listPath = Appconfig.REODER_LIST;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_reoderlist,null);
        sessionManager = new SessionManager(getActivity());
        recyclerView = v.findViewById(R.id.recyclerview);
        txt_nodata = v.findViewById(R.id.txt_nodata);
        linearLayout_reoderitem = v.findViewById(R.id.linearLayout_reoderitem);

        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage(getString(R.string.dialogMessage));
        pDialog.setCancelable(false);
        cd =  new NetconnectDetector(getActivity());
        // The fragment instance can outlive its view, so rows from an earlier view are dropped
        // before the new adapter is built around this list.
        reoderlist.clear();
        adapter = new ReoderItemListadpter(getActivity(), reoderlist);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        // Offline, only the alert appears: no request is sent, the list stays empty, and neither
        // the list layout nor the no-data view is toggled here.
        if (!cd.isConnectingToInternet()) {
            alert.showAlertDialog(getActivity(), getString(R.string.networkerro), getString(R.string.connectionmsg), false);

        } else {
            getReoderItemlist();
        }
        return v;
    }

    /**
     * GET to listPath under the licence URL. Rows are appended without clearing, which holds
     * because onCreateView clears the list and calls this just once.
     */
    private void getReoderItemlist() {
        showpDialog();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                sessionManager.getLicenceUrl() + listPath, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                hidepDialog();
                // A missing or null Table leaves both views as inflated and adds no rows.
                if (response.has("Table") && !response.isNull("Table")) {
                    Log.d("response",response.toString());

                    try {
                        JSONArray jsonArray = response.getJSONArray("Table");
                        if (jsonArray.length() > 0) {
                            linearLayout_reoderitem.setVisibility(LinearLayout.VISIBLE);
                            txt_nodata.setVisibility(RelativeLayout.GONE);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                Reoder reoder = new Reoder();
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                // ItemName and CurrentStock are each set only when present and
                                // non-null; other keys in the entry are ignored.
                                if (jsonObject.has("ItemName") && !jsonObject.isNull("ItemName"))
                                    reoder.setItemName(jsonObject.getString("ItemName"));
                                if (jsonObject.has("CurrentStock") && !jsonObject.isNull("CurrentStock"))
                                    reoder.setCurrentStock(jsonObject.getString("CurrentStock"));



                                reoderlist.add(reoder);

                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            // An empty table hides the list layout and shows the no-data view
                            // instead.
                            linearLayout_reoderitem.setVisibility(LinearLayout.GONE);
                            txt_nodata.setVisibility(RelativeLayout.VISIBLE);

                        }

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
        // 50000 ms timeout and zero retries, so a slow server gets one attempt.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Handling Volly Error
     */
    private void handleVolleyError(VolleyError error) {
        // NoConnectionError is a subclass of Volley's NetworkError, so it is tested first and gets
        // the timeout message. An error of no listed type shows its own message, and every branch
        // hides the dialog.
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
            Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();
            hidepDialog();
        }
    }

    /**
     * Showing & Hiding Progress Dialog
     */
    //show progress Dialog
    private void showpDialog() {
        // The isShowing guards keep show and dismiss from running twice on the single dialog.
        if (!pDialog.isShowing())
            pDialog.show();
    }
    //hide progress Dialog
    private void hidepDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
}
