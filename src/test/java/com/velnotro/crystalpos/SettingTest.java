/*
 * Checks two things. Choosing a language on the Setting screen must recreate MainActivity in
 * Arabic and then back in English. About must open Main3Activity, whose justified text wraps into
 * whole lines. The language test keeps an ActivityController so it can fetch the activity that
 * replaces the recreated one.
 */
package com.velnotro.crystalpos;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.velnotro.crystalpos.Model.JustifiedTextView;
import com.velnotro.crystalpos.activity.Main3Activity;
import com.velnotro.crystalpos.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import static com.velnotro.crystalpos.AppHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings: the app language, and About. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    private static String firstGroup(MainActivity main) {
        ExpandableListView list = main.findViewById(R.id.navMenu1);
        // The adapter builds group 0's row afresh, with no view to reuse, so the title that is
        // read is in the current language.
        View row = list.getExpandableListAdapter().getGroupView(0, false, null, list);
        return ((TextView) row.findViewById(android.R.id.title)).getText().toString();
    }

    /** Chooses a language on the Setting screen; MainActivity is made anew at once. */
    private static MainActivity choose(ActivityController<MainActivity> controller, int language) throws Exception {
        MainActivity before = controller.get();
        tapDrawer(before, 8, -1);
        before.findViewById(language).performClick();
        settle();
        // assertNotSame shows that the tap recreated the activity; the controller now holds the
        // new instance, and that instance is returned.
        assertNotSame(before, controller.get());
        return controller.get();
    }

    @Test
    public void arabicShowsTheAppInArabicAndEnglishBringsItBack() throws Exception {
        behindLicence();
        // The activity is built here instead of through openMain, so the controller is at hand for
        // choose.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = choose(controller, R.id.rb_arabic);
        assertEquals("الرئيسية", firstGroup(main));
        assertEquals("كريستال نقاط البيع", main.getSupportActionBar().getTitle().toString());
        main = choose(controller, R.id.rb_english);
        assertEquals("Home", firstGroup(main));
    }

    /**
     * Native graphics mode gives the text real font metrics, which the line arithmetic below
     * relies on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aboutShowsTheAboutTextInLines() throws Exception {
        MainActivity main = openMain();
        tapDrawer(main, 8, -1);
        main.findViewById(R.id.txt_about).performClick();
        // Robolectric records the intent without starting the activity, so the test builds
        // Main3Activity from that intent itself.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(Main3Activity.class.getName(), next.getComponent().getClassName());
        Main3Activity about = Robolectric.buildActivity(Main3Activity.class, next).setup().get();
        JustifiedTextView text = about.findViewById(R.id.activity_main_jtv_text);
        int unbounded = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // A width of 100000 holds the whole text on one line, so this height less the padding is
        // the height of one line.
        text.measure(View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY), unbounded);
        int oneLine = text.getMeasuredHeight();
        text.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), unbounded);
        int padding = text.getPaddingTop() + text.getPaddingBottom();
        int lineHeight = oneLine - padding;
        int height = text.getMeasuredHeight() - padding;
        // The whole about text fits one very wide line, and takes many whole lines of a narrow screen.
        assertEquals(0, height % lineHeight);
        assertTrue(height / lineHeight > 5);
    }
}
