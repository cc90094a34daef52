/*
 * Shows a static screen, inflated without attaching it to the container, which the main activity
 * shows while the reference data loads.
 */
package com.dradato.android.lib.reference.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradato.android.lib.reference.R;

public class LoadingFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.storage_loading_fragment, container, false);
	}

}
