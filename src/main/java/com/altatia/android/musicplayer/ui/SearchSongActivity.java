/*
 * Searches songs by keyword, lists the results page by page, and either plays a tapped song or
 * queues it for download. The Enter key or the search button calls doSearch, which binds a fresh
 * adapter and starts SearchSongTask. Its callbacks (onSearchBegin, onSearchDataReady,
 * onSearchPagerReady, onSearchFinished) fill that adapter and switch the footer between its
 * loading and "more" panels. A row tap, or the download item of the context menu, starts
 * SongLinkTask to resolve the song link. onPreviewReady then either hands the link to
 * PlaybackService or inserts a DownloadList row, depending on cmdDownload. The adapter, which
 * holds both results and next-page state, survives configuration changes and is re-attached in
 * onCreate.
 */
package com.altatia.android.musicplayer.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.altatia.android.musicplayer.R;
import com.altatia.android.musicplayer.common.MediaPlayerHelper;
import com.altatia.android.musicplayer.common.SafeProgressDialog;
import com.altatia.android.musicplayer.provider.DownloadList;
import com.altatia.android.musicplayer.service.PlaybackService;
import com.altatia.android.musicplayer.service.PlayerService;
import com.altatia.android.musicplayer.util.AppConstant.PlayerMsg;
import com.altatia.android.musicplayer.util.Constants;
import com.qiniu.android.music.provider.sogou.entity.SearchInfo;
import com.qiniu.android.music.provider.sogou.entity.SearchPage;
import com.qiniu.android.music.provider.sogou.task.SearchSongTask;
import com.qiniu.android.music.provider.sogou.task.SongLinkTask;

import java.util.ArrayList;
import java.util.List;

public class SearchSongActivity extends ListActivity implements SearchSongTask.Listener, SongLinkTask.Listener {
	private static final String TAG = "SearchSongActivity";
	/**
	 * Item ids for the context menu; onCreateContextMenu adds them and onContextItemSelected
	 * switches on them.
	 */
	private static final int CMD_SHARE = 0;
	private static final int CMD_DOWNLOAD = 1;
	/**
	 * Dialog ids handled by onCreateDialog; DLG_FIRST_LOADING is used when a search starts while
	 * the list is still empty.
	 */
	private static final int DLG_MENU_STANDARD = 1;
	private static final int DLG_PLAYER_CONNECTING = 2;
	private static final int DLG_FIRST_LOADING = 3;
	private MediaPlayerHelper mPlayer;
	private EditText etKeyword;
	/**
	 * Decides what onPreviewReady does with a resolved link: false plays it, true queues a
	 * download. A row tap sets it to false and the download menu item sets it to true.
	 */
	private boolean cmdDownload;
	private MyAdapter mAdapter;
	private SearchSongTask mTask;
	private SongLinkTask mSongLinkTask;
	private boolean loadingMore;
	private View mMorePanel;
	private View mLoadingPanel;
	/**
	 * Song whose link SongLinkTask is resolving; onPreviewReady copies its fields into the item it
	 * plays or downloads.
	 */
	private SearchInfo mSelectedSI;
	private BroadcastReceiver closeReceiver, updateReceiver;
	/**
	 * Row view that was tapped; onPreviewReady tints its play-status image once the link is ready.
	 */
	private View selectedListItemView;
	
	/**
	 * Position of the row last tapped for playback, or -1 for none; MyAdapter.getView tints the
	 * row at this position.
	 */
	private int mSelection = -1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		mPlayer = new MediaPlayerHelper(this);
		// The footer is inflated without a parent and added as the list's last row. Its position
		// lies past the end of the results, so getItem returns null for it.
		View loadmoreView = LayoutInflater.from(this).inflate(R.layout.loadmore, null, false);
		getListView().addFooterView(loadmoreView);
		mLoadingPanel = loadmoreView.findViewById(R.id.LoadingPanel);
		mMorePanel = loadmoreView.findViewById(R.id.MorePanel);
			
		etKeyword = (EditText) findViewById(R.id.et_keyword);
		
