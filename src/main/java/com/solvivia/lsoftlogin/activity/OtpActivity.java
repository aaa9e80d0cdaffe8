/*
 * Takes the roll number, mobile number and player id passed from LoginScreenActivity, lets the
 * user type the code, and posts all four to the verification page on a background task. A "VALID"
 * reply stores the roll number, player id and Firebase id in the local database and in shared
 * preferences. It then sets the login flag, opens WebViewActivity on the roll-number login URL and
 * finishes. The resend button repeats the original OTP request with the same three values and only
 * logs whether a reply came back.
 */
package com.solvivia.lsoftlogin.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.solvivia.lsoftlogin.MyApplication;
import com.solvivia.lsoftlogin.R;
import com.solvivia.lsoftlogin.db.DatabaseAccess;
import com.solvivia.lsoftlogin.db.SharedPreferncesHelper;
import com.solvivia.lsoftlogin.pojo.LoginDetails;
import com.solvivia.lsoftlogin.pojo.OtpLoginDetails;
import com.solvivia.lsoftlogin.support.JSONParser;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class OtpActivity extends AppCompatActivity implements View.OnClickListener {
    EditText mEdtOtp;
    Button mBtnSubmitOtp, mBtnResend;
    /**
     * mOtp first holds the value sent from the login screen. It is overwritten with the typed text
     * when submit is pressed, and that typed text is what the verification request sends.
     */
    String mMobileNo, mPlayerId, mRollNo, mOtp;
    LoginDetails loginDetails;
    OtpLoginDetails otpLoginDetails;
    JSONParser mJsonParser;
    String userName, password, firebase_id;
    int login_flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        Intent i = getIntent();
        mOtp = i.getStringExtra("otp");
        mMobileNo = i.getStringExtra(MyApplication.MOBILE_NO);
        mPlayerId = i.getStringExtra(MyApplication.PLAYER_ID);
        mRollNo = i.getStringExtra(MyApplication.ROLL_NO);

        // init runs after the extras are read because it copies mRollNo and mPlayerId into
        // userName and password.
        init();
    }

    private void init() {
        mJsonParser = new JSONParser();
        mEdtOtp = findViewById(R.id.edt_otp);
        mBtnSubmitOtp = findViewById(R.id.btn_submit);
        mBtnResend = findViewById(R.id.btn_resend);
        mBtnSubmitOtp.setOnClickListener(this);
        mBtnResend.setOnClickListener(this);
        userName = mRollNo;
        // The stored password is the player id, and the stored user name is the roll number.
        password = mPlayerId;

        firebase_id = SharedPreferncesHelper.getFirebaseId(OtpActivity.this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null)
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                mOtp = mEdtOtp.getText().toString();
                if (mOtp.equals(mOtp)) {
                    new SendOTPTOVerify().execute();
                } else {
                    mEdtOtp.setError("Enter correct OTP");
                }
                break;
            case R.id.btn_resend:
                new SendLogin().execute();
        }
    }


    /**
     * Called on the UI thread from onPostExecute; it opens the database helper, inserts the three
     * values, then reads every row back and logs each one.
     */
    public void insertDetailsDB() {
        DatabaseAccess databaseAccess = DatabaseAccess.getInstance(OtpActivity.this);
        databaseAccess.open();
        databaseAccess.insertDetail(userName, password, firebase_id);

        List<String> details = databaseAccess.getDetails();
        for (int i = 0; i < details.size(); i++) {
            Log.e("Data", details.get(i));
        }
    }

    /**
     * Sends the same request as the login screen's SendLogin, reusing the values received through
     * the intent; the reply is only logged, so a newly issued code is not stored in mOtp.
     */
    class SendLogin extends AsyncTask<String, String, String> {
        protected ProgressDialog mProgress;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgress = new ProgressDialog(OtpActivity.this);
            mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgress.setIndeterminate(true);
            mProgress.setMessage("Sending OTP");
            mProgress.setCancelable(false);
            mProgress.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            String json = null;
            JSONObject ob = null;
            String url;
            try {
                HashMap<String, String> params = new HashMap<>();
                params.put(MyApplication.MOBILE_NO, mMobileNo);
                params.put(MyApplication.PLAYER_ID, mPlayerId);
                params.put(MyApplication.ROLL_NO, mRollNo);
                url = MyApplication.URL_SERVER + MyApplication.URL_SEND_LOGIN;
                ob = mJsonParser.makeHttpRequest(url, "POST", params);

                if (ob == null) {
                    Log.d("RESPONSE", "ERRORRRRR");
                } else {
                    Log.e("Login request", mMobileNo);
                    json = ob.toString();
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return json;
        }

        @Override
        protected void onPostExecute(String s) {
            try {
                if (s != null)
                    Log.e("OTP", "response received");
                else
                    Log.e("OTP", "is null");


                // Runs whether or not a reply arrived, so the spinner is cleared on both paths.
                mProgress.dismiss();

            } catch (Exception e) {
                mProgress.dismiss();
            }

        }
    }

    /**
     * Posts rollno, mobileno, playerid and enteredotp to URL_SERVER plus the verification page,
     * and acts on the OTP field of the reply.
     */
    class SendOTPTOVerify extends AsyncTask<String, String, String> {
        protected ProgressDialog mProgress;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgress = new ProgressDialog(OtpActivity.this);
            mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgress.setIndeterminate(true);
            mProgress.setMessage("Verifying OTP");
            mProgress.setCancelable(false);
            mProgress.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            String json = null;
            JSONObject ob = null;
            String url;
            try {
                HashMap<String, String> params = new HashMap<>();
                params.put(MyApplication.ROLL_NO, mRollNo);
                params.put(MyApplication.MOBILE_NO, mMobileNo);
                params.put(MyApplication.PLAYER_ID, mPlayerId);
                params.put(MyApplication.OTP, mOtp);
                Log.e("Verification data", mRollNo+" "+mMobileNo );
                url = MyApplication.URL_SERVER + MyApplication.URL_OTP_VERIFY;
                ob = mJsonParser.makeHttpRequest(url, "POST", params);

                if (ob == null) {
                    Log.d("RESPONSE", "ERRORRRRR");
                } else {
                    json = ob.toString();
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Null when the parser returns nothing or throws, which onPostExecute turns into the
            // network error toast.
            return json;
        }

        @Override
        protected void onPostExecute(String s) {
            try {
                Gson gson = new Gson();

                if (s != null) {
                    Log.e("login data", s);
                }
                else {
                    Log.e("data", "login is null");

                }
               // A null reply makes fromJson return null, so getOTP throws and the catch shows the
               // network error toast and clears the spinner.
               OtpLoginDetails otpLoginDetails = gson.fromJson(s, OtpLoginDetails.class);

                 String otp=otpLoginDetails.getOTP();
                Log.e("OTP verification", otp);
                // Only the exact string "VALID" logs the user in; any other value leaves the
                // screen open with an error on the input field so the code can be retyped.
                if (otp.equals("VALID")) {
                    insertDetailsDB();

                    //save shared preference
                    SharedPreferncesHelper.setUserPass(password, OtpActivity.this);
                    SharedPreferncesHelper.setUserName(userName, OtpActivity.this);
                    // Setting the flag to 1 makes SplashScreen skip the login screen on later
                    // launches and open the web view directly.
                    SharedPreferncesHelper.setLoginSharedPref(1, OtpActivity.this);

                    Log.e("Username", userName);
                    Log.e("LOgin url", MyApplication.URL_SERVER + MyApplication.LOGIN_URL + "rollno=" + userName);

                    //now go to web view

                    Intent webView = new Intent(OtpActivity.this, WebViewActivity.class);
                    // For example, roll number 12 and player id abc give URL_SERVER followed by
                    // "loginwithrollnoplayerid.aspx?rollno=12&playerid=abc".
                    webView.putExtra(MyApplication.WEB_VIEW_URL, MyApplication.URL_SERVER + MyApplication.LOGIN_URL + "rollno=" + userName + "&playerid=" + password);
                    startActivity(webView);

                    mProgress.dismiss();
                    // Finishing after starting the web view means Back from it does not return to
                    // the code entry screen.
                    finish();
                } else {
                    mProgress.dismiss();
                    mEdtOtp.setError("Enter correct OTP");
                }


            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(OtpActivity.this, "Network error,can not login", Toast.LENGTH_LONG).show();
                mProgress.dismiss();
            }

        }
    }
}
