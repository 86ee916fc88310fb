/*
 * Builds a URL-encoded form from a parameter map, sends it on a background AsyncTask and hands the
 * outcome to a listener on the main thread. The constructor starts the task itself, so creating an
 * instance is the whole call. request() returns the body text or throws. doInBackground turns an
 * IOException into the result object, and onPostExecute tells the two apart by type.
 * requestLoading and requestCode are passed through unchanged, so one listener can tell its
 * requests apart.
 */
package com.GarreNex.QuotesWishes.API;

import android.content.Context;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Sends one request as soon as it is made: the map's "url" is the address and every other entry
 * a form field. The reply's body, or the failure, is handed to the listener on the main thread.
 */
public class RequestApiController {

    public interface AsyncTaskCompleteListener {
        void onTaskCompleted(String response, boolean requestLoading, int requestCode);

        void onError(Object object, boolean requestLoading, int requestCode);
    }

    private final Map<String, String> params;
    private final boolean requestLoading;
    private final int requestCode;
    private final String method;
    private final AsyncTaskCompleteListener listener;

    public RequestApiController(Context context, Map<String, String> params, boolean requestLoading, int requestCode, String method, AsyncTaskCompleteListener listener) {
        this.params = params;
        this.requestLoading = requestLoading;
        this.requestCode = requestCode;
        this.method = method;
        this.listener = listener;
        // The task starts last, after every field is set, because the background thread reads
        // params and method and onPostExecute reads listener.
        new RequestTask().execute();
    }

    private String request() throws IOException {
        // For {"url": u, "id": "3", "q": "a b"} this gives id=3&q=a+b, in the map's iteration
        // order; the "url" entry never goes into the body.
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getKey().equals("url")) {
                continue;
            }
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(params.get("url")).openConnection();
        try {
            connection.setRequestMethod(method);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            // HttpURLConnection throws an IOException here for status codes of 400 and above, so
            // such replies reach onError and not onTaskCompleted.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // The reply is copied in 4096-byte chunks until read returns -1 and decoded as UTF-8
            // only once, so a multibyte character split across two chunks stays whole.
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    private class RequestTask extends AsyncTask<Void, Void, Object> {
        @Override
        protected Object doInBackground(Void... args) {
            try {
                return request();
            } catch (IOException e) {
                L.e("request failed: " + e);
                return e;
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            // Only a String counts as success; an empty body is still a String.
            if (result instanceof String) {
                listener.onTaskCompleted((String) result, requestLoading, requestCode);
            } else {
                listener.onError(result, requestLoading, requestCode);
            }
        }
    }
}
