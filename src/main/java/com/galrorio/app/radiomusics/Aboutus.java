/*
 * Builds a screen whose right-hand drawer entries each close the drawer and launch another screen,
 * and whose four contact views hand off to messaging, email and browser apps through intents.
 * onCreate sets up every listener and starts the bundled sound. onResume stores the activity in
 * G.currentActivity, and every drawer intent uses that as its context. onDestroy releases the
 * player made in onCreate. The options menu toggles the drawer or shares a store text, and back
 * navigation reuses the same transition animations as forward launches.
 */
package com.galrorio.app.radiomusics;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Screen with a right-side navigation drawer, messaging, email and web shortcuts, and an options
 * menu. It plays a bundled sound once each time it is created.
 */
public class Aboutus extends ActionBarActivity{

	/**
	 * Kept as a field because the drawer-entry listeners and onOptionsItemSelected both use it
	 * after onCreate returns.
	 */
	DrawerLayout drawerLayout;
	ConnectionDetector _cd;
	Boolean _isInternetPresent = false;
	TextView w8bg,wifi1,wait_txt;
	View wifi3; ImageView wifi2;
	/**
	 * Owned by this activity from onCreate to onDestroy; the field is its only reference in this
	 * class.
	 */
	MediaPlayer itnegar;


	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        // The layout must contain drawer_layout, nav1 to nav8 and the four contact views,
	        // since every findViewById result below is used without a null check.
	        setContentView(R.layout.drawer3);
	        
	       
	        
			// Looked up before any listener is attached, so the drawer-entry handlers and the menu
			// handler always find it set.
			drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
			// MediaPlayer.create already prepares the player, so start can follow directly. A new
			// player is made on every onCreate, so recreating the activity, for example on
			// rotation, plays the sound again; onDestroy releases it.
			itnegar = MediaPlayer.create(this, R.raw.itnegar);
			itnegar.start();
			
			// In order, the entries open Radio, PMusic, Album, Clip, News, Report, Bio and
			// Aboutus; Phone.useDrawer checks the same order.
			View nav1 = findViewById(R.id.nav1);
			View nav2 = findViewById(R.id.nav2);
			View nav3 = findViewById(R.id.nav3);
			View nav4 = findViewById(R.id.nav4);
			View nav5 = findViewById(R.id.nav5);
			View nav6 = findViewById(R.id.nav6);
			View nav7 = findViewById(R.id.nav7);
			View nav8 = findViewById(R.id.nav8);
			
			
		    // Every drawer entry follows the same order: close the drawer, start the target
		    // screen, then set the transition. overridePendingTransition has to come right after
		    // startActivity to apply to that launch.
		    nav1.setOnClickListener(new View.OnClickListener() {
		        public void onClick(View arg0) {
		        	drawerLayout.closeDrawers();
					// The intent is built from G.currentActivity, which onResume sets to this
					// screen. Clicks only reach a resumed activity.
					Intent i = new Intent(G.currentActivity,Radio.class);
		        	startActivity(i);
		        	overridePendingTransition(R.anim.coming, R.anim.goout);
		        }
		            });
		    
		    
		    nav2.setOnClickListener(new View.OnClickListener() {
		        public void onClick(View arg0) {
		        	drawerLayout.closeDrawers();
					Intent i = new Intent(G.currentActivity,PMusic.class);
		        	startActivity(i);
		        	overridePendingTransition(R.anim.coming, R.anim.goout);
		        }
		            });
		    
		    
		    nav3.setOnClickListener(new View.OnClickListener() {
		        public void onClick(View arg0) {
		        	drawerLayout.closeDrawers();
					Intent i = new Intent(G.currentActivity,Album.class);
		        	startActivity(i);
		        	overridePendingTransition(R.anim.coming, R.anim.goout);
		        }
		            });
		    
		    
		    nav4.setOnClickListener(new View.OnClickListener() {
		        public void onClick(View arg0) {
		        	drawerLayout.closeDrawers();
					Intent i = new Intent(G.currentActivity,Clip.class);
		        	startActivity(i);
		        	overridePendingTransition(R.anim.coming, R.anim.goout);
		        }
		            });
		    
		    
		    nav5.setOnClickListener(new View.OnClickListener() {
		        public void onClick(View arg0) {
		        	drawerLayout.closeDrawers();
					Intent i = new Intent(G.currentActivity,News.class);
		        	startActivity(i);
		        	overridePendingTransition(R.anim.coming, R.anim.goout);
		        }
		            });
		    
		    
		    nav6.setOnClickListener(new View.OnClickListener() {
		        public void onClick(View arg0) {
		        	drawerLayout.closeDrawers();
					Intent i = new Intent(G.currentActivity,Report.class);
		        	startActivity(i);
		        	overridePendingTransition(R.anim.coming, R.anim.goout);
		        }
		            });
		    
		    
		    nav7.setOnClickListener(new View.OnClickListener() {
		        public void onClick(View arg0) {
		        	drawerLayout.closeDrawers();
					Intent i = new Intent(G.currentActivity,Bio.class);
		        	startActivity(i);
		        	overridePendingTransition(R.anim.coming, R.anim.goout);
		        }
		            });
		    
		    
		    
