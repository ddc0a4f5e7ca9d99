package com.taldatec.xyy.ezuliao;

/*
 * Resource-ID holder class of this package. This file declares the nested resource
 * classes for strings, styles, styleables and XML files, with their integer IDs.
 */
public final class R {

    public static final class string {
        public static final int str_auto_receive_callback = 2131296424;
        public static final int str_back = 2131296422;
        public static final int str_choose_call_way = 2131296427;
        public static final int str_group_invite = 2131296324;
        public static final int str_group_info_title = 2131296326;
        public static final int str_group_member_remove_tips = 2131296325;
        public static final int str_group_dissolution = 2131296323;
        public static final int str_group_quit = 2131296322;
        public static final int str_group_member_speak_tips = 2131296327;
        public static final int str_group_member_unspeak_tips = 2131296328;
        public static final int voice_cancel_rcd_release = 2131296282;
        public static final int title_activity_login_setting = 2131296381;
        public static final int title_activity_setting_persion_info = 2131296382;
        public static final int updated_at = 2131296363;
        public static final int updated_just_now = 2131296364;
        public static final int time_error = 2131296365;
        public static final int title_activity_edit_configure = 2131296374;
        public static final int title_activity_search_group = 2131296373;
        public static final int str_system_message_group_notice = 2131296353;
        public static final int str_system_apply_reason = 2131296392;
        public static final int str_system_come_from = 2131296387;
        public static final int str_system_message_type_apply = 2131296388;
        public static final int str_system_message_type_invite = 2131296389;
        public static final int str_system_message_operation_result_refuse = 2131296390;
        public static final int str_system_message_operation_result_through = 2131296391;
        public static final int top_chat = 2131296449;
        public static final int take_photo = 2131296452;
        public static final int str_no_choice_account = 2131296303;
        public static final int str_sear_group_name_hint = 2131296403;
        public static final int str_sear_group_id_hint = 2131296402;
        public static final int str_group_id_fmt = 2131296393;
        public static final int str_start_ex = 2131296304;
        public static final int tab_loading = 2131296306;
        public static final int str_set_new_pwd = 2131296439;
        public static final int unread_count_overt_100 = 2131296273;
        public static final int str_send_verify_code = 2131296435;
        public static final int str_try_audio_verify = 2131296437;
        public static final int str_input_verify_code = 2131296438;
        public static final int ssdk_recomm_share_before_minute = 2131296477;
        public static final int ssdk_recomm_share_before_second = 2131296476;
        public static final int ssdk_recomm_share_completed = 2131296486;
        public static final int ssdk_recomm_share_failed = 2131296487;
        public static final int ssdk_recomm_share_msg_link = 2131296481;
        public static final int ssdk_recomm_share_share_to_another_plats = 2131296471;
        public static final int ssdk_recomm_share_to = 2131296480;
        public static final int ssdk_recomm_today_news = 2131296482;
        public static final int ssdk_recomm_view_count = 2131296474;
        public static final int ssdk_recomm_webpage_def_title = 2131296485;
        public static final int str_audio = 2131296431;
        public static final int str_auto_call_back = 2131296429;
        public static final int str_auto_call_direct = 2131296428;
        public static final int str_clear = 2131296425;
        public static final int str_group_permission_spinner = 2131296386;
        public static final int str_next_step = 2131296434;
        public static final int str_no_receive_verifycode = 2131296436;
        public static final int str_previous_step = 2131296433;
        public static final int str_show_notify = 2131296430;
        public static final int str_use_headset = 2131296423;
        public static final int str_vibrate = 2131296432;
        public static final int sysSetTextAccount = 2131296560;
        public static final int sysSetTextExit = 2131296559;
        public static final int sysSetTextGeneral = 2131296563;
        public static final int sysSetTextNotification = 2131296561;
        public static final int sysSetTextPrivacy = 2131296562;
        public static final int systemSetTitleText = 2131296635;
        public static final int tabOrderCheckTimeAfterTomrrow = 2131296745;
        public static final int tabOrderCheckTimeTime = 2131296746;
        public static final int tabOrderCheckTimeToday = 2131296743;
        public static final int tabOrderCheckTimeTomorrow = 2131296744;
        public static final int tabOrderCount = 2131296732;
        public static final int tabOrderFlatText = 2131296747;
        public static final int tabOrderFlatText2 = 2131296748;
        public static final int tabOrderHintAddress = 2131296738;
        public static final int tabOrderHintAddress2 = 2131296740;
        public static final int tabOrderHintMessages = 2131296741;
        public static final int tabOrderHintName = 2131296736;
        public static final int tabOrderHintName2 = 2131296739;
        public static final int tabOrderHintPhone = 2131296737;
        public static final int tabOrderTextAddress = 2131296730;
        public static final int tabOrderTextButton = 2131296742;
        public static final int tabOrderTextCome = 2131296726;
        public static final int tabOrderTextGo = 2131296727;
        public static final int tabOrderTextMessages = 2131296731;
        public static final int tabOrderTextName = 2131296728;
        public static final int tabOrderTextPhone = 2131296729;
        public static final int tabOrderTextServicePeople = 2131296734;
        public static final int tabOrderTextServiceProtocol = 2131296735;
        public static final int tabOrderTextServiceTime = 2131296733;
        public static final int tabOrderbuttonAuth = 2131296750;
        public static final int tabOrderbuttonAuth2 = 2131296751;
        public static final int tabOrderbuttonBack = 2131296749;
        public static final int tchFilterButton1 = 2131296714;
        public static final int tchFilterButton2 = 2131296715;
        public static final int tchFilterButton3 = 2131296716;
        public static final int tchFilterButton4 = 2131296719;
        public static final int tchFilterButton5 = 2131296717;
        public static final int tchFilterButton6 = 2131296718;
        public static final int teacherDetText = 2131296700;
        public static final int teacherFilterText = 2131296630;
        public static final int teacherTabLooked = 2131296702;
        public static final int teacherTabOrder = 2131296704;
        public static final int teacherTabOrder2 = 2131296705;
        public static final int teacherTabOrder3 = 2131296706;
        public static final int teacherTabPW1 = 2131296707;
        public static final int teacherTabPW2 = 2131296708;
        public static final int teacherTabPW3 = 2131296709;
        public static final int teacherTabPW4 = 2131296710;
        public static final int teacherTabPW5 = 2131296711;
        public static final int teacherTabPW6 = 2131296712;
        public static final int teacherTabPWCancel = 2131296713;
        public static final int teacherTabSession = 2131296701;
        public static final int teacherTitle = 2131296631;
        public static final int teacherservicerText = 2131296632;
        public static final int teaherTabReport = 2131296703;
        public static final int tencentweibo = 2131296505;
        public static final int tumblr = 2131296528;
        public static final int twitter = 2131296511;
        public static final int unifiedorder_v3_wx = 2131296614;
        public static final int update_next = 2131296410;
        public static final int use_login_button = 2131296558;
        public static final int viewpager_indicator = 2131296401;
        public static final int vkontakte = 2131296530;
        public static final int website = 2131296489;
        public static final int wechat = 2131296507;
        public static final int wechat_client_inavailable = 2131296491;
        public static final int wechatfavorite = 2131296509;
        public static final int wechatmoments = 2131296508;
        public static final int weibo_oauth_regiseter = 2131296488;
        public static final int weibo_upload_content = 2131296490;
        public static final int whatsapp = 2131296539;
        public static final int whatsapp_client_inavailable = 2131296500;
        public static final int yixin = 2131296532;
        public static final int yixin_client_inavailable = 2131296496;
        public static final int yixinmoments = 2131296533;
        public static final int youdao = 2131296520;
    }

