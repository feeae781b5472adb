/*
 * Looks up the title bar's left button and title view once from a window's decor view and keeps
 * them in public fields, so callers can relabel or click them.
 */
package com.midemex.beenpc.npcservice;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Holds the views of the custom title bar (layout mytitilebar): the left button and the title.
 */
public class TitleBar {

	public Button leftButton;
	public TextView title;

	public TitleBar(View decorView) {
		leftButton = decorView.findViewById(R.id.top_menu_left);
		title = decorView.findViewById(R.id.top_menu_title);
	}
}
