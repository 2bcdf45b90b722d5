package com.velnotro.crystalpos;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.velnotro.crystalpos.activity.MainActivity;
import com.velnotro.crystalpos.sessoin.SessionManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import posstub.PosServer;

import static org.robolectric.Shadows.shadowOf;

/** Drives the app as a user does: behind an accepted licence, through the drawer, against the POS stand-in. */
public class AppHarness {
    private static String posUrl;

    /** The POS stand-in's URL, stored as an accepted licence stores it. */
    public static String behindLicence() throws IOException {
        if (posUrl == null) {
            posUrl = new PosServer(new File("stubs/pos-data.json")).start();
        }
        new SessionManager(RuntimeEnvironment.getApplication()).setLicenceUrl(posUrl);
        return posUrl;
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    public static void pumpUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            Thread.sleep(10);
        }
    }

    public static MainActivity openMain() throws Exception {
        behindLicence();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Taps a drawer entry: a group, or with child >= 0 a child of that group. */
    public static void tapDrawer(MainActivity main, int group, int child) {
        ExpandableListView list = main.findViewById(R.id.navMenu1);
        long packed = child < 0 ? ExpandableListView.getPackedPositionForGroup(group)
                : ExpandableListView.getPackedPositionForChild(group, child);
        list.performItemClick(null, list.getFlatListPosition(packed), 0);
        shadowOf(Looper.getMainLooper()).idle();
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
