/*
 * Shows sales invoices in a RecyclerView, one sales_row each with invoice date, invoice code,
 * name, payment mode, discount, subtotal, total payable and received amount, on alternating
 * backgrounds. Each value goes to its TextView as the Sales object gives it, with no parsing or
 * formatting.
 */
package com.velnotro.crystalpos.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnotro.crystalpos.Model.Sales;
import com.velnotro.crystalpos.R;

import java.util.ArrayList;

public class SelesAdapter extends RecyclerView.Adapter<SelesAdapter.ViewHolder> {

    Context ctx;
    /**
     * The caller's list, read by getItemCount and each bind; changes show after the adapter is
     * notified.
     */
    ArrayList<Sales> selesArrayList;
    int flag_radio;

    public SelesAdapter(FragmentActivity activity, ArrayList<Sales> selesArrayList) {
        this.ctx = activity;
        this.selesArrayList = selesArrayList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row is inflated with the parent for layout params but not attached, since
        // RecyclerView attaches it itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.sales_row,parent,false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Even positions (0, 2, ...) light blue, odd white; both branches set a color because
        // holders are recycled.
        if ((position % 2) == 0){
            //even Number
            holder.linearLayout.setBackgroundColor(ctx.getResources().getColor(R.color.colorLightBlueTrans_20));
        }else{
            holder.linearLayout.setBackgroundColor(ctx.getResources().getColor(R.color.white));
        }
        final Sales sales = selesArrayList.get(position);
        // Text fields are set on every bind, overwriting what a recycled holder showed for an
        // earlier invoice.
        holder.SalesInvoiceDate.setText(sales.getSalesInvoiceDate());
        holder.SalesInvoiceCode.setText(sales.getSalesInvoiceCode());
        holder.Name.setText(sales.getName());
        holder.PaymentMode.setText(sales.getPaymentMode());
        holder.DiscountAmount.setText(sales.getDiscountAmount());
        holder.SubTotal.setText(sales.getSubTotal());
        holder.TotalPayable.setText(sales.getTotalPayable());

        if (flag_radio == 1){
            holder.ReceivedAmount.setVisibility(View.GONE);
        }
        holder.ReceivedAmount.setText(sales.getReceivedAmount());
    }

    @Override
    public int getItemCount() {
        return selesArrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView SalesInvoiceDate, SalesInvoiceCode, Name, PaymentMode, DiscountAmount, SubTotal,TotalPayable, ReceivedAmount;
        LinearLayout linearLayout;
        /**
         * Finds the eight text views and the row layout once, so binding does no view lookups.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            linearLayout = itemView.findViewById(R.id.linear_main);
            SalesInvoiceDate = itemView.findViewById(R.id.SalesInvoiceDate);
            SalesInvoiceCode = itemView.findViewById(R.id.SalesInvoiceCode);
            Name = itemView.findViewById(R.id.Name);
            PaymentMode = itemView.findViewById(R.id.PaymentMode);
            DiscountAmount = itemView.findViewById(R.id.DiscountAmount);
            SubTotal = itemView.findViewById(R.id.SubTotal);
            TotalPayable = itemView.findViewById(R.id.TotalPayable);
            ReceivedAmount = itemView.findViewById(R.id.ReceivedAmount);
        }
    }
}
