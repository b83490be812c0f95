package cn.lorvaria.tribalwarassist.data;

public class GiftData {
	private String id;
	private String title;
	private String content;
	private String litpic;

	public GiftData(String id, String title, String content, String litpic) {
		this.id = id;
		this.title = title;
		this.content = content;
		this.litpic = litpic;
	}

	public String getId() {
		return id;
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
