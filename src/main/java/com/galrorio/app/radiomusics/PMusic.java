/*
 * Shows a category web page in a WebView inside a right-edge navigation drawer, plays the same
 * address through a MediaPlayer, and passes links ending in ".mp3" to the system DownloadManager.
 * onCreate wires the eight drawer entries and then, only if ConnectionDetector reports a
 * connection, sets up the WebView, the player and the link handling; when offline it only shows a
 * Toast, so the player and the progress-view fields stay null. The drawer entries start other
 * screens from G.currentActivity, which onResume sets to this screen. Back moves through the
 * WebView history before leaving, and the action bar shares the current page or toggles the
 * drawer.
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

public class PMusic extends ActionBarActivity {

    /**
     * One address serves two roles: it is the page the WebView opens and the data source handed to
     * the MediaPlayer.
     */
    String url="http://www.streamsite.example/category/mp3/";
    DrawerLayout drawerLayout;
    WebView WebView;
    /**
     * Stays null when onCreate finds no connection, which is why onDestroy checks it before
     * releasing.
     */
    MediaPlayer mPlayer;
    ConnectionDetector _cd;
    /**
     * Read once in onCreate and never refreshed, so a connection that appears later has no effect
     * until the screen is created again.
     */
    Boolean _isInternetPresent = false;
    ProgressBar progressBar;
    /**
     * Only assigned in the online branch; onPageFinished is the only code that reads them.
     */
    TextView  wait_txt,w8bg,wifi1;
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

        // All eight entries follow the same steps: close the drawer, start the target screen from
        // G.currentActivity, then apply the slide animation.
        nav1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawers();

                // G.currentActivity is set in onResume, so while this screen is in front the
                // Intent starts from it.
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

        // The check result decides the whole rest of onCreate: either a full online setup or only
        // the Toast in the else branch.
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

            // Loading starts here; the WebViewClient installed further down is what intercepts
            // later link taps and hides the progress views.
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
            mPlayer = new MediaPlayer();
            // STREAM_MUSIC ties playback to the media volume.
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            // The source is prepared off the UI thread and starts once it is ready. Failures are
            // only printed, so the page still loads without sound.
            try {
                // The player gets the same page address the WebView loads.
                mPlayer.setDataSource(url);
                mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                    }
                });
                // prepareAsync returns at once; playback begins only when onPrepared is called
                // back.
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
                    // The test is case-sensitive and covers the whole URL, so "a.MP3" or
                    // "a.mp3?x=1" is not downloaded and loads in the WebView instead.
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

                        // The file is written under the decoded name in the folder made above; a
                        // second download of the same name targets the same path.
                        request.setDestinationUri(Uri.fromFile(new File(Environment.getExternalStorageDirectory().toString()+"/RadioMusics", spfilename)));

                        DownloadManager manager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);

                        // The returned download id is not kept, so the download runs in the system
                        // service and this screen does not track it.
                        manager.enqueue(request);
                    }else {
                        // Every other link opens in this same WebView; returning true below marks
                        // the navigation as handled here, so no outside browser is used.
                        view.loadUrl(url);
                    }
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // The progress views are hidden after the first finished page, and no code
                    // shows them again for later pages.
                    progressBar.setVisibility(View.GONE);
                    wait_txt.setVisibility(View.GONE);
                    w8bg.setVisibility(View.GONE);

                }

            });
        }else{

            // Offline, only this message is shown; the WebView keeps no page and no player is
            // created.
            Toast.makeText(getApplicationContext(), "\u0627\u064a\u0646 \u0628\u0631\u0646\u0627\u0645\u0647 \u0646\u064a\u0627\u0632 \u0628\u0647 \u0627\u064a\u0646\u062a\u0631\u0646\u062a \u062f\u0627\u0631\u062f\u060c \u0644\u0637\u0641\u0627 \u0628\u0647 \u0627\u064a\u062a\u0631\u0646\u062a \u0645\u062a\u0635\u0644 \u0634\u0648\u064a\u062f!", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        // Publishes this screen as the context the drawer Intents start from.
        G.currentActivity=this;
    }

    @Override
    protected void onDestroy() {
        // Offline no player was made.
        if (mPlayer != null) {
            // Releasing frees the player's native resources and stops any playback when the screen
            // is destroyed.
            mPlayer.release();
        }
        super.onDestroy();
    }

    /**
     * Takes the text after the last '/', percent-decodes it, then drops anything up to a '/' or
     * '\' that decoding revealed. Example: ".../x/a%2Fb.mp3" gives "a%2Fb.mp3", decodes to
     * "a/b.mp3", and returns "b.mp3". With no separator, Math.max yields -1 and substring(0) keeps
     * the whole name.
     */
    private static String downloadFileName(String url) {
        String name = Uri.decode(url.substring(url.lastIndexOf('/') + 1));
        return name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
    }



    @Override
    public void onBackPressed() {
        // The WebView is looked up before the connectivity check, so it exists offline too; with
        // no history canGoBack is false and the screen closes.
        if (WebView.canGoBack()){
            WebView.goBack();
        }
        else {
            super.onBackPressed();
        }
        // The animation is applied both when going back in the page history and when leaving the
        // screen.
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
            default:handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }


}
