/*
 * Sends one form request and parses the reply as a single JSON object. The params become key=value
 * pairs joined by '&', with both sides URL-encoded as UTF-8 and a null value sent as an empty
 * string. The body is written and closed before the reply is read, and the reply's lines are
 * rejoined with newlines. Any exception, such as a failed connection, an error status that makes
 * getInputStream throw, or a reply that is not a JSON object, is logged and gives null.
 */
package com.solvivia.lsoftlogin.support;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class JSONParser {

    // Sends the params form-encoded and returns the answer as JSON, or null when there is none

    public JSONObject makeHttpRequest(String url, String method, HashMap<String, String> params) {
        try {
            StringBuilder body = new StringBuilder();
            // HashMap order isn't fixed, so {rollno=101, playerid=null} may go out as
            // "playerid=&rollno=101".
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                String value = param.getValue() == null ? "" : param.getValue();
                body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
            }

            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream os = connection.getOutputStream();
            os.write(body.toString().getBytes("UTF-8"));
            os.close();

            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder json = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                json.append(line).append('\n');
            }
            reader.close();
            return new JSONObject(json.toString());
        } catch (Exception e) {
            Log.e("JSON Parser", "Error " + e.toString());
            return null;
        }
    }
}
