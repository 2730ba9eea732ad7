/*
 * Stand-in for Apache Cordova's NativeToJsMessageQueue (3.x, not served): the plugin results
 * waiting for the page. Results of a call that answers at once go back as the return value of the
 * page's exec; later ones wait here, and the page is nudged (an online event) to fetch them with
 * retrieveJsMessages.
 */
package org.apache.cordova;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

class NativeToJsMessageQueue {
    private final CordovaWebView webView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<String> queue = new ArrayList<String>();
    private boolean paused;
    private boolean online;

    NativeToJsMessageQueue(CordovaWebView webView) {
        this.webView = webView;
    }

    /** Queues a script line for the page. */
    synchronized void add(String js) {
        queue.add(js);
        if (!paused) {
            nudgePage();
        }
    }

    /** While paused (a call of the page runs), results wait for its return value. */
    synchronized void setPaused(boolean value) {
        paused = value;
        if (!paused && !queue.isEmpty()) {
            nudgePage();
        }
    }

    /** Every queued script line, in order, which leaves the queue empty. */
    synchronized String popAll() {
        StringBuilder js = new StringBuilder();
        for (String line : queue) {
            js.append(line);
        }
        queue.clear();
        return js.toString();
    }

    private void nudgePage() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Only the online/offline toggle reaches the page; Cordova's queue can also use
                // polling or loaded script.
                online = !online;
                webView.setNetworkAvailable(online);
            }
        });
    }
}
