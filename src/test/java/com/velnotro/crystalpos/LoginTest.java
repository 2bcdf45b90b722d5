/*
 * Fills the login form behind a stored licence URL and checks each outcome of pressing login.
 * Right credentials open the main screen, and wrong ones show the service's message. An
 * unreachable service gives an error toast, and no network gives an alert.
 */
package com.velnotro.crystalpos;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.velnotro.crystalpos.activity.LoginActivity;
import com.velnotro.crystalpos.activity.MainActivity;
import com.velnotro.crystalpos.sessoin.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static com.velnotro.crystalpos.AppHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login from the launcher screen, behind an accepted licence. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private LoginActivity login;

    /**
     * Each test stores a licence URL pointing at the local POS server, then builds a fresh login
     * screen.
     */
    @Before
    public void open() throws Exception {
        behindLicence();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Types both fields, presses login and waits until the request and any answer it starts have
     * finished.
     */
    private void logIn(String user, String password) throws Exception {
        ((EditText) login.findViewById(R.id.input_email)).setText(user);
        ((EditText) login.findViewById(R.id.input_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        settle();
    }

    @Test
    public void rightCredentialsOpenMainActivity() throws Exception {
        logIn("owner", "owner123");
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());
        // A successful login also marks the session as logged in, besides finishing the login
        // screen.
        assertTrue(new SessionManager(login).isLoggedIn());
    }

    @Test
    public void wrongCredentialsShowTheServicesMessage() throws Exception {
        logIn("owner", "wrong");
        // The toast text is the service's own message for a refused login, and the screen stays
        // open.
        assertEquals("Invalid username or password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void anUnreachableServiceIsToldByItsErrorKind() throws Exception {
        // The licence URL is replaced after the screen is built, yet the request fails, so the URL
        // is read when login is pressed.
        new SessionManager(login).setLicenceUrl("http://127.0.0.1:1/CrystalPOSWebservice/");
        logIn("owner", "owner123");
        assertEquals(login.getString(R.string.error_timeout), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void noNetworkShowsTheAlert() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, login is stopped by the alert and no screen is started.
        shadowOf(cm).setActiveNetworkInfo(null);
        logIn("owner", "owner123");
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No network", shadowOf(alert).getTitle().toString());
        assertEquals(login.getString(R.string.connectionmsg), shadowOf(alert).getMessage().toString());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
