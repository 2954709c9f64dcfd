package com.dratalor;

/** @noinspection ALL */
public final class R {
    private R() {
    }

    public static final class color {
        public static int black = 0x7f050021;
        public static int dp_dark_green = 0x7f050065;
        public static int green = 0x7f05006a;
        public static int ic_launcher_background = 0x7f05006d;
        public static int kalyan_brown = 0x7f05006e;
        public static int kalyan_red = 0x7f05006f;
        public static int lime_neon = 0x7f050070;
        public static int pink = 0x7f050301;
        public static int purple_200 = 0x7f05030a;
        public static int purple_500 = 0x7f05030b;
        public static int purple_700 = 0x7f05030c;
        public static int royal_blue = 0x7f05030f;
        public static int royal_dark_red = 0x7f050310;
        public static int royal_gold = 0x7f050311;
        public static int royal_gold_dark = 0x7f050312;
        public static int royal_red = 0x7f050313;
        public static int teal_200 = 0x7f05031e;
        public static int teal_700 = 0x7f05031f;
        public static int white = 0x7f050322;

        private color() {
        }
    }

    public static final class drawable {
        public static int bg = 0x7f07007a;
        public static int bg_chat_admin = 0x7f07007b;
        public static int bg_chat_user = 0x7f07007c;
        public static int bg_win_badge = 0x7f07007d;
        public static int ic_launcher_background = 0x7f0700aa;
        public static int ic_launcher_foreground = 0x7f0700ab;
        public static int logo = 0x7f0700b5;
        public static int splash_gradient = 0x7f0700fe;
        public static int splash_logo = 0x7f0700ff;
        public static int status_gradient = 0x7f070100;

        private drawable() {
        }
    }

    public static final class id {
        public static int admin_image = 0x7f080049;
        public static int admin_image_layout = 0x7f08004a;
        public static int admin_link_btn = 0x7f08004b;
        public static int admin_link_btn_overlay = 0x7f08004c;
        public static int admin_message = 0x7f08004d;
        public static int admin_title = 0x7f08004e;
        public static int layout_admin = 0x7f0800f3;
        public static int layout_user = 0x7f0800f4;
        public static int mainRoot = 0x7f0800ff;
        public static int navigationBarBackground = 0x7f08013b;
        public static int notif_details = 0x7f08014b;
        public static int notif_market = 0x7f08014c;
        public static int root_layout = 0x7f08017e;
        public static int splashBg = 0x7f0801a9;
        public static int splashLogo = 0x7f0801aa;
        public static int splashRoot = 0x7f0801ab;
        public static int statusBarBackground = 0x7f0801bc;
        public static int swipeContainer = 0x7f0801c2;
        public static int text_msg_admin = 0x7f0801db;
        public static int text_msg_user = 0x7f0801dc;
        public static int text_time_admin = 0x7f0801dd;
        public static int text_time_user = 0x7f0801de;
        public static int trans_amount = 0x7f0801ed;
        public static int trans_message = 0x7f0801ee;
        public static int trans_root = 0x7f0801ef;
        public static int trans_title = 0x7f0801f0;
        public static int webView = 0x7f08020a;
        public static int win_notif_amount = 0x7f08020d;
        public static int win_notif_market = 0x7f08020e;
        public static int win_notif_message = 0x7f08020f;
        public static int win_notif_result = 0x7f080210;
        public static int win_notif_time = 0x7f080211;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_main = 0x7f0b001c;
        public static int activity_splash = 0x7f0b001d;
        public static int admin_notification = 0x7f0b001e;
        public static int custom_notification = 0x7f0b0020;
        public static int deposit_withdrawal = 0x7f0b0021;
        public static int live_chat_item = 0x7f0b0033;
        public static int wining_notification = 0x7f0b0071;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 0x7f0d0000;
        public static int ic_launcher_foreground = 0x7f0d0001;
        public static int ic_launcher_round = 0x7f0d0002;

        private mipmap() {
        }
    }

    public static final class raw {
        public static int done = 0x7f0f0000;
        public static int message = 0x7f0f0002;
        public static int notification = 0x7f0f0003;
        public static int splash = 0x7f0f0004;

        private raw() {
        }
    }

    public static final class string {
        public static int app_name = 0x7f10001c;
        public static int gcm_defaultSenderId = 0x7f100047;
        public static int google_api_key = 0x7f100048;
        public static int google_app_id = 0x7f100049;
        public static int google_crash_reporting_api_key = 0x7f10004a;
        public static int google_storage_bucket = 0x7f10004b;
        public static int project_id = 0x7f1000b8;

        private string() {
        }
    }

    public static final class style {
        public static int SplashTheme = 0x7f110193;
        public static int Theme_App = 0x7f11020c;
        public static int Theme_SHREE_JI_MATKA = 0x7f110276;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 0x7f130000;
        public static int data_extraction_rules = 0x7f130001;
        public static int file_paths = 0x7f130002;

        private xml() {
        }
    }
}
