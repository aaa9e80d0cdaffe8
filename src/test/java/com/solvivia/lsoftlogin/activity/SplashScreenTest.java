/*
 * Checks where SplashScreen leads and how a logout in WebViewActivity changes that.
 * startedBySplash idles the main looper 2400 ms and expects nothing started yet, then idles 100 ms
 * more and takes the started intent, pinning the switch to between 2400 and 2500 ms. With no login
 * stored the login screen opens; with the login flag at 1 the portal opens, its URL built from the
 * stored user name and Firebase id. The logout test calls the WebView's client directly rather
 * than loading pages.
 */
package com.solvivia.lsoftlogin.activity;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebViewClient;

import com.solvivia.lsoftlogin.MyApplication;
import com.solvivia.lsoftlogin.db.SharedPreferncesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {
    /**
     * Expected portal URL for user name 101 and Firebase id token-1, as opensPortalWhenLoggedIn
     * stores them.
     */
    private static final String PORTAL_URL = MyApplication.URL_SERVER + MyApplication.LOGIN_URL + "rollno=101&playerid=token-1";
    private final Application app = RuntimeEnvironment.getApplication();

    private Intent startedBySplash() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2400));
        assertNull(shadowOf(splash).peekNextStartedActivity());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void opensLoginScreenWhenLoggedOut() {
        assertEquals(LoginScreenActivity.class.getName(), startedBySplash().getComponent().getClassName());
    }

    @Test
    public void opensPortalWhenLoggedIn() {
        SharedPreferncesHelper.setLoginSharedPref(1, app);
        SharedPreferncesHelper.setUserName("101", app);
        SharedPreferncesHelper.setFirebaseId("token-1", app);

        Intent started = startedBySplash();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(PORTAL_URL, started.getStringExtra(MyApplication.WEB_VIEW_URL));
    }

    @Test
    public void logoutFromPortalMakesNextStartAskForLogin() {
        SharedPreferncesHelper.setLoginSharedPref(1, app);
        Intent intent = new Intent(app, WebViewActivity.class).putExtra(MyApplication.WEB_VIEW_URL, PORTAL_URL);
        WebViewActivity portal = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals(PORTAL_URL, shadowOf(portal.mWebView).getLastLoadedUrl());

        WebViewClient client = shadowOf(portal.mWebView).getWebViewClient();
        // An ordinary portal page returns false and is left to the WebView, and the login flag
        // stays 1.
        assertFalse(client.shouldOverrideUrlLoading(portal.mWebView, MyApplication.URL_SERVER + "Result.aspx"));
        assertEquals(1, SharedPreferncesHelper.getLoginSharedPref(app));
        assertTrue(client.shouldOverrideUrlLoading(portal.mWebView, MyApplication.LOGOUT_URL));
        assertEquals(0, SharedPreferncesHelper.getLoginSharedPref(app));
        assertEquals(LoginScreenActivity.class.getName(), shadowOf(portal).getNextStartedActivity().getComponent().getClassName());
        assertTrue(portal.isFinishing());
        // Preferences persist within the test, so a new splash now leads to the login screen.
        assertEquals(LoginScreenActivity.class.getName(), startedBySplash().getComponent().getClassName());
    }
}
