/*
 * Collects a mobile number and a roll number, checks the mobile number, and posts both with the
 * stored Firebase id to the OTP request page on a background task. The reply is parsed by Gson
 * into OtpLoginDetails. Any value other than "INVALID" opens OtpActivity with the three inputs and
 * the returned value, and this screen finishes. An indefinite snackbar shows the network state: it
 * is checked once at start and then updated through the connectivity listener registered in
 * onResume. The CALL_PHONE permission is requested at start if it is not already granted.
 */
package com.solvivia.lsoftlogin.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.solvivia.lsoftlogin.MyApplication;
import com.solvivia.lsoftlogin.R;
import com.solvivia.lsoftlogin.broadcast.ConnectivityReceiver;
import com.solvivia.lsoftlogin.db.SharedPreferncesHelper;
import com.solvivia.lsoftlogin.pojo.LoginDetails;
import com.solvivia.lsoftlogin.pojo.OtpLoginDetails;
import com.solvivia.lsoftlogin.support.JSONParser;

import java.util.HashMap;

import org.json.JSONObject;

public class LoginScreenActivity extends AppCompatActivity implements View.OnClickListener,DialogInterface.OnClickListener,ConnectivityReceiver.ConnectivityReceiverListener {
    EditText mEdtMobile,mEdtRollNo;
    Button mBtnLogin;
    LoginDetails loginDetails;
    /**
     * Filled from the inputs on each button press and read later by SendLogin's background thread,
     * so they hold the values from the most recent press.
     */
    String mMobile,mRollNo,mPlayerId;
    JSONParser mJsonParser;
    private TelephonyManager telephonyManager;
    Snackbar snackbar;
    String message;
    int color;
    int login_flag;
    /**
     * Request code that onRequestPermissionsResult compares against to recognise the CALL_PHONE
     * reply.
     */
    private int CALL_PERMISSION_CODE = 23;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_screen);
        getSupportActionBar().hide();

        if (isCallAllowed()) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            }
        }
        else
            requestCallPermission();

        // init must run before checkConnection, because showSnack uses the snackbar that init
        // builds.
        init();
        checkConnection();
    }


    private void init()
    {
        message = "Sorry! Not connected to internet";
        color = getResources().getColor(R.color.no_connection_snack_text);
        // The snackbar is anchored to the mobile field and uses LENGTH_INDEFINITE, so it stays
        // until showSnack dismisses it.
        snackbar = Snackbar.make(findViewById(R.id.edt_mobile), message, Snackbar.LENGTH_INDEFINITE);
        View sbView = snackbar.getView();
        TextView textView = sbView.findViewById(android.support.design.R.id.snackbar_text);
        textView.setTextColor(color);
        mJsonParser=new JSONParser();
        mBtnLogin=findViewById(R.id.btn_login);
        mBtnLogin.setOnClickListener(this);
        mEdtMobile=findViewById(R.id.edt_mobile);
        mEdtRollNo=findViewById(R.id.edt_rollno);
    }

    /**
     * Any touch that reaches the activity outside a child view hides the soft keyboard, and
     * returning true marks the event consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null)
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume so connectivity changes call onNetworkConnectionChanged on
        // this instance; the listener is one static slot, so a later registration replaces this
        // one.
        MyApplication.getInstance().setConnectivityListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.btn_login:
                mMobile=mEdtMobile.getText().toString();
                mRollNo=mEdtRollNo.getText().toString();
                // The player id sent to the server is the Firebase id kept in shared preferences.
                mPlayerId= SharedPreferncesHelper.getFirebaseId(LoginScreenActivity.this);
                int flag=0;
                if(mMobile.equals("")) {
                    flag=1;
                    mEdtMobile.setError("Please enter mobile number");
                }
                // An empty number fails both checks, but only the first message shows, since the
                // length message is skipped for length 0. For example, "98765" has length 5, so
                // flag becomes 1 and both the field error and a toast appear.
                if(mMobile.length()!=10)
                {
                    flag=1;
                    if(mMobile.length()!=0) {
                        mEdtMobile.setError("Mobile number should be of 10 digits");
                        Toast.makeText(LoginScreenActivity.this, "Mobile number should be of 10 digits", Toast.LENGTH_SHORT).show();
                    }
                }

                // The request starts only when flag is still 0, that is, for exactly ten
                // characters; the roll number is sent as typed.
                if(flag==0)
                {
                    new SendLogin().execute();
                }
        }
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

    }

    private boolean isCallAllowed() {
        // Returns true only when CALL_PHONE is already granted; onCreate requests it otherwise.
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    private void requestCallPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.CALL_PHONE)) {

        }
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, CALL_PERMISSION_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        if (requestCode == CALL_PERMISSION_CODE) {
            // An empty grant array is treated like a denial and shows nothing.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Permission granted now you can make call", Toast.LENGTH_LONG).show();
            }
        }
    }

    private void checkConnection() {
        boolean isConnected = ConnectivityReceiver.isConnected();
        showSnack(isConnected);
    }

    private void showSnack(boolean isConnected) {


        if (isConnected) {
            try{
                snackbar.dismiss();
            }
            catch (Exception e)
            {
                Log.d("Exception","Wrong Api");
                finish();
            }

        } else {
            snackbar.show();
        }
    }


    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        showSnack(isConnected);
    }

    /**
     * Runs the OTP request off the UI thread. onPreExecute shows a blocking spinner,
     * doInBackground posts the form and returns the reply as a JSON string, and onPostExecute,
     * back on the UI thread, decides where to go next.
     */
    class SendLogin extends AsyncTask<String, String, String> {
        protected ProgressDialog mProgress;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgress = new ProgressDialog(LoginScreenActivity.this);
            mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgress.setIndeterminate(true);
            mProgress.setMessage("Validating Credentials");
            // Not cancelable, so the user cannot dismiss the spinner, and every path in
            // onPostExecute has to dismiss it.
            mProgress.setCancelable(false);
            mProgress.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            String json = null;
            JSONObject ob = null;
            String url;
            try{
                HashMap<String,String> params=new HashMap<>();
                params.put(MyApplication.MOBILE_NO,mMobile);
                params.put(MyApplication.PLAYER_ID,mPlayerId);
                params.put(MyApplication.ROLL_NO,mRollNo);
                // Posts to URL_SERVER followed by the OTP request page, with mobileno, playerid
                // and rollno as form fields.
                url=MyApplication.URL_SERVER+ MyApplication.URL_SEND_LOGIN;
                ob=mJsonParser.makeHttpRequest(url,"POST",params);

                if(ob == null)
                {
                    Log.d("RESPONSE","ERRORRRRR");
                }
                else {
                    Log.e("Login request",mMobile);
                    json=ob.toString();
                }

            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }

            // Null when the parser returns no object or throws; onPostExecute relies on that to
            // reach its error path.
            return json;
        }

        @Override
        protected void onPostExecute(String s) {
            try {
                Gson gson=new Gson();

                //Get OTP and pass it with roll no, mobile number and player id to next screen for validation

                if(s != null)
                    Log.e("OTP","response received");
                else
                    Log.e("OTP","is null");
                // Gson returns null for a null string, so a failed request makes getOTP below
                // throw and lands in the catch, which shows the no-internet toast.
                OtpLoginDetails otpLoginDetails=gson.fromJson(s,OtpLoginDetails.class);

                String otp=otpLoginDetails.getOTP();

                // "INVALID" is the only rejection value checked; any other string is passed on to
                // OtpActivity as the "otp" extra.
                if(otp.equals("INVALID"))
                {
                    Toast.makeText(LoginScreenActivity.this,"Invaid credentials",Toast.LENGTH_LONG).show();
                }
                else {
                    Intent otpIntent = new Intent(LoginScreenActivity.this, OtpActivity.class);
                    otpIntent.putExtra(MyApplication.ROLL_NO, mRollNo);
                    otpIntent.putExtra(MyApplication.PLAYER_ID, mPlayerId);
                    otpIntent.putExtra(MyApplication.MOBILE_NO, mMobile);
                    // The key is the literal "otp", not a MyApplication constant, and OtpActivity
                    // reads it with the same literal.
                    otpIntent.putExtra("otp", otp);
                    startActivity(otpIntent);
                    // Finishing removes the login screen from the back stack, so Back from the OTP
                    // screen does not return here.
                    finish();
                }
                mProgress.dismiss();
            }
            catch (Exception e)
            {
               Toast.makeText(LoginScreenActivity.this,"Internet not available,can not login",Toast.LENGTH_LONG).show();
                mProgress.dismiss();
            }

        }
    }
}
