package com.taltelix;

public final class R {
  private R() {}

  public static final class color {
    public static final int bullets_color=0x7f050037;
    public static final int transparent=0x7f0504ae;
    private color() {}
  }

  public static final class drawable {
    public static final int ic_launcher_rounded_round=0x7f0700bd;
    public static final int launcher_icon=0x7f0700d4;
    public static final int node_modules_reactnativepaper_src_assets_backchevron=0x7f07011b;
    public static final int node_modules_reactnavigation_drawer_src_views_assets_toggledrawericon=0x7f07011c;
    public static final int node_modules_reactnavigation_elements_src_assets_backicon=0x7f07011d;
    public static final int node_modules_reactnavigation_elements_src_assets_backiconmask=0x7f07011e;
    public static final int notification_icon_smile=0x7f070127;
    public static final int rn_edit_text_material=0x7f07012e;
    public static final int src_assets_images_allqueries=0x7f070245;
    public static final int src_assets_images_amazon_icon=0x7f070246;
    public static final int src_assets_images_anniversary=0x7f070247;
    public static final int src_assets_images_back_arrow=0x7f070248;
    public static final int src_assets_images_back_button=0x7f070249;
    public static final int src_assets_images_black_round_btn=0x7f07024a;
    public static final int src_assets_images_bonus=0x7f07024b;
    public static final int src_assets_images_bonus_transaction=0x7f07024c;
    public static final int src_assets_images_category_bottom=0x7f07024d;
    public static final int src_assets_images_category_bottom_select=0x7f07024e;
    public static final int src_assets_images_categorytab=0x7f07024f;
    public static final int src_assets_images_categorytabselected=0x7f070250;
    public static final int src_assets_images_chatbg=0x7f070251;
    public static final int src_assets_images_checksquare=0x7f070252;
    public static final int src_assets_images_clock=0x7f070253;
    public static final int src_assets_images_close_btn=0x7f070254;
    public static final int src_assets_images_confirm_bg=0x7f070255;
    public static final int src_assets_images_coupon_action_share=0x7f070256;
    public static final int src_assets_images_coupon_arrow=0x7f070257;
    public static final int src_assets_images_coupon_clock=0x7f070258;
    public static final int src_assets_images_coupon_edge=0x7f070259;
    public static final int src_assets_images_coupon_instant_tracking=0x7f07025a;
    public static final int src_assets_images_coupon_plus_icon=0x7f07025b;
    public static final int src_assets_images_coupon_right_white_arrow=0x7f07025c;
    public static final int src_assets_images_coupon_scissor=0x7f07025d;
    public static final int src_assets_images_coupon_share=0x7f07025e;
    public static final int src_assets_images_coupon_users=0x7f07025f;
    public static final int src_assets_images_cross_close=0x7f070260;
    public static final int src_assets_images_dashedimg=0x7f070261;
    public static final int src_assets_images_deal_pack=0x7f070262;
    public static final int src_assets_images_deal_rupee_img=0x7f070263;
    public static final int src_assets_images_deal_share=0x7f070264;
    public static final int src_assets_images_default_profile_img=0x7f070265;
    public static final int src_assets_images_dotted_line=0x7f070266;
    public static final int src_assets_images_down_arrow=0x7f070267;
    public static final int src_assets_images_empty_favorite=0x7f070268;
    public static final int src_assets_images_empty_list=0x7f070269;
    public static final int src_assets_images_error_icon=0x7f07026a;
    public static final int src_assets_images_favorite_empty=0x7f07026b;
    public static final int src_assets_images_favorite_filled=0x7f07026c;
    public static final int src_assets_images_female=0x7f07026d;
    public static final int src_assets_images_filter_down_arrow=0x7f07026e;
    public static final int src_assets_images_flipkart_icon=0x7f07026f;
    public static final int src_assets_images_genderborder=0x7f070270;
    public static final int src_assets_images_genderfemale=0x7f070271;
    public static final int src_assets_images_gendermale=0x7f070272;
    public static final int src_assets_images_gendermaleselected=0x7f070273;
    public static final int src_assets_images_genderother=0x7f070274;
    public static final int src_assets_images_get_extra=0x7f070275;
    public static final int src_assets_images_golden_rupee=0x7f070276;
    public static final int src_assets_images_google_signin=0x7f070277;
    public static final int src_assets_images_taltelix_logo=0x7f070278;
    public static final int src_assets_images_grab_arrow=0x7f070279;
    public static final int src_assets_images_green_star=0x7f07027a;
    public static final int src_assets_images_gride_icon=0x7f07027b;
    public static final int src_assets_images_hide=0x7f07027c;
    public static final int src_assets_images_home_bottom=0x7f07027d;
    public static final int src_assets_images_home_bottom_select=0x7f07027e;
    public static final int src_assets_images_how_it_works_browse=0x7f07027f;
    public static final int src_assets_images_how_it_works_earn=0x7f070280;
    public static final int src_assets_images_how_it_works_shop=0x7f070281;
    public static final int src_assets_images_ic_action_info_outline=0x7f070282;
    public static final int src_assets_images_ic_action_share=0x7f070283;
    public static final int src_assets_images_ic_bank_transfer=0x7f070284;
    public static final int src_assets_images_ic_category=0x7f070285;
    public static final int src_assets_images_ic_coupan=0x7f070286;
    public static final int src_assets_images_ic_favorite=0x7f070287;
    public static final int src_assets_images_ic_home_black=0x7f070288;
    public static final int src_assets_images_ic_howitworks=0x7f070289;
    public static final int src_assets_images_ic_local_mall_grey_700_24dp=0x7f07028a;
    public static final int src_assets_images_ic_menu_white_24dp=0x7f07028b;
    public static final int src_assets_images_ic_rate_icon=0x7f07028c;
    public static final int src_assets_images_ic_recharge=0x7f07028d;
    public static final int src_assets_images_ic_search_white_24dp=0x7f07028e;
    public static final int src_assets_images_ic_settings_power_grey_700_24dp=0x7f07028f;
    public static final int src_assets_images_ic_wallet=0x7f070290;
    public static final int src_assets_images_ic_warning=0x7f070291;
    public static final int src_assets_images_icon_settings=0x7f070292;
    public static final int src_assets_images_info_icon=0x7f070293;
    public static final int src_assets_images_invite_and_earn=0x7f070294;
    public static final int src_assets_images_invitetab=0x7f070295;
    public static final int src_assets_images_invitetabselected=0x7f070296;
    public static final int src_assets_images_left_arrow=0x7f070297;
    public static final int src_assets_images_list_icon=0x7f070298;
    public static final int src_assets_images_loader=0x7f070299;
    public static final int src_assets_images_lock=0x7f07029a;
    public static final int src_assets_images_male=0x7f07029b;
    public static final int src_assets_images_more_info_down_arrow=0x7f07029c;
    public static final int src_assets_images_new_splash_logo=0x7f07029d;
    public static final int src_assets_images_new_store_background=0x7f07029e;
    public static final int src_assets_images_no_transaction_yet=0x7f07029f;
    public static final int src_assets_images_nopreview=0x7f0702a0;
    public static final int src_assets_images_otp_logo=0x7f0702a1;
    public static final int src_assets_images_pause=0x7f0702a2;
    public static final int src_assets_images_people_viewed=0x7f0702a3;
    public static final int src_assets_images_placeholder=0x7f0702a4;
    public static final int src_assets_images_playbutton=0x7f0702a5;
    public static final int src_assets_images_price_tag=0x7f0702a6;
    public static final int src_assets_images_profile=0x7f0702a7;
    public static final int src_assets_images_profile_bottom=0x7f0702a8;
    public static final int src_assets_images_profile_bottom_select=0x7f0702a9;
    public static final int src_assets_images_profiletab=0x7f0702aa;
    public static final int src_assets_images_profiletabselected=0x7f0702ab;
    public static final int src_assets_images_rupee_bulb=0x7f0702ac;
    public static final int src_assets_images_rupee_coin=0x7f0702ad;
    public static final int src_assets_images_saving_top=0x7f0702ae;
    public static final int src_assets_images_search=0x7f0702af;
    public static final int src_assets_images_search_bottom=0x7f0702b0;
    public static final int src_assets_images_search_bottom_select=0x7f0702b1;
    public static final int src_assets_images_share=0x7f0702b2;
    public static final int src_assets_images_shop=0x7f0702b3;
    public static final int src_assets_images_splash_four=0x7f0702b4;
    public static final int src_assets_images_splash_play=0x7f0702b5;
    public static final int src_assets_images_splash_three=0x7f0702b6;
    public static final int src_assets_images_splash_two=0x7f0702b7;
    public static final int src_assets_images_star=0x7f0702b8;
    public static final int src_assets_images_store_back_arrow=0x7f0702b9;
    public static final int src_assets_images_support_drawer=0x7f0702ba;
    public static final int src_assets_images_tab_logo=0x7f0702bb;
    public static final int src_assets_images_tabhome=0x7f0702bc;
    public static final int src_assets_images_tabhomeselected=0x7f0702bd;
    public static final int src_assets_images_timer_partition=0x7f0702be;
    public static final int src_assets_images_total_saving_arrow=0x7f0702bf;
    public static final int src_assets_images_transaction_checked=0x7f0702c0;
    public static final int src_assets_images_transaction_unchecked=0x7f0702c1;
    public static final int src_assets_images_trending_up=0x7f0702c2;
    public static final int src_assets_images_update=0x7f0702c3;
    public static final int src_assets_images_users=0x7f0702c4;
    public static final int src_assets_images_view=0x7f0702c5;
    public static final int src_assets_images_wallet_big=0x7f0702c6;
    public static final int src_assets_images_whatsapp_icon=0x7f0702c7;
    private drawable() {}
  }

