// Stand-in for a hybrid web container's plugin entry (no plugins are used).
package org.apache.cordova;

public class PluginEntry {
}
