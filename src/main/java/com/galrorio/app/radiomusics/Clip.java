/*
 * Shows a clip listing web page in a WebView inside a drawer layout, with every drawer entry
 * opening another section screen. onCreate checks connectivity once through ConnectionDetector. On
 * success it hides the offline notice, configures and loads the WebView, starts a MediaPlayer on
 * the same address and installs a WebViewClient; offline it only shows a toast. Link taps ending
 * in .mp3 become DownloadManager downloads into the RadioMusics folder, and all other links load
 * in place. onResume records the activity in G.currentActivity, which the drawer handlers pass as
 * their Intent context.
 */
package com.galrorio.app.radiomusics;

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
import android.view.View.OnClickListener;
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

/**
 * One section screen that matches the other drawer screens apart from its start address and its
 * own class.
 */
public class Clip extends ActionBarActivity {

	/* Navigation Menu Items */
	DrawerLayout drawerLayout;

	/* Page Components */

	WebView WebView;
	/**
	 * This stays null when the device is offline, because only the online branch of onCreate
	 * creates it. onDestroy releases it.
	 */
	MediaPlayer mPlayer;
	/**
	 * These views are assigned only when online and hidden together once a page finishes loading.
	 */
	ProgressBar progressBar;
	TextView wait_txt;
	TextView w8bg;

	/**
	 * These views make up the offline notice, hidden only after a successful connectivity check.
	 */
	TextView wifi1;
	ImageView wifi2;
	View wifi3;

	/**
	 * This address is loaded into the WebView and also passed to the MediaPlayer. The url
	 * parameter of shouldOverrideUrlLoading hides this field inside the client.
	 */
	String url = "http://www.media-site.example/category/clip/";

	// Connection detector
	ConnectionDetector _cd;

	// flag for Internet connection status
	Boolean _isInternetPresent = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This layout provides the drawer, the nav entries and the WebView used by this screen.
		setContentView(R.layout.drawer);

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

		// Each listener closes the drawer first and then starts its screen, so the drawer is
		// closed when the user returns here.
		View nav1 = findViewById(R.id.nav1);
		View nav2 = findViewById(R.id.nav2);
		View nav3 = findViewById(R.id.nav3);

		View nav4 = findViewById(R.id.nav4);
		View nav5 = findViewById(R.id.nav5);
		View nav6 = findViewById(R.id.nav6);

		View nav7 = findViewById(R.id.nav7);
		View nav8 = findViewById(R.id.nav8);

		nav1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				drawerLayout.closeDrawers();

