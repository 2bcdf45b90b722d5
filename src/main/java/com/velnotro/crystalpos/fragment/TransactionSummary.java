/*
 * Shows a dashboard of transaction totals for one branch over a date range: sales, purchases,
 * returns, receipts, payments, expense, and opening and closing cash. On creation both date fields
 * are set to today. If the device is online, the branch list is fetched with Volley to fill the
 * spinner. Each spinner selection stores that branch's code and requests the summary, and tapping
 * the view text requests it again with the current dates. The click handler and the date listener
 * share one Calendar and the flag field. The branch name and code lists stay aligned by index. The
 * one progress dialog is shown before each request and hidden on its response or error.
 */
package com.velnotro.crystalpos.fragment;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatButton;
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
import com.velnotro.crystalpos.R;
import com.velnotro.crystalpos.network.AlertDialogManager;
import com.velnotro.crystalpos.network.NetconnectDetector;
import com.velnotro.crystalpos.sessoin.SessionManager;
import com.velnotro.crystalpos.volly.AppController;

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

public class TransactionSummary extends Fragment implements View.OnClickListener,AdapterView.OnItemSelectedListener {
    TextView txt_todate, txt_fromdate,txt_view;
    ImageView img_cal_to, img_cal_from;
    /**
     * Shared by both date pickers, so either picker opens on whichever date was picked last, not
     * on the date already shown in its own field.
     */
    Calendar calendar;
    DatePickerDialog.OnDateSetListener date;
    /**
     * Tells the shared date listener which field to fill: 1 writes the to-date, anything else the
     * from-date. It is assigned in onClick before the user can pick a date.
     */
    int flag;
    /**
     * Display pattern for both date fields. getTransactionSummery parses the fields back with this
     * same pattern, so text written into them must follow it.
     */
    String myFormat = "dd-MM-yyyy";
    RecyclerView recyclerview;
    AppCompatButton btn_view;
    LinearLayout ln_from_date, ln_to_date;
    SessionManager sessionManager;
    private ProgressDialog pDialog;
    /**
     * Holds the names shown in the spinner. Entry i here belongs to entry i of branchDetailcode,
     * and onItemSelected relies on that pairing to turn a spinner position into a code.
     */
    ArrayList<String> branchDetail = new ArrayList<String>();
    ArrayList<String> branchDetailcode = new ArrayList<String>();
    AlertDialogManager alert = new AlertDialogManager();
    NetconnectDetector cd;
    TextView cash_Sale_value,credit_Sale_value,total_Sale_value,cash_purchase_value,credit_purchase_value,total_purchase_value;
    TextView sales_return_Amount_value,cash_receipt_value,card_receipt_value,cheque_receipt_value,cash_payment_value,card_payment_value,
            cheque_payment_value,expense_value,opening_cash_value,closing_cash_value;
    Spinner sp_branchname;
    /**
     * Stays empty until the spinner reports its first selection; Volley takes no null.
     */
    String branchcode="";
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated with no parent, so the root's layout params come from the host rather than the
        // fragment container.
        View v= inflater.inflate(R.layout.fragment_transactionsummary,null);
        txt_todate=v.findViewById(R.id.txt_todate);
        txt_fromdate=v.findViewById(R.id.txt_fromdate);

        img_cal_to=v.findViewById(R.id.img_cal_to);
        img_cal_from=v.findViewById(R.id.img_cal_from);
        btn_view=v.findViewById(R.id.btn_view);
        ln_to_date=v.findViewById(R.id.ln_to_date);
        ln_from_date=v.findViewById(R.id.ln_from_date);
        txt_view=v.findViewById(R.id.txt_view);
        cash_Sale_value=v.findViewById(R.id.cash_Sale_value);
        credit_Sale_value=v.findViewById(R.id.credit_Sale_value);
        total_Sale_value=v.findViewById(R.id.total_Sale_value);
        cash_purchase_value=v.findViewById(R.id.cash_purchase_value);
        credit_purchase_value=v.findViewById(R.id.credit_purchase_value);
        total_purchase_value=v.findViewById(R.id.total_purchase_value);
        sales_return_Amount_value=v.findViewById(R.id.sales_return_Amount_value);
        cash_receipt_value=v.findViewById(R.id.cash_receipt_value);
        card_receipt_value=v.findViewById(R.id.card_receipt_value);
        cheque_receipt_value=v.findViewById(R.id.cheque_receipt_value);
        cash_payment_value=v.findViewById(R.id.cash_payment_value);
        card_payment_value=v.findViewById(R.id.card_payment_value);
        expense_value=v.findViewById(R.id.expense_value);
        opening_cash_value=v.findViewById(R.id.opening_cash_value);
        closing_cash_value=v.findViewById(R.id.closing_cash_value);
        cheque_payment_value=v.findViewById(R.id.cheque_payment_value);

