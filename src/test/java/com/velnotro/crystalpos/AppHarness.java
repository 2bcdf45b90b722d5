package com.velnotro.crystalpos;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;

import com.velnotro.crystalpos.activity.MainActivity;
import com.velnotro.crystalpos.sessoin.SessionManager;
import com.velnotro.crystalpos.volly.AppController;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import posstub.PosServer;

import static org.robolectric.Shadows.shadowOf;

/** Drives the app as a user does: behind an accepted licence, through the drawer, against the POS stand-in. */
public class AppHarness {
    private static String posUrl;

    /** Requests queued and not yet finished, of the running test's queue. */
    private static AtomicInteger inFlight = new AtomicInteger();

    /** Stores the POS stand-in's URL as an accepted licence stores it, and counts the app's requests. */
    public static void behindLicence() throws IOException {
        if (posUrl == null) {
            posUrl = new PosServer(new File("stubs/pos-data.json")).start();
        }
        new SessionManager(RuntimeEnvironment.getApplication()).setLicenceUrl(posUrl);
        countRequests();
    }

    /** A change to the stand-in's data, for one test. */
    public interface DataEdit {
        void apply(JSONObject data) throws JSONException;
    }

    /** As behindLicence, against a stand-in serving a copy of its data that edit has changed. */
    public static void behindLicence(DataEdit edit) throws Exception {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/pos-data.json")), StandardCharsets.UTF_8));
        edit.apply(data);
        File file = File.createTempFile("pos-data", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        new SessionManager(RuntimeEnvironment.getApplication()).setLicenceUrl(new PosServer(file).start());
        countRequests();
    }

    /** Counts this test's requests, queued and not yet finished, for settle(). */
    public static void countRequests() {
        final AtomicInteger count = new AtomicInteger();
        inFlight = count;
        AppController.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) count.incrementAndGet();
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) count.decrementAndGet();
        });
    }

    /**
     * Runs the main looper, its clock and so its layout passes going, until no request has been
     * in flight for a few frames (an answer may start another), for at most 10 s.
     */
    public static void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        for (int quiet = 0; quiet < 5; quiet = inFlight.get() == 0 ? quiet + 1 : 0) {
            if (System.currentTimeMillis() > end) throw new AssertionError("requests still in flight after 10 s");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    public static MainActivity openMain() throws Exception {
        behindLicence();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    public static MainActivity openMain(DataEdit edit) throws Exception {
        behindLicence(edit);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Taps a drawer entry: a group, or with child >= 0 a child of that group, expanding it first. */
    public static void tapDrawer(MainActivity main, int group, int child) {
        ExpandableListView list = main.findViewById(R.id.navMenu1);
        if (child >= 0 && !list.isGroupExpanded(group)) tapDrawer(main, group, -1);
        long packed = child < 0 ? ExpandableListView.getPackedPositionForGroup(group)
                : ExpandableListView.getPackedPositionForChild(group, child);
        list.performItemClick(null, list.getFlatListPosition(packed), 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks a date with the screen's date picker, opened from its calendar icon. */
    public static void pickDate(View root, int icon, int year, int month, int day) {
        root.findViewById(icon).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month - 1, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of each row a list shows, one string a row, its columns joined by " | ". */
    public static List<String> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 4000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(String.join(" | ", shownTexts(list.getChildAt(i))));
        return rows;
    }

    /** Picks a name from the screen's name field's suggestions, as its drop-down does. */
    public static void pick(View screen, String name) {
        AutoCompleteTextView field = screen.findViewById(R.id.text_customer);
        field.setText(name);
        field.getOnItemClickListener().onItemClick(null, null, 0, 0);
    }

    /** Lays a list out a few pixels high, so that a scroll has rows to bring in. */
    public static void showFirstRowOnly(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 5);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The texts a user sees on the screen, in layout order; an empty field shows its hint. */
    public static List<String> shownTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return texts;
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            CharSequence t = tv.getText().length() == 0 && tv instanceof EditText ? tv.getHint() : tv.getText();
            if (t != null && t.length() > 0) texts.add(t.toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(shownTexts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /** Writes the activity's window as a PNG (needs @GraphicsMode(NATIVE)). */
    public static void png(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
