package cn.lorvaria.tribalwarassist.data;

public class BannerData {
	private String aid;
	private String title;
	private String litpic;

	public BannerData(String aid, String title, String litpic) {
		this.aid = aid;
		this.title = title;
		this.litpic = litpic;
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
}
