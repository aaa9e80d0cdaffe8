/*
 * Keeps the user's login details, Firebase id, IMEI number and a login flag as separate keys in
 * the app's default SharedPreferences. Each getter and setter pair is tied together only by one
 * key constant, so renaming a constant leaves values saved under the old key unreadable. Getters
 * return null, or 0 for the login flag, until something has been saved. Every setter writes with
 * commit, so the value is on disk before the call returns.
 */
package com.solvivia.lsoftlogin.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SharedPreferncesHelper {

    /**
     * This key holds an int, unlike the others, which hold strings. Reading it with getString
     * would throw ClassCastException.
     */
    private  static final String LOGIN_SHARED_PREF = "login_flag";
    private static final String USER_NAME = "uname";
    private static final String USER_PASS = "pwd";

    private static final  String FIREBASE_ID_PREF = "firebase_id";

    private static final String IMEI_NO = "imei_no";

    private static final String USER_ORGANIZATION = "registered_org";
    private static final String USER_ID = "registered_id";

    private static final String USER_REGISTRATION_NUMBER= "registered_number";


    // Get Data for Password of user

    public static String getUserPass(Context context)
    {
        // Every accessor uses the default preferences file, so these keys share one namespace with
        // any other default-preference keys in the app.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns null until setUserPass has stored a value.
        String pwd  = prefs.getString(USER_PASS,null);
        return pwd;
    }

    // Set data for password of User

    public static void setUserPass(String pwd, Context context)
    {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = pref.edit();

        // Passing null removes the key, so a later getUserPass returns null again.
        edit.putString(USER_PASS,pwd);
        // commit writes synchronously and returns whether it succeeded. That result is ignored
        // here, so a failed write goes unnoticed.
        edit.commit();
    }


//Get firebase id

    public static String getFirebaseId(Context context)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns null until setFirebaseId has run.
        String firebase_id  = prefs.getString(FIREBASE_ID_PREF,null);
        return firebase_id;
    }

    // Set fireBase Id

    public static void setFirebaseId(String firebase_id, Context context)
    {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = pref.edit();

        edit.putString(FIREBASE_ID_PREF,firebase_id);
        edit.commit();
    }


    //Get Imei no

    public static String getImeiNo(Context context)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns null until setImeiNo has stored a value.
        String imei_no  = prefs.getString(IMEI_NO,null);
        return imei_no;
    }

    // Set Imei no.

    public static void setImeiNo(String imei_no, Context context)
    {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = pref.edit();

        edit.putString(IMEI_NO,imei_no);
        edit.commit();
    }

    //Get User ORrganization

    public static String getUserOrganization(Context context)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns null if no organization has been saved.
        String reg_org  = prefs.getString(USER_ORGANIZATION,null);
        return reg_org;
    }

    //Set User Organization in SharedPrefernces

    public static void setUserOrganization(String reg_org,Context context)
    {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = pref.edit();

        edit.putString(USER_ORGANIZATION,reg_org);
        edit.commit();
    }

    // Get User Id

    public static String getUserId(Context context)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The id is kept as a String, not a number. It is null until setUserId runs.
        String reg_id  = prefs.getString(USER_ID,null);
        return reg_id;
    }

    //Set User Id in SharedPreferences

    public static void setUserId(String reg_id,Context context)
    {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = pref.edit();

        edit.putString(USER_ID,reg_id);
        edit.commit();
    }

    //Get Registered user name

    public static String getUserName(Context context)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Reads the "uname" key written by setUserName.
        String reg_name  = prefs.getString(USER_NAME,null);
        return reg_name;
    }

    // Set User Name in SharedPreferences

    public static void setUserName(String reg_name,Context context)
    {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = pref.edit();

        edit.putString(USER_NAME,reg_name);
        edit.commit();
    }

    //Get Registeration number of user

    public static String getRegisteredNumber(Context context)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Pairs with setRegistrationNumber through USER_REGISTRATION_NUMBER, even though the
        // method names differ.
        String reg_no  = prefs.getString(USER_REGISTRATION_NUMBER,null);
        return reg_no;
    }

    // Set user Registration Number in sharedPreferrences

    public static void setRegistrationNumber(String reg_no,Context context)
    {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = pref.edit();

        edit.putString(USER_REGISTRATION_NUMBER,reg_no);
        edit.commit();
    }


    //Get Login Sharedpreference

    public static int getLoginSharedPref( Context context)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to 0 when the flag was never written, so a fresh install reads as state 0.
        int login_status  = prefs.getInt(LOGIN_SHARED_PREF,0);
        return login_status;
    }

    //Set Login Shared Preference

    public static void setLoginSharedPref(int login_status, Context context)
    {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = pref.edit();

        // Any int is stored as given. Callers decide what each value means.
        edit.putInt(LOGIN_SHARED_PREF,login_status);
        edit.commit();
    }
}
