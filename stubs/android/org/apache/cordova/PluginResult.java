/*
 * Stand-in for Apache Cordova's PluginResult (3.x, not served): the status and the message of one
 * answer to a page's call, the message encoded as JSON for the page's script.
 */
package org.apache.cordova;

import org.json.JSONArray;
import org.json.JSONObject;

public class PluginResult {

    /** The statuses the bridge sends, with the codes the page's cordova.js knows them by. */
    public enum Status {
        OK(1, "OK"),
        CLASS_NOT_FOUND_EXCEPTION(2, "Class not found"),
        INVALID_ACTION(7, "Invalid action"),
        JSON_EXCEPTION(8, "JSON error"),
        ERROR(9, "Error");

        final int code;
        final String text;

        Status(int code, String text) {
            this.code = code;
            this.text = text;
        }
    }

    private final Status status;
    private final String encodedMessage;

    /** A result whose message is the status's own text. */
    public PluginResult(Status status) {
        this(status, status.text);
    }

    public PluginResult(Status status, String message) {
        this.status = status;
        this.encodedMessage = message == null ? "null" : JSONObject.quote(message);
    }

    public PluginResult(Status status, JSONObject message) {
        this.status = status;
        this.encodedMessage = message == null ? "null" : message.toString();
    }

    public PluginResult(Status status, JSONArray message) {
        this.status = status;
        this.encodedMessage = message == null ? "null" : message.toString();
    }

    /** The status's code. */
    public int getStatus() {
        return status.code;
    }

    /** The message as JSON text. */
    public String getMessage() {
        return encodedMessage;
    }

    /** The script line that hands this result to the page's callback of callbackId. */
    String toJs(String callbackId) {
        // The last argument, keep-callback, is always false here; Cordova's PluginResult carries
        // true after setKeepCallback(true).
        return "cordova.callbackFromNative(" + JSONObject.quote(callbackId) + "," + (status == Status.OK) + ","
                + status.code + ",[" + encodedMessage + "],false);";
    }
}
