/*
 * Stand-in for the bar chart library com.velvonex.charts, which is served nowhere: one bar's
 * title, value and the text of its value pin. Only what HomeFragment calls.
 */
package com.velvonex.charts;

public class BarData {
    final String barTitle;
    final float barValue;
    final String pinText;

    public BarData(String barTitle, float barValue, String pinText) {
        this.barTitle = barTitle;
        this.barValue = barValue;
        this.pinText = pinText;
    }
}
