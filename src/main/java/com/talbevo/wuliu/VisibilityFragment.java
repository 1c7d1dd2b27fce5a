/*
 * Fragment that saves whether it is hidden. When its state is restored, it reports the saved value
 * and its tag to a FragmentVisibilityListener. onAttach keeps the host activity and also makes
 * that activity the listener.
 */
package com.talbevo.wuliu;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class VisibilityFragment extends Fragment {
	private Activity host;
	private final String logTag = getClass().getSimpleName();
	private FragmentVisibilityListener listener;

	public Context getHostContext() {
		// Falls back to Wlapp.getApp() until onAttach has stored a host.
		return host!=null?host: Wlapp.getApp();
	}

	public void setListener(FragmentVisibilityListener listener) {
		this.listener = listener;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The listener is told only when there is saved state, not on a first creation.
		if (savedInstanceState != null) {
			final boolean hidden = savedInstanceState.getBoolean("KEY_HIDDEN");
			if (listener != null) {
				listener.onFragmentHiddenChanged (getTag (), hidden);
			}
		}
		Log.v(logTag, "onActivityCreated");
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		host = activity;
		// The cast throws ClassCastException if the host activity does not implement
		// FragmentVisibilityListener.
		setListener( (FragmentVisibilityListener) getActivity ());
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putBoolean("KEY_HIDDEN", isHidden());
	}
}
