package com.velnotro.crystalpos.sessoin;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class SessionManager {


    private static final String KEY_IS_LOGGEDIN = "isLoggedIn";
    private static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";
    private static final String KEY_licence = "url";



    // LogCat tag
    private static String TAG = SessionManager.class.getSimpleName();
    // Shared Preferences
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    Context _context;
    // Shared pref mode
    int PRIVATE_MODE = Context.MODE_PRIVATE;
    // Shared preferences file name
    private static final String PREF_NAME = "POS";

    public SessionManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }



    /**
     *
     * Change User Login Status
     *
     * @param isLoggedIn
     *            User Login Status
     */
    public void setLogin(boolean isLoggedIn) {
        editor.putBoolean(KEY_IS_LOGGEDIN, isLoggedIn);
        editor.commit();
        Log.d(TAG, "User login session modified!");
    }

    /**
     *
     * Get Login State
     *
     */
    public boolean isLoggedIn() {
        return pref.getBoolean(KEY_IS_LOGGEDIN, false);
    }


    /**
     *
     * Set whether the app is launched for the first time
     *
     */
    public void setFirstTimeLaunch(boolean isFirstTime) {
        editor.putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime);
        editor.commit();
    }




    /**
     *
     * Set Licence Url
     *
     */
    public void setLicenceUrl(String url) {
        editor.putString(KEY_licence, url);
        editor.commit();
    }

    /**
     *
     * Get Licence Url
     *
     */
    public String getLicenceUrl() {
        return pref.getString(KEY_licence, "");
    }
}
