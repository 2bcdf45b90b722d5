/*
 * Opens MainActivity and reads the Home chart's bar columns before and after a second branch is
 * chosen in the branch spinner. Each column's texts and bar height are checked.
 */
package com.velnotro.crystalpos;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import com.velnotro.crystalpos.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.velnotro.crystalpos.AppHarness.*;
import static org.junit.Assert.assertEquals;

/** Home: the chosen branch's month-wise sales as bars. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /** Each bar's value pin and month, checking that its height is its share of the tallest. */
    private static List<String> bars(ViewGroup chart) {
        // The chart is laid out at a fixed 1000 by 1100 pixels, so bar heights are real numbers to
        // compare.
        chart.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1100, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 1000, 1100);
        List<String> bars = new ArrayList<>();
        float max = 0;
        int tallest = 0;
        // The first pass finds the largest value, which is each column's first text, and the
        // tallest bar, which is the column's third child.
        for (int i = 0; i < chart.getChildCount(); i++) {
            ViewGroup column = (ViewGroup) chart.getChildAt(i);
            bars.add(String.join(" ", shownTexts(column)));
            max = Math.max(max, Float.parseFloat(shownTexts(column).get(0)));
            tallest = Math.max(tallest, column.getChildAt(2).getHeight());
        }
        for (int i = 0; i < chart.getChildCount(); i++) {
            ViewGroup column = (ViewGroup) chart.getChildAt(i);
            float share = Float.parseFloat(shownTexts(column).get(0)) / max;
            // Each bar must be its value's share of the tallest within 2 pixels. For the first
            // branch, 23 over a maximum of 150 gives about 0.153 of the tallest bar.
            assertEquals(share * tallest, column.getChildAt(2).getHeight(), 2);
        }
        return bars;
    }

    @Test
    public void homeShowsTheChosenBranchsMonthsAsBars() throws Exception {
        MainActivity main = openMain();
        settle();
        ViewGroup chart = main.findViewById(R.id.chart);
        assertEquals(Arrays.asList("23 Sep 2026", "45 Oct 2026", "150 Nov 2026", "148.5 Dec 2026"), bars(chart));
        ((Spinner) main.findViewById(R.id.sp_branchname)).setSelection(1);
        settle();
        assertEquals(Arrays.asList("64 Sep 2026", "8.5 Oct 2026", "37 Nov 2026", "36.5 Dec 2026"), bars(chart));
    }
}
