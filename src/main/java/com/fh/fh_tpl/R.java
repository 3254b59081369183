package com.fh.fh_tpl;

public final class R {
    private R() {
    }

    public static final class color {
        public static int app_theme_color = 2131034141;
        public static int splash_background = 2131035097;

        private color() {
        }
    }

    public static final class drawable {
        public static int launch_background = 2131165392;
        public static int launch_splash = 2131165393;

        private drawable() {
        }
    }

    public static final class id {
        public static int widget_image_view = 2131231962;

        private id() {
        }
    }

    public static final class layout {
        public static int widget_layout = 2131428678;
        public static int widget_layout_soft = 2131428679;
        public static int widget_layout_soft10 = 2131428680;
        public static int widget_layout_soft11 = 2131428681;
        public static int widget_layout_soft13 = 2131428682;
        public static int widget_layout_soft2 = 2131428683;
        public static int widget_layout_soft3 = 2131428684;
        public static int widget_layout_soft5 = 2131428685;
        public static int widget_layout_soft6 = 2131428686;
        public static int widget_layout_soft7 = 2131428687;
        public static int widget_layout_soft8 = 2131428688;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131623936;
        public static int widget_preview = 2131623939;
        public static int widget_preview_analog = 2131623940;
        public static int widget_preview_digital = 2131623941;
        public static int widget_preview_flip = 2131623942;
        public static int widget_preview_hud = 2131623943;
        public static int widget_preview_led = 2131623944;
        public static int widget_preview_radar = 2131623945;
        public static int widget_preview_ring = 2131623946;
        public static int widget_preview_soft = 2131623947;
        public static int widget_preview_soft10 = 2131623948;
        public static int widget_preview_soft11 = 2131623949;
        public static int widget_preview_soft12 = 2131623950;
        public static int widget_preview_soft13 = 2131623951;
        public static int widget_preview_soft2 = 2131623952;
        public static int widget_preview_soft3 = 2131623953;
        public static int widget_preview_soft4 = 2131623954;
        public static int widget_preview_soft5 = 2131623955;
        public static int widget_preview_soft6 = 2131623956;
        public static int widget_preview_soft7 = 2131623957;
        public static int widget_preview_soft8 = 2131623958;
        public static int widget_preview_soft9 = 2131623959;

        private mipmap() {
        }
    }

    public static final class string {
        public static int app_name = 2131820578;

        private string() {
        }
    }

    public static final class style {
        public static int AppTheme = 2131886092;
        public static int LaunchTheme = 2131886421;
        public static int NormalTheme = 2131886449;

        private style() {
        }
    }

    public static final class xml {
        public static int file_paths = 2132017154;
        public static int widget_info = 2132017165;
        public static int widget_info_soft = 2132017166;
        public static int widget_info_soft10 = 2132017167;
        public static int widget_info_soft11 = 2132017168;
        public static int widget_info_soft13 = 2132017169;
        public static int widget_info_soft2 = 2132017170;
        public static int widget_info_soft3 = 2132017171;
        public static int widget_info_soft5 = 2132017172;
        public static int widget_info_soft6 = 2132017173;
        public static int widget_info_soft7 = 2132017174;
        public static int widget_info_soft8 = 2132017175;

        private xml() {
        }
    }
}
