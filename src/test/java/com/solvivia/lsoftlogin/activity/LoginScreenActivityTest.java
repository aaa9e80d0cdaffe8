/*
 * Checks two behaviours of LoginScreenActivity under Robolectric. The no-connection snackbar is
 * driven by setting the shadow ConnectivityManager's active network, with null meaning offline,
 * and by sending CONNECTIVITY_ACTION. It must show with its own text colour when offline, hide
 * once a network returns and come back when the network drops again. The CALL_PHONE request must
 * be made while the permission is missing and skipped once the app holds it.
 */
package com.solvivia.lsoftlogin.activity;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.solvivia.lsoftlogin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// Jobs 6 and 7: the connection notice and the call permission
@RunWith(RobolectricTestRunner.class)
public class LoginScreenActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void connectionNoticeFollowsTheNetwork() {
        // Granted first so this screen makes no permission request during the test.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saved so the same network can be restored later in the test.
        NetworkInfo network = cm.getActiveNetworkInfo();
        // Set before the activity is built so its first check already sees no network.
        shadowOf(cm).setActiveNetworkInfo(null);
        LoginScreenActivity activity = Robolectric.buildActivity(LoginScreenActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();

        assertTrue(activity.snackbar.isShown());
        TextView text = (TextView) activity.snackbar.getView().findViewById(android.support.design.R.id.snackbar_text);
        assertEquals("Sorry! Not connected to internet", text.getText().toString());
        assertEquals(app.getResources().getColor(R.color.no_connection_snack_text), text.getCurrentTextColor());

        shadowOf(cm).setActiveNetworkInfo(network);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idles a full second so the snackbar's dismiss or show, run through the main looper, has
        // finished.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // isShownOrQueued also counts a show that is still waiting, so false means none is
        // pending.
        assertFalse(activity.snackbar.isShownOrQueued());

        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.snackbar.isShownOrQueued());
    }

    @Test
    public void asksForCallPermissionUntilGranted() {
        LoginScreenActivity activity = Robolectric.buildActivity(LoginScreenActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE}, request.requestedPermissions);

        // Answers the same request code with a grant, as the system would after the user accepts.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("Permission granted now you can make call", ShadowToast.getTextOfLatestToast());

        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        assertNull(shadowOf(Robolectric.buildActivity(LoginScreenActivity.class).setup().get()).getLastRequestedPermission());
    }
}
