/*
 * Hosts two tabs in one TabHost: the first embeds the Items activity and the second embeds List,
 * the screen of downloaded files. After both tabs are added, every tab title is colored white.
 */
package com.galrorio.app.radiomusics;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TabHost;
import android.widget.TextView;

public class MainActivity extends TabActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		TabHost TabHost1 = getTabHost();
		TabHost.TabSpec TabSpec1;

		TabSpec1 = TabHost1.newTabSpec("\u0645\u0646\u0648 \u0647\u0627");
		TabSpec1.setIndicator("\u0645\u0646\u0648 \u0647\u0627");
		TabSpec1.setContent(new Intent(MainActivity.this, Items.class));

		TabHost.TabSpec TabSpec2;
		TabSpec2 = TabHost1.newTabSpec("\u062c\u0639\u0628\u0647 \u062f\u0627\u0646\u0644\u0648\u062f");
		TabSpec2.setIndicator("\u062c\u0639\u0628\u0647 \u062f\u0627\u0646\u0644\u0648\u062f");
		TabSpec2.setContent(new Intent(MainActivity.this, List.class));

		TabHost1.addTab(TabSpec1);
		TabHost1.addTab(TabSpec2);
		// Runs after addTab, so the widget has one child per tab. Each child's android.R.id.title
		// view is cast to TextView before it is recolored.
		for (int i = 0; i < TabHost1.getTabWidget().getChildCount(); i++) {
			TextView tv = (TextView) TabHost1.getTabWidget().getChildAt(i)
					.findViewById(android.R.id.title);
			tv.setTextColor(Color.parseColor("#ffffff"));
		}

	}

}
