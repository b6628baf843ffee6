/*
 * Base for JSON callers: a subclass supplies onJsonReqSuccessRes and onRequestErrorRes, and
 * VolleyManager passes this object's two listener fields into a JsonObjectRequest. On success the
 * parsed object's string form is handed to NetworkReqMessageTask with the NetworkReqLog.txt path
 * before the subclass receives the object. On failure the Volley error becomes a localized
 * message, its details go to the Logger and the same log file, and the subclass receives only the
 * message. Both listeners use the networkTime stamp taken in the constructor.
 */
package com.ds.daisi.net.volley;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.ds.daisi.R;
import com.ds.daisi.async.NetworkReqMessageTask;
import com.ds.daisi.constant.Constant;
import com.orhanobut.logger.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public abstract class VolleyJsonRequestManager {

    /**
     * Public so VolleyManager can hand them to Volley; both are created once per instance and
     * reused for every request sent with it.
     */
    public OnRequestErrorListener mVolleyErrorListener;
    public OnJsonObjectSucListener mJsonSuccessListener;
    public String networkTime;

    public VolleyJsonRequestManager(Context context) {
        mVolleyErrorListener = new OnRequestErrorListener(context);
        mJsonSuccessListener = new OnJsonObjectSucListener(context);
        // Formatted as year-month-day-hour-minute-second joined by dashes and taken once here, so
        // every log entry from this instance shares the same stamp even across several requests.
        networkTime = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault())
                .format(new Date(System.currentTimeMillis())) + "\t\trequest begin";
    }

    private class OnJsonObjectSucListener implements Response.Listener<JSONObject> {

        private Context context;

        public OnJsonObjectSucListener(Context context) {
            this.context = context;
        }

        @Override
        public void onResponse(JSONObject jsonObject) {
            // The log entry is the stamp, a success header, the JSON object's string form and an
            // end marker, written to the file Constant.getSaveFilePath resolves for folder
            // NetworkMessage and name NetworkReqLog.txt.
            String networkReqSuc = "\t\t\t" + networkTime +
                    "\nnetwork request successful response message\n";
            new NetworkReqMessageTask(networkReqSuc + jsonObject + "\n\t\t\t\trequest end\n\n\n",
                    context)
                    .execute(Constant.getSaveFilePath(
                            context, "NetworkMessage", "NetworkReqLog.txt"));
            // The subclass gets the parsed object after the log task has been launched, not after
            // it finishes.
            onJsonReqSuccessRes(jsonObject);
        }
    }

    private class OnRequestErrorListener implements Response.ErrorListener {

        private Context context;

        public OnRequestErrorListener(Context context) {
            this.context = context;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            String httpError = null;
            // The first matching type wins; in Volley NoConnectionError is a subclass of
            // NetworkError, so it must be tested first or it would get the generic network
            // message.
            if (error instanceof ServerError) {
                httpError = context.getString(R.string.network_server_error);
            } else if (error instanceof NoConnectionError) {
                httpError = context.getString(R.string.network_no_connection_error);
            } else if (error instanceof NetworkError) {
                httpError = context.getString(R.string.network_network_error);
            } else if (error instanceof ParseError) {
                httpError = context.getString(R.string.network_parse_error);
            } else if (error instanceof AuthFailureError) {
                httpError = context.getString(R.string.network_auth_failure_error);
            } else if (error instanceof TimeoutError) {
                httpError = context.getString(R.string.network_timeout_error);
            }
            // This log text uses httpError as matched above; the fallback message is chosen later
            // and reaches only the callback.
            String networkReqError = "\t\t\t" + networkTime +
                    "\nnetwork request error message\n"
                    + httpError + "\n"
                    + error.toString() + "\t" + error.getMessage();
            Logger.e(error.getMessage() + "::" + error.toString() + ":" + error.networkResponse);
            // Reading the response details can throw, for instance on a null data array; the catch
            // logs the exception so the callback below still runs.
            try {
                if (error.networkResponse != null) {
                    Logger.e("Server response status code:" + error.networkResponse.statusCode);
                    networkReqError = networkReqError + "\nServer response status code:\t" +
                            error.networkResponse.statusCode;
                    // An empty body adds nothing; a non-empty one is decoded with the platform
                    // default charset.
                    if (error.networkResponse.data.length != 0) {
                        Logger.e("Object return error message:" + new String(error.networkResponse.data));
                        networkReqError = networkReqError + "\nreturn error message:\t" +
                                new String(error.networkResponse.data);
                    }
                }
                // Volley's measured network time for this request, in milliseconds.
                Logger.e("NetworkTimeMs:" + error.getNetworkTimeMs() + "ms");
                networkReqError = networkReqError + "\nNetworkTimeMs:\t" +
                        error.getNetworkTimeMs() + "ms";
            } catch (Exception e) {
                Logger.e("networkException:" + e.getMessage() + "\t," + e.toString());
                networkReqError = networkReqError + "\n" + e.getMessage() + "\t," + e.toString();

                new NetworkReqMessageTask(networkReqError + "\n\t\t\t\trequest end\n\n\n",
                        context)
                        .execute(Constant.getSaveFilePath(
                                context, "NetworkMessage", "NetworkReqLog.txt"));
            }
            // Error types not matched above, such as a plain VolleyError, get the generic retry
            // message so the subclass never receives null.
            if (httpError == null) {
                httpError = context.getString(R.string.network_again_error);
            }
            new NetworkReqMessageTask(networkReqError + "\n\t\t\t\trequest end\n\n\n",
                    context)
                    .execute(Constant.getSaveFilePath(
                            context, "NetworkMessage", "NetworkReqLog.txt"));
            // Only the localized message reaches the subclass; the status code and body stay in
            // the log.
            onRequestErrorRes(httpError);
        }
    }

    /**
     * Receives the parsed response object after its log entry has been launched.
     */
    public abstract void onJsonReqSuccessRes(JSONObject jsonObject);

    /**
     * Receives the localized, non-null error text.
     */
    public abstract void onRequestErrorRes(String msg);
}
