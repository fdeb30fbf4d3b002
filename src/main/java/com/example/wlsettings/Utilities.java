/*
 * Static helpers for the screens: a connectivity check with its toast, and a recursive walk that
 * puts one cached asset font on every TextView of a view tree.
 */
package com.example.wlsettings;

import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

public class Utilities {

	/** Loaded once, as reading the font asset for every TextView of every row repeats the same work. */
	private static Typeface font;

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A null active network and one that is still connecting both count as not connected.
		return info != null && info.isConnected();
	}

	public static void showNetworkError(Context context) {
		Toast.makeText(context, "No network connection", Toast.LENGTH_LONG).show();
	}

	/**
	 * Sets the asset font on every TextView of the view tree.
	 */
	public static void overrideFonts(Context context, View v) {
		// Groups are recursed into, so nested layouts get the font at any depth; Buttons and
		// EditTexts are TextViews and get it too.
		if (v instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) v;
			for (int i = 0; i < vg.getChildCount(); i++) {
				overrideFonts(context, vg.getChildAt(i));
			}
		} else if (v instanceof TextView) {
			// The first call's context loads the font, and later calls reuse it whatever context
			// they pass.
			if (font == null) {
				font = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.otf");
			}
			((TextView) v).setTypeface(font);
		}
	}
}