        // Starts at the current moment, so the first summary covers only today until the user
        // picks other dates.
        calendar = Calendar.getInstance();
        sp_branchname=v.findViewById(R.id.sp_branchname);
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.ENGLISH);
        String strDate = sdf.format(calendar.getTime());
        txt_todate.setText(strDate);
        txt_fromdate.setText(strDate);

        sessionManager=new SessionManager(getActivity());
        // Not cancelable, so the user waits for each request to end, or time out, before touching
        // the screen again.
        pDialog=new ProgressDialog(getActivity());
        pDialog.setMessage(getString(R.string.dialogMessage));
        pDialog.setCancelable(false);
        cd=new NetconnectDetector(getActivity());
        // The branch list loads only when a connection is reported. Otherwise the spinner stays
        // empty and never reports a selection, so no summary is fetched from it.
        if (!cd.isConnectingToInternet()) {
            // Internet Connection is not present
            alert.showAlertDialog(getActivity(), getString(R.string.networkerro),
                    getString(R.string.connectionmsg), false);

        }
        else {
            setSpinnerData();
        }
        // Moves the shared calendar to the picked day, then writes it in myFormat to the field
        // chosen by flag.
        date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);


                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.ENGLISH);
                if (flag == 1)
                    txt_todate.setText(sdf.format(calendar.getTime()));
                else
                    txt_fromdate.setText(sdf.format(calendar.getTime()));

            }

        };
        // The row layout and its calendar icon open the same picker for each date.
        txt_view.setOnClickListener(this);
        img_cal_from.setOnClickListener(this);
        img_cal_to.setOnClickListener(this);
        ln_from_date.setOnClickListener(this);
        ln_to_date.setOnClickListener(this);
        sp_branchname.setOnItemSelectedListener(this);
       return v;
    }
    /**
     * Clears both lists first so a repeated call rebuilds them instead of appending duplicates.
     */
    private void setSpinnerData() {
        showpDialog();
        branchDetail.clear();
        branchDetailcode.clear();
        JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(sessionManager.getLicenceUrl() + "WebService/BranchList", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                hidepDialog();
                // A missing or null "Table" leaves the spinner without an adapter and the dialog
                // hidden.
                if(response.has("Table") && !response.isNull("Table")){
                    try {
                        JSONArray jsonArray = response.getJSONArray("Table");
                        for (int i=0;i<jsonArray.length();i++){
                            JSONObject jsonObject= jsonArray.getJSONObject(i);
                            // Entries lacking a name are skipped for both lists together, which
                            // keeps names and codes at matching indexes. An entry with a name but
                            // no "BranchCode" throws inside getString, ends the loop, and no
                            // adapter is set.
                            if(jsonObject.has("BranchName")&&
                                    !jsonObject.isNull("BranchName")) {
                                branchDetail.add(jsonObject.getString("BranchName"));
                                branchDetailcode.add(jsonObject.getString("BranchCode"));
                            }
                        }
                        ArrayAdapter<String> ad = new ArrayAdapter<String>(getActivity(),R.layout.simple_list,branchDetail);
                        ad.setDropDownViewResource(R.layout.dropdown_list);
                        // Once laid out with items, the spinner reports its initial selection,
                        // which calls onItemSelected for position 0 and so fetches the first
                        // summary without a tap.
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

        // A 50000 ms timeout with zero retries: a slow server gets one attempt, then a
        // TimeoutError reaches handleVolleyError.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.ln_from_date:
                // show() returns at once, and the listener runs only after the user confirms, so
                // setting flag on the next line still happens before the date is written.
                new DatePickerDialog(getActivity(),date, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();
                flag = 0;
                break;
            case R.id.img_cal_from:
                new DatePickerDialog(getActivity(),date, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();
                flag = 0;

                break;
            case R.id.ln_to_date:
                new DatePickerDialog(getActivity(),date, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();
                flag = 1;
                break;
            case R.id.img_cal_to:
                new DatePickerDialog(getActivity(),date, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();
                flag = 1;
                break;
            // Re-fetches the summary for the branch code and dates currently held.
            case R.id.txt_view:
                if (!cd.isConnectingToInternet()) {
                    alert.showAlertDialog(getActivity(), getString(R.string.networkerro),
                            getString(R.string.connectionmsg), false);
                }else {
                    getTransactionSummery();
                }
                break;

        }
    }
    private void getTransactionSummery(){
        // This parser uses the device's default locale while the fields were written with
        // Locale.ENGLISH. Both use the numeric dd-MM-yyyy pattern.
        DateFormat originalFormat= new SimpleDateFormat(myFormat);
        // The server takes year-month-day, so the day and year swap ends: dd-MM-yyyy text becomes
        // yyyy-MM-dd.
        DateFormat targetFormat= new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        Date date=null;
        try {
            date=originalFormat.parse(txt_fromdate.getText().toString());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Date date2=null;
        try {
            date2=originalFormat.parse(txt_todate.getText().toString());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Kept final so the anonymous getParams below can capture them.
        final String fromdate = targetFormat.format(date);
        final String todate= targetFormat.format(date2);
       Log.d("target",todate);
       showpDialog();
       // POST form request. Volley builds the body from getParams, and the reply is read as raw
       // text and parsed here.
       StringRequest stringRequest=new StringRequest(Request.Method.POST, sessionManager.getLicenceUrl() + "WebService/DashBoard", new Response.Listener<String>() {
           @Override
           public void onResponse(String response) {
               try {
                   hidepDialog();
                   // An empty body leaves every value already on screen unchanged.
                   if(response.length()>0) {
                       Log.d("SalesResponse", response.toString());
                       JSONObject jsonObject=new JSONObject(response);
                       // Each key is optional. A missing or null key leaves that TextView with
                       // whatever it showed before, which may come from an earlier branch or
                       // range.
                       if(jsonObject.has("CashSale")&&
                               !jsonObject.isNull("CashSale"))
                       cash_Sale_value.setText( jsonObject.getString("CashSale"));

                       if(jsonObject.has("Creditsale")&&
                               !jsonObject.isNull("Creditsale"))
                       credit_Sale_value.setText( jsonObject.getString("Creditsale"));

                       if(jsonObject.has("TotalSale")&&
                               !jsonObject.isNull("TotalSale"))
                       total_Sale_value.setText( jsonObject.getString("TotalSale"));

                       if(jsonObject.has("CashPurchase")&&
                               !jsonObject.isNull("CashPurchase"))
                       cash_purchase_value.setText( jsonObject.getString("CashPurchase"));

                       if(jsonObject.has("CreditPurchase")&&
                               !jsonObject.isNull("CreditPurchase"))
                       credit_purchase_value.setText( jsonObject.getString("CreditPurchase"));

                       if(jsonObject.has("TotalPurchase")&&
                               !jsonObject.isNull("TotalPurchase"))
                       total_purchase_value.setText( jsonObject.getString("TotalPurchase"));

                       if(jsonObject.has("salesReturnAmount")&&
                               !jsonObject.isNull("salesReturnAmount"))
                       sales_return_Amount_value.setText( jsonObject.getString("salesReturnAmount"));

                       if(jsonObject.has("CashReciept")&&
                               !jsonObject.isNull("CashReciept"))
                       cash_receipt_value.setText( jsonObject.getString("CashReciept"));

                       if(jsonObject.has("CardReciept")&&
                               !jsonObject.isNull("CardReciept"))
                       card_receipt_value.setText( jsonObject.getString("CardReciept"));

                       if(jsonObject.has("CheqReciept")&&
                               !jsonObject.isNull("CheqReciept"))
                       cheque_receipt_value.setText( jsonObject.getString("CheqReciept"));

                       if(jsonObject.has("CashPayment")&&
                               !jsonObject.isNull("CashPayment"))
                       cash_payment_value.setText( jsonObject.getString("CashPayment"));

                       if(jsonObject.has("CardPayment")&&
                               !jsonObject.isNull("CardPayment"))
                       card_payment_value.setText( jsonObject.getString("CardPayment"));

                       if(jsonObject.has("CheqPayment")&&
                               !jsonObject.isNull("CheqPayment"))
                       cheque_payment_value.setText( jsonObject.getString("CheqPayment"));

                       if(jsonObject.has("Expense")&&
                               !jsonObject.isNull("Expense"))
                       expense_value.setText( jsonObject.getString("Expense"));

                       if(jsonObject.has("openingCashBalance")&&
                               !jsonObject.isNull("openingCashBalance"))
                       opening_cash_value.setText( jsonObject.getString("openingCashBalance"));

                       if(jsonObject.has("ClosingBalance")&&
                               !jsonObject.isNull("ClosingBalance"))
                       closing_cash_value.setText( jsonObject.getString("ClosingBalance"));
                   }
               } catch (JSONException e) {
                   e.printStackTrace();
                   // The dialog was already hidden at the top of onResponse, so only the toast
                   // reports malformed JSON.
                   Toast.makeText(getActivity(), R.string.error_parser, Toast.LENGTH_SHORT).show();
               }
           }
       }, new Response.ErrorListener() {
           @Override
           public void onErrorResponse(VolleyError error) {
               handleVolleyError(error);
           }
       }){
           @Override
           protected Map<String, String> getParams() throws AuthFailureError {
               // Volley calls this when it builds the body, so branchcode is read at send time,
               // while the dates were fixed when this method ran.
               Map<String,String> params = new HashMap<>();
               params.put("BranchCode", branchcode);
               params.put("FromDate", fromdate);
               params.put("ToDate", todate);
               return params;
           }
       };

       // Same single-attempt, 50 s policy as the branch list request.
       stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


       // Adding request to request queue
       AppController.getInstance().addToRequestQueue(stringRequest);
    }
    /**
     * Method to handle errors
     *
     * @param error the failed request's error
     */
    private void handleVolleyError(VolleyError error) {
        // Order matters: in Volley NoConnectionError is a subclass of NetworkError, so testing it
        // first gives a lost connection the timeout message instead of the general network one.
        // Every branch hides the dialog, since the error listeners rely on this method for that.
        if (error instanceof TimeoutError || error instanceof NoConnectionError) {
            Toast.makeText(getActivity(), R.string.error_timeout,
                    Toast.LENGTH_SHORT).show();
            hidepDialog();
        } else if (error instanceof AuthFailureError) {
            Toast.makeText(getActivity(), R.string.error_auth_failure,
                    Toast.LENGTH_SHORT).show();
            hidepDialog();
        } else if (error instanceof ServerError) {
            Toast.makeText(getActivity(), R.string.error_server,
                    Toast.LENGTH_SHORT).show();
            hidepDialog();
        } else if (error instanceof NetworkError) {
            Toast.makeText(getActivity(), R.string.error_network,
                    Toast.LENGTH_SHORT).show();
            hidepDialog();
        } else if (error instanceof ParseError) {
            Toast.makeText(getActivity(), R.string.error_parser,
                    Toast.LENGTH_SHORT).show();
            hidepDialog();
        } else {
            // Fallback for any other VolleyError, showing the error's own message text.
            Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_SHORT)
                    .show();
            hidepDialog();
        }
    }

    /**
     * to Show progress dialog
     */

    private void showpDialog() {
        // The guard keeps overlapping requests, such as a spinner selection and a view tap, to a
        // single dialog. The first reply to arrive hides it even while another request is still
        // pending.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * to hide progress dialog
     */

    private void hidepDialog() {
        // Safe to call more than once per request, because onResponse and handleVolleyError both
        // end up here.
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Spinner position i indexes the code list, which setSpinnerData filled in step with the
        // names. Every selection, including the initial automatic one, starts a summary request.
        branchcode = branchDetailcode.get(i);
        if (!cd.isConnectingToInternet()) {
            // Internet Connection is not present
            alert.showAlertDialog(getActivity(), getString(R.string.networkerro),
                    getString(R.string.connectionmsg), false);

        }
        else {
            getTransactionSummery();
        }
    }

    /**
     * Keeps the last branch code, so a later tap on the view text reuses it.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
