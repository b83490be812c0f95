/*
 * Template for fragments whose view is built by four subclass hooks that onCreateView calls in a
 * fixed order.
 */
package cn.lorvaria.tribalwarassist.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {
	public View v;

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		// v is set before the other hooks run, so they can find child views through it.
		v = loadLayout();
		intview();
		setView();
		intListen();
		return v;
	}

	public abstract View loadLayout();

	public abstract void intview();

	public abstract void setView();
	
	public abstract void intListen();
}
