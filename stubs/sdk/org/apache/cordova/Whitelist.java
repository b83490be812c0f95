// Small working replacement for a hybrid web container's URL whitelist: "*" allows every
// http/https URL; other entries are globs ("tel:*") matched against the whole URL.
package org.apache.cordova;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class Whitelist {
	private final List<Pattern> entries = new ArrayList<Pattern>();

	public void addWhiteListEntry(String origin, boolean subdomains) {
		if (origin.equals("*")) {
			entries.add(Pattern.compile("https?://.*", Pattern.CASE_INSENSITIVE));
			return;
		}
		StringBuilder re = new StringBuilder();
		for (String part : origin.split("\\*", -1)) {
			if (re.length() > 0) {
				re.append(".*");
			}
			re.append(Pattern.quote(part));
		}
		entries.add(Pattern.compile(re.toString(), Pattern.CASE_INSENSITIVE));
	}

	public boolean isUrlWhiteListed(String url) {
		for (Pattern p : entries) {
			if (url != null && p.matcher(url).matches()) {
				return true;
			}
		}
		return false;
	}
}
