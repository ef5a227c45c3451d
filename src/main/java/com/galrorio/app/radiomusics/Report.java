/*
 * Shows one web page in a WebView inside a drawer layout whose eight entries start other screens.
 * onCreate checks connectivity once. When connected, it hides the offline views, sets up and loads
 * the page, starts a MediaPlayer on the same address, and installs a WebViewClient that turns .mp3
 * links into DownloadManager downloads into a RadioMusics folder and hides the loading views when
 * a page finishes. Offline, it only shows a toast, so mPlayer and the loading views stay null.
 * Back steps through WebView history first, and the options menu either toggles the drawer or
 * shares the current page.
 */
package com.galrorio.app.radiomusics;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

public class Report extends ActionBarActivity{

	DrawerLayout drawerLayout;
	/**
	 * Loaded in the WebView and also given to the MediaPlayer as its data source; the link
	 * handler's parameter of the same name shadows it.
	 */
	String url  = "http://www.station-site.example/category/chat-music/";

	WebView WebView;
	MediaPlayer mPlayer;
	ProgressBar progressBar;
	/**
	 * Set once in onCreate from ConnectionDetector and never rechecked, so the screen keeps its
	 * offline or online setup even if connectivity changes while it is open.
	 */
	Boolean _isInternetPresent = false;
	ConnectionDetector _cd;
	/**
	 * These views are looked up only in the connected branch, so offline they stay visible and
	 * these fields stay null.
	 */
	TextView wifi1, wait_txt, w8bg;
	ImageView wifi2;
	View wifi3;

	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.drawer);

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		View nav1 = this.findViewById(R.id.nav1);
		View nav2 = this.findViewById(R.id.nav2);
		View nav3 = this.findViewById(R.id.nav3);
		View nav4 = this.findViewById(R.id.nav4);
		View nav5 = this.findViewById(R.id.nav5);
		View nav6 = this.findViewById(R.id.nav6);
		View nav7 = this.findViewById(R.id.nav7);
		View nav8 = this.findViewById(R.id.nav8);

		// Each drawer entry closes the drawer, then starts its target with the same animation
		// pair; nav6 starts this same class again, on top of the current instance.
		nav1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				drawerLayout.closeDrawers();
				// G.currentActivity is used as the Intent context; onResume sets it to this
				// activity whenever it comes to the front.
				Intent i = new Intent(G.currentActivity, Radio.class);
				startActivity(i);
				overridePendingTransition(R.anim.coming, R.anim.goout);
			}
		});
		nav2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				drawerLayout.closeDrawers();
				Intent i = new Intent(G.currentActivity, PMusic.class);
				startActivity(i);
				overridePendingTransition(R.anim.coming, R.anim.goout);
			}
		});
		nav3.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				drawerLayout.closeDrawers();
				Intent i = new Intent(G.currentActivity, Album.class);
				startActivity(i);
				overridePendingTransition(R.anim.coming, R.anim.goout);
			}
		});
		nav4.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				drawerLayout.closeDrawers();
				Intent i = new Intent(G.currentActivity, Clip.class);
				startActivity(i);
				overridePendingTransition(R.anim.coming, R.anim.goout);
			}
		});
		nav5.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				drawerLayout.closeDrawers();
				Intent i = new Intent(G.currentActivity, News.class);
				startActivity(i);
				overridePendingTransition(R.anim.coming, R.anim.goout);
			}
		});
		nav6.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				drawerLayout.closeDrawers();
				Intent i = new Intent(G.currentActivity, Report.class);
				startActivity(i);
				overridePendingTransition(R.anim.coming, R.anim.goout);
			}
		});
		nav7.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				drawerLayout.closeDrawers();
				Intent i = new Intent(G.currentActivity, Bio.class);
				startActivity(i);
				overridePendingTransition(R.anim.coming, R.anim.goout);
			}
		});
		nav8.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				drawerLayout.closeDrawers();
				Intent i = new Intent(G.currentActivity, Aboutus.class);
				startActivity(i);
				overridePendingTransition(R.anim.coming, R.anim.goout);
			}
		});

		_cd = new ConnectionDetector(getApplicationContext());
		_isInternetPresent = _cd.isConnectingToInternet();
		// Looked up before the connectivity branch, so onBackPressed and the share action can use
		// it even offline.
		WebView = (WebView) findViewById(R.id.wvBrowser);

		if (_isInternetPresent) {
			wifi1 = (TextView) findViewById(R.id.wifi1);
			wifi2 = (ImageView) findViewById(R.id.wifi2);
			wifi3 = findViewById(R.id.wifi3);
			wifi1.setVisibility(View.GONE);
			wifi2.setVisibility(View.GONE);
			wifi3.setVisibility(View.GONE);

			progressBar = (ProgressBar) findViewById(R.id.wvprogress);
			wait_txt = (TextView) findViewById(R.id.wait_txt);
			w8bg = (TextView) findViewById(R.id.bg_txt);

			WebView.getSettings().setJavaScriptEnabled(true);
			// The scale is in percent, so the page first shows at half size, together with the
			// wide viewport set below.
			WebView.setInitialScale(50);
			WebView.getSettings().setUseWideViewPort(true);
			WebView.setVerticalScrollBarEnabled(false);
			WebView.setHorizontalScrollBarEnabled(false);
			WebView.loadUrl(url);

			WebView.getSettings().setJavaScriptEnabled(true);
			WebView.getSettings().setPluginState(PluginState.ON);
			// Each call overwrites the same setting, so ON_DEMAND is the plugin state that takes
			// effect.
			WebView.getSettings().setPluginState(PluginState.ON_DEMAND);
			WebView.getSettings().setBuiltInZoomControls(true);
			WebView.getSettings().setJavaScriptEnabled(true);
			WebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			// With multiple windows off, links that ask for a new window load in this same
			// WebView.
			WebView.getSettings().setSupportMultipleWindows(false);

			WebView.setWebChromeClient(new WebChromeClient());
			WebView.setHorizontalScrollBarEnabled(false);

			// Preparation runs asynchronously and playback starts only in onPrepared, so onCreate
			// does not wait on the network; if setDataSource throws, the trace is printed and the
			// player stays idle.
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


			// Creates RadioMusics under external storage, plus any missing parents.
			File dir = new File(Environment.getExternalStorageDirectory().toString() + "/RadioMusics");
			if (!dir.exists()) {
				dir.mkdirs();
			}

			WebView.setWebViewClient(new WebViewClient() {
				@Override
				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
					// Errors are only logged; the loading views stay visible unless onPageFinished
					// runs.
					Log.d("WEB_VIEW_TEST", "error code:" + errorCode + " - " + description);
				}

				// Returning true for every URL means the WebView never navigates on its own: .mp3
				// links are downloaded, and any other URL is loaded explicitly through
				// view.loadUrl.
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// .mp3 links are handed to the DownloadManager instead of being opened
					if (url.endsWith(".mp3")) {
						Uri source = Uri.parse(url);

						// Takes the text after the last slash and turns only %20 into spaces, so
						// ".../My%20Song.mp3" becomes "My Song.mp3" and other percent escapes stay
						// as they are.
						String spfilename = url.substring(url.lastIndexOf('/') + 1).replaceAll("%20", " ");

						DownloadManager.Request request = new DownloadManager.Request(source);
						request.setDescription("\u062f\u0631 \u062d\u0627\u0644 \u062f\u0627\u0646\u0644\u0648\u062f\u060c \u0644\u0637\u0641\u0627 \u0635\u0628\u0631 \u0646\u0645\u0627\u064a\u064a\u062f...");
						request.setTitle(spfilename);
						// The two calls inside need API 11 or later; on older versions the
						// download still runs with the default notification behaviour.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
							request.allowScanningByMediaScanner();
							request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
						}

						// getName() keeps only the last path segment, so the file always lands
						// directly inside the RadioMusics folder that onCreate creates.
						File target = new File(new File(Environment.getExternalStorageDirectory(), "RadioMusics"), new File(spfilename).getName());
						request.setDestinationUri(Uri.fromFile(target));

						DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

						// The returned download id is not kept; the system service carries out the
						// download, which goes on after this activity closes.
						manager.enqueue(request);

					} else {
						view.loadUrl(url);
					}

					return true;
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);

					// These fields are assigned in the connected branch before this client is
					// installed, so they are set here; hiding them again on later pages has no
					// further effect.
					progressBar.setVisibility(View.GONE);
					wait_txt.setVisibility(View.GONE);
					w8bg.setVisibility(View.GONE);
				}
			});

		} else {
			Toast.makeText(getApplicationContext(), "\u0627\u064a\u0646 \u0628\u0631\u0646\u0627\u0645\u0647 \u0646\u064a\u0627\u0632 \u0628\u0647 \u0627\u064a\u0646\u062a\u0631\u0646\u062a \u062f\u0627\u0631\u062f\u060c \u0644\u0637\u0641\u0627 \u0628\u0647 \u0627\u064a\u062a\u0631\u0646\u062a \u0645\u062a\u0635\u0644 \u0634\u0648\u064a\u062f!", Toast.LENGTH_LONG).show();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshed on every resume, so the drawer intents always use whichever activity is
		// currently in front.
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

	@Override
	public void onBackPressed() {
		// Offline the WebView has loaded nothing and has no history, so Back simply closes the
		// activity.
		if (WebView.canGoBack()) {
			WebView.goBack();
		} else {
			super.onBackPressed();
		}
		// The transition is applied in both cases, even when Back only moved through WebView
		// history.
		overridePendingTransition(R.anim.coming, R.anim.goout);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main_activity_actions, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_menu:
				// The drawer is anchored on the right, and this single menu item opens it or
				// closes it depending on its current state.
				if (this.drawerLayout.isDrawerOpen(Gravity.RIGHT))
					this.drawerLayout.closeDrawers();
				else
					this.drawerLayout.openDrawer(Gravity.RIGHT);
				return true;

			case R.id.action_share:

				String wvurl = WebView.getUrl();
				String wvtitle = WebView.getTitle();
				// For a page titled "T" at address "u", the text is the site header line, then
				// "Subject: T", then "Link: u".
				String matn = "*.:: www.station-site.example ::. \nSubject: " + wvtitle + "\nLink: " + wvurl;
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent.putExtra(Intent.EXTRA_TEXT, matn);
				sendIntent.setType("text/plain");
				// The send intent starts without a chooser, and the toast below repeats the same
				// shared text.
				startActivity(sendIntent);

				Toast.makeText(getApplicationContext(), "\u0645\u062a\u0646 \u0627\u0634\u062a\u0631\u0627\u06a9 \u06af\u0630\u0627\u0631\u064a: \n" + matn, Toast.LENGTH_LONG).show();

				return true;

			default:
				// Items other than menu and share go to the default handling.
				return super.onOptionsItemSelected(item);
		}
	}
}
