// Replacement for xUtils 2 (com.lidroid.xutils), which no registry here serves: HTTP requests and file downloads
// through java.net.HttpURLConnection (so http.proxyHost/http.proxyPort apply) on a background thread, with the
// callbacks posted to the main looper.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

    private static final int TIMEOUT_MS = 15000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public HttpHandler<String> send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                                    final RequestCallBack<String> callBack) {
        final HttpHandler<String> handler = new HttpHandler<String>();
        start(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = open(params == null ? url : params.appendQueryTo(url), method.name());
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    copy(conn.getInputStream(), body, -1, handler, null);
                    success(handler, callBack, body.toString("UTF-8"));
                } catch (Exception e) {
                    failure(handler, callBack, e);
                } finally {
                    if (conn != null) conn.disconnect();
                }
            }
        });
        return handler;
    }

    public HttpHandler<File> download(final String url, final String target, final RequestCallBack<File> callBack) {
        final HttpHandler<File> handler = new HttpHandler<File>();
        start(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                File file = new File(target);
                try {
                    conn = open(url, "GET");
                    long total = conn.getContentLengthLong();
                    InputStream in = conn.getInputStream();
                    File parent = file.getParentFile();
                    if (parent != null) parent.mkdirs();
                    OutputStream out = new FileOutputStream(file);
                    try {
                        copy(in, out, total, handler, callBack);
                    } finally {
                        out.close();
                    }
                    if (handler.isCancelled()) {
                        file.delete();
                    } else {
                        success(handler, callBack, file);
                    }
                } catch (Exception e) {
                    file.delete();
                    failure(handler, callBack, e);
                } finally {
                    if (conn != null) conn.disconnect();
                }
            }
        });
        return handler;
    }

    private static void start(Runnable task) {
        // This starts a new daemon thread for each request, whereas xUtils 2 runs requests on a
        // shared thread pool.
        Thread thread = new Thread(task, "HttpUtils");
        thread.setDaemon(true);
        thread.start();
    }

    private static HttpURLConnection open(String url, String method) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod(method);
        conn.setConnectTimeout(TIMEOUT_MS);
        conn.setReadTimeout(TIMEOUT_MS);
        int code = conn.getResponseCode();
        if (code < 200 || code >= 300) {
            conn.disconnect();
            throw new IOException("HTTP " + code + " " + conn.getResponseMessage());
        }
        return conn;
    }

    /** Copies until the end or a cancel; reports progress to callBack when it is given. */
    private <T> void copy(InputStream in, OutputStream out, final long total, HttpHandler<T> handler,
                          final RequestCallBack<T> callBack) throws IOException {
        byte[] buffer = new byte[8192];
        long current = 0;
        try {
            int n;
            while (!handler.isCancelled() && (n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                current += n;
                if (callBack != null) {
                    final long done = current;
                    // Progress is posted after every chunk of up to 8 KB, whereas xUtils 2
                    // throttles onLoading to the rate set on the callback.
                    post(handler, new Runnable() {
                        @Override
                        public void run() {
                            callBack.onLoading(total, done, false);
                        }
                    });
                }
            }
        } finally {
            in.close();
        }
    }

    private <T> void success(HttpHandler<T> handler, final RequestCallBack<T> callBack, final T result) {
        post(handler, new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(new ResponseInfo<T>(result));
            }
        });
    }

    private <T> void failure(HttpHandler<T> handler, final RequestCallBack<T> callBack, final Exception e) {
        post(handler, new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(new HttpException(e), String.valueOf(e.getMessage()));
            }
        });
    }

    /** Runs the callback on the main thread unless the request was cancelled by then. */
    private void post(final HttpHandler<?> handler, final Runnable callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!handler.isCancelled()) {
                    callback.run();
                }
            }
        });
    }
}
