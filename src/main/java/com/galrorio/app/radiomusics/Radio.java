/*
 * Shows the radio web page in a WebView inside a right-edge navigation drawer, streams the same
 * address through a MediaPlayer that exists for the activity's whole life, and passes links ending
 * in ".mp3" to the system DownloadManager. The player is prepared asynchronously in onCreate; its
 * onPrepared callback sets the prepared flag, and only then do onResume and onBackPressed call
 * start(). onPause pauses while playing and onDestroy releases the player. When ConnectionDetector
 * reports no connection, onCreate shows only a Toast, the player never gets a data source and
 * prepared stays false. The drawer entries start other screens from G.currentActivity, which
 * onResume sets to this screen.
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

public class Radio extends ActionBarActivity {

    /**
     * One address is both the page the WebView opens and the stream the player is given.
     */
    String url="http://www.streamsite.example/radio/";
    /**
     * Created together with the activity, so it is never null and onDestroy can release it without
     * a check.
     */
    MediaPlayer mPlayer = new MediaPlayer();
    /**
     * Set once the stream is ready; until then the player must not be started.
     */
    boolean prepared = false;
    DrawerLayout drawerLayout;
    WebView WebView;
    ConnectionDetector _cd;
    /**
     * Read once in onCreate and never refreshed; a connection that appears later only takes effect
     * when the screen is created again.
     */
    Boolean _isInternetPresent = false;
    /**
     * Only assigned in the online branch; onPageFinished is the only code that reads them.
     */
    TextView wait_txt,w8bg,wifi1;
    ProgressBar progressBar;
    ImageView wifi2;
    View wifi3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drawer);


        drawerLayout=(DrawerLayout)findViewById(R.id.drawer_layout);

        View nav1=findViewById(R.id.nav1);
        View nav2=findViewById(R.id.nav2);
        View nav3=findViewById(R.id.nav3);
        View nav4=findViewById(R.id.nav4);
        View nav5=findViewById(R.id.nav5);
        View nav6=findViewById(R.id.nav6);
        View nav7=findViewById(R.id.nav7);
        View nav8=findViewById(R.id.nav8);

        // All eight entries close the drawer, start their target from G.currentActivity and apply
        // the slide animation.
        nav1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawers();

                // Starting another Radio pauses this one through onPause, while the new instance
                // prepares its own player.
                Intent i = new Intent(G.currentActivity,Radio.class);
                startActivity(i);
                overridePendingTransition(R.anim.coming, R.anim.goout);
            }
        });

        nav2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawers();

                Intent i = new Intent(G.currentActivity,PMusic.class);
                startActivity(i);
                overridePendingTransition(R.anim.coming, R.anim.goout);
            }
        });

        nav3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawers();

                Intent i = new Intent(G.currentActivity,Album.class);
                startActivity(i);
                overridePendingTransition(R.anim.coming, R.anim.goout);
            }
        });

        nav4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawers();

                Intent i = new Intent(G.currentActivity,Clip.class);
                startActivity(i);
                overridePendingTransition(R.anim.coming, R.anim.goout);
            }
        });

        nav5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawers();

                Intent i = new Intent(G.currentActivity,News.class);
                startActivity(i);
                overridePendingTransition(R.anim.coming, R.anim.goout);
            }
        });

        nav6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawers();

                Intent i = new Intent(G.currentActivity,Report.class);
                startActivity(i);
                overridePendingTransition(R.anim.coming, R.anim.goout);
            }
        });


        nav7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawers();

                Intent i = new Intent(G.currentActivity,Bio.class);
                startActivity(i);
                overridePendingTransition(R.anim.coming, R.anim.goout);
            }
        });


        nav8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawers();

                Intent i = new Intent(G.currentActivity,Aboutus.class);
                startActivity(i);
                overridePendingTransition(R.anim.coming, R.anim.goout);
            }
        });


        // The result decides the whole rest of onCreate: either the full online setup or only the
        // Toast in the else branch.
        _cd = new ConnectionDetector(getApplicationContext());
        _isInternetPresent = _cd.isConnectingToInternet();
        WebView = (WebView) findViewById(R.id.wvBrowser);

        if(_isInternetPresent){
            // The offline indicator views are hidden only here, so they stay visible when there is
            // no connection.
            wifi1 = (TextView)findViewById(R.id.wifi1);
            wifi2 = (ImageView)findViewById(R.id.wifi2);
            wifi3 = findViewById(R.id.wifi3);
            wifi1.setVisibility(View.GONE);
            wifi2.setVisibility(View.GONE);
            wifi3.setVisibility(View.GONE);

            progressBar = (ProgressBar)findViewById(R.id.wvprogress);
            wait_txt = (TextView)findViewById(R.id.wait_txt);
            w8bg = (TextView)findViewById(R.id.bg_txt);

            // Enable JavaScript
            WebView.getSettings().setJavaScriptEnabled(true);
            // A 50 percent initial scale together with the wide viewport shows desktop-width pages
            // zoomed out.
            WebView.setInitialScale(50);
            WebView.getSettings().setUseWideViewPort(true);
            WebView.setVerticalScrollBarEnabled(false);
            WebView.setHorizontalScrollBarEnabled(false);

            // Loading starts here; the WebViewClient installed further down handles later link
            // taps and hides the progress views.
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

            //Play Music


            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            // The stream is prepared off the UI thread and starts once it is ready. Errors are only
            // printed, so the screen stays usable without sound.
            try {
                // This is the only place a data source is set, so offline the player stays idle
                // and prepared stays false.
                mPlayer.setDataSource(url);
                mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // The flag is set before start() so that every later onResume or back
                        // press may call start() again.
                        prepared = true;
                        mp.start();
                    }
                });
                // Returns at once; the first onResume runs before preparation ends and skips
                // start(), so the first playback comes from onPrepared.
                mPlayer.prepareAsync();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }


            //Download File
            File myDir = new File(Environment.getExternalStorageDirectory().toString() + "/RadioMusics");
            // The RadioMusics folder is created up front because each download below is written
            // straight into it.
            if(!myDir.exists())
                myDir.mkdirs();
            WebView.setWebViewClient(new WebViewClient()
            {

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    // Load errors are only logged under this tag; the page content is not
                    // replaced.
                    Log.d("WEB_VIEW_TEST", "error code:" + errorCode + " - " + description);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // The test is case-sensitive on the whole URL, so "a.MP3" or "a.mp3?x=1" loads
                    // in the WebView instead of downloading.
                    if(url.endsWith(".mp3")){
                        Uri source = Uri.parse(url);
                        String spfilename = downloadFileName(url);

                        //Making a new request, add it to queue
                        DownloadManager.Request request = new DownloadManager.Request(source);
                        // This text is the description shown with the download entry.
                        request.setDescription("\u062f\u0631 \u062d\u0627\u0644 \u062f\u0627\u0646\u0644\u0648\u062f\u060c \u0644\u0637\u0641\u0627 \u0635\u0628\u0631 \u0646\u0645\u0627\u064a\u064a\u062f...");
                        request.setTitle(spfilename);
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
                            // media scanning and the notification need Honeycomb or later
                            request.allowScanningByMediaScanner();
                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                        }

                        // Saved under the decoded name in the folder made above; the same name
                        // from two links targets the same path.
                        request.setDestinationUri(Uri.fromFile(new File(Environment.getExternalStorageDirectory().toString()+"/RadioMusics", spfilename)));

                        DownloadManager manager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);

                        // The download id is discarded; the system service carries on with the
                        // download even after this screen closes.
                        manager.enqueue(request);
                    }else {
                        // Every other link opens in this WebView, and returning true keeps it from
                        // going to an outside browser.
                        view.loadUrl(url);
                    }
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Hidden after the first finished page; no code shows these views again.
                    progressBar.setVisibility(View.GONE);
                    wait_txt.setVisibility(View.GONE);
                    w8bg.setVisibility(View.GONE);

                }

            });
        }else{

            // Offline, only this message is shown and the player is left without a source.
            Toast.makeText(getApplicationContext(), "\u0627\u064a\u0646 \u0628\u0631\u0646\u0627\u0645\u0647 \u0646\u064a\u0627\u0632 \u0628\u0647 \u0627\u064a\u0646\u062a\u0631\u0646\u062a \u062f\u0627\u0631\u062f\u060c \u0644\u0637\u0641\u0627 \u0628\u0647 \u0627\u064a\u062a\u0631\u0646\u062a \u0645\u062a\u0635\u0644 \u0634\u0648\u064a\u062f!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Makes this screen the context the drawer Intents start from, and plays the stream again.
     */
    @Override
    public void onResume(){
        super.onResume();
        G.currentActivity=this;
        // After a pause in onPause, this resumes the stream once the player has been prepared at
        // least once.
        if (prepared) {
            mPlayer.start();
        }
    }

    /**
     * Pauses the stream while another screen is in front, so two Radio screens never play at once.
     */
    @Override
    protected void onPause() {
        // Only a playing player is paused, which leaves a stream that is still preparing, or that
        // never had a source, untouched.
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Frees the player's native resources when the screen is destroyed.
        mPlayer.release();
        super.onDestroy();
    }

    /**
     * Takes the text after the last '/', percent-decodes it, then drops anything up to a '/' or
     * '\' that decoding revealed: "a%2Fb.mp3" decodes to "a/b.mp3" and returns "b.mp3". With no
     * separator, Math.max gives -1, so the whole name is kept.
     */
    private static String downloadFileName(String url) {
        String name = Uri.decode(url.substring(url.lastIndexOf('/') + 1));
        return name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
    }


    @Override
    public void onBackPressed() {
        // Before the stream is ready, or offline, start() would throw IllegalStateException.
        if (prepared) {
            mPlayer.start();
        }
        // The WebView is looked up before the connectivity check, so it exists offline too; with
        // no history the screen closes.
        if (WebView.canGoBack()){
            WebView.goBack();
        }
        else {
            super.onBackPressed();
        }
        overridePendingTransition(R.anim.coming, R.anim.goout);
        // Stops whatever page load the back step started, both after goBack and when the screen is
        // closing.
        WebView.stopLoading();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_activity_actions, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.action_share:
            {
                //menu button content
                String wvurl = WebView.getUrl();
                String wvtitle = WebView.getTitle();
                // The shared text joins the current page title and address after a fixed site
                // header line.
                String matn = "*.:: www.streamsite.example ::. \nSubject: "+wvtitle+"\nLink: "+wvurl ;

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, matn);
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
                // The Toast repeats the shared text after a fixed prefix, so the user sees what
                // was sent.
                Toast.makeText(getApplicationContext(), "\u0645\u062a\u0646 \u0627\u0634\u062a\u0631\u0627\u0643 \u06af\u0630\u0627\u0631\u064a: \n" + matn, Toast.LENGTH_LONG).show();
                break;
            }




            case R.id.action_menu:
                // The drawer sits on the right edge, so the menu button opens or closes that side.
                if (drawerLayout.isDrawerOpen (Gravity.RIGHT)){
                    drawerLayout.closeDrawers();
                } else {
                    drawerLayout.openDrawer(Gravity.RIGHT);
                }
                break;

            // Unknown items go to the superclass, and its result becomes the return value.
            default:handled = super. onOptionsItemSelected(item);
        }

        return handled;
    }


}