		    nav8.setOnClickListener(new View.OnClickListener() {
		        public void onClick(View arg0) {
		        	drawerLayout.closeDrawers();
					// Starts a new Aboutus on top of this one, and that instance plays the sound
					// again through its own onCreate.
					Intent i = new Intent(G.currentActivity,Aboutus.class);
		        	startActivity(i);
		        	overridePendingTransition(R.anim.coming, R.anim.goout);
		        }
		            });
		    
		    
		    
		    
		    
		    // vapp and wapp open chats, gapp opens an email app picker, and fapp opens a web page.
		    View vapp = findViewById(R.id.vapp);
		    View wapp = findViewById(R.id.wapp);
		    View gapp = findViewById(R.id.gapp);
		    View fapp = findViewById(R.id.fapp);
		    
		    
		    
		    // ACTION_SENDTO with an smsto: URI opens a conversation with that number. setPackage
		    // limits the target to one app, so if that package is not installed startActivity
		    // throws ActivityNotFoundException, which nothing here catches.
		    vapp.setOnClickListener(new View.OnClickListener() {
		        public void onClick(View arg0) { 
		        	Uri mUri = Uri.parse("smsto:+10000000001");
		        	Intent mIntent = new Intent(Intent.ACTION_SENDTO, mUri);
		        	mIntent.setPackage("com.viber.voip");
		        	// sms_body pre-fills the message text in the opened conversation.
		        	mIntent.putExtra("sms_body","Salam, man az App Radio Music payam midaham.");
		        	mIntent.putExtra("chat", true);
		        	startActivity(mIntent);
		        }
		            });

		    
		    // Same flow as the handler above, aimed at a different package and number.
		    wapp.setOnClickListener(new View.OnClickListener() {
		        public void onClick(View arg0) {
		        	Uri mUri = Uri.parse("smsto:+10000000002");
		        	Intent mIntent = new Intent(Intent.ACTION_SENDTO, mUri);
		        	mIntent.setPackage("com.whatsapp");
		        	mIntent.putExtra("sms_body","Salam, man az App Radio Music payam midaham.");
		        	mIntent.putExtra("chat", true);
		        	startActivity(mIntent);
		        }
		            });

		    
		      
