/*
 * Lists the files in the RadioMusics folder on external storage and plays the audio or video ones
 * with one shared MediaPlayer. refresh fills the parallel arrays Name and music_path_arr, and
 * MusicListAdapter draws rows from them, reading artwork and duration through the shared
 * MediaMetadataRetriever. A row tap starts or stops playback, swaps that row's play/stop icon, and
 * posts or cancels notification 1024. A long press offers share, rename and delete; rename and
 * delete rebuild both arrays and the adapter. onDestroy releases the player and the retriever and
 * clears the notification.
 */
package com.galrorio.app.radiomusics;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

public class List extends ListActivity {
	private String[] mname;
	private ArrayList<String> mylist;
	TextView music_name;
	TextView time_txt;
	ImageView play_btn;
	ImageView music_pic;
	String play_flag2;
	private String[] Name;
	private String[] music_path_arr;
	/**
	 * Static, so every List instance shares one FileAction. Only its getMimeType is used here, and
	 * callers match the result by prefix.
	 */
	public static FileAction fileAction = new FileAction();
	int s;
	File myfile_add;
	/**
	 * One player serves the whole list. Starting another row resets it, so at most one file plays
	 * at a time.
	 */
	public MediaPlayer mp = new MediaPlayer();
	byte[] art;
	/**
	 * getView and onListItemClick both use this retriever. Each use sets its own data source first
	 * and reads from it in the same call on the main thread.
	 */
	MediaMetadataRetriever metaRetriver;
	/**
	 * Position of the row last started. -2 means nothing has played yet, so there is no earlier
	 * icon to reset.
	 */
	int lastpos = -2;
	int v = 0;
	Bitmap songImage2;
	final int CONTEXT_MENU_SHARE_ITEM = 1;
	final int CONTEXT_MENU_RENAME_ITEM = 2;
	final int CONTEXT_MENU_DELETE_ITEM = 3;
	/**
	 * "1" while a file is playing and "0" otherwise. The completion listener also sets it back to
	 * "0".
	 */
	String play_flag1 = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list);
		metaRetriver = new MediaMetadataRetriever();
		// refresh must run before the adapter is built, because the adapter is created over the
		// Name array that refresh fills.
		refresh();
		setListAdapter(new MusicListAdapter());

		registerForContextMenu(getListView());
	}

	@Override
	protected void onDestroy() {
		mp.release();
		try {
			metaRetriver.release();
		} catch (IOException e) {
			e.printStackTrace();
		}
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1024);
		super.onDestroy();
	}

	private void refresh() {
		// Reads the RadioMusics folder, which is the same folder News creates and downloads .mp3
		// links into.
		myfile_add = new File(Environment.getExternalStorageDirectory()
				.toString() + "/" + "RadioMusics");

		File[] listfile = myfile_add.listFiles();
		// the folder may not exist yet
		if (listfile == null) {
			listfile = new File[0];
		}
		// Name[i] and music_path_arr[i] describe the same file. Every other method indexes both by
		// list position, so they must keep the same length and order. The order is whatever
		// listFiles returns.
		int s = listfile.length;
		Name = new String[s];
		music_path_arr = new String[s];

		for (int i = 0; i < s; i++) {
			Name[i] = listfile[i].getName();
			music_path_arr[i] = listfile[i].getPath();
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		try {
			// Files whose type does not start with audio or video only get a toast. The player and
			// the notification are not touched.
			String mimeType = fileAction.getMimeType(Name[position]);
			if (mimeType.startsWith("audio") || mimeType.startsWith("video")) {
				metaRetriver.setDataSource(music_path_arr[position]);

				if (lastpos != -2) {
					// child views are indexed from the first visible row
					View lastRow = l.getChildAt(lastpos - l.getFirstVisiblePosition());
					if (lastRow != null) {
						ImageView myImage = ((ImageView) lastRow
								.findViewById(R.id.play_btn));
						myImage.setImageResource(R.drawable.play);
					}

				}

				// Uses the embedded cover art if there is one, else the bundled music icon. Either
				// way it is scaled to 120x120 for the notification's large icon.
				if (metaRetriver.getEmbeddedPicture() != null) {
					art = metaRetriver.getEmbeddedPicture();
					songImage2 = BitmapFactory.decodeByteArray(art, 0,
							art.length);
				} else {
					songImage2 = BitmapFactory.decodeResource(getResources(),
							R.drawable.music_ic);
				}

				Bitmap b = Bitmap.createScaledBitmap(songImage2, 120, 120,
						false);
				// The notification is built before the start-or-stop choice but is only posted on
				// the start path.
				NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
						this)
						.setSmallIcon(R.drawable.play)
						.setLargeIcon(b)
						.setAutoCancel(true)
						.setContentTitle(Name[position])
						.setSubText("\u0645\u0648\u0632\u064a\u0643 \u062f\u0631\u062d\u0627\u0644 \u067e\u062e\u0634 \u0627\u0633\u062a")
						.setContentText(
								String.valueOf(metaRetriver
										.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST)));

				NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				// Tapping the row that is playing again stops it. reset returns the player to idle
				// and the notification is removed, while lastpos is kept.
				if ((lastpos == position) && (play_flag1 == "1")) {
					mp.reset();
					play_flag1 = "0";
					mNotificationManager.cancel(1024);

				} else {
					// Any other tap restarts from scratch, including the same row after it
					// finished. reset is needed because setDataSource is only allowed on an idle
					// player, and prepare blocks until the file is ready.
					mp.reset();
					mp.setDataSource(music_path_arr[position]);
					mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
					mp.prepare();
					mp.start();
					mNotificationManager.notify(1024, mBuilder.build());
					// v is the tapped row, so its icon becomes stop. lastpos lets the next tap
					// find this row again.
					ImageView myImage = ((ImageView) v
							.findViewById(R.id.play_btn));
					myImage.setImageResource(R.drawable.stop);
					lastpos = position;
					play_flag1 = "1";
					// The listener is replaced on every start. It captures this row's view and
					// flips it back to play when the file ends on its own.
					mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							ImageView myImage = ((ImageView) v.findViewById(R.id.play_btn));
							myImage.setImageResource(R.drawable.play);
							mNotificationManager.cancel(1024);
							play_flag1 = "0";
						}
					});
				}
			} else {
				Toast.makeText(getApplicationContext(),
						"\u0627\u064a\u0646 \u0641\u0627\u064a\u0644 \u0642\u0627\u0628\u0644\u064a\u062a \u067e\u062e\u0634 \u0646\u062f\u0627\u0631\u062f!", Toast.LENGTH_LONG).show();
			}
		} catch (IOException | RuntimeException e) {
			// also a damaged or partly downloaded file, which the retriever cannot read
			Toast.makeText(getApplicationContext(),
					"\u0645\u0634\u0643\u0644\u064a \u067e\u064a\u0634 \u0622\u0645\u062f\u0647 \n \u0644\u0637\u0641\u0627 \u0642\u062f\u0631\u064a \u0635\u0628\u0631 \u0646\u0645\u0627\u064a\u064a\u062f...",
					Toast.LENGTH_LONG).show();

		}
	}

	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {

		// The item ids are the three CONTEXT_MENU constants that onContextItemSelected switches
		// on.
		menu.add(0, CONTEXT_MENU_SHARE_ITEM, 0, "\u0627\u0634\u062a\u0631\u0627\u0643 \u06af\u0630\u0627\u0631\u064a");
		menu.add(0, CONTEXT_MENU_RENAME_ITEM, 0, "\u062a\u063a\u064a\u064a\u0631 \u0646\u0627\u0645");
		menu.add(0, CONTEXT_MENU_DELETE_ITEM, 0, "\u062d\u0630\u0641");

	}

	public boolean onContextItemSelected(MenuItem item) {
		boolean b = true;
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();

		// ArrayAdapter returns the position as the item id, so listID is the row's index into Name
		// and music_path_arr.
		int listID = (int) getListAdapter().getItemId(info.position);
		File myfile = new File(music_path_arr[listID]);

		switch (item.getItemId()) {

		case CONTEXT_MENU_SHARE_ITEM:
			String mimeType = fileAction.getMimeType(Name[listID]);
			if (mimeType.startsWith("audio")) {
				Intent share = new Intent(Intent.ACTION_SEND);
				share.setType("audio/*");
				share.putExtra(Intent.EXTRA_STREAM,
						Uri.parse("file:///" + myfile));
				startActivity(Intent.createChooser(share, "Share Sound File"));
			} else if (mimeType.startsWith("video")) {
				Intent share = new Intent(Intent.ACTION_SEND);
				share.setType("video/*");
				share.putExtra(Intent.EXTRA_STREAM,
						Uri.parse("file:///" + myfile));
				startActivity(Intent.createChooser(share, "Share Sound File"));
			} else {
				Toast.makeText(getApplicationContext(),
						"\u0645\u062a\u0627\u0633\u0641\u0627\u0646\u0647 \u0627\u064a\u0646 \u0641\u0627\u064a\u0644 \u0631\u0627 \u0646\u0645\u064a \u062a\u0648\u0627\u0646\u064a\u062f \u0628\u0647 \u0627\u0634\u062a\u0631\u0627\u0643 \u0628\u06af\u0630\u0627\u0631\u064a\u062f!",
						Toast.LENGTH_LONG).show();
			}
			break;
		case CONTEXT_MENU_RENAME_ITEM:
			rename(myfile, listID);
			break;

		case CONTEXT_MENU_DELETE_ITEM:
			// refresh rereads the folder after delete, so the list shows what is on disk whether
			// or not the delete succeeded.
			myfile.delete();
			refresh();
			// A new adapter is needed because the old one still holds the array that refresh
			// replaced.
			setListAdapter(new MusicListAdapter());
			break;
		default:

			b = super.onOptionsItemSelected(item);

		}

		return b;
	}

	/**
	 * Shows a dialog prefilled with the file's current name. The new file stays in myfile_add,
	 * which refresh sets, and takes the typed text as its whole name, extension included.
	 */
	private void rename(final File file_add, int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(List.this);

		LayoutInflater inflater = getLayoutInflater();
		final View row = inflater.inflate(R.layout.dialog, null);
		builder.setView(row);
		final Button yes = (Button) row.findViewById(R.id.rename_btn);
		Button no = (Button) row.findViewById(R.id.cancel_btn);
		final EditText rename_txt = (EditText) row
				.findViewById(R.id.rename_txtfild);
		rename_txt.setText(Name[id]);
		final AlertDialog alert = builder.create();
		// The buttons belong to the custom view, so their listeners are set here rather than
		// through the builder, and each button closes the dialog itself.
		alert.show();
		yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String new_name = rename_txt.getText().toString();
				Toast.makeText(getApplicationContext(), new_name,
						Toast.LENGTH_LONG).show();
				// The list is rebuilt from disk after renameTo, so a rename that fails leaves the
				// old name showing.
				file_add.renameTo(new File(myfile_add + "/" + new_name));
				refresh();
				setListAdapter(new MusicListAdapter());
				alert.cancel();
			}
		});

		no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alert.cancel();
			}
		});

	}

	/**
	 * Draws one row per entry in Name. Playable files get artwork and an mm:ss duration; other
	 * files get a file icon.
	 */
	class MusicListAdapter extends ArrayAdapter<String> {

		public MusicListAdapter() {
			super(List.this, R.layout.musiclist_row, Name);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			LayoutInflater in = getLayoutInflater();
			// A new row is inflated on every call and convertView is not used. The activity fields
			// music_name, time_txt, play_btn and music_pic are overwritten with each row's views.
			final View row = in.inflate(R.layout.musiclist_row, parent, false);
			music_name = (TextView) row.findViewById(R.id.music_name);
			time_txt = (TextView) row.findViewById(R.id.time_txt);
			play_btn = (ImageView) row.findViewById(R.id.play_btn);
			music_pic = (ImageView) row.findViewById(R.id.music_pic);
			String mimeType = fileAction.getMimeType(Name[position]);
			if (mimeType.startsWith("audio") || mimeType.startsWith("video")) {
				try {
					// setDataSource throws on files the retriever cannot open, and that lands in
					// the catch below.
					metaRetriver.setDataSource(music_path_arr[position]);

					if (metaRetriver.getEmbeddedPicture() != null) {
						art = metaRetriver.getEmbeddedPicture();
						Bitmap songImage = BitmapFactory.decodeByteArray(art, 0,
								art.length);
						music_pic.setImageBitmap(songImage);
					} else {
						music_pic.setImageResource(R.drawable.music_ic);
					}

					long dur;
					String duration = metaRetriver
							.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

					// Duration is in milliseconds. Example: 185000 gives minutes 185000/60000 = 3,
					// formatted as "03", and seconds (185000 % 60000)/1000 = 5, padded to "05", so
					// the row shows "03:05". A missing duration makes parseLong throw, which is
					// handled below.
					dur = Long.parseLong(duration);
					String seconds = String.valueOf((dur % 60000) / 1000);
					String minutes = String.format(Locale.US, "%02d", dur / 60000);

					// Only the seconds need this check, because %02d already zero-pads the
					// minutes.
					if (seconds.length() == 1) {
						time_txt.setText(minutes + ":0" + seconds);
					} else {
						time_txt.setText(minutes + ":" + seconds);
					}
				} catch (RuntimeException e) {
					// a damaged or partly downloaded file has no readable duration
					time_txt.setText("This is a file");
					music_pic.setImageResource(R.drawable.file_ic);
				}
			} else {
				time_txt.setText("This is a file");
				music_pic.setImageResource(R.drawable.file_ic);
			}
			music_name.setText(Name[position]);
			return row;
		}
	}

}
