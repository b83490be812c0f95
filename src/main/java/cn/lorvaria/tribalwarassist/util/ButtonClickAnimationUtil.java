package cn.lorvaria.tribalwarassist.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * A short press animation on the view, then the callback.
 */
public class ButtonClickAnimationUtil {
	private static final int DURATION = 100;

	public interface ClickAnimation {
		void onClick(View v);
	}

	public static void animateClickView(final View v, final ClickAnimation callback) {
		// Shrinks to 90% and back around the centre.
		ScaleAnimation anim = new ScaleAnimation(1f, 0.9f, 1f, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setDuration(DURATION);
		// One repeat in REVERSE mode plays the shrink backwards, so the full press takes 2 × 100 =
		// 200 ms, matching the delay below.
		anim.setRepeatCount(1);
		anim.setRepeatMode(Animation.REVERSE);
		v.startAnimation(anim);
		// Posted rather than tied to the animation's end, so it runs even when nothing is drawn.
		v.postDelayed(new Runnable() {
			@Override
			public void run() {
				callback.onClick(v);
			}
		}, DURATION * 2);
	}
}
