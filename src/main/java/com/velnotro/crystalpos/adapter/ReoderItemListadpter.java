/*
 * Shows items to reorder in a RecyclerView, one reoderlist_row each with item name and current
 * stock, on alternating backgrounds. Stock at zero or below is drawn in red and any other value in
 * the normal font color.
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

import com.velnotro.crystalpos.Model.Reoder;
import com.velnotro.crystalpos.R;

import java.util.ArrayList;

public class ReoderItemListadpter extends RecyclerView.Adapter<ReoderItemListadpter.MyHolder> {

    ArrayList<Reoder> reoderlist;
    Context ctx;

    public ReoderItemListadpter(FragmentActivity activity, ArrayList<Reoder> reoderlist) {
        this.reoderlist = reoderlist;
        this.ctx = activity;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.reoderlist_row,parent,false);
        return new MyHolder(v);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {


        // Even rows tinted, odd rows white.
        if ((position % 2) == 0){
            //even Number
            holder.linearLayout.setBackgroundColor(ctx.getResources().getColor(R.color.colorLightBlueTrans_20));
        }else{
            holder.linearLayout.setBackgroundColor(ctx.getResources().getColor(R.color.white));
        }
        final Reoder reoder = reoderlist.get(position);
        holder.ItemName.setText(reoder.getItemName());
        // Current stock arrives as text and must be a whole number: Integer.parseInt throws
        // NumberFormatException for null, an empty string or a value such as "2.5", and the bind
        // fails.
        String current_stock = reoder.getCurrentStock();
        int current_stock_int = Integer.parseInt(current_stock);
        // Example: "0" or "-3" is red, "5" uses fontColor. The else branch resets the color a
        // recycled row may carry over from a red one.
        if (current_stock_int <= 0){
            holder.CurrentStock.setTextColor(ctx.getResources().getColor(R.color.red_color));
        }else{
            holder.CurrentStock.setTextColor(ctx.getResources().getColor(R.color.fontColor));
        }
        holder.CurrentStock.setText(reoder.getCurrentStock());
    }

    @Override
    public int getItemCount() {
        return reoderlist.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder {

        TextView ItemName, CurrentStock;
        LinearLayout linearLayout;
        public MyHolder(View itemView) {
            super(itemView);
            ItemName = itemView.findViewById(R.id.ItemName);
            CurrentStock = itemView.findViewById(R.id.CurrentStock);
            // This row's root layout uses id linearLayout, unlike linear_main in the other row
            // layouts.
            linearLayout = itemView.findViewById(R.id.linearLayout);
        }
    }
}
