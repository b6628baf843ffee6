// Replacement for xUtils 2 (com.lidroid.xutils), which no registry here serves: query parameters of a request.
package com.lidroid.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

    private final List<String[]> queryParams = new ArrayList<String[]>();

    public void addQueryStringParameter(String name, String value) {
        queryParams.add(new String[]{name, value});
    }

    /** Returns url with the query parameters appended, UTF-8 URL-encoded. */
    public String appendQueryTo(String url) {
        StringBuilder sb = new StringBuilder(url);
        char separator = url.indexOf('?') < 0 ? '?' : '&';
        try {
            for (String[] param : queryParams) {
                sb.append(separator).append(URLEncoder.encode(param[0], "UTF-8")).append('=')
                        .append(param[1] == null ? "" : URLEncoder.encode(param[1], "UTF-8"));
                separator = '&';
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
