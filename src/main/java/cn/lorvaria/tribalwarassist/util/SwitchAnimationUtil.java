package cn.lorvaria.tribalwarassist.util;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * Brings the root's children in one after another.
 */
public class SwitchAnimationUtil {

	public enum AnimationType {
		FLIP_HORIZON
	}

	public void startAnimation(View root, AnimationType type) {
		// root must be a ViewGroup. Only its direct children are animated.
		ViewGroup group = (ViewGroup) root;
		for (int i = 0; i < group.getChildCount(); i++) {
			// FLIP_HORIZON: each child turns from edge-on to facing the user around its vertical axis.
			View child = group.getChildAt(i);
			// The child is set edge-on before its delay, so it stays hidden until its turn comes.
			child.setRotationY(90f);
			ObjectAnimator anim = ObjectAnimator.ofFloat(child, "rotationY", 90f, 0f);
			anim.setDuration(300);
			// Example: the child at index 3 starts at 300 ms and faces the user at 600 ms.
			anim.setStartDelay(i * 100);
			anim.start();
		}
	}
}
