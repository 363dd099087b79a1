package com.talriro.talkingbooba;

public final class R {
    public static final class attr {
        public static final int adSize=0x7f010000;
        public static final int adSizes=0x7f010001;
        public static final int adUnitId=0x7f010002;
        public static final int appTheme=0x7f01001d;
        public static final int badgeTextColor=0x7f01002c;
        public static final int buyButtonAppearance=0x7f010024;
        /**
         * 	<p>Height of the buy button.
         */
        public static final int buyButtonHeight=0x7f010021;
        /**
         * 	<p>Text of the buy button.
         */
        public static final int buyButtonText=0x7f010023;
        /**
         * 	<p>Width of the buy button.
         */
        public static final int buyButtonWidth=0x7f010022;
        public static final int cameraBearing=0x7f010004;
        public static final int cameraTargetLat=0x7f010005;
        public static final int cameraTargetLng=0x7f010006;
        public static final int cameraTilt=0x7f010007;
        public static final int cameraZoom=0x7f010008;
        public static final int cuDisplayOptions=0x7f01002e;
        public static final int environment=0x7f01001e;
        public static final int fragmentMode=0x7f010020;
        /**
         * 	<p>The style of the fragment.
         */
        public static final int fragmentStyle=0x7f01001f;
        public static final int mapType=0x7f010003;
        public static final int maskedWalletDetailsBackground=0x7f010027;
        public static final int maskedWalletDetailsButtonBackground=0x7f010029;
        public static final int maskedWalletDetailsButtonTextAppearance=0x7f010028;
        public static final int maskedWalletDetailsHeaderTextAppearance=0x7f010026;
        public static final int maskedWalletDetailsLogoImageType=0x7f01002b;
        public static final int maskedWalletDetailsLogoTextColor=0x7f01002a;
        public static final int maskedWalletDetailsTextAppearance=0x7f010025;
        public static final int placementTag=0x7f01002d;
        public static final int slidingTabs_dividerColor=0x7f010014;
        public static final int slidingTabs_dividerPadding=0x7f010017;
        public static final int slidingTabs_indicatorColor=0x7f010012;
        /**
         * 	<p>Sets the height of the tab indicator in pixels
         */
        public static final int slidingTabs_indicatorHeight=0x7f010015;
        public static final int slidingTabs_scrollOffset=0x7f010019;
        public static final int slidingTabs_shouldExpand=0x7f01001b;
        public static final int slidingTabs_tabBackground=0x7f01001a;
        /**
         * 	<p>Sets the left and right padding of the tab views in pixels
         */
        public static final int slidingTabs_tabPaddingLeftRight=0x7f010018;
        /**
         * 	<p>Sets whether or not the text all caps setting for each tab title.
         */
        public static final int slidingTabs_textAllCaps=0x7f01001c;
        public static final int slidingTabs_underlineColor=0x7f010013;
        public static final int slidingTabs_underlineDrawable=0x7f010011;
        public static final int slidingTabs_underlineHeight=0x7f010016;
        public static final int uiCompass=0x7f010009;
        public static final int uiRotateGestures=0x7f01000a;
        public static final int uiScrollGestures=0x7f01000b;
        public static final int uiTiltGestures=0x7f01000c;
        public static final int uiZoomControls=0x7f01000d;
        public static final int uiZoomGestures=0x7f01000e;
        public static final int useViewLifecycle=0x7f01000f;
        public static final int zOrderOnTop=0x7f010010;
    }
    public static final class bool {
        public static final int ga_autoActivityTracking=0x7f040000;
        public static final int ga_reportUncaughtExceptions=0x7f040001;
    }
    public static final class color {
        public static final int common_action_bar_splitter=0x7f050000;
        public static final int common_signin_btn_dark_text_default=0x7f050001;
        public static final int common_signin_btn_dark_text_disabled=0x7f050002;
        public static final int common_signin_btn_dark_text_focused=0x7f050003;
        public static final int common_signin_btn_dark_text_pressed=0x7f050004;
        public static final int common_signin_btn_default_background=0x7f050005;
        public static final int common_signin_btn_light_text_default=0x7f050006;
        public static final int common_signin_btn_light_text_disabled=0x7f050007;
        public static final int common_signin_btn_light_text_focused=0x7f050008;
        public static final int common_signin_btn_light_text_pressed=0x7f050009;
        public static final int wallet_bright_foreground_disabled_holo_light=0x7f05000a;
        public static final int wallet_bright_foreground_holo_dark=0x7f05000b;
        public static final int wallet_bright_foreground_holo_light=0x7f05000c;
        public static final int wallet_dim_foreground_disabled_holo_dark=0x7f05000d;
        public static final int wallet_dim_foreground_holo_dark=0x7f05000e;
        public static final int wallet_dim_foreground_inverse_disabled_holo_dark=0x7f05000f;
        public static final int wallet_dim_foreground_inverse_holo_dark=0x7f050010;
        public static final int wallet_highlighted_text_holo_dark=0x7f050011;
        public static final int wallet_highlighted_text_holo_light=0x7f050012;
        public static final int wallet_hint_foreground_holo_dark=0x7f050013;
        public static final int wallet_hint_foreground_holo_light=0x7f050014;
        public static final int wallet_holo_blue_light=0x7f050015;
        public static final int wallet_link_text_light=0x7f050016;
        public static final int common_signin_btn_text_dark=0x7f050017;
        public static final int common_signin_btn_text_light=0x7f050018;
        public static final int wallet_primary_text_holo_light=0x7f050019;
        public static final int wallet_secondary_text_holo_dark=0x7f05001a;
    }
    public static final class dimen {
        public static final int dialog_share_margin=0x7f060000;
        public static final int loading_view_margin_layout=0x7f060001;
        public static final int loading_view_margin_right=0x7f060002;
        public static final int loading_view_progress_size=0x7f060003;
    }
    public static final class drawable {
        public static final int arrow_playlist_back_normal=0x7f020000;
        public static final int arrow_playlist_back_pressed=0x7f020001;
        public static final int arrow_playlist_back_xml=0x7f020002;
        public static final int bg_bt_dialog_stop_record_bottom_xml=0x7f020003;
        public static final int bg_bt_dialog_stop_record_top_xml=0x7f020004;
        public static final int bg_dialog_stop_record=0x7f020005;
        public static final int bg_dialog_stop_record_xml=0x7f020006;
        public static final int bg_item=0x7f020007;
        public static final int bg_playlist_item_title=0x7f020008;
        public static final int bg_yt_subscribe_button_=0x7f020009;
        public static final int bt_playlist_close_normal=0x7f02000a;
        public static final int bt_playlist_close_pressed=0x7f02000b;
        public static final int bt_playlist_close_xml=0x7f02000c;
        public static final int bt_youtube_subscribe=0x7f02000d;
        public static final int common_full_open_on_phone=0x7f02000e;
        public static final int common_ic_googleplayservices=0x7f02000f;
        public static final int common_signin_btn_icon_dark=0x7f020010;
        public static final int common_signin_btn_icon_disabled_dark=0x7f020011;
        public static final int common_signin_btn_icon_disabled_focus_dark=0x7f020012;
        public static final int common_signin_btn_icon_disabled_focus_light=0x7f020013;
        public static final int common_signin_btn_icon_disabled_light=0x7f020014;
        public static final int common_signin_btn_icon_focus_dark=0x7f020015;
        public static final int common_signin_btn_icon_focus_light=0x7f020016;
        public static final int common_signin_btn_icon_light=0x7f020017;
        public static final int common_signin_btn_icon_normal_dark=0x7f020018;
        public static final int common_signin_btn_icon_normal_light=0x7f020019;
        public static final int common_signin_btn_icon_pressed_dark=0x7f02001a;
        public static final int common_signin_btn_icon_pressed_light=0x7f02001b;
        public static final int common_signin_btn_text_dark=0x7f02001c;
        public static final int common_signin_btn_text_disabled_dark=0x7f02001d;
        public static final int common_signin_btn_text_disabled_focus_dark=0x7f02001e;
        public static final int common_signin_btn_text_disabled_focus_light=0x7f02001f;
        public static final int common_signin_btn_text_disabled_light=0x7f020020;
        public static final int common_signin_btn_text_focus_dark=0x7f020021;
        public static final int common_signin_btn_text_focus_light=0x7f020022;
        public static final int common_signin_btn_text_light=0x7f020023;
        public static final int common_signin_btn_text_normal_dark=0x7f020024;
        public static final int common_signin_btn_text_normal_light=0x7f020025;
        public static final int common_signin_btn_text_pressed_dark=0x7f020026;
        public static final int common_signin_btn_text_pressed_light=0x7f020027;
        public static final int divider_dialog_stop_record=0x7f020028;
        /**
         * 	<p>Playlist screen.
         */
        public static final int divider_playlist_header=0x7f020029;
        public static final int ic_dialog_close=0x7f02002a;
        public static final int ic_dialog_play=0x7f02002b;
        public static final int ic_dialog_share=0x7f02002c;
        public static final int ic_play=0x7f02002d;
        public static final int ic_play_normal=0x7f02002e;
        public static final int ic_play_pressed=0x7f02002f;
        public static final int ic_plusone_medium_off_client=0x7f020030;
        public static final int ic_plusone_small_off_client=0x7f020031;
        public static final int ic_plusone_standard_off_client=0x7f020032;
        public static final int ic_plusone_tall_off_client=0x7f020033;
        public static final int ic_stat_push=0x7f020034;
        public static final int ic_yt_tab_indicator=0x7f020035;
        public static final int icon=0x7f020036;
        public static final int playhaven=0x7f020037;
        public static final int playhaven_badge=0x7f020038;
        public static final int playhaven_overlay=0x7f020039;
        public static final int powered_by_google_dark=0x7f02003a;
        public static final int powered_by_google_light=0x7f02003b;
        public static final int splash=0x7f02003c;
    }
    public static final class id {
        public static final int ad_view=0x7f070035;
        public static final int animation=0x7f070015;
        public static final int auto=0x7f070016;
        public static final int book_now=0x7f07000f;
        public static final int button_close=0x7f070020;
        public static final int button_play=0x7f070028;
        public static final int button_share=0x7f070029;
        public static final int buyButton=0x7f07000b;
        public static final int buy_now=0x7f070010;
        public static final int buy_with_google=0x7f070011;
        public static final int classic=0x7f070012;
        public static final int com_playhaven_android_view_Exit=0x7f070031;
        public static final int com_playhaven_android_view_Exit_button=0x7f070032;
        public static final int com_playhaven_android_view_LoadingAnimation=0x7f070033;
        public static final int com_playhaven_android_view_Overlay=0x7f070034;
        public static final int container=0x7f070025;
        public static final int frame=0x7f070027;
        public static final int grayscale=0x7f070013;
        public static final int holo_dark=0x7f070006;
        public static final int holo_light=0x7f070007;
        public static final int hybrid=0x7f070001;
        public static final int image=0x7f07002b;
        public static final int image_splash=0x7f070018;
        public static final int indicator=0x7f070022;
        public static final int layout_ad=0x7f07001f;
        public static final int layout_progress=0x7f07001d;
        public static final int loutButtons=0x7f07001c;
        public static final int match_parent=0x7f07000d;
        public static final int monochrome=0x7f070014;
        public static final int none=0x7f070002;
        public static final int normal=0x7f070003;
        public static final int overlay=0x7f070017;
        public static final int paging_listview=0x7f07002a;
        public static final int playhaven_activity_view=0x7f07002f;
        public static final int playhaven_dialog_view=0x7f070030;
        /**
         * 	<p>Windowed view size tag.
         */
        public static final int playhaven_windowed_view_size_tag=0x7f070000;
        public static final int production=0x7f070008;
        public static final int sandbox=0x7f070009;
        public static final int satellite=0x7f070004;
        public static final int selectionDetails=0x7f07000c;
        public static final int strict_sandbox=0x7f07000a;
        public static final int surface_layout=0x7f07001a;
        public static final int terrain=0x7f070005;
        public static final int test_icon=0x7f07001e;
        public static final int textLoading=0x7f070019;
        public static final int text_button_subscribe=0x7f070024;
        public static final int text_duration=0x7f07002c;
        public static final int text_title=0x7f070021;
        public static final int video_item_image=0x7f07002d;
        public static final int video_item_label=0x7f07002e;
        public static final int video_view=0x7f07001b;
        public static final int view_pager=0x7f070023;
        public static final int webview=0x7f070026;
        public static final int wrap_content=0x7f07000e;
    }
    public static final class integer {
        public static final int google_play_services_version=0x7f080000;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        /**
         * 	<p>Activity splash
         */
        public static final int activity_splash=0x7f030001;
        public static final int activity_video=0x7f030002;
        /**
         * 	<p>Activity YouTube playlist in fragment.
         */
        public static final int activity_youtube_playlist=0x7f030003;
        /**
         * 	<p>Activity YouTube playlist in web view.
         */
        public static final int activity_youtube_web_playlist=0x7f030004;
        public static final int dialog_sharing=0x7f030005;
        /**
         * 	<p>Fragment YouTube view.
         */
        public static final int fragment_yt_playlist=0x7f030006;
        /**
         * 	<p>Item of list video.
         */
        public static final int list_item_playlist_video=0x7f030007;
        public static final int loading_view=0x7f030008;
        public static final int playhaven_activity=0x7f030009;
        public static final int playhaven_dialog=0x7f03000a;
        public static final int playhaven_exit=0x7f03000b;
        public static final int playhaven_loadinganim=0x7f03000c;
        public static final int playhaven_overlay=0x7f03000d;
        public static final int video_record_timer=0x7f03000e;
        public static final int view_admob_ad=0x7f03000f;
    }
    public static final class string {
        public static final int accept=0x7f090000;
        public static final int action_settings=0x7f090001;
        public static final int admob_id=0x7f090002;
        public static final int app_name=0x7f090003;
        public static final int audio=0x7f090004;
        public static final int button_go=0x7f090005;
        public static final int com_crashlytics_android_build_id=0x7f090006;
        public static final int common_android_wear_notification_needs_update_text=0x7f090007;
        public static final int common_android_wear_update_text=0x7f090008;
        public static final int common_android_wear_update_title=0x7f090009;
        public static final int common_google_play_services_enable_button=0x7f09000a;
        public static final int common_google_play_services_enable_text=0x7f09000b;
        public static final int common_google_play_services_enable_title=0x7f09000c;
        public static final int common_google_play_services_error_notification_requested_by_msg=0x7f09000d;
        public static final int common_google_play_services_install_button=0x7f09000e;
        public static final int common_google_play_services_install_text_phone=0x7f09000f;
        public static final int common_google_play_services_install_text_tablet=0x7f090010;
        public static final int common_google_play_services_install_title=0x7f090011;
        public static final int common_google_play_services_invalid_account_text=0x7f090012;
        public static final int common_google_play_services_invalid_account_title=0x7f090013;
        public static final int common_google_play_services_needs_enabling_title=0x7f090014;
        public static final int common_google_play_services_network_error_text=0x7f090015;
        public static final int common_google_play_services_network_error_title=0x7f090016;
        public static final int common_google_play_services_notification_needs_installation_title=0x7f090017;
        public static final int common_google_play_services_notification_needs_update_title=0x7f090018;
        public static final int common_google_play_services_notification_ticker=0x7f090019;
        public static final int common_google_play_services_unknown_issue=0x7f09001a;
        public static final int common_google_play_services_unsupported_text=0x7f09001b;
        public static final int common_google_play_services_unsupported_title=0x7f09001c;
        public static final int common_google_play_services_update_button=0x7f09001d;
        public static final int common_google_play_services_update_text=0x7f09001e;
        public static final int common_google_play_services_update_title=0x7f09001f;
        public static final int common_open_on_phone=0x7f090020;
        public static final int common_signin_button_text=0x7f090021;
        public static final int common_signin_button_text_long=0x7f090022;
        public static final int create_calendar_message=0x7f090023;
        public static final int create_calendar_title=0x7f090024;
        public static final int creating_video_error=0x7f090025;
        public static final int creating_video_null_length=0x7f090026;
        public static final int creating_video_process=0x7f090027;
        public static final int decline=0x7f090028;
        public static final int downloading_content_error=0x7f090029;
        public static final int downloading_content_process=0x7f09002a;
        /**
         * 	<p>Google Analytics tracking id.
         */
        public static final int ga_trackingId=0x7f09002b;
        public static final int loading=0x7f09002c;
        public static final int network_error=0x7f09002d;
        public static final int playhaven_public_api_server=0x7f09002e;
        public static final int playhaven_request_content=0x7f09002f;
        public static final int playhaven_request_event=0x7f090030;
        public static final int playhaven_request_iap_tracking=0x7f090031;
        public static final int playhaven_request_install=0x7f090032;
        public static final int playhaven_request_open_v3=0x7f090033;
        public static final int playhaven_request_open_v4=0x7f090034;
        public static final int playhaven_request_push=0x7f090035;
        public static final int playhaven_request_subcontent=0x7f090036;
        public static final int playlist_screen_item_views_count_text=0x7f090037;
        public static final int playlist_screen_loading_error_text=0x7f090038;
        public static final int playlist_screen_loading_text=0x7f090039;
        public static final int playlist_screen_subscribtion_success=0x7f09003a;
        public static final int playlist_screen_subscription_error=0x7f09003b;
        public static final int playlist_screen_title=0x7f09003c;
        public static final int refresh=0x7f09003d;
        public static final int share=0x7f09003e;
        public static final int share_title=0x7f09003f;
        /**
         * 	<p>Save picture dialog strings.
         */
        public static final int store_picture_message=0x7f090040;
        /**
         * 	<p>Save picture dialog strings.
         */
        public static final int store_picture_title=0x7f090041;
        public static final int video=0x7f090042;
        /**
         * 	<p>Text of the buy button.
         */
        public static final int wallet_buy_button_place_holder=0x7f090043;
    }
    public static final class style {
        public static final int AppTheme=0x7f0a0000;
        /**
         * 	<p>Activity theme without animation transition.
         */
        public static final int NoAnimThemeFullscreen=0x7f0a0001;
        public static final int Theme_IAPTheme=0x7f0a0002;
        public static final int WalletFragmentDefaultButtonTextAppearance=0x7f0a0003;
        public static final int WalletFragmentDefaultDetailsHeaderTextAppearance=0x7f0a0004;
        public static final int WalletFragmentDefaultDetailsTextAppearance=0x7f0a0005;
        public static final int WalletFragmentDefaultStyle=0x7f0a0006;
        public static final int button_first_dialog_stop_record=0x7f0a0007;
        public static final int button_other_dialog_stop_record=0x7f0a0008;
        public static final int com_playhaven_android_view_LoadingAnimation_indicator=0x7f0a0009;
        public static final int com_playhaven_android_view_LoadingAnimation_layout=0x7f0a000a;
    }
    public static final class styleable {
        /**
         * 	<p>The set of attributes for AdsAttrs.
         */
        public static final int[] AdsAttrs={
                        0x7f010000, 0x7f010001, 0x7f010002
        };
        /**
         * 	<p>This symbol is the offset where the {@link com.talriro.talkingbooba.R.attr#adSize}
         * attribute's value can be found in the {@link #AdsAttrs} array.
         */
        public static final int AdsAttrs_adSize=0;
        /**
         * 	<p>This symbol is the offset where the {@link com.talriro.talkingbooba.R.attr#adSizes}
         * attribute's value can be found in the {@link #AdsAttrs} array.
         */
        public static final int AdsAttrs_adSizes=1;
        /**
         * 	<p>This symbol is the offset where the {@link com.talriro.talkingbooba.R.attr#adUnitId}
         * attribute's value can be found in the {@link #AdsAttrs} array.
         */
        public static final int AdsAttrs_adUnitId=2;
        /**
         * 	<p>The set of attributes for MapAttrs.
         */
        public static final int[] MapAttrs={
                        0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006,
                        0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a,
                        0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01000e,
                        0x7f01000f, 0x7f010010
        };
        public static final int MapAttrs_cameraBearing=1;
        public static final int MapAttrs_cameraTargetLat=2;
        public static final int MapAttrs_cameraTargetLng=3;
        public static final int MapAttrs_cameraTilt=4;
        public static final int MapAttrs_cameraZoom=5;
        public static final int MapAttrs_uiCompass=6;
        public static final int MapAttrs_uiRotateGestures=7;
        public static final int MapAttrs_uiScrollGestures=8;
        public static final int MapAttrs_uiTiltGestures=9;
        public static final int MapAttrs_uiZoomControls=10;
        public static final int MapAttrs_uiZoomGestures=11;
        public static final int MapAttrs_useViewLifecycle=12;
        public static final int MapAttrs_zOrderOnTop=13;
        public static final int MapAttrs_mapType=0;
        /**
         * 	<p>Attributes for PagerSlidingTabStrip
         */
        public static final int[] PagerSlidingTabStrip={
                        0x7f010011, 0x7f010012, 0x7f010013, 0x7f010014,
                        0x7f010015, 0x7f010016, 0x7f010017, 0x7f010018,
                        0x7f010019, 0x7f01001a, 0x7f01001b, 0x7f01001c
        };
        public static final int PagerSlidingTabStrip_slidingTabs_dividerColor=3;
        public static final int PagerSlidingTabStrip_slidingTabs_dividerPadding=6;
        public static final int PagerSlidingTabStrip_slidingTabs_indicatorColor=1;
        /**
         * 	<p>Sets the height of the tab indicator in pixels
         */
        public static final int PagerSlidingTabStrip_slidingTabs_indicatorHeight=4;
        public static final int PagerSlidingTabStrip_slidingTabs_scrollOffset=8;
        public static final int PagerSlidingTabStrip_slidingTabs_shouldExpand=10;
        public static final int PagerSlidingTabStrip_slidingTabs_tabBackground=9;
        /**
         * 	<p>Sets the left and right padding of the tab views in pixels
         */
        public static final int PagerSlidingTabStrip_slidingTabs_tabPaddingLeftRight=7;
        /**
         * 	<p>Sets whether or not the text all caps setting for each tab title.
         */
        public static final int PagerSlidingTabStrip_slidingTabs_textAllCaps=11;
        public static final int PagerSlidingTabStrip_slidingTabs_underlineColor=2;
        public static final int PagerSlidingTabStrip_slidingTabs_underlineDrawable=0;
        public static final int PagerSlidingTabStrip_slidingTabs_underlineHeight=5;
        /**
         * 	<p>The set of attributes for WalletFragmentOptions.
         */
        public static final int[] WalletFragmentOptions={
                        0x7f01001d, 0x7f01001e, 0x7f01001f, 0x7f010020
        };
        /**
         * 	<p>The environment for the fragment to use.
         */
        public static final int WalletFragmentOptions_environment=1;
        /**
         * 	<p>The fragment style resource.
         */
        public static final int WalletFragmentOptions_fragmentStyle=2;
        /**
         * 	<p>The mode for the fragment to use.
         */
        public static final int WalletFragmentOptions_fragmentMode=3;
        /**
         * 	<p>The app theme under which the fragment will be used.
         */
        public static final int WalletFragmentOptions_appTheme=0;
        /**
         * 	<p>The set of attributes for WalletFragmentStyle.
         */
        public static final int[] WalletFragmentStyle={
                        0x7f010021, 0x7f010022, 0x7f010023, 0x7f010024,
                        0x7f010025, 0x7f010026, 0x7f010027, 0x7f010028,
                        0x7f010029, 0x7f01002a, 0x7f01002b
        };
        /**
         * 	<p>Color to be used as the background of the masked wallet fragment.
         */
        public static final int WalletFragmentStyle_maskedWalletDetailsBackground=6;
        /**
         * 	<p>Background of the button shown in the masked wallet fragment.
         */
        public static final int WalletFragmentStyle_maskedWalletDetailsButtonBackground=8;
        /**
         * 	<p>Text appearance for the text on the button shown in the masked wallet fragment.
         */
        public static final int WalletFragmentStyle_maskedWalletDetailsButtonTextAppearance=7;
        /**
         * 	<p>The color of the logo text.
         */
        public static final int WalletFragmentStyle_maskedWalletDetailsLogoTextColor=9;
        /**
         * 	<p>The type of the logo shown.
         */
        public static final int WalletFragmentStyle_maskedWalletDetailsLogoImageType=10;
        /**
         * 	<p>Text appearance for the header text shown in the masked wallet fragment.
         */
        public static final int WalletFragmentStyle_maskedWalletDetailsHeaderTextAppearance=5;
        /**
         * 	<p>Text appearance for the text shown in the masked wallet fragment.
         */
        public static final int WalletFragmentStyle_maskedWalletDetailsTextAppearance=4;
        /**
         * 	<p>Width of the buy button.
         */
        public static final int WalletFragmentStyle_buyButtonWidth=1;
        /**
         * 	<p>Height of the buy button.
         */
        public static final int WalletFragmentStyle_buyButtonHeight=0;
        /**
         * 	<p>Appearance of the buy button.
         */
        public static final int WalletFragmentStyle_buyButtonAppearance=3;
        /**
         * 	<p>Text on the buy button.
         */
        public static final int WalletFragmentStyle_buyButtonText=2;
        public static final int[] com_playhaven_android_view_Badge={
                0x7f01002c, 0x7f01002d
        };
        public static final int com_playhaven_android_view_Badge_badgeTextColor=0;
        public static final int com_playhaven_android_view_Badge_placementTag=1;
        public static final int[] com_playhaven_android_view_PlayHavenView={
                0x7f01002d, 0x7f01002e
        };
        public static final int com_playhaven_android_view_PlayHavenView_placementTag=0;
        public static final int com_playhaven_android_view_PlayHavenView_cuDisplayOptions=1;
    }
}
