// Stand-in for a hybrid web container's preferences: the app's log level is not used here.
package org.apache.cordova;

public class CordovaPreferences {
	public void set(String name, String value) {
	}
}