				// onResume has set G.currentActivity to this activity, so it serves as the Intent
				// context. A new target instance starts on every tap.
				Intent i = new Intent(G.currentActivity, Radio.class);
				startActivity(i);
				overridePendingTransition(R.anim.coming, R.anim.goout);

			}
		});

		nav2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				drawerLayout.closeDrawers();

				Intent i = new Intent(G.currentActivity, PMusic.class);
				startActivity(i);
				overridePendingTransition(R.anim.coming, R.anim.goout);

			}
		});

		nav3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				drawerLayout.closeDrawers();

				Intent i = new Intent(G.currentActivity, Album.class);
				startActivity(i);
				overridePendingTransition(R.anim.coming, R.anim.goout);

			}
		});

		nav4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				drawerLayout.closeDrawers();

				// This entry opens this same class, so tapping it stacks a new Clip on top of the
				// current one.
				Intent i = new Intent(G.currentActivity, Clip.class);
				startActivity(i);
				overridePendingTransition(R.anim.coming, R.anim.goout);

			}
		});
		nav5.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				drawerLayout.closeDrawers();

				Intent i = new Intent(G.currentActivity, News.class);
				startActivity(i);
				overridePendingTransition(R.anim.coming, R.anim.goout);

			}
		});
		nav6.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				drawerLayout.closeDrawers();

				Intent i = new Intent(G.currentActivity, Report.class);
				startActivity(i);
				overridePendingTransition(R.anim.coming, R.anim.goout);

			}
		});

		nav7.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				drawerLayout.closeDrawers();

				Intent i = new Intent(G.currentActivity, Bio.class);
				startActivity(i);
				overridePendingTransition(R.anim.coming, R.anim.goout);

			}
		});

		nav8.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				drawerLayout.closeDrawers();

				Intent i = new Intent(G.currentActivity, Aboutus.class);
				startActivity(i);
				overridePendingTransition(R.anim.coming, R.anim.goout);

			}
		});

		// creating connection detector class instance
		_cd = new ConnectionDetector(getApplicationContext());

		// get Internet status
		_isInternetPresent = _cd.isConnectingToInternet();

		// * webView
		WebView = (WebView) findViewById(R.id.wvBrowser);

		// The single connectivity check decides everything below. When it fails, the WebView gets
		// no settings, client or URL, and no player is made.
		if (_isInternetPresent){

			
			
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

		// Needed for WebView,for zoom mode
		WebView.setInitialScale(50);
		// Together with the 50 percent initial scale above, a wide view port makes a desktop-width
		// page fit the screen at first.
		WebView.getSettings().setUseWideViewPort(true);
		WebView.setVerticalScrollBarEnabled(false);
		WebView.setHorizontalScrollBarEnabled(false);

		// The load starts before the WebViewClient is installed further down; that client's
		// onPageFinished hides the loading views.
		WebView.loadUrl(url);

		// allow zoom mode,you can keep it out, you ever need
		WebView.getSettings().setJavaScriptEnabled(true);
		WebView.getSettings().setPluginState(WebSettings.PluginState.ON);
		WebView.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
		WebView.getSettings().setBuiltInZoomControls(true);
		WebView.getSettings().setJavaScriptEnabled(true);
		WebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		WebView.getSettings().setSupportMultipleWindows(false);
		// A WebChromeClient gives JavaScript alerts and similar page dialogs default handling.
		WebView.setWebChromeClient(new WebChromeClient());
		WebView.setHorizontalScrollBarEnabled(false);

		// Playback starts from onPrepared after the asynchronous prepare, so onCreate does not
		// block. Exceptions are printed and otherwise ignored.
		mPlayer = new MediaPlayer();
		mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		try {
			mPlayer.setDataSource(url);
			mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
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


		// Downloads below are written directly into RadioMusics, so the folder is created in
		// advance. Missing parents are created too, and the result is not checked.
		File destinationDir = new File(
				Environment.getExternalStorageDirectory().toString()
				+ "/RadioMusics");
		if (!destinationDir.exists()) {
			destinationDir.mkdirs();
		}

		WebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Load errors are logged only; the loading indicators are left as they are.
				Log.d("WEB_VIEW_TEST", "error code:" + errorCode + " - "
						+ description);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// Only the end of the full URL is compared, so a query string after .mp3 or an
				// upper-case extension sends the link to the WebView instead.
				if (url.endsWith(".mp3")) {
					Uri source = Uri.parse(url);
					// For example, .../clips/Live%20Set.mp3 yields Live%20Set.mp3, which becomes
					// the title Live Set.mp3.
					String spfilename = url.substring(url.lastIndexOf("/") + 1);
					spfilename = spfilename.replaceAll("%20", " ");
					// Make a new request pointing to the .mp3 url
					DownloadManager.Request request = new DownloadManager.Request(
							source);
					request.setDescription("در حال دانلود، لطفا صبر نماييد...");
					request.setTitle(spfilename);

					// Use the same file name for the destination

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						request.allowScanningByMediaScanner();
						request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
					}

					File musicDir = new File(
							Environment.getExternalStorageDirectory(),
							"RadioMusics");
					// Decoding turns the remaining escapes into characters, and getName keeps only
					// the last path segment, so the file is saved directly inside RadioMusics.
					File destination = new File(musicDir, new File(
							Uri.decode(spfilename)).getName());
					request.setDestinationUri(Uri.fromFile(destination));

					// Add it to the manager
					DownloadManager manager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
					// The system download service runs the transfer independently of this
					// activity. The download id is discarded.
					manager.enqueue(request);

				} else {
					// Loading here keeps other links inside the app and adds them to the history
					// that back navigation uses.
					view.loadUrl(url);
				}

				// Stop the webView from attempting to load the url
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// This fires for every finished page; after the first one the loading views remain
				// hidden.
				super.onPageFinished(view, url);

				progressBar.setVisibility(View.GONE);
				wait_txt.setVisibility(View.GONE);
				w8bg.setVisibility(View.GONE);
			}

		});//end check_net	
		}
		else{
		    // Internet connection is not present
		    // Ask user to connect to Internet
			Toast.makeText(getApplicationContext(),"اين برنامه نياز به اينترنت دارد، لطفا به ايترنت متصل شويد!", Toast.LENGTH_LONG).show();
			
		}

	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    // This keeps the shared current-activity reference on the screen most recently resumed.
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
		// Back steps through the WebView history before leaving the screen, and the transition
		// override runs either way.
		if (WebView.canGoBack()) {
			WebView.goBack();
		} else {
			super.onBackPressed();
		}

		overridePendingTransition(R.anim.coming, R.anim.goout);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_activity_actions, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The drawer opens from the right edge, so it is queried and toggled with Gravity.RIGHT.
		case R.id.action_menu:
			// manage the Navigation Menu
			if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
				drawerLayout.closeDrawers();
			} else {
				drawerLayout.openDrawer(Gravity.RIGHT);
			}
			return true;
		case R.id.action_share:
			// shared items
			
			String wvurl = WebView.getUrl();
			// The page's title and address are built into plain text, sent with ACTION_SEND, and
			// then repeated in a long toast.
			String wvtitle = WebView.getTitle();
			
			String matn = "*.:: www.media-site.example ::. \n"+"Subject: "+wvtitle+"\n"+"Link: "+wvurl;
			
			
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.putExtra(Intent.EXTRA_TEXT, matn);
			sendIntent.setType("text/plain");
			startActivity(sendIntent);
			
			//جهت اطمينان از ارسال صحيح آدرس، قبل از ارسال اشتراک گذاري يک بار مقدار متغير نمايش داده شود
			
			Toast.makeText(getApplicationContext(), "متن اشتراك گذاري: \n" + matn,
					Toast.LENGTH_LONG).show();
			return true;
		}

		// Unhandled items fall through to the default handling.
		return super.onOptionsItemSelected(item);
	}

}
