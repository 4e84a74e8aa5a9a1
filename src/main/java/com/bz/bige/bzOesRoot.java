package com.bz.bige;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.UUID;

/**
 * Device services the native engine and the store call: HTTP POST, the locale's country and an
 * install id.
 */
public class bzOesRoot {
    private Context mContext;

    public bzOesRoot(Context context) {
        mContext = context;
    }

    /**
     * POSTs the form-encoded postData to url and returns the reply's body; a failed request returns
     * "" so callers can split the result at once. The third parameter is not used here.
     */
    public String connectHttpServerAndReceiveStringViaPost(String url, String postData, boolean flag) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(postData.getBytes("UTF-8"));
            out.close();

            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) != -1; ) {
                body.write(buf, 0, n);
            }
            in.close();
            conn.disconnect();
            return body.toString("UTF-8");
        } catch (Exception e) {
            Log.e("bzOesRoot", "POST " + url + " fail: " + e);
            return "";
        }
    }

    public String getCountryCode() {
        return Locale.getDefault().getCountry();
    }

    /**
     * An id for this install, made once and kept in the app's SharedPreferences.
     */
    public String getUUID() {
        SharedPreferences prefs = mContext.getSharedPreferences("bzOesRoot", Context.MODE_PRIVATE);
        String uuid = prefs.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }
}
