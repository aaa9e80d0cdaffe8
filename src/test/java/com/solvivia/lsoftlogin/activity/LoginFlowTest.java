/*
 * Drives LoginScreenActivity and OtpActivity through Robolectric against a ResultsPortal running
 * in this JVM, which has roll 101 registered with mobile 9876543210. login fills the form and
 * clicks, otpScreen builds the OTP screen from the intent that login started, and submit enters an
 * OTP and returns the next started activity, or null if none started. The checks read back what
 * the portal recorded and issued, along with shared preferences and DatabaseAccess rows.
 */
package com.solvivia.lsoftlogin.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.view.MotionEvent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.solvivia.lsoftlogin.MyApplication;
import com.solvivia.lsoftlogin.db.DatabaseAccess;
import com.solvivia.lsoftlogin.db.SharedPreferncesHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import portal.ResultsPortal;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// Jobs 2, 3, 4 and 8: the login screen and the OTP screen against the stand-in portal
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {
    private static final String ROLL_NO = "101";
    private static final String MOBILE_NO = "9876543210";
    private final Application app = RuntimeEnvironment.getApplication();
    private final ResultsPortal portal = new ResultsPortal();

    @Before
    public void setUp() throws Exception {
        portal.addStudent(ROLL_NO, MOBILE_NO);
        portal.start();
        // Granting CALL_PHONE up front keeps the login screen from requesting it in every test.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        // Runs AsyncTask background work on the calling thread, so a click followed by one
        // main-looper idle finishes the whole HTTP round trip.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        // Closes the tunnel and the server; the next setUp starts new ones and points the JVM
        // proxy at the new port.
        portal.stop();
    }

    private LoginScreenActivity login(String mobileNo, String rollNo) {
        LoginScreenActivity activity = Robolectric.buildActivity(LoginScreenActivity.class).setup().get();
        activity.mEdtMobile.setText(mobileNo);
        activity.mEdtRollNo.setText(rollNo);
        activity.mBtnLogin.performClick();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private OtpActivity otpScreen(String mobileNo, String rollNo) {
        Intent intent = shadowOf(login(mobileNo, rollNo)).getNextStartedActivity();
        return Robolectric.buildActivity(OtpActivity.class, intent).setup().get();
    }

    private Intent submit(OtpActivity activity, String otp) {
        activity.mEdtOtp.setText(otp);
        activity.mBtnSubmitOtp.performClick();
        shadowOf(getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void knownStudentGetsOtpScreen() {
        Intent started = shadowOf(login(MOBILE_NO, ROLL_NO)).getNextStartedActivity();

        assertEquals(OtpActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(ROLL_NO, started.getStringExtra(MyApplication.ROLL_NO));
        assertEquals(MOBILE_NO, started.getStringExtra(MyApplication.MOBILE_NO));
        assertTrue(started.hasExtra(MyApplication.PLAYER_ID));
        assertEquals(portal.issuedOtp(ROLL_NO, MOBILE_NO), started.getStringExtra("otp"));
        // No Firebase id is stored in this test, yet the recorded form must still hold the player
        // id key: ResultsPortal keeps "playerid=" as a pair with an empty value.
        assertEquals("", portal.otpRequests().get(0).get(MyApplication.PLAYER_ID));
    }

    @Test
    public void requestFailuresStayOnLoginScreen() {
        // Roll 999 is not registered, so the portal answers INVALID and no screen starts.
        assertNull(shadowOf(login(MOBILE_NO, "999")).getNextStartedActivity());
        assertEquals("Invaid credentials", ShadowToast.getTextOfLatestToast());

        // With the tunnel closed the request can't connect, which must give a different toast from
        // a rejected login.
        portal.stop();
        assertNull(shadowOf(login(MOBILE_NO, ROLL_NO)).getNextStartedActivity());
        assertEquals("Internet not available,can not login", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mobileNumberMustHaveTenDigits() {
        assertEquals("Please enter mobile number", login("", ROLL_NO).mEdtMobile.getError().toString());
        assertEquals("Mobile number should be of 10 digits", login("987654321", ROLL_NO).mEdtMobile.getError().toString());
        assertTrue(portal.otpRequests().isEmpty());
    }

    @Test
    public void touchWithNoFocusedViewIsHarmless() {
        // A failed login keeps this screen open alongside an OTP screen; both are checked with no
        // view focused.
        LoginScreenActivity login = login(MOBILE_NO, "999");
        OtpActivity otp = otpScreen(MOBILE_NO, ROLL_NO);
        for (Activity activity : new Activity[]{login, otp}) {
            assertNull(activity.getCurrentFocus());
            // A down event at (1, 1) must be handled, returning true, and must not throw when
            // getCurrentFocus is null.
            assertTrue(activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)));
        }
    }

    @Test
    public void issuedOtpLogsInToPortal() {
        SharedPreferncesHelper.setFirebaseId("token-1", app);
        Intent started = submit(otpScreen(MOBILE_NO, ROLL_NO), portal.issuedOtp(ROLL_NO, MOBILE_NO));

        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        // The portal URL joins URL_SERVER, LOGIN_URL, the roll number and the stored Firebase id:
        // rollno=101&playerid=token-1.
        assertEquals(MyApplication.URL_SERVER + MyApplication.LOGIN_URL + "rollno=101&playerid=token-1",
                started.getStringExtra(MyApplication.WEB_VIEW_URL));
        assertEquals(1, SharedPreferncesHelper.getLoginSharedPref(app));
        assertEquals(ROLL_NO, SharedPreferncesHelper.getUserName(app));
        // The saved password is expected to be the Firebase id, not anything the user typed.
        assertEquals("token-1", SharedPreferncesHelper.getUserPass(app));
        assertTrue(DatabaseAccess.getInstance(app).getDetails().contains("101 token-1 token-1"));
    }

    @Test
    public void verifyFailuresStayOnOtpScreen() {
        OtpActivity activity = otpScreen(MOBILE_NO, ROLL_NO);
        // Picks an OTP sure to differ from the issued one: 000001 if 000000 was issued, else
        // 000000.
        String wrongOtp = portal.issuedOtp(ROLL_NO, MOBILE_NO).equals("000000") ? "000001" : "000000";
        assertNull(submit(activity, wrongOtp));
        assertEquals("Enter correct OTP", activity.mEdtOtp.getError().toString());

        portal.stop();
        // Any code will do here; the request fails before verification, and the login flag must
        // stay 0.
        assertNull(submit(activity, "123456"));
        assertEquals("Network error,can not login", ShadowToast.getTextOfLatestToast());
        assertEquals(0, SharedPreferncesHelper.getLoginSharedPref(app));
    }

    @Test
    public void resentOtpVerifies() {
        OtpActivity activity = otpScreen(MOBILE_NO, ROLL_NO);
        activity.mBtnResend.performClick();
        shadowOf(getMainLooper()).idle();

        // Resend makes a second request; ResultsPortal stores OTPs under the key 101/9876543210,
        // so the new OTP replaces the first and only the new one is submitted.
        assertEquals(2, portal.otpRequests().size());
        Intent started = submit(activity, portal.issuedOtp(ROLL_NO, MOBILE_NO));
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void eachLoginIsKeptInDatabase() {
        submit(otpScreen(MOBILE_NO, ROLL_NO), portal.issuedOtp(ROLL_NO, MOBILE_NO));
        // Counted after the first login, so the check holds whatever rows were already in the
        // database.
        int logins = DatabaseAccess.getInstance(app).getDetails().size();

        portal.addStudent("102", "9123456780");
        SharedPreferncesHelper.setFirebaseId("token-2", app);
        submit(otpScreen("9123456780", "102"), portal.issuedOtp("102", "9123456780"));
        List<String> details = DatabaseAccess.getInstance(app).getDetails();
        assertEquals(logins + 1, details.size());
        assertTrue(details.contains("102 token-2 token-2"));
    }

    @Test
    public void pushTokenIsSentAsPlayerId() throws ClassNotFoundException {
        Intent tokenEvent = new Intent("com.google.firebase.INSTANCE_ID_EVENT").setPackage(app.getPackageName());
        // Finds the service that the manifest registers for the instance-id event, then starts it
        // so that the token is stored before login.
        String service = app.getPackageManager().resolveService(tokenEvent, 0).serviceInfo.name;
        Robolectric.buildService(Class.forName(service).asSubclass(Service.class), tokenEvent).create().startCommand(0, 1);
        login(MOBILE_NO, ROLL_NO);

        assertEquals(FirebaseInstanceId.getInstance().getToken(), portal.otpRequests().get(0).get(MyApplication.PLAYER_ID));
    }
}
