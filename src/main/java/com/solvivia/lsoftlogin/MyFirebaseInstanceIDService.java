/*
 * Receives Firebase token refreshes and saves the current instance-id token through
 * SharedPreferncesHelper, from where the login requests later send it as the player id.
 */
package com.solvivia.lsoftlogin;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.solvivia.lsoftlogin.db.SharedPreferncesHelper;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.e("Firebase token", refreshedToken);
        SharedPreferncesHelper.setFirebaseId(refreshedToken, this);
    }
}
