package com.midemex.beenpc.npcservice;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Holds the views of the custom title bar (layout mytitilebar): the left button and the title.
 */
public class a {

	public Button a;
	public TextView b;

	public a(View decorView) {
		a = (Button) decorView.findViewById(R.id.top_menu_left);
		b = (TextView) decorView.findViewById(R.id.top_menu_title);
	}
}