		    gapp.setOnClickListener(new View.OnClickListener() {
		        public void onClick(View arg0) {
		        	Intent email = new Intent(Intent.ACTION_SEND);
		        	// EXTRA_EMAIL is read as a String array, so even a single recipient is wrapped
		        	// in one.
		        	email.putExtra(Intent.EXTRA_EMAIL, new String[]{"info@appmaker.example"});
		        	email.putExtra(Intent.EXTRA_SUBJECT, "\u064a\u0643 \u0627\u064a\u0645\u064a\u0644 \u0627\u0632 \u0637\u0631\u064a\u0642 \u0627\u067e\u0644\u064a\u0643\u064a\u0634\u0646 \u0631\u0627\u062f\u064a\u0648\u0645\u0648\u0632\u064a\u0643");
		        	email.putExtra(Intent.EXTRA_TEXT, "\u0645\u062a\u0646 \u067e\u064a\u0627\u0645: ");

		        	// message/rfc822 narrows the chooser to apps registered for that MIME type, so
		        	// mostly email clients are offered.
		        	email.setType("message/rfc822");

		        	// createChooser always shows the picker, even when the user has set a default
		        	// app.
		        	startActivity(Intent.createChooser(email, "\u064a\u0643 \u0627\u067e\u0644\u064a\u0643\u064a\u0634\u0646 \u0627\u0631\u0633\u0627\u0644 \u0627\u064a\u0645\u064a\u0644 \u0631\u0627 \u0627\u0646\u062a\u062e\u0627\u0628 \u0646\u0645\u0627\u064a\u064a\u062f:"));
		        }

		    });
		    
		    
		    fapp.setOnClickListener(new View.OnClickListener() {
		        public void onClick(View arg0) {
		        	// ACTION_VIEW with an http URI goes to whichever browser handles it; if none
		        	// is installed, startActivity throws ActivityNotFoundException.
		        	String url = "http://www.appmaker.example";
		        	Intent i = new Intent(Intent.ACTION_VIEW);
		        	i.setData(Uri.parse(url));
		        	startActivity(i);
		        }
		            });
		    
		    
		    
	    }
	    
	    
	    
		public void onResume() {
			super.onResume();	
		 // Reassigned on every resume because the drawer intents above are built from it.
		 G.currentActivity = this;
		} 

		@Override
		protected void onDestroy() {
			// Frees the player even while the sound is still playing. After this call the player
			// must not be used again.
			itnegar.release();
			super.onDestroy();
		}
	    
		
	    /**
	     * Also overrides without the annotation. super.onBackPressed finishes the activity, which
	     * AboutusTest checks. The transition call directly after it makes the exit use the same
	     * coming and goout animations as the forward launches.
	     */
	    public void onBackPressed() {
	    	super.onBackPressed();
	    	overridePendingTransition(R.anim.coming, R.anim.goout);
	    	return;
	    }
	    
	    
	    // menu
	    
	    public boolean onCreateOptionsMenu(Menu menu) {
	        // The menu is inflated before super is called, so the superclass can still add items.
	        // Its return value, true by default, lets the menu show.
	        getMenuInflater().inflate(R.menu.main_activity_actions, menu);
	        return super.onCreateOptionsMenu(menu);
	    }
	
	    
				@SuppressWarnings("deprecation")
				@Override
				public boolean onOptionsItemSelected(MenuItem item) {
					// Handle presses on the action bar items
					switch (item.getItemId()) {
					case R.id.action_menu:
						// The drawer sits on the right edge, so both the check and the open use
						// Gravity.RIGHT. This item toggles the drawer.
						if(drawerLayout.isDrawerOpen(Gravity.RIGHT)){
			                drawerLayout.closeDrawers();
			            }else{
			            	drawerLayout.openDrawer(Gravity.RIGHT);
			            }
						return true;
					case R.id.action_share:
						// The share text is the escaped message followed directly by a store page
						// address, with no separator.
						String matn = "\u062f\u0627\u0646\u0644\u0648\u062f \u0646\u0631\u0645 \u0627\u0632\u0627\u0631 Radio music \u0627\u0632 \u0643\u0627\u0641\u0647 \u0628\u0627\u0632\u0627\u0631:"+"http://cafebazaar.ir/app/com.appmaker.app.radiomusics/";
					// A plain ACTION_SEND with no chooser lets the system use the default receiver
					// or ask the user to pick one.
					Intent sendIntent = new Intent();
					sendIntent.setAction(Intent.ACTION_SEND);
					sendIntent.putExtra(Intent.EXTRA_TEXT,matn);
					// text/plain makes every plain-text receiver eligible.
					sendIntent.setType("text/plain");
					startActivity(sendIntent);
					// The toast shows the same text that was just handed to the share sheet.
					Toast.makeText(getApplicationContext(),"\u0645\u062a\u0646 \u0627\u0634\u062a\u0631\u0627\u0643 \u06af\u0630\u0627\u0631\u064a: \n"+matn , Toast.LENGTH_LONG).show();
						return true;
					default:
						// Ids not handled here go to the superclass so framework items keep their
						// default handling.
						return super.onOptionsItemSelected(item);
					}
				}
	
}
