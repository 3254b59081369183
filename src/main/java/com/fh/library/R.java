package com.fh.library;

public final class R {
    private R() {
    }

    public static final class anim {
        public static int fade_in = 2130772026;
        public static int fade_out = 2130772027;

        private anim() {
        }
    }

    public static final class attr {
        public static int autoPlay = 2130903112;
        public static int autoPlayTime = 2130903113;
        public static int changeDuration = 2130903230;
        public static int handLoop = 2130903654;
        public static int holderHeight = 2130903672;
        public static int holderWidth = 2130903673;
        public static int tt_use_type = 2130904467;
        public static int vpMargin = 2130904485;

        private attr() {
        }
    }

    public static final class color {
        public static int app_theme_color = 2131034141;
        public static int black = 2131034146;
        public static int white = 2131035106;

        private color() {
        }
    }

    public static final class drawable {
        public static int btn_bg_blue = 2131165307;
        public static int btn_bg_red = 2131165308;
        public static int default_image = 2131165318;
        public static int dislike_icon = 2131165324;
        public static int mediation_btn_bg_creative = 2131165418;
        public static int tt_ad_cover_btn_begin_bg = 2131165475;
        public static int tt_dialog_bg = 2131165481;
        public static int tt_insert_custom_overlay = 2131165482;
        public static int tt_mute = 2131165483;
        public static int tt_nav_btn_back = 2131165484;
        public static int tt_splash_custom_overlay = 2131165485;
        public static int tt_syn_dialog_bg = 2131165486;
        public static int tt_web_progressbar = 2131165488;

        private drawable() {
        }
    }

    public static final class id {
        public static int active_ad_container = 2131230795;
        public static int ad_contentPanel = 2131230797;
        public static int ad_title_creative_btn_layout = 2131230798;
        public static int advert_container = 2131230802;
        public static int app_info = 2131230815;
        public static int app_name = 2131230816;
        public static int author_name = 2131230820;
        public static int btn_left = 2131230845;
        public static int btn_listitem_creative = 2131230846;
        public static int btn_listitem_remove = 2131230847;
        public static int btn_listitem_stop = 2131230848;
        public static int btn_right = 2131230849;
        public static int dialog_content = 2131230995;
        public static int dialog_title = 2131230996;
        public static int feed_list_ad_fl = 2131231035;
        public static int icon_source_layout = 2131231590;
        public static int it_webview = 2131231601;
        public static int iv = 2131231604;
        public static int iv_back = 2131231605;
        public static int iv_listitem_dislike = 2131231606;
        public static int iv_listitem_dislike_layout = 2131231607;
        public static int iv_listitem_icon = 2131231608;
        public static int iv_listitem_image = 2131231609;
        public static int iv_listitem_image1 = 2131231610;
        public static int iv_listitem_image2 = 2131231611;
        public static int iv_listitem_image3 = 2131231612;
        public static int iv_listitem_video = 2131231613;
        public static int layout_image_group = 2131231618;
        public static int lv_dislike_custom = 2131231630;
        public static int package_size = 2131231735;
        public static int permissions_content = 2131231747;
        public static int permissions_url = 2131231748;
        public static int privacy_agreement = 2131231756;
        public static int progress_bar = 2131231758;
        public static int reg_url = 2131231768;
        public static int rl_toolbar = 2131231779;
        public static int status_bar = 2131231847;
        public static int tt_ad_logo = 2131231909;
        public static int tt_dislike_custom = 2131231922;
        public static int tv_ad_id = 2131231934;
        public static int tv_listitem_ad_desc = 2131231935;
        public static int tv_listitem_ad_source = 2131231936;
        public static int tv_listitem_ad_title = 2131231937;
        public static int tv_personalize_prompt = 2131231938;
        public static int tv_progress = 2131231939;
        public static int tv_source_desc_layout = 2131231940;
        public static int tv_title = 2131231941;
        public static int tv_version = 2131231942;
        public static int use_height = 2131231948;
        public static int use_padding_top = 2131231949;
        public static int version_name = 2131231950;

        private id() {
        }
    }

    public static final class layout {
        public static int mediation_listitem_ad_download_btn_layout = 2131428011;
        public static int mediation_listitem_ad_group_pic = 2131428012;
        public static int mediation_listitem_ad_icon_source_layout = 2131428013;
        public static int mediation_listitem_ad_large_pic = 2131428014;
        public static int mediation_listitem_ad_large_video = 2131428015;
        public static int mediation_listitem_ad_small_pic = 2131428016;
        public static int mediation_listitem_ad_title_creative_btn_layout = 2131428017;
        public static int mediation_listitem_ad_vertical_pic = 2131428018;
        public static int tt_active_ad_container = 2131428657;
        public static int tt_activity_active_ad_container = 2131428658;
        public static int tt_dialog_notify = 2131428660;
        public static int tt_dialog_progress_bar = 2131428661;
        public static int tt_dialog_update = 2131428662;
        public static int tt_dislike_custom = 2131428663;
        public static int tt_dislike_custom_1 = 2131428664;
        public static int tt_feed_list_ad_item_view = 2131428665;
        public static int tt_insert_custom_overlay = 2131428666;
        public static int tt_layout_syn_dialog = 2131428668;
        public static int tt_splash_custom_overlay = 2131428669;
        public static int tt_status_bar_layout = 2131428670;
        public static int tt_web_activity_h5 = 2131428671;
        public static int tt_web_activity_online = 2131428672;
        public static int tt_web_fragment_h5 = 2131428673;
        public static int tt_web_tabview_h5 = 2131428674;
        public static int tt_xbanner_item = 2131428675;
        public static int tt_xbanner_item_advert = 2131428676;
        public static int tt_xbanner_item_image = 2131428677;

        private layout() {
        }
    }

    public static final class string {
        public static int app_lib = 2131820577;
        public static int tt_hello = 2131820741;

        private string() {
        }
    }

    public static final class style {
        public static int tt_ActTheme = 2131887405;
        public static int tt_DialogsStyle = 2131887406;
        public static int tt_FuncDialogStyle = 2131887407;
        public static int tt_H5Theme = 2131887408;
        public static int tt_fadeAnimation = 2131887409;

        private style() {
        }
    }

    public static final class styleable {
        public static int[] FhBanner = new int[]{2130903112, 2130903113, 2130903230, 2130903654, 2130903672, 2130903673, 2130904485};
        public static int FhBanner_autoPlay = 0;
        public static int FhBanner_autoPlayTime = 1;
        public static int FhBanner_changeDuration = 2;
        public static int FhBanner_handLoop = 3;
        public static int FhBanner_holderHeight = 4;
        public static int FhBanner_holderWidth = 5;
        public static int FhBanner_vpMargin = 6;
        public static int[] tt_StatusBarHolderView = new int[]{2130904467};
        public static int tt_StatusBarHolderView_tt_use_type = 0;

        private styleable() {
        }
    }

    public static final class xml {
        public static int tt_download_paths = 2132017163;
        public static int tt_file_paths = 2132017164;

        private xml() {
        }
    }
}
