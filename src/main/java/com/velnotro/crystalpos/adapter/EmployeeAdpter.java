/*
 * Shows employees in a RecyclerView, one employee_row each with name, sales total and that total's
 * share of a grand total as a percentage. The grand total is given once to the constructor and
 * used for every row, so if it changes a new adapter is needed.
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

import com.velnotro.crystalpos.Model.Employee;
import com.velnotro.crystalpos.R;

import java.util.ArrayList;
import java.util.Locale;

public class EmployeeAdpter extends RecyclerView.Adapter<EmployeeAdpter.Myholder> {

    Context ctx;
    ArrayList<Employee> employeelist;
    /**
     * Denominator for every row's percentage.
     */
    float total;
    String s;
    public EmployeeAdpter(FragmentActivity activity, ArrayList<Employee> employeelist, float total) {
            this.ctx = activity;
            this.employeelist = employeelist;
            this.total = total;
    }

    @Override
    public Myholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.employee_row,parent,false);
        return new Myholder(v);
    }

    @Override
    public void onBindViewHolder(Myholder holder, int position) {
        // Even rows are tinted and odd rows white; both are set so recycled rows do not keep a
        // stale color.
        if ((position % 2) == 0){
            //even Number
            holder.linearLayout.setBackgroundColor(ctx.getResources().getColor(R.color.colorLightBlueTrans_20));
        }else{
            holder.linearLayout.setBackgroundColor(ctx.getResources().getColor(R.color.white));
        }
        final Employee emp = employeelist.get(position);

        holder.Name.setText(emp.getName());
        holder.Total.setText(emp.getTotal());

        // getTotal must parse as a float. The share is sales × 100 ÷ total, so 250 out of 1000
        // shows "25.00 %"; a total of 0 shows "0 %".
        float emp_sales = Float.valueOf(emp.getTotal());
        // Multiplying before dividing gives the percentage directly from one division.
        emp_sales = emp_sales * 100;
        try {
            // Float division by 0 gives no exception but Infinity or NaN.
            if (total == 0) throw new ArithmeticException("/ by zero");
            float pr = emp_sales / total;
            // Locale.ENGLISH keeps a dot as decimal separator whatever locale the app uses; %.2f
            // rounds half up, so 1 out of 3 shows "33.33 %".
            holder.Percentage.setText(String.format(Locale.ENGLISH,"%.2f",pr)+" %");
        } catch (Exception e) {
            // Only the division and formatting sit inside the try; a getTotal that fails to parse
            // throws from Float.valueOf above and is not caught here.
            holder.Percentage.setText("0 %");
        }

    }

    @Override
    public int getItemCount() {
        return employeelist.size();
    }

    public class Myholder extends RecyclerView.ViewHolder {
        TextView EmployeeCode, Name, Total,Percentage;
        LinearLayout linearLayout;

        public Myholder(View itemView) {
            super(itemView);
            linearLayout = itemView.findViewById(R.id.linear_main);
            Name = itemView.findViewById(R.id.Name);
            Total = itemView.findViewById(R.id.Total);
            Percentage = itemView.findViewById(R.id.Percentage);
        }
    }
}
