package com.altatia.android.musicplayer;

public final class R {
    public static final class anim {
        public static final int accelerate_interpolator=0x7f040000;
        public static final int album_replace=0x7f040001;
        public static final int alpha_z=0x7f040002;
        public static final int decelerate_interpolator=0x7f040003;
        public static final int dialog_enter=0x7f040004;
        public static final int dialog_exit=0x7f040005;
        public static final int left_in=0x7f040006;
        public static final int left_out=0x7f040007;
        public static final int push_down_in=0x7f040008;
        public static final int push_down_out=0x7f040009;
        public static final int push_up_in=0x7f04000a;
        public static final int push_up_out=0x7f04000b;
        public static final int right_in=0x7f04000c;
        public static final int right_out=0x7f04000d;
        public static final int tran_left=0x7f04000e;
        public static final int tran_right=0x7f04000f;
    }
    public static final class array {
        public static final int DOWNLOAD_REMOVE=0x7f080000;
        public static final int SEARCH_MENU=0x7f080001;
    }
    public static final class attr {
        public static final int defaultScreen=0x7f010000;
    }
    public static final class color {
        public static final int base_button_pressed=0x7f090006;
        public static final int base_list_divider=0x7f090005;
        public static final int base_list_selector_pressed=0x7f090004;
        public static final int base_text_color_normal=0x7f090003;
        public static final int base_theme=0x7f090002;
        public static final int dark_green=0x7f09000c;
        public static final int dialog_line=0x7f090001;
        public static final int dialog_title_background=0x7f090007;
        public static final int music_list_is_playing=0x7f090008;
        public static final int purple_14=0x7f090009;
        public static final int purple_7=0x7f09000a;
        public static final int purple_1=0x7f09000b;
        public static final int translucence=0x7f090000;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f050000;
        public static final int activity_vertical_margin=0x7f050001;
    }
    public static final class drawable {
        public static final int ablumlayout_bg=0x7f020000;
        public static final int ablumlayout_reflection_bg=0x7f020001;
        public static final int appwidget_inner_press_c=0x7f020002;
        public static final int base_image_button_selector=0x7f020003;
        public static final int base_list_selector=0x7f020004;
        public static final int base_scrollbar=0x7f020005;
        public static final int base_window_background=0x7f020006;
        public static final int btn_context_menu_normal_holo_dark=0x7f020007;
        public static final int btn_dialog=0x7f020008;
        public static final int btn_voice_normal=0x7f020009;
        public static final int btn_voice_press=0x7f02000a;
        public static final int default_album=0x7f02000b;
        public static final int defaultalbum=0x7f02000c;
        public static final int download_normal=0x7f02000d;
        public static final int download_pressed=0x7f02000e;
        public static final int fast_seek_progress=0x7f02000f;
        public static final int ic_launcher=0x7f020010;
        public static final int ic_nav_back_normal=0x7f020011;
        public static final int ic_show_list=0x7f020012;
        public static final int icon=0x7f020013;
        public static final int item=0x7f020014;
        public static final int library_normal=0x7f020015;
        public static final int library_pressed=0x7f020016;
        public static final int loading=0x7f020017;
        public static final int loading_01=0x7f020018;
        public static final int loading_02=0x7f020019;
        public static final int loading_03=0x7f02001a;
        public static final int loading_04=0x7f02001b;
        public static final int loading_05=0x7f02001c;
        public static final int loading_06=0x7f02001d;
        public static final int loading_07=0x7f02001e;
        public static final int loading_08=0x7f02001f;
        public static final int main_bg03=0x7f020020;
        public static final int media_player_progress_bg=0x7f020021;
        public static final int media_player_progress_button=0x7f020022;
        public static final int music=0x7f020023;
        public static final int music3=0x7f020024;
        public static final int music5=0x7f020025;
        public static final int next=0x7f020026;
        public static final int next_glow=0x7f020027;
        public static final int next_music_selector=0x7f020028;
        public static final int now_playing=0x7f020029;
        public static final int now_playing2=0x7f02002a;
        public static final int pause=0x7f02002b;
        public static final int pause_glow=0x7f02002c;
        public static final int pause_selector=0x7f02002d;
        public static final int play=0x7f02002e;
        public static final int play_bar_background=0x7f02002f;
        public static final int play_glow=0x7f020030;
        public static final int play_queue_selector=0x7f020031;
        public static final int play_selector=0x7f020032;
        public static final int playbar_background=0x7f020033;
        public static final int playbar_progress_drawable=0x7f020034;
        public static final int player_btn_voice=0x7f020035;
        public static final int player_progress_bg=0x7f020036;
        public static final int player_progresslayout_bg=0x7f020037;
        public static final int playing_selector=0x7f020038;
        public static final int playqueue=0x7f020039;
        public static final int playqueue_glow=0x7f02003a;
        public static final int previous=0x7f02003b;
        public static final int previous_glow=0x7f02003c;
        public static final int previous_music_selector=0x7f02003d;
        public static final int rating_normal=0x7f02003e;
        public static final int rating_pressed=0x7f02003f;
        public static final int repeat_all=0x7f020040;
        public static final int repeat_all_selector=0x7f020041;
        public static final int repeat_current=0x7f020042;
        public static final int repeat_current_selector=0x7f020043;
        public static final int repeat_none=0x7f020044;
        public static final int repeat_none_selector=0x7f020045;
        public static final int search_bar_edit_normal=0x7f020046;
        public static final int search_normal=0x7f020047;
        public static final int search_pressed=0x7f020048;
        public static final int searchbox_icon=0x7f020049;
        public static final int seekbar_img=0x7f02004a;
        public static final int shuffle=0x7f02004b;
        public static final int shuffle_none=0x7f02004c;
        public static final int shuffle_none_selector=0x7f02004d;
        public static final int shuffle_selector=0x7f02004e;
        public static final int tab_download=0x7f02004f;
        public static final int tab_library=0x7f020050;
        public static final int tab_rating=0x7f020051;
        public static final int tab_search=0x7f020052;
        public static final int title_background=0x7f020053;
        public static final int voice_seekbar_bg=0x7f020054;
        public static final int voice_seekbar_one=0x7f020055;
        public static final int voice_seekbar_progress=0x7f020056;
        public static final int voice_seekbar_thumb=0x7f020057;
        public static final int voice_thumb_normal=0x7f020058;
        public static final int voice_thumb_press=0x7f020059;
        public static final int volume_max_icon=0x7f02005a;
        public static final int volume_min_icon=0x7f02005b;
    }
    public static final class id {
        public static final int LoadingPanel=0x7f0a0024;
        public static final int MorePanel=0x7f0a0023;
        public static final int RelativeLayout1=0x7f0a002e;
        public static final int action_settings=0x7f0a0033;
        public static final int actionbar=0x7f0a0000;
        public static final int actionbar_title=0x7f0a0002;
        public static final int adView=0x7f0a0003;
        public static final int artist=0x7f0a0008;
        public static final int artist_album=0x7f0a001e;
        public static final int audioTrack=0x7f0a0014;
        public static final int btn_back=0x7f0a0001;
        public static final int btn_search=0x7f0a001c;
        public static final int current_progress=0x7f0a0015;
        public static final int description=0x7f0a002c;
        public static final int download_block=0x7f0a001f;
        public static final int duration=0x7f0a0009;
        public static final int err_block=0x7f0a0022;
        public static final int et_keyword=0x7f0a001b;
        public static final int fgv_player_main=0x7f0a000e;
        public static final int final_progress=0x7f0a0016;
        public static final int ibtn_player_voice=0x7f0a0018;
        public static final int is_playing=0x7f0a002f;
        public static final int iv_music_ablum=0x7f0a0025;
        public static final int iv_music_ablum_reflection=0x7f0a0026;
        public static final int iv_player_max_voice=0x7f0a0011;
        public static final int iv_player_min_voice=0x7f0a0010;
        public static final int list=0x7f0a0004;
        public static final int ll_player_voice=0x7f0a000f;
        public static final int lrcShowView=0x7f0a002a;
        public static final int music_duration=0x7f0a0029;
        public static final int music_title=0x7f0a0028;
        public static final int next_music=0x7f0a000c;
        public static final int percent=0x7f0a0021;
        public static final int play_music=0x7f0a000b;
        public static final int play_queue=0x7f0a000d;
        public static final int play_status=0x7f0a0027;
        public static final int playback_progress=0x7f0a0005;
        public static final int playbar_layout=0x7f0a0006;
        public static final int previous_music=0x7f0a000a;
        public static final int progbar=0x7f0a0020;
        public static final int progress_bar=0x7f0a002d;
        public static final int progress_text=0x7f0a002b;
        public static final int relativeLayout2=0x7f0a0017;
        public static final int repeat_music=0x7f0a0019;
        public static final int row_no=0x7f0a0030;
        public static final int row_options_button=0x7f0a0032;
        public static final int sb_player_voice=0x7f0a0012;
        public static final int seekbarLayout=0x7f0a0013;
        public static final int shuffle_music=0x7f0a001a;
        public static final int size=0x7f0a0031;
        public static final int song=0x7f0a0007;
        public static final int title=0x7f0a001d;
    }
    public static final class layout {
        public static final int activity_download=0x7f030000;
        public static final int activity_library=0x7f030001;
        public static final int activity_main=0x7f030002;
        public static final int activity_player=0x7f030003;
        public static final int activity_search=0x7f030004;
        public static final int download_list_item=0x7f030005;
        public static final int loadmore=0x7f030006;
        public static final int music_album=0x7f030007;
        public static final int music_list_item=0x7f030008;
        public static final int music_lyric=0x7f030009;
        public static final int notifydownloadingbar=0x7f03000a;
        public static final int play_queue_list_item=0x7f03000b;
        public static final int search_list_item=0x7f03000c;
    }
    public static final class menu {
        public static final int library=0x7f0b0000;
    }
    public static final class string {
        public static final int ERR_DATABASE_FAILURE=0x7f06002d;
        public static final int INFO_DOWNLOAD_STARTED=0x7f06002c;
        public static final int OPTION=0x7f06001f;
        public static final int SERVER_ERROR=0x7f06001d;
        public static final int STATUS_BAD_REQUEST=0x7f060011;
        public static final int STATUS_CANCELED=0x7f060015;
        public static final int STATUS_FILE_ERROR=0x7f060017;
        public static final int STATUS_HTTP_DATA_ERROR=0x7f06001a;
        public static final int STATUS_HTTP_EXCEPTION=0x7f06001b;
        public static final int STATUS_LENGTH_REQUIRED=0x7f060013;
        public static final int STATUS_NOT_ACCEPTABLE=0x7f060012;
        public static final int STATUS_PRECONDITION_FAILED=0x7f060014;
        public static final int STATUS_TOO_MANY_REDIRECTS=0x7f06001c;
        public static final int STATUS_UNHANDLED_HTTP_CODE=0x7f060019;
        public static final int STATUS_UNHANDLED_REDIRECT=0x7f060018;
        public static final int STATUS_UNKNOWN_ERROR=0x7f060016;
        public static final int action_settings=0x7f060001;
        public static final int actions=0x7f06002b;
        public static final int alert_ok_button=0x7f060005;
        public static final int alert_title_failure=0x7f060003;
        public static final int app_name=0x7f060000;
        public static final int download=0x7f060022;
        public static final int download_err=0x7f060032;
        public static final int err_network=0x7f06002a;
        public static final int first_music=0x7f06002e;
        public static final int hello_world=0x7f060002;
        public static final int last_music=0x7f06002f;
        public static final int loading_more=0x7f060031;
        public static final int msg_playback_error=0x7f06001e;
        public static final int no_app_market=0x7f060004;
        public static final int no_lrc=0x7f06000e;
        public static final int no_sdcard=0x7f060026;
        public static final int notification_download_complete=0x7f060010;
        public static final int notification_download_failed=0x7f06000f;
        public static final int repeat_all=0x7f06000d;
        public static final int repeat_current=0x7f06000c;
        public static final int repeat_none=0x7f06000b;
        public static final int sdcard_readonly=0x7f060025;
        public static final int sdcard_shared=0x7f060027;
        public static final int search_hint=0x7f060020;
        public static final int share=0x7f060021;
        public static final int share_link_body=0x7f060024;
        public static final int share_link_title=0x7f060023;
        public static final int shuffle=0x7f06000a;
        public static final int shuffle_none=0x7f060009;
        public static final int tap_to_load_more=0x7f060030;
        public static final int title_activity_download=0x7f060007;
        public static final int title_activity_library=0x7f060006;
        public static final int title_activity_search=0x7f060008;
        public static final int unknown_album=0x7f060029;
        public static final int unknown_artist=0x7f060028;
    }
    public static final class style {
        public static final int ActionBar=0x7f070003;
        public static final int ActionBarBack=0x7f070005;
        public static final int ActionBarTitle=0x7f070004;
        public static final int AppBaseTheme=0x7f070000;
        public static final int AppTheme=0x7f070001;
        public static final int DialogTheme=0x7f070006;
        public static final int textAppearanceDialogWindowTitle=0x7f070002;
    }
    public static final class styleable {
        /** Attributes that can be used with a FlingGalleryView.
           @see #FlingGalleryView_defaultScreen
         */
        public static final int[] FlingGalleryView = {
            0x7f010000
        };
        /**
          <p>This symbol is the offset where the {@link com.altatia.android.musicplayer.R.attr#defaultScreen}
          attribute's value can be found in the {@link #FlingGalleryView} array.
        */
        public static final int FlingGalleryView_defaultScreen = 0;
    }
}
