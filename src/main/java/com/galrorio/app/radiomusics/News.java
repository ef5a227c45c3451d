/*
 * Shows a web page in a WebView inside a right-side navigation drawer, and downloads any tapped
 * .mp3 link through DownloadManager into the RadioMusics folder that List reads. onCreate wires
 * eight drawer entries to other activities, then checks connectivity once. Online, it hides the
 * offline views, configures and loads the WebView, starts a MediaPlayer on the same url and
 * installs a WebViewClient that intercepts every link; offline, it only shows a toast. onResume
 * stores this activity in G.currentActivity, which the drawer handlers use as their Intent
 * context.
 */
package com.galrorio.app.radiomusics;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

public class News extends ActionBarActivity {
	TextView w8bg, wait_txt, wifi1;
	ProgressBar progressBar;
	ImageView wifi2;
	View wifi3;
	/**
	 * Start address for both the WebView and mPlayer.
	 */
	String url = "http://www.site.example/category/music-news/";
	DrawerLayout drawerLayout;

	WebView WebView;
	MediaPlayer mPlayer;
	ConnectionDetector _cd;
	/**
	 * Read once in onCreate. Connectivity is not checked again while the screen is open.
	 */
	Boolean _isInternetPresent = false;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.drawer);

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

		View nav1 = findViewById(R.id.nav1);
		View nav2 = findViewById(R.id.nav2);
		View nav3 = findViewById(R.id.nav3);
		View nav4 = findViewById(R.id.nav4);
		View nav5 = findViewById(R.id.nav5);
		View nav6 = findViewById(R.id.nav6);
		View nav7 = findViewById(R.id.nav7);
		View nav8 = findViewById(R.id.nav8);

		// All eight handlers follow one pattern: close the drawer, start the target activity with
		// G.currentActivity as context, and apply the coming/goout animation. nav5 starts News
		// itself.
		nav1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				drawerLayout.closeDrawers();
				Intent i = new Intent(G.currentActivity, Radio.class);
				startActivity(i);
				overridePendingTransition(R.anim.coming, R.anim.goout);
			}
		});
		nav2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				drawerLayout.closeDrawers();
				Intent i = new Intent(G.currentActivity, PMusic.class);
				startActivity(i);
				overridePendingTransition(R.anim.coming, R.anim.goout);
			}
		});
		nav3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				drawerLayout.closeDrawers();
				Intent i = new Intent(G.currentActivity, Album.class);
				startActivity(i);
				overridePendingTransition(R.anim.coming, R.anim.goout);
			}
		});
		nav4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				drawerLayout.closeDrawers();
				Intent i = new Intent(G.currentActivity, Clip.class);
				startActivity(i);
				overridePendingTransition(R.anim.coming, R.anim.goout);
			}
		});
		nav5.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				drawerLayout.closeDrawers();
				Intent i = new Intent(G.currentActivity, News.class);
				startActivity(i);
				overridePendingTransition(R.anim.coming, R.anim.goout);
			}
		});
		nav6.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				drawerLayout.closeDrawers();
				Intent i = new Intent(G.currentActivity, Report.class);
				startActivity(i);
				overridePendingTransition(R.anim.coming, R.anim.goout);
			}
		});
		nav7.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				drawerLayout.closeDrawers();
				Intent i = new Intent(G.currentActivity, Bio.class);
				startActivity(i);
				overridePendingTransition(R.anim.coming, R.anim.goout);
			}
		});
		nav8.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				drawerLayout.closeDrawers();
				Intent i = new Intent(G.currentActivity, Aboutus.class);
				startActivity(i);
				overridePendingTransition(R.anim.coming, R.anim.goout);
			}
		});
		_cd = new ConnectionDetector(getApplicationContext());
		// This result decides the whole setup below. The views that onPageFinished uses are only
		// looked up on the online path.
		_isInternetPresent = _cd.isConnectingToInternet();
		WebView = (WebView) findViewById(R.id.wvBrowser);

		if (_isInternetPresent) {
			wifi1 = (TextView) findViewById(R.id.wifi1);
			wifi2 = (ImageView) findViewById(R.id.wifi2);
			wifi3 = findViewById(R.id.wifi3);
			// The wifi views show the offline state, so they are hidden when a connection is
			// present.
			wifi1.setVisibility(View.GONE);
			wifi2.setVisibility(View.GONE);
			wifi3.setVisibility(View.GONE);
			progressBar = (ProgressBar) findViewById(R.id.wvprogress);
			wait_txt = (TextView) findViewById(R.id.wait_txt);
			w8bg = (TextView) findViewById(R.id.bg_txt);
			WebView.getSettings().setJavaScriptEnabled(true);
			// Starts the page at 50 percent scale and lets the WebView honour the page's viewport
			// settings.
			WebView.setInitialScale(50);
			WebView.getSettings().setUseWideViewPort(true);
			WebView.setVerticalScrollBarEnabled(false);
			WebView.setHorizontalScrollBarEnabled(false);
			WebView.loadUrl(url);
			
			WebView.getSettings().setJavaScriptEnabled(true);
		    WebView.getSettings().setPluginState(WebSettings.PluginState.ON);
		    WebView.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
		    WebView.getSettings().setBuiltInZoomControls(true);
		    
		    WebView.getSettings().setJavaScriptEnabled(true);
		    WebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		    WebView.getSettings().setSupportMultipleWindows(false);
		    WebView.setWebChromeClient(new WebChromeClient());
		    WebView.setHorizontalScrollBarEnabled(false);

			// Prepared asynchronously so onCreate does not block. onPrepared starts playback once
			// the player is ready, and errors thrown while setting the source are only logged.
			mPlayer = new MediaPlayer();
			mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			try {
				mPlayer.setDataSource(url);
				mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					public void onPrepared(MediaPlayer mp) {
						mp.start();
					}
				});
				mPlayer.prepareAsync();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// Created up front so the destination exists before DownloadManager writes into it.
			// mkdirs also creates any missing parent folders.
			File destinationDir = new File(
					Environment.getExternalStorageDirectory().toString()
					+ "/RadioMusics");
			if (!destinationDir.exists())
				destinationDir.mkdirs();

			// Installed only on the online path, so onPageFinished always finds progressBar,
			// wait_txt and w8bg set.
			WebView.setWebViewClient(new WebViewClient() {
				@Override
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
					// Load errors are only logged under the WEB_VIEW_TEST tag, and nothing is
					// shown to the user.
					Log.d("WEB_VIEW_TEST", "error code:" + errorCode + " - "
							+ description);
				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView v, String url) {
					// Links are matched by suffix only, so an .mp3 address followed by a query
					// string is loaded as a page instead.
					if (url.endsWith(".mp3")) {
						Uri source = Uri.parse(url);
						// The file name is everything after the last slash with %20 turned into
						// spaces. For example, .../new%20song.mp3 becomes "new song.mp3"; other
						// escapes stay encoded.
						String spfilename = url.substring(
								url.lastIndexOf('/') + 1).replaceAll("%20", " ");
						DownloadManager.Request request = new DownloadManager.Request(
								source);
						request.setDescription("\u062f\u0631 \u062d\u0627\u0644 \u062f\u0627\u0646\u0644\u0648\u062f\u060c \u0644\u0637\u0641\u0627 \u0635\u0628\u0631 \u0646\u0645\u0627\u064a\u064a\u062f...");
						request.setTitle(spfilename);
						// Media scanning and the completion notification need API 11, so older
						// devices get a plain download.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
							request.allowScanningByMediaScanner();
							request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
						}
						// Saved into the RadioMusics folder, where List picks the file up on its
						// next refresh.
						request.setDestinationUri(Uri.fromFile(new File(
								Environment.getExternalStorageDirectory()
										.toString() + "/RadioMusics",
								spfilename)));

						final DownloadManager manager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
						manager.enqueue(request);
					} else {
						v.loadUrl(url);
					}
					// Returning true for every link means the WebView never navigates on its own.
					// Downloads are queued, and every other link goes through loadUrl on the same
					// view.
					return true;
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					// Hides the loading overlay after every finished page, including later
					// navigations where it is already gone.
					progressBar.setVisibility(View.GONE);
					wait_txt.setVisibility(View.GONE);
					w8bg.setVisibility(View.GONE);
				}
			});
		} else {
			Toast.makeText(getApplicationContext(),
					"\u0627\u064a\u0646 \u0628\u0631\u0646\u0627\u0645\u0647 \u0646\u064a\u0627\u0632 \u0628\u0647 \u0627\u064a\u0646\u062a\u0631\u0646\u062a \u062f\u0627\u0631\u062f\u060c \u0644\u0637\u0641\u0627 \u0628\u0647 \u0627\u064a\u062a\u0631\u0646\u062a \u0645\u062a\u0635\u0644 \u0634\u0648\u064a\u062f!",
					Toast.LENGTH_LONG).show();
		}
	}

	public void onResume() {
		super.onResume();
		// Must run before any drawer tap, because the nav handlers build their Intents from
		// G.currentActivity.
		G.currentActivity = this;
	}

	@Override
	protected void onDestroy() {
		// Offline no player was made.
		if (mPlayer != null) {
			mPlayer.release();
		}
		super.onDestroy();
	}

	public void onBackPressed() {
		// Steps back through the WebView's history first. Offline nothing was loaded, so back
		// finishes the activity at once. The transition animation runs either way.
		if (WebView.canGoBack()) {
			WebView.goBack();
		} else {
			super.onBackPressed();
		}
		overridePendingTransition(R.anim.coming, R.anim.goout);
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_activity_actions, menu);
		return super.onCreateOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		boolean b = true;
		switch (item.getItemId()) {
		case R.id.action_menu: {
			// Opens or closes the drawer that slides in from the right edge.
			if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
				drawerLayout.closeDrawers();
			} else {
				drawerLayout.openDrawer(Gravity.RIGHT);
			}
			break;
		}
		case R.id.action_share: {
			// The title and address come from the page currently shown. Before any page loads,
			// either may be null and would appear as "null" in the text.
			String wvurl = WebView.getUrl();
			String wvtitle = WebView.getTitle();
			String matn = "*.:: www.portal.example ::. \nSubject: " + wvtitle
					+ "\nLink: " + wvurl;
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.putExtra(Intent.EXTRA_TEXT, matn);
			sendIntent.setType("text/plain");
			// Sent without a chooser, and the same text is echoed in a toast.
			startActivity(sendIntent);
			Toast.makeText(getApplicationContext(),
					"\u0645\u062a\u0646 \u0627\u0634\u062a\u0631\u0627\u0643 \u06af\u0630\u0627\u0631\u064a: \n" + matn, Toast.LENGTH_LONG).show();
			break;
		}
		default: {
			b = super.onOptionsItemSelected(item);
			break;
		}

		}

		return b;
	}

}
