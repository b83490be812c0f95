/*
 * Builds one clickable ImageView per carousel page from a list of banners, and a tap opens the
 * banner's article. With infinite looping on, the pager reports a huge page count and each
 * position is folded back onto the list by modulo, so scrolling never reaches an end.
 */
package cn.lorvaria.tribalwarassist.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.lorvaria.tribalwarassist.MainApplication;
import cn.lorvaria.tribalwarassist.R;
import cn.lorvaria.tribalwarassist.data.BannerData;

import java.util.List;

/**
 * 首页轮播图：无限循环时页码对图片数取模。
 */
public class ImagePagerAdapter extends PagerAdapter {
	private Context context;
	private List<BannerData> list;
	private boolean isInfiniteLoop;

	public ImagePagerAdapter(Context context, List<BannerData> list) {
		this.context = context;
		this.list = list;
	}

	public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
		this.isInfiniteLoop = isInfiniteLoop;
		return this;
	}

	@Override
	public int getCount() {
		// With Integer.MAX_VALUE pages the carousel is practically endless, and the real images
		// repeat through the modulo below.
		return isInfiniteLoop ? Integer.MAX_VALUE : list.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Position 7 with three banners maps to index 1. The list must not be empty here, since a
		// modulo by zero throws.
		final BannerData data = list.get(position % list.size());
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// The placeholder stays until the cache delivers the picture.
		imageView.setImageResource(R.drawable.ic_image);
		MainApplication.IMAGE_CACHE.get(data.getLitpic(), imageView);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TujianAdapter.openDetail(context, data.getAid(), data.getTitle(), data.getLitpic());
			}
		});
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the ImageView itself as the page key, so identity is the right
		// test.
		return view == object;
	}
}
