package com.velnotro.crystalpos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.velnotro.crystalpos.url.Appconfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import posstub.LicenceServer;

/**
 * The README's start: opens the app's launcher screen as a new user meets it, with the licence
 * stand-in running, prints what the screen shows and writes it to target/screens/start.png.
 * Not one of the tests: run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Appconfig.LICENCE_URL = new LicenceServer().start();
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("Screen: " + launcher.getSimpleName());
        for (String text : AppHarness.shownTexts(screen.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
        File png = new File("target/screens/start.png");
        AppHarness.png(screen, png);
        System.out.println("Written: " + png);
    }
}
