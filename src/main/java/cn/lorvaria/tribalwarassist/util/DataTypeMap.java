/*
 * Supplies the base url that every NetAddress request string starts from.
 */
package cn.lorvaria.tribalwarassist.util;

public class DataTypeMap {

	public static class NetHeadURL {
		public static String NEW_HEAD_URL() {
			return "http://api.assistant.example/index.php?";
		}
	}
}
