// Small working replacement for a hybrid web container's URL whitelist: "*" allows every
// http/https URL; an entry such as "tel:*" allows the URLs that start with what stands before its "*".
package org.apache.cordova;

import java.util.ArrayList;
import java.util.List;

public class Whitelist {
	private final List<String> prefixes = new ArrayList<String>();

	public void addWhiteListEntry(String origin, boolean subdomains) {
		// In Cordova, "*" allows every scheme.
		if (origin.equals("*")) {
			prefixes.add("http://");
			prefixes.add("https://");
		} else {
			prefixes.add(origin.substring(0, origin.indexOf('*')));
		}
	}

	public boolean isUrlWhiteListed(String url) {
		for (String prefix : prefixes) {
			if (url != null && url.regionMatches(true, 0, prefix, 0, prefix.length())) {
				return true;
			}
		}
		return false;
	}
}
