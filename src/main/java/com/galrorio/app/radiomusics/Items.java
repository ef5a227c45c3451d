/*
 * Shows the main menu screen. On creation it warns with a toast when ConnectionDetector reports no
 * connection, makes a RadioMusics folder on external storage, and binds eight views so that each
 * one vibrates for 30 ms and opens its own screen with the coming/goout transition. Pressing back
 * reads a private preferences flag. While that flag is unset, openAlert shows a three-button
 * dialog, and only its negative button stores the flag, so later back presses just finish.
 */
package com.galrorio.app.radiomusics;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;

public class Items extends Activity {
	
	/**
	 * Starts as the activity itself. openAlert later replaces it with a themed wrapper, but the
	 * Vibrator in onCreate is fetched before that can happen.
	 */
	private Context context = this;
	ConnectionDetector _cd;
    Boolean _isInternetPresent = false;
    /**
     * Holds the value last read from the rmVotecheck preferences in onBackPressed; null means the
     * dialog still has to be shown.
     */
    private String rmcheckme;
		
	protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.items);
	
	// Declared final so that each anonymous click listener below can capture it.
	final Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
	
	// check net
    _cd = new ConnectionDetector(getApplicationContext());
    _isInternetPresent = _cd.isConnectingToInternet();
    // A missing connection only brings a long toast; the menu is still built and every button
    // still works.
    if(!_isInternetPresent){
    	Toast.makeText(getApplicationContext(),"\u0627\u064a\u0646 \u0628\u0631\u0646\u0627\u0645\u0647 \u0646\u064a\u0627\u0632 \u0628\u0647 \u0627\u064a\u0646\u062a\u0631\u0646\u062a \u062f\u0627\u0631\u062f\u060c \u0644\u0637\u0641\u0627 \u0628\u0647 \u0627\u064a\u062a\u0631\u0646\u062a \u0645\u062a\u0635\u0644 \u0634\u0648\u064a\u062f!", Toast.LENGTH_LONG).show();
    }
	
	   
	// create folder
	String fname = "RadioMusics";
    File f = new File(Environment.getExternalStorageDirectory(),fname);
   
    // Checking first keeps repeat launches from trying to recreate the folder; mkdirs also creates
    // any missing parent directories.
    if (!f.exists())
     {
      f.mkdirs();
     }
    
    
	// Each of these ids must exist in the items layout, or the matching setOnClickListener call
	// below throws a NullPointerException on the null view.
	ImageView Radio_btn = (ImageView) findViewById(R.id.radiomusic_btn);
    ImageView Aboutus_btn = (ImageView) findViewById(R.id.aboutus_btn);
	View Album_btn = findViewById(R.id.Album_btn);
	View Music_btn = findViewById(R.id.Music_btn);
	View Clip_btn = findViewById(R.id.Clip_btn);
	View News_btn = findViewById(R.id.News_btn);
	View Report_btn = findViewById(R.id.Report_btn);
	View Bio_btn = findViewById(R.id.Bio_btn);
	
	
	
		
		
    // Every listener follows one pattern: a 30 ms vibration, start the target activity, then
    // overridePendingTransition, which has to follow startActivity to replace the default
    // animation. To add a screen, copy a block and change only the view and the target class.
    Radio_btn.setOnClickListener(new View.OnClickListener() {
        public void onClick(View arg0) {
        	v.vibrate(30);
			Intent i = new Intent(Items.this,Radio.class);
        	startActivity(i);
        	overridePendingTransition(R.anim.coming, R.anim.goout);
        }
            });
    
		
    Aboutus_btn.setOnClickListener(new View.OnClickListener() {
        public void onClick(View arg0) {
        	v.vibrate(30);
			Intent i = new Intent(Items.this,Aboutus.class);
        	startActivity(i);
        	overridePendingTransition(R.anim.coming, R.anim.goout);
        }
            });
		
		
    
	Album_btn.setOnClickListener(new View.OnClickListener() {
        public void onClick(View arg0) {
        	v.vibrate(30);
			Intent i = new Intent(Items.this,Album.class);
        	startActivity(i);
        	overridePendingTransition(R.anim.coming, R.anim.goout);
        }
            });
    
    
    
    Music_btn.setOnClickListener(new View.OnClickListener() {
        public void onClick(View arg0) {
        	v.vibrate(30);
			Intent i = new Intent(Items.this,PMusic.class);
        	startActivity(i);
        	overridePendingTransition(R.anim.coming, R.anim.goout);
        }
            });
    
    
    
    Clip_btn.setOnClickListener(new View.OnClickListener() {
        public void onClick(View arg0) {
        	v.vibrate(30);
			Intent i = new Intent(Items.this,Clip.class);
        	startActivity(i);
        	overridePendingTransition(R.anim.coming, R.anim.goout);
        }
            });

    
    
    News_btn.setOnClickListener(new View.OnClickListener() {
        public void onClick(View arg0) {
        	v.vibrate(30);
			Intent i = new Intent(Items.this,News.class);
        	startActivity(i);
        	overridePendingTransition(R.anim.coming, R.anim.goout);
        }
            });
    
    
    Report_btn.setOnClickListener(new View.OnClickListener() {
        public void onClick(View arg0) {
        	v.vibrate(30);
			Intent i = new Intent(Items.this,Report.class);
        	startActivity(i);
        	overridePendingTransition(R.anim.coming, R.anim.goout);
        }
            });
    
    
    Bio_btn.setOnClickListener(new View.OnClickListener() {
        public void onClick(View arg0) {
        	v.vibrate(30);
			Intent i = new Intent(Items.this,Bio.class);
        	startActivity(i);
        	overridePendingTransition(R.anim.coming, R.anim.goout);
        }
            });
    
    
    
}




