/*
 * Holds the server address, the page names and the key strings that the activities use both as
 * POST parameter names and as intent extra keys. It also keeps a static handle to the running
 * Application so screens can register for connectivity callbacks.
 */
package com.solvivia.lsoftlogin;

import android.app.Application;

import com.solvivia.lsoftlogin.broadcast.ConnectivityReceiver;

public class MyApplication extends Application {
    public static final String URL_SERVER="https://www.results-portal.example/school/";
    public static final  String URL_SEND_LOGIN="ReqestOTP.aspx";
    public static final  String URL_OTP_VERIFY="VerifyOTP.aspx";
    public static final String USER_NAME="uname";
    public static final String PASSWORD="pwd";
    public static final String FIREBASE_ID="firebase_id";
    public static final String LOGOUT_URL="https://www.results-portal.example/school/Default.aspx";
    /**
     * Ends with a question mark, so callers append "rollno=...&playerid=..." directly after
     * URL_SERVER plus this page.
     */
    public static final String LOGIN_URL="loginwithrollnoplayerid.aspx?";

    public static final String MOBILE_NO="mobileno";
    public static final String PLAYER_ID="playerid";
    public static final String ROLL_NO="rollno";
    public static final String OTP="enteredotp";

    public static final String WEB_VIEW_URL = "web_activity_url";
    public static final String WEB_VIEW_TITLE = "web_activity_title";

    private static MyApplication mInstance;
    @Override
    public void onCreate() {
        super.onCreate();
        // Set here, so getInstance returns null until the framework has created the Application.
        mInstance = this;
    }

    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    public void setConnectivityListener(ConnectivityReceiver.ConnectivityReceiverListener listener)
    {
        // Stores the listener in a static field of ConnectivityReceiver, so a later call replaces
        // the earlier listener.
        ConnectivityReceiver.connectivityReceiverListener = listener;
    }
}
