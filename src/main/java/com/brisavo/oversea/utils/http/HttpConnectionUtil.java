/*
 * Runs one HTTP GET or POST per call on a new background thread and reports the outcome through a
 * callback on that same thread. asyncConnect hands the work to connect. connect form-encodes the
 * parameters with encodeParams, puts them in the query string or the request body, and returns the
 * UTF-8 body only for status 200. An IOException or any other status becomes onFault. Callers that
 * touch views must move to the main thread themselves.
 */
package com.brisavo.oversea.utils.http;

import com.brisavo.oversea.utils.string.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * HTTP 请求工具类：每次请求开一个后台线程，回调也在该线程上执行
 */
public class HttpConnectionUtil {
    private static final String TAG = "HttpConnectionUtil";
    /**
     * Milliseconds, applied separately to connecting and to each read wait.
     */
    private static final int TIMEOUT = 10000;

    /**
     * Exactly one of the two methods is called per request, on the worker thread.
     */
    public interface HttpConnectionCallback {
        /** HTTP 200 时回调响应内容 */
        void onComplete(String result, Object tag);

        /** 网络异常或非 200 */
        void onFault();
    }

    public enum HttpMethod {
        GET, POST
    }

    /**
     * 异步请求，参数按 UTF-8 表单编码（POST 放在请求体，GET 放在查询串）
     */
    public static void asyncConnect(final String url, final Map<String, Object> params, final HttpMethod method,
                                    final Object tag, final HttpConnectionCallback callback) {
        // There is no pool or cancellation: each call starts its own thread, and the callback runs
        // whether or not the caller is still around.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result;
                try {
                    // Only IOException is turned into a fault here; a RuntimeException thrown by
                    // connect or by the callback ends the thread without calling onFault.
                    result = connect(url, params, method);
                } catch (IOException e) {
                    LogUtil.d(TAG, url + " failed: " + e);
                    result = null;
                }
                // null stands for both a non-200 status and a caught IOException, so onFault
                // cannot tell them apart.
                if (result == null) {
                    callback.onFault();
                } else {
                    callback.onComplete(result, tag);
                }
            }
        }).start();
    }

    /**
     * @return 响应内容，非 200 返回 null
     */
    private static String connect(String url, Map<String, Object> params, HttpMethod method) throws IOException {
        String body = encodeParams(params);
        // Parameters are appended only for GET and only when there are any, joined with & when the
        // URL already has a query. For example, url a?x=1 with body y=2 becomes a?x=1&y=2.
        if (method == HttpMethod.GET && body.length() > 0) {
            url += (url.contains("?") ? "&" : "?") + body;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod(method.name());
            // Output must be enabled before getOutputStream. An empty or null map sends an empty
            // form body.
            if (method == HttpMethod.POST) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            // Reading the response code sends a GET and waits for the status. Any code other than
            // 200, including other 2xx codes, is reported as null.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                LogUtil.d(TAG, url + " returned " + conn.getResponseCode());
                return null;
            }
            // The body is copied in 4 KB chunks until read returns -1, then decoded as UTF-8
            // whatever charset the server declares.
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, len);
            }
            in.close();
            return bytes.toString("UTF-8");
        } finally {
            // Once the connection is opened, disconnect runs on every path, including the early
            // null return and any thrown exception.
            conn.disconnect();
        }
    }

    private static String encodeParams(Map<String, Object> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        // A null map gives an empty string. Otherwise entries are written in the map's iteration
        // order.
        if (params == null) return "";
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (sb.length() > 0) sb.append('&');
            Object value = entry.getValue();
            // Keys and values are URL-encoded in UTF-8, and a null value becomes an empty value.
            // Other values go through String.valueOf, so {a=1, b=null} gives a=1&b= when iterated
            // in that order.
            sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(value == null ? "" : String.valueOf(value), "UTF-8"));
        }
        return sb.toString();
    }
}
