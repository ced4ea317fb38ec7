/*
 * A now-playing screen that drives two playback services and mirrors their state. Button presses
 * and seek-bar drags become startService intents: to PlayerService, with an int "MSG" extra, or to
 * PlaybackService, with an action string. Which one gets them depends on the status field. Two
 * broadcast receivers keep status, the title and the progress bar current: PlayerReceiver sets
 * status to 0 and PlaybackUpdateReceiver sets it to 1. Repeat and shuffle modes live in static
 * fields and are broadcast on every change. A call-state listener pauses local playback during
 * calls, and the music-stream volume follows both the volume bar and the hardware keys.
 */
package com.altatia.android.musicplayer.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.altatia.android.musicplayer.R;
import com.altatia.android.musicplayer.domain.Mp3Info;
import com.altatia.android.musicplayer.service.PlaybackService;
import com.altatia.android.musicplayer.service.PlayerService;
import com.altatia.android.musicplayer.util.AppConstant.PlayerMsg;
import com.altatia.android.musicplayer.util.ImageUtil;
import com.altatia.android.musicplayer.util.MediaUtil;
import com.altatia.android.musicplayer.widget.LrcView;
import com.qiniu.android.music.provider.sogou.entity.SearchInfo;

import java.util.HashMap;
import java.util.List;

/**
 * onCreate finds views, attaches listeners and calls initView; onResume swaps in fresh receivers;
 * onDestroy unregisters them and stops the call-state listener.
 */
public class PlayerActivity extends BaseActivity {
	/**
	 * PlayerReceiver resets this to 0 on any broadcast it handles while PlayerService is not
	 * paused. PlaybackUpdateReceiver sets it to 1 only when its extras report playing. The play
	 * button and the seek bar route by this value.
	 */
	private int status = 0; // status值为服务传回值，如果为0，表示service在执行，如果为1，表示playback在执行
    private TextView musicTitle, finalProgress, currentProgress;
    private Button repeatBtn, playBtn, shuffleBtn;
    /**
     * A click on this id toggles ll_player_voice through voicePanelAnimation.
     */
    ImageButton ibtn_player_voice;


    /**
     * These values travel as the "repeatState" extra. repeatState starts at isNoneRepeat, the
     * service's own start mode. The mode fields are static, so a reopened screen shows the modes
     * in force.
     */
    private static final int isCurrentRepeat = 1;

    private static final int isAllRepeat = 2;
    private static final int isNoneRepeat = 3;
    private static int repeatState = isNoneRepeat;

    /**
     * initView and the shuffle click always set these two to opposite values, so exactly one is
     * true after onCreate.
     */
    private static boolean isShuffle;
    private static boolean isNoneShuffle;

    /**
     * Loaded once in onCreate and reused by every voicePanelAnimation call.
     */
    private Animation showVoicePanelAnimation, hiddenVoicePanelAnimation;
    private AudioManager am;


    private PlayerReceiver playerReceiver;
    /**
     * Kept so onDestroy can pass the same object with LISTEN_NONE to stop call-state callbacks.
     */
    private MobliePhoneStateListener phoneStateListener;
	private PlaybackUpdateReceiver playbackUpdateReceiver;
    RelativeLayout ll_player_voice;


    /**
     * Carries an int "control" extra: 1 repeats one track, 2 repeats all, 3 turns repeat off and 4
     * shuffles, as sent by repeat_one, repeat_all, repeatNone and shuffleMusic.
     */
    public final static String CTL_ACTION = "com.altatia.android.musicplayer.action.CTL_ACTION";      //控制广播动作
    public final static String MUSIC_PLAYING = "com.altatia.android.musicplayer.action.MUSIC_PLAYING";    //音乐正在播放动作
    /**
     * Carries the new mode as the int "repeatState" extra.
     */
    public final static String REPEAT_ACTION = "com.altatia.android.musicplayer.action.REPEAT_ACTION"; //控制重复广播标志
    public final static String SHOW_LRC = "com.altatia.android.musicplayer.action.SHOW_LRC";          //显示歌词广播
    /**
     * Carries a boolean "shuffleState" extra, true when shuffle was turned on.
     */
    public final static String SHUFFLE_ACTION = "com.altatia.android.musicplayer.action.SHUFFLE_ACTION"; //控制随机广播标志
    private SeekBar musicSeekBar;
    private SeekBar volumnSeekBar;
    /**
     * Static so that other classes can reach the lyric view without a reference to this activity;
     * onDestroy clears it only while it still points at this screen's view.
     */
    public static LrcView lrcView;             //自定义歌词视图
    private ImageView musicAlbum;
    private ImageView musicAblumReflection;
	/**
	 * currentVolume is the music-stream level, kept within 0..maxVolume by the key handler and
	 * written by the volume bar listener.
	 */
	int maxVolume, currentVolume;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        // Must run before setViewListener and the volume setProgress below, which both use the
        // fields it fills.
        findViewById();
        setViewListener();

