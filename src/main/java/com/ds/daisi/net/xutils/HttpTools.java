/*
 * Performs blocking HTTP GET and form POST with HttpURLConnection and returns the response body
 * decoded as UTF-8. Both public methods pass through request, which writes the form when one is
 * given and then reads the body. Any IOException becomes an empty string, so "" stands for both a
 * failed request and an empty reply.
 */
package com.ds.daisi.net.xutils;

import android.content.Context;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * 阻塞式的 HTTP 请求，在工作线程调用；失败时返回 ""
 */
public class HttpTools {

    /**
     * Milliseconds, used for both the connect and the read timeout.
     */
    private static final int TIMEOUT = 15000;

    public HttpTools(Context context) {
    }

    public String doGet(String url) {
        try {
            return request(url, null);
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * 以表单 (application/x-www-form-urlencoded, UTF-8) 提交参数
     */
    public String doPost(String url, List<NameValuePair> params) {
        try {
            StringBuilder form = new StringBuilder();
            for (NameValuePair pair : params) {
                // The separator goes only between pairs, giving a=1&b=2.
                if (form.length() > 0) form.append('&');
                form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                        .append(pair.getValue() == null ? "" : URLEncoder.encode(pair.getValue(), "UTF-8"));
            }
            return request(url, form.toString());
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * A null form means GET; any non-null form, even "" from an empty list, switches to POST.
     */
    private String request(String url, String form) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            if (form != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(form.getBytes("UTF-8"));
                out.close();
            }
            // getInputStream throws for error status codes, and the public methods turn that into
            // "".
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } finally {
            // Runs whether reading succeeds or throws, so the connection is always released.
            conn.disconnect();
        }
    }
}
