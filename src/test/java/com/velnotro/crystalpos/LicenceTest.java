/*
 * Builds the login screen, taps its configuration icon and follows the intent to PassActivity. It
 * then submits either a typed key, against a local licence server that refuses it, or an empty
 * key. It checks the toast or field error shown, and that no licence URL is stored and nothing
 * else is started.
 */
package com.velnotro.crystalpos;

import android.content.Intent;
import android.widget.EditText;

import com.velnotro.crystalpos.activity.LoginActivity;
import com.velnotro.crystalpos.activity.PassActivity;
import com.velnotro.crystalpos.sessoin.SessionManager;
import com.velnotro.crystalpos.url.Appconfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import posstub.LicenceServer;

import static com.velnotro.crystalpos.AppHarness.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Licence set-up from the login screen's configuration icon, against the refusing licence stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LicenceTest {

    private PassActivity openPassActivity() {
        // Counting starts before the activities are built, so settle waits on this test's
        // requests.
        AppHarness.countRequests();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.configuration).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(PassActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());
        // PassActivity is built from the same intent the login screen started, with any extras it
        // carries.
        return Robolectric.buildActivity(PassActivity.class, next).setup().get();
    }

    @Test
    public void aTypedKeyIsSentAndRefused() throws Exception {
        Appconfig.LICENCE_URL = new LicenceServer().start();
        PassActivity pass = openPassActivity();
        ((EditText) pass.findViewById(R.id.input_key)).setText("ABCD-1234-EFGH");
        pass.findViewById(R.id.btn_submit).performClick();
        settle();
        assertEquals("Licence key not accepted", ShadowToast.getTextOfLatestToast());
        // A refused key leaves the stored licence URL empty and starts no activity.
        assertEquals("", new SessionManager(pass).getLicenceUrl());
        assertNull(shadowOf(pass).getNextStartedActivity());
    }

    @Test
    public void anEmptyKeyIsToldWithoutARequest() throws Exception {
        // The key check's URL is set to a port with no server behind it.
        Appconfig.LICENCE_URL = "http://127.0.0.1:1/LocationTracker/KeyChecking/CheckKey";
        PassActivity pass = openPassActivity();
        pass.findViewById(R.id.btn_submit).performClick();
        settle();
        // The empty key is caught on the field itself, with the emptykey string as its error.
        assertEquals(pass.getString(R.string.emptykey), ((EditText) pass.findViewById(R.id.input_key)).getError().toString());
        // A request to the closed port would have shown an error toast.
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
