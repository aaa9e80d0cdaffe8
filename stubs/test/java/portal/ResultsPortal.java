// Stand-in for the school's results portal (MyApplication.URL_SERVER), which can't be reached here:
// the two pages that the app posts to, ReqestOTP.aspx and VerifyOTP.aspx, on 127.0.0.1.
// start() points the JVM's proxy setting at it, so that the app's own URLs reach it.
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class ResultsPortal {
    private final Map<String, String> students = new HashMap<>();
    private final Map<String, String> issuedOtps = new HashMap<>();
    private final List<Map<String, String>> otpRequests = new ArrayList<>();
    private final Random random = new SecureRandom();
    private HttpServer server;

    public synchronized void addStudent(String rollNo, String mobileNo) {
        students.put(rollNo, mobileNo);
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/school/ReqestOTP.aspx", exchange -> answer(exchange, requestOtp(form(exchange))));
        server.createContext("/school/VerifyOTP.aspx", exchange -> answer(exchange, verifyOtp(form(exchange))));
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    public void stop() {
        server.stop(0);
    }

    // The forms that ReqestOTP.aspx has received, in order

    public synchronized List<Map<String, String>> otpRequests() {
        return new ArrayList<>(otpRequests);
    }

    public synchronized String issuedOtp(String rollNo, String mobileNo) {
        return issuedOtps.get(rollNo + "/" + mobileNo);
    }

    private synchronized String requestOtp(Map<String, String> form) {
        otpRequests.add(form);
        String rollNo = form.get("rollno");
        String mobileNo = form.get("mobileno");
        if (mobileNo == null || !mobileNo.equals(students.get(rollNo))) {
            return "INVALID";
        }
        String otp = String.format("%06d", random.nextInt(1000000));
        issuedOtps.put(rollNo + "/" + mobileNo, otp);
        return otp;
    }

    private synchronized String verifyOtp(Map<String, String> form) {
        String otp = issuedOtp(form.get("rollno"), form.get("mobileno"));
        return otp != null && otp.equals(form.get("enteredotp")) ? "VALID" : "INVALID";
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(body.toByteArray(), StandardCharsets.UTF_8).split("&")) {
            String[] parts = pair.split("=", 2);
            if (parts.length == 2) {
                form.put(URLDecoder.decode(parts[0], "UTF-8"), URLDecoder.decode(parts[1], "UTF-8"));
            }
        }
        return form;
    }

    private static void answer(HttpExchange exchange, String otp) throws IOException {
        byte[] body = ("{\"OTP\":\"" + otp + "\"}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