		etKeyword.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// search once per Enter press, not on both key down and key up
				if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN)
					doSearch();
				return false;
			}
		});
	
		 /* See if we have any old results to restore */
        mAdapter = (MyAdapter)getLastNonConfigurationInstance();
        
        // A retained adapter still points at the destroyed activity, so it is re-pointed here for
        // getView's resources and mSelection. mSearchPage is only ever stored when a next link
        // exists, so a non-null page means "More" can be offered again.
        if (mAdapter != null) {
        	mAdapter.mActivity = this;
            setListAdapter(mAdapter);
            if (mAdapter.mSearchPage != null)
            	mMorePanel.setVisibility(View.VISIBLE);
        } else {
        	// A fresh adapter is not bound to the list yet; doSearch binds its own new adapter.
        	mAdapter = new MyAdapter(SearchSongActivity.this);
        }
        
        // Long-pressing a row opens the menu built in onCreateContextMenu; each row's options
        // button opens it as well.
        registerForContextMenu(getListView());
        
		// Both receivers listen for PlaybackService broadcasts and are unregistered in onDestroy.
		closeReceiver = new PlaybackCloseReceiver();
		registerReceiver(closeReceiver, new IntentFilter(PlaybackService.SERVICE_CLOSE_NAME));
		updateReceiver = new PlaybackUpdateReceiver();
		registerReceiver(updateReceiver, new IntentFilter(PlaybackService.SERVICE_UPDATE_NAME));
	}

	@Override
	protected void onUserLeaveHint() {
		// Stops the preview when the user leaves the screen, for example with the Home key.
		mPlayer.stop();
		super.onUserLeaveHint();
	}

	@Override
	protected void onDestroy() {
		// onRetainNonConfigurationInstance runs before onDestroy, so clearing mAdapter here does
		// not lose an adapter being carried across a rotation. A null mAdapter makes later task
		// callbacks skip their adapter work.
		mPlayer.unbind();
		mPlayer.stop();
		this.setListAdapter(null);
		mAdapter = null;
		if (mTask != null)
			mTask.cancel(true);
		if (mSongLinkTask != null)
			mSongLinkTask.cancel(true);
		// Two separate commands to PlaybackService: stop playback, then clear its player.
		Intent i = new Intent(SearchSongActivity.this, PlaybackService.class);
		i.setAction(PlaybackService.SERVICE_STOP);
		startService(i);
		
		i = new Intent(SearchSongActivity.this, PlaybackService.class);
		i.setAction(PlaybackService.SERVICE_CLEAR_PLAYER);
		startService(i);
		if (closeReceiver != null) {
			unregisterReceiver(closeReceiver);
			closeReceiver = null;
		}
		
		if (updateReceiver != null) {
			unregisterReceiver(updateReceiver);
			updateReceiver = null;
		}
		super.onDestroy();
	}
	
	@Override
	public Object onRetainNonConfigurationInstance() {

        // The returned adapter comes back from getLastNonConfigurationInstance in the next
        // onCreate.
        return mAdapter;
    }
	
	@Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
		
        loadingMore = false;
        if (mAdapter != null) {
        	cmdDownload = false;
        	// The footer row is recognised as the view that is the More panel's parent.
        	if (v == mMorePanel.getParent()) {
        		loadingMore = true;
        		// A next page is fetched only while "More" is visible and a next link is stored.
        		// The adapter is not replaced, so onSearchDataReady appends the new page below the
        		// current rows.
        		if (mMorePanel.getVisibility() == View.VISIBLE 
        				&& mAdapter.mSearchPage != null	
        				&& mAdapter.mSearchPage.mNextLink != null) {
        			mTask = new SearchSongTask(SearchSongActivity.this);
                	mTask.execute(SearchSongTask.CMD_URL, mAdapter.mSearchPage.mNextLink);
        		}
        	} else {
        		// Pauses PlayerService, records the selection, then resolves the song's link. With
        		// cmdDownload false, onPreviewReady plays the result.
        		mSelection = position;
        		Intent i = new Intent(SearchSongActivity.this, PlayerService.class);
        		i.putExtra("MSG", PlayerMsg.PAUSE_MSG);
        		startService(i);
        		// getItem returns null for the footer or any out-of-range position, so no link
        		// task starts.
        		mSelectedSI = mAdapter.getItem(position);
	            if (mSelectedSI != null) {
	            	selectedListItemView = v;
	            	mSongLinkTask = new SongLinkTask(SearchSongActivity.this);
	                mSongLinkTask.execute(SongLinkTask.CMD_PREVIEW, mSelectedSI.mSongURL);
	            }
        	}
        }
    }
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.add(0, CMD_SHARE, 0, R.string.share);
		menu.add(0, CMD_DOWNLOAD, 0, R.string.download);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
		int position = info.position;
		mSelectedSI = mAdapter.getItem(position);
		// the footer row has no song behind it
		if (mSelectedSI == null)
			return super.onContextItemSelected(item);
		switch (item.getItemId()) {
		case CMD_SHARE: {
			// Shares the song as plain text through a chooser. The format arguments are the song,
			// app name, song, song page URL, app name and package name, in the order the
			// share_link_body string expects.
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			emailIntent.setType("text/plain");
			emailIntent.putExtra(
					android.content.Intent.EXTRA_SUBJECT,
					getString(R.string.share_link_title));
			String share_link_body = String.format(
					getString(R.string.share_link_body), mSelectedSI.mSong,
					getString(R.string.app_name), 
					mSelectedSI.mSong, 
					mSelectedSI.mSongURL,
					getString(R.string.app_name),
					Constants.PKG_NAME);
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, share_link_body);
			startActivity(Intent.createChooser(emailIntent, "Choose Mail Client"));
		}
			break;
		case CMD_DOWNLOAD: {
		    	// Downloading goes ahead only when external storage is MEDIA_MOUNTED. Read-only,
		    	// shared and other states each show an alert with their own message.
		    	String status = Environment.getExternalStorageState();
	
	            if (status.equals(Environment.MEDIA_MOUNTED)) {
	            	cmdDownload = true;
	            	// Uses the same preview command as playback; cmdDownload being true sends the
	            	// resolved link to the DownloadList insert instead.
	            	mSongLinkTask = new SongLinkTask(SearchSongActivity.this);
	                mSongLinkTask.execute(SongLinkTask.CMD_PREVIEW, mSelectedSI.mSongURL);
	            } else {
	            	if (status.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
		                showFinalAlert(getResources().getText(R.string.sdcard_readonly));
	                } else if (status.equals(Environment.MEDIA_SHARED)) {
		                showFinalAlert(getResources().getText(R.string.sdcard_shared));
	                } else {
		                showFinalAlert(getResources().getText(R.string.no_sdcard));
	                }
	            }
			}
		}
		return super.onContextItemSelected(item);
	}
	
	/**
	 * Failure alert that cannot be cancelled, so the user must press OK; the button only dismisses
	 * it.
	 */
	private void showFinalAlert(CharSequence message) {
        new AlertDialog.Builder(this)
        .setTitle(getResources().getText(R.string.alert_title_failure))
        .setMessage(message)
        .setPositiveButton(R.string.alert_ok_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        }).setCancelable(false)
        .show();
    }
	
	@Override
	public void onSearchBegin() {
		// Clearing mSearchPage first makes a "More" tap during loading do nothing. With rows
		// already shown, the footer spinner appears; otherwise the full-screen dialog does.
		// removeDialog before showDialog forces a newly built dialog.
		mMorePanel.setVisibility(View.GONE);
		if (mAdapter != null)
			mAdapter.mSearchPage = null;
		
		if (mAdapter != null && mAdapter.getCount() > 0) {
			mLoadingPanel.setVisibility(View.VISIBLE);
		} else {
			this.removeDialog(DLG_FIRST_LOADING);
			this.showDialog(DLG_FIRST_LOADING);
		}
	}
	
	@Override
	public void onSearchDataReady(List<SearchInfo> sr) {
		if (mAdapter != null) {
			// Rows are appended; a new search begins empty because doSearch has already bound a
			// new adapter.
			mAdapter.addAll(sr);
			mAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onSearchPagerReady(SearchPage sp) {
		mLoadingPanel.setVisibility(View.GONE);
		// With no next link, "More" stays hidden and mSearchPage stays null, which ends paging for
		// this search.
		if (sp.mNextLink != null) {
			mMorePanel.setVisibility(View.VISIBLE);
			if (mAdapter != null) {
				mAdapter.mSearchPage = sp;
			}
		}
	}
	
	@Override
	public void onSearchFinished(boolean bError) {
		// Hides both loading indicators, whichever one onSearchBegin showed.
		this.removeDialog(DLG_FIRST_LOADING);
		mLoadingPanel.setVisibility(View.GONE);
		if (bError) {
			Toast.makeText(this, R.string.err_network, Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Unknown ids fall through and return null.
		Dialog dialog = null;
		switch (id) {
			case DLG_MENU_STANDARD:
				dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.actions)
					.setItems(R.array.SEARCH_MENU, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (mSelectedSI != null) {
								switch (which) {
								
									default:
										break;
								}
							}
						}
					})
					.create();
				break;
			case DLG_PLAYER_CONNECTING: {
					ProgressDialog dlg = new ProgressDialog(this);
					dialog = dlg;
					dlg.setMessage("Please wait while connecting to the server...");
					dlg.setIndeterminate(true);
					dlg.setCancelable(true);
				}
				break;
			case DLG_FIRST_LOADING: {
					// Cancelable, so the user can dismiss it while the search task keeps running.
					SafeProgressDialog dlg = new SafeProgressDialog(this);
					dialog = dlg;
					dlg.setTitle("Loading...");
					dlg.setMessage("Retrieving data from the Internet, please wait for a while...");
					dlg.setIndeterminate(true);
					dlg.setCancelable(true);
				}
				break;
			
		}
		return dialog;
	}
	
	private void doSearch() {
		// The keyword is trimmed, so input like "  " becomes empty and no search starts.
		String kword = etKeyword.getText().toString().trim();
		if (kword.length() < 1)
			return;
		
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(etKeyword.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		
		// A new adapter per search drops the previous keyword's rows and its stored next page.
		mAdapter = new MyAdapter(this);
		setListAdapter(mAdapter);
		mTask = new SearchSongTask(SearchSongActivity.this);
		mTask.execute(SearchSongTask.CMD_KEYWORD, kword);
		
	}
	
	@Override
	public void onLinkParseBegin() {
		Log.d(TAG, "onLinkParseBegin");
		if (!cmdDownload) {
		}
	}
	
	@Override
	public void onDownloadReady(String songLink) {
		Log.d(TAG, "onDownloadReady " + songLink);
	}
	
	@Override
	public void onPreviewReady(String songLink) {
		Log.d(TAG, "onPreviewReady " + songLink);
		// Builds a copy that carries the resolved link, leaving mSelectedSI and its page URL
		// unchanged, so tapping the row again resolves the link again.
		SearchInfo si = new SearchInfo();
		si.mAlbum = mSelectedSI.mAlbum;
	    si.mAlbumURL = mSelectedSI.mAlbumURL;
	    si.mArtist = mSelectedSI.mArtist;
	    si.mLyricURL = mSelectedSI.mLyricURL;
	    si.mSize = mSelectedSI.mSize;
	    si.mSong = mSelectedSI.mSong;
	    si.mSongURL = songLink;
	    si.setLinkParsed();
	    
		if (!cmdDownload) {
			if (si.mSongURL == null) {
				Toast.makeText(this, R.string.msg_playback_error, Toast.LENGTH_SHORT).show();
			} else if (mAdapter != null) {
				// mAdapter is null once onDestroy has run: the screen is gone, so nothing plays.
				// The clicked row is tinted at once; the data-set refresh then repaints the other
				// rows from mSelection.
				ImageView playStatusView = (ImageView) selectedListItemView.findViewById(R.id.play_status);
				playStatusView.setBackgroundColor(getResources().getColor(R.color.dark_green));
				mAdapter.notifyDataSetChanged();
				Intent i = new Intent(this, PlaybackService.class);
				// The copy travels to PlaybackService as an extra under SearchInfo.PARAM_SI.
				i.setAction(PlaybackService.SERVICE_PLAY_SINGLE);
				i.putExtra(SearchInfo.PARAM_SI, si);
				startService(i);
			}
		} else {
			ContentValues values = new ContentValues();
			values.put("title", si.mSong);
			values.put("artist", si.mArtist);
			values.put("album", si.mAlbum);
			values.put("lyric", si.mLyricURL);
			values.put("control", 0);
			values.put("uri", si.mSongURL);
			values.put("mimetype", "audio/mp3");
			// Filename hint built as song, dash, artist; for example "Song" and "Artist" give
			// "Song-Artist".
			values.put("hint", si.mSong + "-" + si.mArtist);
			// insert returns null when the provider cannot store the row, which shows the database
			// error toast.
			Uri uri = this.getContentResolver().insert(DownloadList.CONTENT_URI, values);
			if (uri == null) {
				Toast.makeText(this, R.string.ERR_DATABASE_FAILURE, Toast.LENGTH_LONG).show();
			} else
				Toast.makeText(this, getString(R.string.INFO_DOWNLOAD_STARTED, si.mSong), Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	public void onDownloadOrPreviewEnd(boolean bError) {
		Log.d(TAG, "onDownloadOrPreviewEnd " + bError);
		// Errors are reported only for playback; in download mode this callback shows nothing.
		if (!cmdDownload) {
			if (bError) {
				Toast.makeText(getApplicationContext(), R.string.msg_playback_error, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_search:
				// Clears the tint position so no row of the new results starts highlighted.
				mSelection = -1;
				doSearch();
				break;
		}
	}
	
	/**
	 * Holds the results and the next-page link for the current search. It is static and keeps the
	 * activity only in mActivity, so it can be retained across rotation and re-pointed afterwards.
	 */
	private static class MyAdapter extends BaseAdapter {
		ArrayList<SearchInfo> mSR = new ArrayList<SearchInfo>();
		public SearchPage mSearchPage = null;
		private SearchSongActivity mActivity = null;
		public MyAdapter(SearchSongActivity activity) {
			mActivity = activity;
		}

		@Override
		public int getCount() {
			return mSR.size();
		}

		@Override
		public SearchInfo getItem(int pos) {
			SearchInfo si = null;
			try {
				si = mSR.get(pos);
			} catch (Exception e) {
				
			}
			return si;
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(final int pos, View convertView, ViewGroup parent) {
			View row = convertView;
			// Child views are looked up once per inflated row and kept in its tag; recycled rows
			// reuse them.
			if (row == null) {
				row = LayoutInflater.from(mActivity).inflate(R.layout.search_list_item, parent, false);
	            final ViewHolder holder = new ViewHolder();
	            holder.mTVRowNo = (TextView)row.findViewById(R.id.row_no);
	            holder.mTVSong = (TextView)row.findViewById(R.id.song);
	            holder.mTVArtist = (TextView)row.findViewById(R.id.artist);
	            holder.mTVSize = (TextView)row.findViewById(R.id.size);
	            holder.mImageView = (ImageView) row.findViewById(R.id.row_options_button);
	            holder.mPlayStatus = (ImageView) row.findViewById(R.id.play_status);
	            	
	            row.setTag(holder);
			} 
			
			final ViewHolder holder = (ViewHolder)row.getTag();
        	SearchInfo sr = getItem(pos);
        	if (sr != null) {
        		// Only the row at mSelection gets the green tint; every other row is set to
        		// transparent, so recycled views do not keep a stale tint.
        		if (mActivity.mSelection == pos) {
					holder.mPlayStatus.setBackgroundColor(mActivity.getResources().getColor(R.color.dark_green));
				} else {
					holder.mPlayStatus.setBackgroundColor(0x00000000);
				}
            	// Row numbers are 1-based: position 0 shows "1".
            	holder.mTVRowNo.setText(String.valueOf(pos + 1));
            	holder.mTVSong.setText(sr.mSong);
            	StringBuffer sb = new StringBuffer();
            	// An empty artist or album falls back to its "unknown" string; artist "" with
            	// album "X" shows the unknown-artist text, a dash, then "X".
            	sb.append(sr.mArtist.length() > 0 ? sr.mArtist : mActivity.getString(R.string.unknown_artist));
            	sb.append("-").append(sr.mAlbum.length() > 0 ? sr.mAlbum : mActivity.getString(R.string.unknown_album));
            	holder.mTVArtist.setText(sb.toString());
            	holder.mTVSize.setText(sr.mSize);
            	
	            // Listeners are set on every bind because a recycled row may now show a different
	            // song.
	            holder.mImageView.setOnClickListener(new View.OnClickListener() {
	                @Override
	                public void onClick(View v) {
	                	v.showContextMenu();
	                }
	            });
	            holder.mImageView.setOnTouchListener(new View.OnTouchListener() {
	
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Gives press feedback on the options button; returning false lets the
						// click listener still receive the tap.
						switch(event.getAction()){
						case MotionEvent.ACTION_DOWN:
							holder.mImageView.setBackgroundResource(R.drawable.appwidget_inner_press_c);
							break;
						case MotionEvent.ACTION_UP:
						case MotionEvent.ACTION_CANCEL:
							holder.mImageView.setBackgroundDrawable(null);
							break;
						}
						return false;
					}
	            });
        	} else {
        		// A null item is only logged, and the row is returned unchanged.
        		Log.d(TAG, "null");
        	}
        	return row;
		}
		
		/**
		 * Appends without notifying; onSearchDataReady calls notifyDataSetChanged afterwards.
		 */
		public void addAll(List<SearchInfo> sr) {
			mSR.addAll(sr);
		}
		
		private class ViewHolder {
			TextView mTVRowNo;
	        TextView mTVSong;
	        TextView mTVArtist;
	        TextView mTVSize;
	        ImageView mImageView;
	        ImageView mPlayStatus;
		}
	}

	private class PlaybackCloseReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
		}
	}
	
	/**
	 * Logs each PlaybackService update broadcast while the activity exists.
	 */
	private class PlaybackUpdateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(TAG, "playing...");
		}
	}
}
