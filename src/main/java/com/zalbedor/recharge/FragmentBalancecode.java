package com.zalbedor.recharge;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.actionbarsherlock.app.SherlockFragment;

/**
 * Balance Code screen: each mobile operator with the code that asks its balance (USSD), as a
 * text-only grid. Back returns home.
 */
public class FragmentBalancecode extends SherlockFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.homegridrecharge, container, false);
		Context contfrgbalcode = container.getContext();
		Apputils.pagepos = 6;

		// The codes array runs parallel to FragmentRecharge.mobileProviderArray.
		String[] codes = getResources().getStringArray(R.array.balance_codes);
		String[] items = new String[codes.length];
		for (int i = 0; i < codes.length; i++) {
			items[i] = FragmentRecharge.mobileProviderArray[i] + "\n" + codes[i];
		}

		GridView gv = (GridView) rootView.findViewById(R.id.gridoperator);
		gv.setAdapter(new MenuArrayAdapter(contfrgbalcode, items, FragmentRecharge.mobileProviderArrayImages, "USSD"));
		return rootView;
	}
}