        // 获取电话服务
        TelephonyManager telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // 创建一个监听对象，监听电话状态改变事件
        phoneStateListener = new MobliePhoneStateListener();
        // From here on onCallStateChanged fires for ringing, off-hook and idle transitions until
        // onDestroy passes LISTEN_NONE.
        telManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);


        showVoicePanelAnimation = AnimationUtils.loadAnimation(this,
                R.anim.push_up_in);
        hiddenVoicePanelAnimation = AnimationUtils.loadAnimation(this,
                R.anim.push_up_out);
        am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        currentVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        // The listener is already attached, so this programmatic change also runs the volume case
        // of onProgressChanged, which writes the same level back to the stream.
        volumnSeekBar.setProgress(currentVolume);

        // initView also sets volumnSeekBar's max to maxVolume, so the bar's range matches the
        // stream's range.
        initView();


        // The third argument is the flags parameter; RINGER_MODE_SILENT is 0, so the stream is set
        // without showing the system volume UI. The same call pattern appears in the key and seek
        // handlers.
        am.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume,
                AudioManager.RINGER_MODE_SILENT);
    }
    /**
     * A ring or an off-hook call always sends MSG 2. Back to idle sends MSG 4 only if the call
     * paused a playing PlayerService, the same pair the play button uses for pause and resume.
     */
    private class MobliePhoneStateListener extends PhoneStateListener {
        /**
         * OR-ed in rather than assigned: ringing while playing sets it true and sends pause, and a
         * following off-hook then sees sIsPause already set but keeps it true. If music was
         * already paused before the call it stays false and idle sends nothing.
         */
        private boolean pausedByCall;

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:// 电话处于空闲状态||挂断电话
                    // Cleared before resuming so a second idle event cannot resume playback again.
                    if (pausedByCall) {
                        pausedByCall = false;
                        Intent intent = new Intent(PlayerActivity.this, PlayerService.class);
                        intent.setAction("com.altatia.android.musicplayer.media.MUSIC_SERVICE");
                        intent.putExtra("MSG", PlayerMsg.CONTINUE_MSG);
                        startService(intent);
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:// 接电话状态
                case TelephonyManager.CALL_STATE_RINGING:// 来电响铃状态
                    // Read before sending the pause, because after pausing sIsPause no longer
                    // tells whether music was playing.
                    pausedByCall |= !PlayerService.sIsPause;
                    Intent intent = new Intent(PlayerActivity.this, PlayerService.class);
                    intent.setAction("com.altatia.android.musicplayer.media.MUSIC_SERVICE");
                    intent.putExtra("MSG", PlayerMsg.PAUSE_MSG);
                    startService(intent);
                    break;

                default:
                    break;
            }
        }

    }

    /**
     * 初始化
     */
    private void findViewById() {
        // Overloads Activity.findViewById(int); every call here passes an id, so it reaches the
        // platform lookup, not this method.
        musicTitle = (TextView) this.findViewById(R.id.actionbar_title);
        repeatBtn = (Button) this.findViewById(R.id.repeat_music);
        playBtn = (Button) this.findViewById(R.id.play_music);
        shuffleBtn = (Button) this.findViewById(R.id.shuffle_music);
        musicSeekBar = (SeekBar) this.findViewById(R.id.audioTrack);
        currentProgress = (TextView) this.findViewById(R.id.current_progress);
        finalProgress = (TextView) this.findViewById(R.id.final_progress);
        lrcView = (LrcView) this.findViewById(R.id.lrcShowView);

        ibtn_player_voice = (ImageButton) this
                .findViewById(R.id.ibtn_player_voice);
        ll_player_voice = (RelativeLayout) this.findViewById(R.id.ll_player_voice);
        volumnSeekBar = (SeekBar) this.findViewById(R.id.sb_player_voice);

        musicAlbum = (ImageView) this.findViewById(R.id.iv_music_ablum);
        musicAblumReflection = (ImageView) this
                .findViewById(R.id.iv_music_ablum_reflection);
    }

    private void setViewListener() {
        // One listener class serves both bars; onProgressChanged tells them apart by view id.
        musicSeekBar.setOnSeekBarChangeListener(new SeekBarChangeListener());
        volumnSeekBar.setOnSeekBarChangeListener(new SeekBarChangeListener());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 避免重复注册导致之前的接收器无法注销
        if (playerReceiver != null) {
            unregisterReceiver(playerReceiver);
        }
        if (playbackUpdateReceiver != null) {
            unregisterReceiver(playbackUpdateReceiver);
        }
        playerReceiver = new PlayerReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Progress, duration and track-change broadcasts from local playback, all handled by
        // PlayerReceiver.
        intentFilter.addAction("com.altatia.android.musicplayer.action.UPDATE_ACTION");
        intentFilter.addAction("com.altatia.android.musicplayer.action.MUSIC_CURRENT");
        intentFilter.addAction("com.altatia.android.musicplayer.action.MUSIC_DURATION");
        registerReceiver(playerReceiver, intentFilter);


		playbackUpdateReceiver = new PlaybackUpdateReceiver();
		IntentFilter intentFilter2 = new IntentFilter();
		// Both actions arrive here, but PlaybackUpdateReceiver ignores SERVICE_LOADING and reads
		// extras only from the update action.
		intentFilter2.addAction(PlaybackService.SERVICE_UPDATE_NAME);
		intentFilter2.addAction(PlaybackService.SERVICE_LOADING);
		registerReceiver(playbackUpdateReceiver, intentFilter2);
	}
    /**
     * 初始化显示
     */
	public void initView() {

		// Builds the screen from PlayerService's current track; broadcasts received later
		// overwrite title, duration and progress.
		Mp3Info mp3Info = PlayerService.getMp3At(PlayerService.getCurrent());
        musicTitle.setText(mp3Info.getTitle());
        // The seek range is the track duration, so later progress values and user seeks are in the
        // same units.
        musicSeekBar.setMax((int) mp3Info.getDuration());
        finalProgress.setText(MediaUtil.formatTime(mp3Info.getDuration()));
        volumnSeekBar.setMax(maxVolume);

        showArtwork(mp3Info);

        //随机、重复按钮设置
        switch (repeatState) {
            case isCurrentRepeat:
                shuffleBtn.setClickable(false);
                repeatBtn.setBackgroundResource(R.drawable.repeat_current_selector);
                break;
            case isAllRepeat:
                shuffleBtn.setClickable(false);
                repeatBtn.setBackgroundResource(R.drawable.repeat_all_selector);
                break;
            case isNoneRepeat:
                shuffleBtn.setClickable(true);
                repeatBtn.setBackgroundResource(R.drawable.repeat_none_selector);
                break;
        }

        if (isShuffle) {
            isNoneShuffle = false;
            shuffleBtn.setBackgroundResource(R.drawable.shuffle_selector);
            repeatBtn.setClickable(false);
        } else {
            isNoneShuffle = true;
            shuffleBtn.setBackgroundResource(R.drawable.shuffle_none_selector);
            repeatBtn.setClickable(true);
        }

        // Shows the play icon only when both services are idle: PlayerService paused and
        // PlaybackService with no player or a stopped one. If either is playing, the pause icon is
        // shown.
        if (PlayerService.sIsPause
                && (PlaybackService.mediaPlayer == null || !PlaybackService.mediaPlayer
                .isPlaying())) {
            playBtn.setBackgroundResource(R.drawable.play_selector);

        } else {
            playBtn.setBackgroundResource(R.drawable.pause_selector);
        }
    }

    /**
     * 显示音乐专辑图片
     */
    private void showArtwork(Mp3Info mp3Info) {
        // When no artwork is found, the else branch falls back to the default image, so both views
        // always get a bitmap.
        Bitmap bm = MediaUtil.getArtwork(this, mp3Info.getId(),
                mp3Info.getAlbumId(), true, false);

        // 为musicAlbum添加切换动画
        Animation albumanim = AnimationUtils.loadAnimation(this,
                R.anim.album_replace);
        // The swap animation starts before the new bitmap is set, so the image change happens
        // under the animation.
        musicAlbum.startAnimation(albumanim);

        if (bm != null) {
            musicAlbum.setImageBitmap(bm);
            // 设置专辑图片倒影效果
            musicAblumReflection
                    .setImageBitmap(ImageUtil.createReflectionBitmapForSingle(bm));
        } else {
            bm = MediaUtil.getDefaultArtwork(this, false);
            musicAlbum.setImageBitmap(bm);
            // 设置专辑图片倒影效果
            musicAblumReflection
                    .setImageBitmap(ImageUtil.createReflectionBitmapForSingle(bm));

        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed starts finishing, replacing the exit transition with
        // push_down_out and no enter animation.
        overridePendingTransition(0, R.anim.push_down_out);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_back://返回

                overridePendingTransition(0, R.anim.push_down_out);
                break;

            case R.id.previous_music:

                previous_music();
                break;
            // 播放暂停音乐
            case R.id.play_music:
			// status 1 routes to PlaybackService: SERVICE_STOP when its player is playing,
			// otherwise SERVICE_TOGGLE_PLAY. Neither branch changes status, so the status == 0
			// block below never runs in the same click.
			if (status == 1) {
				if (PlaybackService.mediaPlayer != null
						&& PlaybackService.mediaPlayer.isPlaying()) {
					Intent intent = new Intent(mContext, PlaybackService.class);
					intent.setAction(PlaybackService.SERVICE_STOP);
					startService(intent);
					playBtn.setBackgroundResource(R.drawable.play_selector);

				} else {
					Intent intent = new Intent(mContext, PlaybackService.class);
					intent.setAction(PlaybackService.SERVICE_TOGGLE_PLAY);
					startService(intent);
					playBtn.setBackgroundResource(R.drawable.pause_selector);

				}

			}
			// status 0 routes to PlayerService, sending CONTINUE_MSG when paused and PAUSE_MSG
			// otherwise, the same pair the call listener uses.
			if (status == 0) {
				if (PlayerService.sIsPause) {

					Intent intent = new Intent(mContext, PlayerService.class);
					intent.putExtra("MSG", PlayerMsg.CONTINUE_MSG);
					startService(intent);
					playBtn.setBackgroundResource(R.drawable.pause_selector);

				} else {

					Intent intent = new Intent(mContext, PlayerService.class);
					intent.putExtra("MSG", PlayerMsg.PAUSE_MSG);
					startService(intent);
					playBtn.setBackgroundResource(R.drawable.play_selector);

				}
			}
			break;
            case R.id.next_music:

                next_music();
                break;
            // 播放列表
            case R.id.play_queue:

                showPlayQueue();
                break;
            case R.id.ibtn_player_voice:

                voicePanelAnimation();
                break;
            // Cycles none to current to all to none. For example, from isCurrentRepeat it calls
            // repeat_all, disables shuffle and stores isAllRepeat; only the step back to none
            // makes shuffle clickable again.
            case R.id.repeat_music:
                //随机和重复循环播放设置
                if (repeatState == isNoneRepeat) {
                    repeat_one();
                    shuffleBtn.setClickable(false);
                    repeatState = isCurrentRepeat;
                } else if (repeatState == isCurrentRepeat) {
                    repeat_all();
                    shuffleBtn.setClickable(false);
                    repeatState = isAllRepeat;
                } else if (repeatState == isAllRepeat) {
                    repeatNone();
                    shuffleBtn.setClickable(true);
                    repeatState = isNoneRepeat;
                }
                // Sent after the CTL_ACTION broadcast that the repeat_* method above already sent,
                // carrying the new mode as "repeatState".
                Intent repeatIntent = new Intent(REPEAT_ACTION);
                switch (repeatState) {
                    case isCurrentRepeat:

                        repeatBtn.setBackgroundResource(R.drawable.repeat_current_selector);
                        Toast.makeText(this, R.string.repeat_current, Toast.LENGTH_SHORT).show();
                        repeatIntent.putExtra("repeatState", isCurrentRepeat);
                        sendBroadcast(repeatIntent);
                        break;
                    case isAllRepeat:
                        repeatBtn.setBackgroundResource(R.drawable.repeat_all_selector);
                        Toast.makeText(this, R.string.repeat_all, Toast.LENGTH_SHORT).show();
                        repeatIntent.putExtra("repeatState", isAllRepeat);
                        sendBroadcast(repeatIntent);

                        break;
                    case isNoneRepeat:
                        repeatBtn.setBackgroundResource(R.drawable.repeat_none_selector);
                        Toast.makeText(this, R.string.repeat_none, Toast.LENGTH_SHORT).show();
                        repeatIntent.putExtra("repeatState", isNoneRepeat);
                        sendBroadcast(repeatIntent);
                        break;
                }
                break;
            case R.id.shuffle_music:

                Intent shuffleIntent = new Intent(SHUFFLE_ACTION);
                // The two flags are always opposite, so exactly one branch runs. Turning shuffle
                // on also sends CTL_ACTION control 4 through shuffleMusic; turning it off sends
                // only SHUFFLE_ACTION with false.
                if (isNoneShuffle) {
                    shuffleBtn.setBackgroundResource(R.drawable.shuffle_selector);
                    Toast.makeText(this, R.string.shuffle, Toast.LENGTH_SHORT).show();
                    isNoneShuffle = false;
                    isShuffle = true;
                    shuffleMusic();
                    repeatBtn.setClickable(false);
                    shuffleIntent.putExtra("shuffleState", true);
                    sendBroadcast(shuffleIntent);
                } else if (isShuffle) {
                    shuffleBtn.setBackgroundResource(R.drawable.shuffle_none_selector);
                    Toast.makeText(this, R.string.shuffle_none, Toast.LENGTH_SHORT).show();
                    isShuffle = false;
                    isNoneShuffle = true;
                    repeatBtn.setClickable(true);
                    shuffleIntent.putExtra("shuffleState", false);
                    sendBroadcast(shuffleIntent);
                }
                break;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null checks cover a screen destroyed before onResume ever registered its receivers.
        if (playerReceiver != null) {
            unregisterReceiver(playerReceiver);
        }
        if (playbackUpdateReceiver != null) {
            unregisterReceiver(playbackUpdateReceiver);
        }
        ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneStateListener,
                PhoneStateListener.LISTEN_NONE);
        // A newer player screen may already have put its own view here.
        if (lrcView == findViewById(R.id.lrcShowView)) {
            lrcView = null;
        }
        Log.d(TAG, "PlayerActivity::onDestroy()");
    }

    /**
     * 显示播放列表
     */
    private void showPlayQueue() {
        // Builds a fresh list and dialog on every call from PlayerService's current queue.
        ListView queuelist = new ListView(this);
        queuelist.setBackgroundResource(R.drawable.base_window_background);
        queuelist.setSelector(R.drawable.base_list_selector);

        // The from-keys "title", "Artist" and "duration" must match the keys in the maps from
        // getMusicMaps, or those rows stay blank.
        List<HashMap<String, String>> queues = MediaUtil.getMusicMaps(PlayerService.getMusicQueue());
        SimpleAdapter adapter = new SimpleAdapter(this, queues,
                R.layout.play_queue_list_item, new String[]{"title",
                "Artist", "duration"}, new int[]{R.id.music_title,
                R.id.artist_album, R.id.music_duration});
        queuelist.setAdapter(adapter);

        AlertDialog dialog = new AlertDialog.Builder(this).create();
        // Zero spacing lets the list fill the dialog body.
        dialog.setView(queuelist, 0, 0, 0, 0);
        dialog.show();
    }

    /**
     * 音量调节弹出面板动画效果
     */
    public void voicePanelAnimation() {
        // Visibility decides the direction: GONE slides the panel in, any other state slides it
        // out.
        if (ll_player_voice.getVisibility() == View.GONE) {
            ll_player_voice.startAnimation(showVoicePanelAnimation);
            ll_player_voice.setVisibility(View.VISIBLE);
        } else {
            ll_player_voice.startAnimation(hiddenVoicePanelAnimation);
            ll_player_voice.setVisibility(View.GONE);
        }
    }

    /**
     * 音乐列表随机排序
     */
    public void shuffleMusic() {
        // Control code 4 is the shuffle request.
        Intent shuffleIntent = new Intent(CTL_ACTION);
        shuffleIntent.putExtra("control", 4);
        sendBroadcast(shuffleIntent);

    }

    /**
     * Called only for user drags of the progress bar, with progress in that bar's max units.
     */
    public void audioTrackChange(int progress) {
        // The pause icon is shown first, since both branches below leave playback running.
        playBtn.setBackgroundResource(R.drawable.pause_selector);
        // PlaybackService first gets a toggle to resume if paused, then the seek, each as a
        // separate startService intent.
        if (status == 1) {
            if (PlaybackService.mediaPlayer != null
                    && !PlaybackService.mediaPlayer.isPlaying()) {
                Intent intent = new Intent(mContext, PlaybackService.class);
                intent.setAction(PlaybackService.SERVICE_TOGGLE_PLAY);
                startService(intent);

            }
            Intent intent = new Intent(mContext, PlaybackService.class);
            intent.setAction(PlaybackService.SERVICE_SEEK_TO);
            intent.putExtra(PlaybackService.EXTRA_SEEK_TO, progress);
            startService(intent);

        }
        // Progress uses the units of musicSeekBar's max, the duration that initView and then each
        // broadcast set.
        if (status == 0) {
            // PlayerService gets the new position as the int "progress" extra with
            // PROGRESS_CHANGE.
            Intent intent = new Intent(mContext, PlayerService.class);
            intent.putExtra("MSG", PlayerMsg.PROGRESS_CHANGE);
            intent.putExtra("progress", progress);
            startService(intent);
        }

    }

    /**
     * 单曲循环播放
     */
    public void repeat_one() {
        // Control 1 asks for the current track to repeat.
        Intent repeatIntent = new Intent(CTL_ACTION);
        repeatIntent.putExtra("control", 1);
        sendBroadcast(repeatIntent);
    }

    /**
     * 全部循环播放
     */
    public void repeat_all() {
        // Control 2 asks for the whole list to repeat.
        Intent repeatIntent = new Intent(CTL_ACTION);
        repeatIntent.putExtra("control", 2);
        sendBroadcast(repeatIntent);
    }

    /**
     * 停止循环播放
     */
    public void repeatNone() {
        // Control 3 turns repeating off.
        Intent repeatIntent = new Intent(CTL_ACTION);
        repeatIntent.putExtra("control", 3);
        sendBroadcast(repeatIntent);
    }

    /**
     * 播放上一曲
     */
	public void previous_music() {
		// Always goes to PlayerService, whatever status holds, and shows the pause icon since a
		// new track starts.
		Intent intent = new Intent(this, PlayerService.class);
		intent.putExtra("MSG", PlayerMsg.PRIVIOUS_MSG);
		startService(intent);
		playBtn.setBackgroundResource(R.drawable.pause_selector);

	}

    /**
     * 播放下一曲
     */
	public void next_music() {

		// Like previous_music, this goes to PlayerService regardless of status.
		Intent intent = new Intent(this, PlayerService.class);
		intent.putExtra("MSG", PlayerMsg.NEXT_MSG);
		startService(intent);
		playBtn.setBackgroundResource(R.drawable.pause_selector);

	}

    /**
     *  设置音量的控制按钮
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Volume keys return false and skip super; every other key falls through to the default
        // dispatch.
        boolean ret = false;
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                // Acts only on key release, one step per press. At 0 the else branch rewrites 0;
                // with maxVolume 15, an up press at 15 leaves 15.
                if (action == KeyEvent.ACTION_UP) {

                    if (currentVolume > 0) {
                        currentVolume--;
                        // This setProgress also fires the volume listener, which writes the same
                        // level to the stream before the explicit call below.
                        volumnSeekBar.setProgress(currentVolume);

                        am.setStreamVolume(AudioManager.STREAM_MUSIC,
                                currentVolume, AudioManager.RINGER_MODE_SILENT);

                    } else {
                        am.setStreamVolume(AudioManager.STREAM_MUSIC,
                                currentVolume, AudioManager.RINGER_MODE_SILENT);

                    }

                }
                break;

            case KeyEvent.KEYCODE_VOLUME_UP:
                if (action == KeyEvent.ACTION_UP) {
                    if (currentVolume < maxVolume) {
                        currentVolume++;
                        volumnSeekBar.setProgress(currentVolume);

                        am.setStreamVolume(AudioManager.STREAM_MUSIC,
                                currentVolume, AudioManager.RINGER_MODE_SILENT);

                    } else {
                        am.setStreamVolume(AudioManager.STREAM_MUSIC,
                                currentVolume, AudioManager.RINGER_MODE_SILENT);
                    }

                }
                break;
            default:
                // All other keys keep their default handling and return value.
                ret = super.dispatchKeyEvent(event);


                break;
        }

        return ret;
    }


    /**
     * 广播接收器
     */
    private class PlayerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // While PlayerService is paused every broadcast here is ignored, so status keeps its
            // last value and the display is not updated.
            if (!PlayerService.sIsPause) {
                String action = intent.getAction();
                status = 0;
                if (action.equals("com.altatia.android.musicplayer.action.MUSIC_CURRENT")) {
                    // 获得歌曲现在播放位置并设置SeekBar的位置
                    int currentTime = intent.getIntExtra("currentTime", -1);
                    int duration = intent.getIntExtra("duration", -1);
                    musicSeekBar.setMax(duration);
                    finalProgress.setText(MediaUtil.formatTime(duration));
                    currentProgress.setText(MediaUtil.formatTime(currentTime));
                    musicSeekBar.setProgress(currentTime);
                } else if (action.equals("com.altatia.android.musicplayer.action.MUSIC_DURATION")) {
                    // 获得歌曲的长度并设置成播放长度
                    int duration = intent.getIntExtra("duration", -1);
                    musicSeekBar.setMax(duration);
                    finalProgress.setText(MediaUtil.formatTime(duration));
                } else if (action.equals("com.altatia.android.musicplayer.action.UPDATE_ACTION")) {
                    int listPosition = intent.getIntExtra("current", -1);
                    Mp3Info mp3Info = PlayerService.getMp3At(listPosition);
                    // A missing "current" extra reads as -1 and leaves the title unchanged.
                    if (listPosition >= 0) {
                        musicTitle.setText(mp3Info.getTitle());
                    }
                    // Only position 0 also refreshes the duration text and the pause icon.
                    if (listPosition == 0) {
                        finalProgress.setText(MediaUtil.formatTime(mp3Info
                                .getDuration()));
                        playBtn.setBackgroundResource(R.drawable.pause_selector);
                    }
                }
            }
        }
    }

	private class PlaybackUpdateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Loading broadcasts carry no progress, so only the update action is read.
			if (!PlaybackService.SERVICE_LOADING.equals(action)) {
				Bundle bundle = intent.getExtras();
				// Only a playing report sets status to 1; nothing here sets it back, so it stays 1
				// until PlayerReceiver handles a broadcast.
				if (bundle.getBoolean(PlaybackService.EXTRA_IS_PLAYING)) {
					status = 1;
					int duration = bundle.getInt(PlaybackService.EXTRA_DURATION);
					int position = bundle.getInt(PlaybackService.EXTRA_POSITION);
					SearchInfo si = bundle.getParcelable(SearchInfo.PARAM_SI);
					// The song title changes only when a SearchInfo was attached; duration and
					// progress update either way.
					if (si != null) {
						musicTitle.setText(si.mSong);
					}
					musicSeekBar.setMax(duration);
					finalProgress.setText(MediaUtil.formatTime(duration));
					currentProgress.setText(MediaUtil.formatTime(position));
					musicSeekBar.setProgress(position);

				}
			}

		}
	}

	private class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The volume case does not check fromUser, so programmatic setProgress calls from
            // onCreate and the key handler also write the stream volume.
            switch (seekBar.getId()) {
                case R.id.sb_player_voice:

                    am.setStreamVolume(AudioManager.STREAM_MUSIC,
                            progress, AudioManager.RINGER_MODE_SILENT);
                    currentVolume = progress;
                    Log.d(TAG, "am--->" + progress);

                    break;
                case R.id.audioTrack:
                    // Receiver updates call setProgress with fromUser false, so progress
                    // broadcasts never loop back into seek requests.
                    if (fromUser) {
                        audioTrackChange(progress);
                    }
                    break;
            }
        }

        /**
         * Seeking happens in onProgressChanged during the drag, so start and stop need no
         * handling.
         */
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

    }


}
