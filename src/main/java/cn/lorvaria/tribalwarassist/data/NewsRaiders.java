/*
 * Holds one article's id, title, picture address and description. The fields are set once in the
 * constructor and read through getters, and the id stays a string because openDetail passes it on
 * as one.
 */
package cn.lorvaria.tribalwarassist.data;

public class NewsRaiders {
	private String aid;
	private String title;
	private String litpic;
	private String description;

	public NewsRaiders(String aid, String title, String litpic, String description) {
		this.aid = aid;
		this.title = title;
		this.litpic = litpic;
		this.description = description;
	}

	public String getAid() {
		return aid;
	}

	public String getTitle() {
		return title;
	}

	public String getLitpic() {
		return litpic;
	}

	public String getDescription() {
		return description;
	}
}
