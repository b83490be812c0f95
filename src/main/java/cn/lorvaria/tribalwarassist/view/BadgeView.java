/*
 * Shows a small rounded text badge over another view. On its first show the target is swapped out
 * of its parent for a FrameLayout that takes the target's index and layout params. That
 * FrameLayout holds the target at full size plus this badge at the gravity picked by position.
 * Later shows and hides only toggle visibility. isShown reports the flag set by show and hide, not
 * whether the badge is on screen.
 */
package cn.lorvaria.tribalwarassist.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 角标：show() 时把目标换成一个 FrameLayout，里面放目标和角标。
 * 位置：0 左上，1 右上，2 左下，3 右下，4 居中。
 */
public class BadgeView extends TextView {
	/**
	 * Indexed by position 0–4; a position outside that range throws when show builds the badge's
	 * layout params.
	 */
	private static final int[] GRAVITY = { Gravity.TOP | Gravity.LEFT, Gravity.TOP | Gravity.RIGHT,
			Gravity.BOTTOM | Gravity.LEFT, Gravity.BOTTOM | Gravity.RIGHT, Gravity.CENTER };
	private View target;
	private int position = 1;
	private boolean shown;
	private GradientDrawable background = new GradientDrawable();

	public BadgeView(Context context, View target) {
		super(context);
		this.target = target;
		float d = getResources().getDisplayMetrics().density;
		background.setCornerRadius(8 * d);
		background.setColor(Color.RED);
		setBackground(background);
		setTextColor(Color.WHITE);
		setTextSize(12);
		setGravity(Gravity.CENTER);
		setPadding((int) (5 * d), 0, (int) (5 * d), 0);
		setVisibility(View.GONE);
	}

	public void setBadgePosition(int position) {
		this.position = position;
	}

	public void setBadgeBackgroundColor(int color) {
		background.setColor(color);
	}

	public void show() {
		// getParent() == null means the badge has not been wrapped in yet, so the reparenting runs
		// only once; the target must already sit in a ViewGroup.
		if (target != null && getParent() == null) {
			ViewGroup parent = (ViewGroup) target.getParent();
			int index = parent.indexOfChild(target);
			ViewGroup.LayoutParams params = target.getLayoutParams();
			FrameLayout box = new FrameLayout(getContext());
			parent.removeViewAt(index);
			parent.addView(box, index, params);
			// -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the target fills the box and the badge
			// sizes to its text.
			box.addView(target, new FrameLayout.LayoutParams(-1, -1));
			box.addView(this, new FrameLayout.LayoutParams(-2, -2, GRAVITY[position]));
		}
		setVisibility(View.VISIBLE);
		shown = true;
	}

	public void hide() {
		setVisibility(View.GONE);
		shown = false;
	}

	/**
	 * 以 show/hide 为准，目标所在的窗口（如未弹出的 PopupWindow）是否显示不影响。
	 */
	@Override
	public boolean isShown() {
		return shown;
	}
}