  public static final class integer {
    public static final int react_native_dev_server_port=0x7f090042;
    public static final int react_native_inspector_proxy_port=0x7f090043;
    private integer() {}
  }

  public static final class mipmap {
    public static final int ic_launcher=0x7f0e0000;
    public static final int ic_launcher_round=0x7f0e0001;
    private mipmap() {}
  }

  public static final class raw {
    public static final int no_sound=0x7f100002;
    public static final int notification=0x7f100003;
    public static final int tracking_beep=0x7f100004;
    private raw() {}
  }

  public static final class string {
    public static final int BASE_FRONTEND_URL=0x7f110000;
    public static final int BASE_URL=0x7f110001;
    public static final int BRANCH_APP_ID=0x7f110002;
    public static final int BRANCH_APP_NAME=0x7f110003;
    public static final int BRANCH_KEY=0x7f110004;
    public static final int BRANCH_SECRET_KEY=0x7f110005;
    public static final int CLOUDINARY_CLOUD_NAME=0x7f110006;
    public static final int CLOUDINARY_KEY=0x7f110007;
    public static final int CLOUDINARY_POINT=0x7f110008;
    public static final int CLOUDINARY_REGION=0x7f110009;
    public static final int CLOUDINARY_SECRET=0x7f11000a;
    public static final int CLOUD_PATH=0x7f11000b;
    public static final int NODE_ENV=0x7f11000c;
    public static final int SOCKET_BASE_URL=0x7f11000d;
    public static final int SOCKET_PATH=0x7f11000e;
    public static final int TOKEN=0x7f11000f;
    public static final int TRUECALLER_DEBUG_APP_KEY=0x7f110010;
    public static final int TRUECALLER_RELEASED_APP_KEY=0x7f110011;
    public static final int WEB_ENGAGE_API_KEY=0x7f110012;
    public static final int WEB_ENGAGE_LICENSE_ACCESS_KEY=0x7f110013;
    public static final int ZOHO_ANDROID_ACCESS_KEY=0x7f110014;
    public static final int ZOHO_ANDROID_APP_KEY=0x7f110015;
    public static final int ZOHO_IOS_ACCESS_KEY=0x7f110016;
    public static final int ZOHO_IOS_APP_KEY=0x7f110017;
    public static final int app_name=0x7f110036;
    public static final int build_config_package=0x7f11004b;
    public static final int com_google_firebase_crashlytics_mapping_file_id=0x7f11006f;
    public static final int default_web_client_id=0x7f11009b;
    public static final int facebook_app_id=0x7f1100a2;
    public static final int facebook_client_token=0x7f1100a3;
    public static final int fb_login_protocol_scheme=0x7f1100a7;
    public static final int firebase_database_url=0x7f1100a9;
    public static final int gcm_defaultSenderId=0x7f1100aa;
    public static final int google_api_key=0x7f1100ab;
    public static final int google_app_id=0x7f1100ac;
    public static final int google_crash_reporting_api_key=0x7f1100ad;
    public static final int google_storage_bucket=0x7f1100ae;
    public static final int livechat_feedback_subtitle=0x7f1100e9;
    public static final int project_id=0x7f110221;
    private string() {}
  }

  public static final class style {
    public static final int AppTheme=0x7f12000e;
    private style() {}
  }

  public static final class xml {
    public static final int network_security_config=0x7f140004;
    public static final int provider_path=0x7f140005;
    private xml() {}
  }
}