@Override
public void onBackPressed() {
	
	// A null "rmcheck_show" means the negative button was never chosen.
	// Only that button writes the key, so any stored value, even "false", skips the dialog.
	SharedPreferences pref = getApplicationContext().getSharedPreferences("rmVotecheck", MODE_PRIVATE); 

    rmcheckme = pref.getString("rmcheck_show", null); 
	if (rmcheckme == null)
	{
		openAlert();
	}else finish();
	
	}


@SuppressWarnings("deprecation")
private void openAlert() {
	// Holo Light is available from Honeycomb (API 11) onward, and older devices fall back to the
	// plain dialog theme. The wrapper is also kept in the context field.
	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
		context = new ContextThemeWrapper(this,android.R.style.Theme_Holo_Light);
	    } else {
	    	context = new ContextThemeWrapper(this,android.R.style.Theme_Dialog);
	    }
	
	 	new AlertDialog.Builder(context)
	 	.setTitle("\u0631\u0627\u062f\u064a\u0648 \u0645\u0648\u0632\u064a\u0643")
	 	.setMessage("\u0645\u06cc\u0634\u0647 \u0628\u0647 \u0645\u0646 \u062a\u0648\u06cc \u0628\u0627\u0632\u0627\u0631 \u0631\u0627\u06cc \u0628\u062f\u06cc\u061f")
	 	.setPositiveButton("\u0628\u0627\u0634\u0647\u060c \u0631\u0627\u06cc \u0645\u06cc\u062f\u0645", new DialogInterface.OnClickListener() {
				
	 		// Opens this package's store details page through the market scheme. The activity
	 		// stays open and no flag is stored, so the next back press shows the dialog again.
	 		public void onClick(DialogInterface arg0, int arg1) {
	 			
	 			try
	 	        {
	 	            Uri uri = Uri.parse("market://details?id=" + getPackageName());
		 	        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		 	        startActivity(intent);
	 	        }
	 	        catch (Exception e)
	 	        {
	 	            // Reached when startActivity throws, for example ActivityNotFoundException
	 	            // when no app handles the market scheme; a fixed web address is opened
	 	            // instead.
	 	            Uri uri = Uri.parse("http://cafebazaar.ir/app/com.appmaker.app.radiomusics/");
		 	        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		 	        startActivity(intent);
	 	        }
	 			
			}
	 	})
		.setNeutralButton("\u0641\u0639\u0644\u0627 \u0646\u0647", new DialogInterface.OnClickListener() {
				
			public void onClick(DialogInterface dialog, int arg1) {
				// Closes the activity without writing the key, so the dialog appears again on a
				// later back press.
				finish();
			}
		})
	 	.setNegativeButton("\u062f\u06cc\u06af\u0647 \u0646\u0634\u0648\u0646 \u0646\u062f\u0647", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
				SharedPreferences pref = getApplicationContext().getSharedPreferences("rmVotecheck", MODE_PRIVATE); 
			    SharedPreferences.Editor editor = pref.edit();
			    
				// Any non-null value would do, because onBackPressed tests only for null. commit
				// writes synchronously, so the flag is saved before finish runs.
				editor.putString("rmcheck_show", "false");
				editor.commit();
				
				finish();
											
			}
		})
		.setIcon(R.drawable.radiologo_ic).show();
			

	}
	
}
