/*
 * Holds one gift's title, content and picture address. The fields are set once in the constructor
 * and only read afterwards.
 */
package cn.lorvaria.tribalwarassist.data;

public class GiftData {
	private String title;
	private String content;
	private String litpic;

	public GiftData(String title, String content, String litpic) {
		this.title = title;
		this.content = content;
		this.litpic = litpic;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getLitpic() {
		return litpic;
	}
}
