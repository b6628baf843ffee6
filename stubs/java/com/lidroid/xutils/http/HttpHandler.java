// Replacement for xUtils 2 (com.lidroid.xutils), which no registry here serves: handle of a running request.
package com.lidroid.xutils.http;

public class HttpHandler<T> {

    private volatile boolean cancelled;

    /** Stops the request; its callback gets no further call. */
    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
