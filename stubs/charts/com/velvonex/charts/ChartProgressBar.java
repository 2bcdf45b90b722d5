/*
 * Stand-in for the bar chart library com.velvonex.charts, which is served nowhere: a plain view
 * that lays out one labelled bar per entry, its height scaled to the maximum value. Only the
 * members HomeFragment calls.
 */
package com.velvonex.charts;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class ChartProgressBar extends LinearLayout {
    private ArrayList<BarData> dataList = new ArrayList<>();
    private float maxValue;

    public ChartProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setDataList(ArrayList<BarData> dataList) {
        this.dataList = dataList;
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
    }

    /** Lays the bars out anew: pin text on top, then the bar, then the title under it. */
    public void build() {
        removeAllViews();
        for (BarData data : dataList) {
            LinearLayout column = new LinearLayout(getContext());
            column.setOrientation(VERTICAL);
            column.setPadding(4, 4, 4, 4);
            column.addView(label(data.pinText), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            float value = Math.max(0, Math.min(data.barValue, maxValue));
            column.addView(new View(getContext()), new LayoutParams(LayoutParams.MATCH_PARENT, 0, maxValue - value));
            View bar = new View(getContext());
            bar.setBackgroundColor(Color.rgb(0x1E, 0x88, 0xE5));
            column.addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, 0, value));
            column.addView(label(data.barTitle), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            addView(column, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    private TextView label(String text) {
        TextView label = new TextView(getContext());
        label.setText(text);
        label.setTextSize(10);
        label.setGravity(Gravity.CENTER);
        return label;
    }
}
