package com.zentenix.phone.ios.rm.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Static network helpers: a connectivity check and a blocking download of a text body.
 */
public class RmUtils {

    public static boolean isInternetAvailable(Context c) {
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null when there is no network. A connected network does not
        // prove that a server can be reached.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Blocks while the URL is fetched, so call it off the main thread. Returns the body of a GET,
     * or "" when the address is unreachable, the server answers with an error or reading fails.
     */
    public static String getTextWithUrl(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and each read give up after 15 seconds without progress, and the failure
            // turns into "".
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            StringBuilder text = new StringBuilder();
            // getInputStream throws for HTTP codes of 400 and above, and the outer catch turns
            // that into "".
            try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                char[] buffer = new char[4096];
                for (int n; (n = reader.read(buffer)) != -1; ) {
                    text.append(buffer, 0, n);
                }
            } finally {
                // finally disconnects even when reading fails.
                connection.disconnect();
            }
            return text.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
