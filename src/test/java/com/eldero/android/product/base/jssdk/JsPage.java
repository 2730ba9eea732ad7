package com.eldero.android.product.base.jssdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.eldero.android.product.AppDriver;
import com.eldero.android.product.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.ExposedJsApi;
import org.json.JSONArray;
import org.json.JSONException;
import org.robolectric.Robolectric;

/**
 * A web page in a JS SDK container, as its script would drive the bridge: cordova.exec's calls
 * through window._cordovaNative.exec, the answers read from what exec returns and from
 * retrieveJsMessages (WebView runs no script here).
 */
public final class JsPage {
    public final Activity host;
    public final CordovaNoTitleFragment fragment;
    public final CordovaWebView webView;
    private final ExposedJsApi api;
    private final Map<String, Answer> answers = new HashMap<>();
    private int next;

    private JsPage(Activity host, CordovaNoTitleFragment fragment, View page) {
        this.host = host;
        this.fragment = fragment;
        this.webView = (CordovaWebView) page.findViewById(R.id.cordovawebview);
        this.api = (ExposedJsApi) shadowOf(webView).getJavascriptInterface("_cordovaNative");
    }

    /** Opens url in a CordovaNoTitleFragment (the app's fragment container) of a plain host. */
    public static JsPage open(String url) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CordovaNoTitleFragment fragment = CordovaNoTitleFragment.newInstance(url);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return new JsPage(host, fragment, fragment.getView());
    }

    /** The page of a web container activity (a CordovaActivity such as TitleWebviewQiNiu). */
    public static JsPage in(Activity container) {
        // A container page has no fragment, so fragment stays null.
        return new JsPage(container, null, container.getWindow().getDecorView());
    }

    /** cordova.exec(ok, fail, service, action, args): returns the call's callback id. */
    public String exec(String service, String action, Object... args) {
        // Ids are the service name plus one counter shared by all services of this page, e.g.
        // "Camera1" then "File2", so no two calls share an id.
        String id = service + (++next);
        // What exec returns can already hold answers, so it is read here as well as in answer().
        take(api.exec(service, action, id, new JSONArray(Arrays.asList(args)).toString()));
        return id;
    }

    /** The answer of a call, if it came yet. */
    public Answer answer(String id) {
        take(api.retrieveJsMessages());
        return answers.get(id);
    }

    /** Waits for the answer of a call. */
    public Answer await(String id) {
        // Each poll calls answer(), which drains retrieveJsMessages again until the id shows up.
        AppDriver.waitUntil(() -> answer(id) != null);
        return answers.get(id);
    }

    private void take(String js) {
        String start = "cordova.callbackFromNative(";
        // Splits at ");" only when the next call or the end follows, so a ");" inside a message
        // string does not cut a callback apart.
        for (String line : js.split("\\);(?=cordova\\.callbackFromNative\\(|$)")) {
            if (!line.startsWith(start)) {
                continue;
            }
            try {
                // Wrapping the arguments in brackets parses them as one array: id, success,
                // status, then an argument array whose first item is the message.
                JSONArray call = new JSONArray("[" + line.substring(start.length()) + "]");
                // A later answer to the same id replaces the earlier one.
                answers.put(call.getString(0), new Answer(call.getBoolean(1), call.getInt(2), call.getJSONArray(3).get(0)));
            } catch (JSONException e) {
                // An unparseable callback fails the test with the offending line.
                throw new AssertionError(line, e);
            }
        }
    }

    /** What cordova.callbackFromNative hands the page: success or not, status, message. */
    public static final class Answer {
        public final boolean ok;
        public final int status;
        public final Object message;

        Answer(boolean ok, int status, Object message) {
            this.ok = ok;
            this.status = status;
            this.message = message;
        }

        @Override
        public String toString() {
            return (ok ? "ok " : "fail ") + status + " " + message;
        }
    }
}
