/*
 * A ViewPager whose page transformer rotates or scales each page according to the current effect.
 * The effect is read on every transform call, so setTransitionEffect applies from the next scroll.
 * The constructor registers one internal listener with the superclass. setOnPageChangeListener
 * adds to a list, and that listener forwards every callback to the list in registration order.
 */
package cn.lorvaria.tribalwarassist.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 带切换效果的 ViewPager：Tablet 绕 Y 轴转，ZoomIn 缩放。
 * setOnPageChangeListener 是追加而不是替换，这样标签栏和页面自己的监听都能收到翻页。
 */
public class JazzyViewPager extends ViewPager {

	public enum TransitionEffect {
		Standard, Tablet, ZoomIn
	}

	private TransitionEffect effect = TransitionEffect.Standard;
	private final List<OnPageChangeListener> listeners = new ArrayList<OnPageChangeListener>();

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setPageTransformer(false, new PageTransformer() {
			@Override
			public void transformPage(View page, float position) {
				// position：-1 在左边一页，0 正中，1 在右边一页
				float p = Math.max(-1, Math.min(1, position));
				// Clamping holds pages beyond the neighbours at the full effect: Tablet rotates a
				// page at position 2 by -30 degrees, the same as at position 1. ZoomIn gives 0.75
				// at offset 0.5 and 0.5 at the edge.
				page.setRotationY(effect == TransitionEffect.Tablet ? -30 * p : 0);
				float scale = effect == TransitionEffect.ZoomIn ? 1 - 0.5f * Math.abs(p) : 1;
				page.setScaleX(scale);
				page.setScaleY(scale);
			}
		});
		super.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				for (OnPageChangeListener l : listeners) {
					l.onPageSelected(position);
				}
			}

			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
				for (OnPageChangeListener l : listeners) {
					l.onPageScrolled(position, offset, offsetPixels);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				for (OnPageChangeListener l : listeners) {
					l.onPageScrollStateChanged(state);
				}
			}
		});
	}

	public void setTransitionEffect(TransitionEffect effect) {
		this.effect = effect;
	}

	@Override
	public void setOnPageChangeListener(OnPageChangeListener listener) {
		// A listener added twice receives each callback twice.
		listeners.add(listener);
	}
}
