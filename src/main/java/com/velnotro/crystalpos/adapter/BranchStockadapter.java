/*
 * Shows a list of Branch records in a RecyclerView, one branch_row per record with the branch name
 * and audit balance, on alternating backgrounds. The adapter keeps the caller's list itself, so
 * getItemCount and each bind read its current contents.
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

import com.velnotro.crystalpos.Model.Branch;
import com.velnotro.crystalpos.R;

import java.util.ArrayList;

public class BranchStockadapter extends RecyclerView.Adapter<BranchStockadapter.Myholder> {

    Context ctx;
    ArrayList<Branch> branchlist;
    public BranchStockadapter(FragmentActivity activity, ArrayList<Branch> branchlist) {
        this.ctx = activity;
        this.branchlist = branchlist;
    }

    @Override
    public Myholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.branch_row,parent,false);
        return new Myholder(v);
    }

    @Override
    public void onBindViewHolder(Myholder holder, int position) {


        // Even positions (0, 2, 4) get the light blue tint and odd ones white; both branches set a
        // color because a recycled row keeps the one from its last bind.
        if ((position % 2) == 0){
            //even Number
            holder.linearLayout.setBackgroundColor(ctx.getResources().getColor(R.color.colorLightBlueTrans_20));
        }else{
            holder.linearLayout.setBackgroundColor(ctx.getResources().getColor(R.color.white));
        }
        final Branch branch = branchlist.get(position);

        holder.AuditBalance.setText(String.valueOf(branch.getAuditBalance()));
        holder.BranchName.setText(branch.getBranchName());

    }

    @Override
    public int getItemCount() {
        return branchlist.size();
    }

    public class Myholder extends RecyclerView.ViewHolder {
        TextView AuditBalance, BranchName;
        LinearLayout linearLayout;

        /**
         * Views are found once per holder, so a bind only sets text and color.
         */
        public Myholder(View itemView) {
            super(itemView);
            AuditBalance = itemView.findViewById(R.id.AuditBalance);
            linearLayout = itemView.findViewById(R.id.linear_main);
            BranchName = itemView.findViewById(R.id.BranchName);
        }
    }
}
