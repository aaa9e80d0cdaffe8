/*
 * Shows a splash layout for a fixed delay, then routes by the login flag in shared preferences. A
 * flag of 0 opens LoginScreenActivity, while any other value builds the roll-number login URL from
 * stored values and opens WebViewActivity. Either way the splash finishes, so it is not left on
 * the back stack.
 */
package com.solvivia.lsoftlogin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.solvivia.lsoftlogin.MyApplication;
import com.solvivia.lsoftlogin.R;
import com.solvivia.lsoftlogin.db.SharedPreferncesHelper;

public class SplashScreen extends AppCompatActivity {
String password,username;
    /**
     * Delay in milliseconds, 2.5 seconds, before the routing runs.
     */
    private static int SPLASH_TIME_OUT = 2500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        getSupportActionBar().hide();


        // The Handler is created on the UI thread in onCreate, so the runnable runs on that thread
        // after the delay.
        new Handler().postDelayed(new Runnable() {

      /*
       * Showing splash screen with a timer, then skipping the login screen
       * if the user is already logged in
       */

            @Override
            public void run() {
                int login_status= SharedPreferncesHelper.getLoginSharedPref(SplashScreen.this);
                // 0 is treated as logged out; OtpActivity writes 1 after a successful
                // verification.
                if(login_status==0) {
                    // This method will be executed once the timer is over
                    // Start the login activity
                    Intent i = new Intent(SplashScreen.this, LoginScreenActivity.class);
                    startActivity(i);
                }
                else
                {
                    // The playerid value here comes from the stored Firebase id, the same
                    // preference LoginScreenActivity sent as the player id when requesting the
                    // code.
                    password= SharedPreferncesHelper.getFirebaseId(SplashScreen.this);
                    username= SharedPreferncesHelper.getUserName(SplashScreen.this);

                    Log.e("LOgin url",MyApplication.URL_SERVER+MyApplication.LOGIN_URL+"rollno="+username);

                    //now go to web view

                    Intent webView = new Intent(SplashScreen.this, WebViewActivity.class);
                    webView.putExtra(MyApplication.WEB_VIEW_URL,MyApplication.URL_SERVER+MyApplication.LOGIN_URL+"rollno="+username+"&playerid="+password);
                    startActivity(webView);
                }
                // close this activity
                finish();

            }

        }, SPLASH_TIME_OUT);
    }
}
