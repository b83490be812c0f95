package cn.lorvaria.tribalwarassist.data;

/**
 * A banner is an article shown in the carousel; it has no description.
 */
public class BannerData extends NewsRaiders {

	public BannerData(String aid, String title, String litpic) {
		// An empty description keeps getDescription non-null for banners.
		super(aid, title, litpic, "");
	}
}
