/*
 * Shows ledger entries in a RecyclerView, one ledger_row each with date, transaction number, name,
 * payment mode, transaction type, amount and remarks, on alternating backgrounds. Every value is
 * passed to its TextView as given, with no parsing or formatting, so how dates and amounts look is
 * set by whoever fills the Ledger objects.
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

import com.velnotro.crystalpos.Model.Ledger;
import com.velnotro.crystalpos.R;

import java.util.ArrayList;

public class LedgerAdpter extends RecyclerView.Adapter<LedgerAdpter.MyHolder> {

    Context ctx;
    /**
     * Held by reference; changes to it show only after the adapter is notified.
     */
    ArrayList<Ledger> ledgerArrayList;

    public LedgerAdpter(FragmentActivity activity, ArrayList<Ledger> ledgerArrayList) {
            this.ctx = activity;
            this.ledgerArrayList = ledgerArrayList;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.ledger_row,parent,false);
        return new MyHolder(v);
    }

    @Override
    public void onBindViewHolder(MyHolder holder,int position) {
        // Even positions light blue, odd white; both are set because holders are reused.
        if ((position % 2) == 0){
            //even Number
            holder.linearLayout.setBackgroundColor(ctx.getResources().getColor(R.color.colorLightBlueTrans_20));
        }else{
            holder.linearLayout.setBackgroundColor(ctx.getResources().getColor(R.color.white));
        }

        final Ledger ledger = ledgerArrayList.get(position);
        holder.TransDate.setText(ledger.getTransDate());
        holder.TransNo.setText(ledger.getTransNo());
        holder.Name.setText(ledger.getName());
        holder.PayMode.setText(ledger.getPayMode());
        holder.TransType.setText(ledger.getTransType());
        holder.Amount.setText(ledger.getAmount());
        holder.Remarks.setText(ledger.getRemarks());
    }

    @Override
    public int getItemCount() {
        return ledgerArrayList.size();
    }

    /**
     * Looks up the seven text views and the row layout once per holder, so binding does no view
     * searches.
     */
    public class MyHolder extends RecyclerView.ViewHolder {
        TextView TransDate, TransNo, Name, PayMode,TransType,Amount, Remarks;
        LinearLayout linearLayout;
        public MyHolder(View itemView) {
            super(itemView);
            linearLayout = itemView.findViewById(R.id.linear_main);
            TransDate = itemView.findViewById(R.id.TransDate);
            TransNo = itemView.findViewById(R.id.TransNo);
            Name = itemView.findViewById(R.id.Name);
            // The PayMode field is bound to the view with id PaymentMode; renaming either side
            // needs the other to follow.
            PayMode = itemView.findViewById(R.id.PaymentMode);
            TransType = itemView.findViewById(R.id.TransType);
            Amount = itemView.findViewById(R.id.Amount);
            Remarks = itemView.findViewById(R.id.Remarks);

        }
    }
}
