/*
 * Reads a value from the application's manifest meta-data, and checks a loose email format.
 */
package cn.lorvaria.tribalwarassist.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class StringUtils {

	/**
	 * The application's meta-data value for key, or null when absent.
	 */
	public static String getMetaValue(Context context, String key) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			return ai.metaData == null ? null : ai.metaData.getString(key);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static boolean isEmail(String email) {
		// Needs word characters, dots, plus or minus before the @, and at least one dotted part
		// after it.
		return email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}
}
