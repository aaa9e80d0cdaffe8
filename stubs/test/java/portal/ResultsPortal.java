// Stand-in for the school's results portal (MyApplication.URL_SERVER), which can't be reached here:
// the two pages that the app posts to, ReqestOTP.aspx and VerifyOTP.aspx, over HTTPS on 127.0.0.1.
// start() points the JVM's HTTPS proxy setting at its tunnel, so that the app's own URLs reach it,
// and has the JVM trust the certificate that it makes for the portal's host with the JDK's keytool.
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class ResultsPortal {
    private final Map<String, String> students = new HashMap<>();
    private final Map<String, String> issuedOtps = new HashMap<>();
    private final List<Map<String, String>> otpRequests = new ArrayList<>();
    private final Random random = new SecureRandom();
    private static SSLContext tls;
    private HttpsServer server;
    private ServerSocket tunnel;

    public synchronized void addStudent(String rollNo, String mobileNo) {
        students.put(rollNo, mobileNo);
    }

    public void start() throws IOException, GeneralSecurityException, InterruptedException {
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls()));
        server.createContext("/school/ReqestOTP.aspx", exchange -> answer(exchange, requestOtp(form(exchange))));
        server.createContext("/school/VerifyOTP.aspx", exchange -> answer(exchange, verifyOtp(form(exchange))));
        server.start();
        tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        new Thread(this::acceptTunnels).start();
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(tunnel.getLocalPort()));
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
    }

    public void stop() {
        try {
            tunnel.close();
        } catch (IOException ignored) {
            // already closed
        }
        server.stop(0);
    }

    private static synchronized SSLContext tls() throws IOException, GeneralSecurityException, InterruptedException {
        if (tls == null) {
            File keyStoreFile = File.createTempFile("portal", ".p12");
            keyStoreFile.delete();
            keyStoreFile.deleteOnExit();
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-keystore", keyStoreFile.getPath(), "-storetype", "PKCS12", "-storepass", "portal", "-alias", "portal",
                    "-keyalg", "RSA", "-dname", "CN=www.results-portal.example", "-ext", "SAN=dns:www.results-portal.example")
                    .inheritIO().start();
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(keyStoreFile)) {
                keyStore.load(in, "portal".toCharArray());
            }
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(keyStore, "portal".toCharArray());
            TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trust.init(keyStore);
            tls = SSLContext.getInstance("TLS");
            tls.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
        }
        return tls;
    }

    // The proxy's CONNECT: the request's head is skipped and the bytes go both ways to the HTTPS server

    private void acceptTunnels() {
        try {
            while (true) {
                Socket client = tunnel.accept();
                InputStream in = client.getInputStream();
                for (int c, lineLength = 0; (c = in.read()) >= 0 && !(c == '\n' && lineLength == 0); ) {
                    lineLength = c == '\n' ? 0 : c == '\r' ? lineLength : lineLength + 1;
                }
                client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                // Every tunnel goes to this server whatever host the CONNECT line names, and the
                // 200 is sent before connecting. A real HTTP proxy connects to the named host
                // first and reports a failure with an error status.
                Socket portal = new Socket(InetAddress.getLoopbackAddress(), server.getAddress().getPort());
                pipe(client, portal);
                pipe(portal, client);
            }
        } catch (IOException closed) {
            // stop() closed the tunnel
        }
    }

    private static void pipe(Socket from, Socket to) {
        new Thread(() -> {
            try {
                from.getInputStream().transferTo(to.getOutputStream());
            } catch (IOException closed) {
                // either end went away
            } finally {
                try {
                    from.close();
                    to.close();
                } catch (IOException ignored) {
                    // already closed
                }
            }
        }).start();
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
