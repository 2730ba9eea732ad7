/*
 * Stand-in for Apache Cordova's CordovaPlugin (3.x, not served): the base of the JS SDK's plugins.
 * The bridge that creates plugins and calls them comes with the JS SDK's own issue.
 */
package org.apache.cordova;

public abstract class CordovaPlugin {

    /** Called when the web view that owns the plugin is torn down. */
    public void onDestroy() {
    }
}