    public static final class style {

        public static final int AppTheme = 2131623950;
        public static final int CustomProgressDialog = 2131624006;
        public static final int AddAddressButtonStyle = 2131624013;
        public static final int AddAddressEditTextStyle = 2131624011;
        public static final int AddAddressInputStyle = 2131624010;
        public static final int AddAddressStyle = 2131624015;
        public static final int AppBaseTheme = 2131623936;
        public static final int BaseAppTheme = 2131623949;
        public static final int BaseAutoCompleteTextViewStyle = 2131623945;
        public static final int BaseButtonStyle = 2131623938;
        public static final int BaseCheckBoxStyle = 2131623940;
        public static final int BaseDialog = 2131623996;
        public static final int BaseEditTextStyle = 2131623939;
        public static final int BaseListViewStyle = 2131623951;
        public static final int BaseRadioButtonStyle = 2131623941;
        public static final int BaseTextViewStyle = 2131623937;
        public static final int BaseToggleButtonStyle = 2131623942;
        public static final int ButtonStyle = 2131624022;
        public static final int CCPBigButton = 2131623995;
        public static final int CCPBody = 2131623992;
        public static final int CCPEditText = 2131623944;
        public static final int CCPFontEmptyMsgLarge = 2131623966;
        public static final int CCPFontPreferenceLarge = 2131623957;
        public static final int CCPFontPreferenceSmall = 2131623960;
        public static final int CCPFontPreferenceSummary = 2131623961;
        public static final int CCPFontTimeInList = 2131623972;
        public static final int CCPFontTipInList = 2131623971;
        public static final int CCPFontTitleInList = 2131623970;
        public static final int CCPFooter = 2131623984;
        public static final int CCPGroupListItem = 2131623989;
        public static final int CCPGroup_profile = 2131623962;
        public static final int CCPList = 2131623987;
        public static final int CCPListItem = 2131623988;
        public static final int CCPListView = 2131623963;
        public static final int CCPPreferenceTextLarge = 2131623958;
        public static final int CCPPreferenceTextSmall = 2131623959;
        public static final int CCPProgressHorizontal = 2131623964;
        public static final int CCPScroll = 2131623991;
        public static final int CCPSmallButton = 2131623965;
        public static final int CCPStyleTabButton = 2131624003;
        public static final int CCPTheme_Holo_Transparent = 2131624001;
        public static final int ChattingItemSourceTextView = 2131623982;
        public static final int ChattingUIAvatarFrom = 2131623977;
        public static final int ChattingUIAvatarMaskFrom = 2131623976;
        public static final int ChattingUIAvatarMaskTo = 2131623978;
        public static final int ChattingUIAvatarTo = 2131623948;
        public static final int ChattingUIContent = 2131623973;
        public static final int ChattingUISenderText = 2131623974;
        public static final int ChattingUISplit = 2131623983;
        public static final int ChattingUIState = 2131623979;
        public static final int ChattingUIText = 2131623975;
        public static final int ChattingUIVoiceLength = 2131623981;
        public static final int ChattingUIWordCount = 2131623985;
        public static final int CustomDialog = 2131624005;
        public static final int DialogButton = 2131623953;
        public static final int DialogButton_Center = 2131623956;
        public static final int DialogButton_Left = 2131623954;
        public static final int DialogButton_Right = 2131623955;
        public static final int DialogTitle = 2131623999;
        public static final int ImageloadingDialogStyle = 2131624009;
        public static final int InputTextStyle = 2131624038;
        public static final int LoginInputStyle = 2131624019;
        public static final int MyDialog = 2131624008;
        public static final int NavPage = 2131623967;
        public static final int NavigationStyle = 2131624037;
        public static final int PersonalLine = 2131624020;
        public static final int PersonalLine2 = 2131624014;
        public static final int RegButtonStyle = 2131624023;
        public static final int SetAddressStyle = 2131624012;
        public static final int ShadowedText = 2131623997;
        public static final int ShadowedText_Light = 2131623998;
        public static final int Style_Scrollable = 2131624000;
        public static final int TchTabOrderStyle = 2131624039;
        public static final int Theme_Light_CustomDialog_Blue = 2131623946;
        public static final int Theme_Light_FullScreenDialogAct = 2131623947;
        public static final int Theme_ProvinceDialog = 2131624004;
        public static final int TitleStyle = 2131624021;
        public static final int Title_category = 2131623994;
        public static final int TransparentProgressDialog = 2131624007;
        public static final int UnreadCountTipsStyle = 2131623968;
        public static final int UnreadDotStyle = 2131623969;
        public static final int appContentTextBlueStyle3 = 2131624030;
        public static final int appContentTextColorRed_middle = 2131624031;
        public static final int appContentTextColorRed_small = 2131624032;
        public static final int appContentTextStyle1 = 2131624024;
        public static final int appContentTextStyle1_1 = 2131624025;
        public static final int appContentTextStyle2 = 2131624026;
        public static final int appContentTextStyle2_2 = 2131624027;
        public static final int appContentTextStyle3 = 2131624028;
        public static final int appContentTextStyle4 = 2131624033;
        public static final int appContentTextStyle5 = 2131624029;
        public static final int app_grid_item_name_font = 2131623986;
        public static final int ccpalertdialog = 2131624002;
        public static final int contentTextStyle = 2131624018;
        public static final int contentTitleTextStyle = 2131624017;
        public static final int editInputStyle = 2131624040;
        public static final int loading_dialog = 2131624041;
        public static final int mediumCustomProgressBar = 2131623943;
        public static final int recLargeCustomProgressBar = 2131623952;
        public static final int regTextColor = 2131624016;
        public static final int settings_item_layout_single = 2131623993;
        public static final int smallCustomProgressBar = 2131623980;
        public static final int style_topbar_textview_shadow = 2131623990;
        public static final int teacherDetailsRowsStyle = 2131624034;
        public static final int teacherPagerTabStyle = 2131624035;
        public static final int teacherTabPWStyle = 2131624036;

    }
    
    public static final class styleable {
        public static final int setting_info_item_accessoryType = 0x2;
        public static final int setting_info_item_avatar = 0x4;
        public static final int setting_info_item_detailText = 0x1;
        public static final int setting_info_item_showDivider = 0x3;
        public static final int setting_info_item_titleText = 0x0;
    public static final int form_input_form_layout = 0x0;
    public static final int form_input_form_title = 0x1;
    public static final int form_input_form_hint = 0x2;
    /**
    * Attributes for AppPanel
     */
    public static final int AppPanel_dot_count = 0x00;
    public static final int AppPanel_dot_selected = 0x01;
    /**
    * Attributes for GestureLockViewGroup
     */
    public static final int GestureLockViewGroup_color_no_finger_inner_circle = 0x00;
    public static final int GestureLockViewGroup_color_no_finger_outer_circle = 0x01;
    public static final int GestureLockViewGroup_color_finger_on = 0x02;
    public static final int GestureLockViewGroup_color_finger_up = 0x03;
    public static final int GestureLockViewGroup_count = 0x04;
    public static final int GestureLockViewGroup_tryTimes = 0x05;
    /**
    * Attributes for MaskLayout
     */
    public static final int MaskLayout_foreground = 0x00;
    public static final int MaskLayout_content_margin = 0x01;
    public static final int MaskLayout_content_marginLeft = 0x02;
    public static final int MaskLayout_content_marginRight = 0x03;
    public static final int MaskLayout_content_marginTop = 0x04;
    public static final int MaskLayout_content_marginBottom = 0x05;
    /**
    * Attributes for PullToRefresh
     */
    public static final int PullToRefresh_ptrRefreshableViewBackground = 0x00;
    public static final int PullToRefresh_ptrHeaderBackground = 0x01;
    public static final int PullToRefresh_ptrHeaderTextColor = 0x02;
    public static final int PullToRefresh_ptrHeaderSubTextColor = 0x03;
    public static final int PullToRefresh_ptrMode = 0x04;
    public static final int PullToRefresh_ptrShowIndicator = 0x05;
    public static final int PullToRefresh_ptrDrawable = 0x06;
    public static final int PullToRefresh_ptrDrawableTop = 0x07;
    public static final int PullToRefresh_ptrDrawableBottom = 0x08;
    public static final int PullToRefresh_ptrOverScroll = 0x09;
    public static final int PullToRefresh_ptrHeaderTextAppearance = 0x0a;
    public static final int PullToRefresh_ptrSubHeaderTextAppearance = 0x0b;
    public static final int PullToRefresh_ptrAnimationStyle = 0x0c;
    public static final int PullToRefresh_pushRefreshableViewBackground = 0x0d;
    public static final int PullToRefresh_pushHeaderBackground = 0x0e;
    public static final int PullToRefresh_pushHeaderTextColor = 0x0f;
    public static final int PullToRefresh_pushHeaderSubTextColor = 0x10;
    public static final int PullToRefresh_pushMode = 0x11;
    public static final int PullToRefresh_pushShowIndicator = 0x12;
    public static final int PullToRefresh_pushDrawable = 0x13;
    public static final int PullToRefresh_ptrDrawableStart = 0x14;
    public static final int PullToRefresh_ptrDrawableEnd = 0x15;
    public static final int PullToRefresh_pushOverScroll = 0x16;
    public static final int PullToRefresh_pushHeaderTextAppearance = 0x17;
    public static final int PullToRefresh_pushSubHeaderTextAppearance = 0x18;
    public static final int PullToRefresh_pushAnimationStyle = 0x19;
    public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 0x1a;
    public static final int PullToRefresh_ptrListViewExtrasEnabled = 0x1b;
    public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 0x1c;
    public static final int PullToRefresh_ptrAdapterViewBackground = 0x1d;
    public static final int PullToRefresh_pushDrawableTop = 0x1e;
    public static final int PullToRefresh_pushDrawableBottom = 0x1f;

        /* Attribute ID arrays, indexed by the constants above */
        public static final int[] AppPanel = {2130771977, 2130771978};
        public static final int[] GestureLockViewGroup = {2130772001, 2130772002, 2130772003, 2130772004, 2130772005,
                2130772006};
        public static final int[] MaskLayout = {2130771971, 2130771972, 2130771973, 2130771974, 2130771975, 2130771976};
        public static final int[] PullToRefresh = {2130771988, 2130771989, 2130771990, 2130771991, 2130771992,
                2130771993, 2130771994, 2130771995, 2130771996, 2130771997, 2130771998, 2130771999, 2130772000,
                2130772007, 2130772008, 2130772009, 2130772010, 2130772011, 2130772012, 2130772013, 2130772014,
                2130772015, 2130772016, 2130772017, 2130772018, 2130772019, 2130772020, 2130772021, 2130772022,
                2130772023, 2130772024, 2130772025};
        public static final int[] form_input = {2130771979, 2130771980, 2130771981};
        public static final int[] setting_info = {2130771983, 2130771984, 2130771985, 2130771986, 2130771987};
    }

    public static final class xml {
        public static final int mimetypes = 2131034112;
    }
}
