package com.example.hello;

public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}

        public static int ads_btn = 2131165279;
        public static int back_hall_btn = 2131165330;
        public static int beauty_shop_icon = 2131165331;
        public static int beauty_yoga_icon = 2131165332;
        public static int big_butt_parkour_icon = 2131165333;
        public static int claw_machine_icon = 2131165342;
        public static int cup_cake_shop_icon = 2131165363;
        public static int cut_your_nails_icon = 2131165365;
        public static int downloading = 2131165367;
        public static int dream_girl_icon = 2131165368;
        public static int dream_wedding_icon = 2131165369;
        public static int fashion_dress_up_icon = 2131165370;
        public static int fashionable_charm_icon = 2131165371;
        public static int food_match_icon = 2131165372;
        public static int food_truck_icon = 2131165373;
        public static int fruit_juice_icon = 2131165374;
        public static int haircut_icon = 2131165377;
        public static int halloween_masquerade_icon = 2131165379;
        public static int inters_ad_btn = 2131165403;
        public static int inters_ad_img_end_win = 2131165404;
        public static int inters_ad_img_inout = 2131165405;
        public static int little_chef_icon = 2131165406;
        public static int loading = 2131165407;
        public static int loading_slogan = 2131165408;
        public static int magic_popsicle_icon = 2131165409;
        public static int makeup_show_icon = 2131165410;
        public static int more_game_btn = 2131165565;
        public static int operating_beauty_salon_icon = 2131165581;
        public static int perfect_tidy_icon = 2131165582;
        public static int phone_case_diy_icon = 2131165583;
        public static int pop_it_icon = 2131165584;
        public static int princess_dream_icon = 2131165585;
        public static int princess_dressup_notebook_icon = 2131165586;
        public static int princess_room_icon = 2131165587;
        public static int receive_master_icon = 2131165588;
        public static int relax_collection_icon = 2131165589;
        public static int shave_legs_icon = 2131165590;
        public static int sister_wardrobe_icon = 2131165591;
        public static int slime_simulator_icon = 2131165592;
        public static int splash = 2131165593;
        public static int splash_slogan = 2131165594;
    }

    public static final class color {
        private color() {}

        public static int game_loading_bg = 2131034199;
        public static int hall_loading_bg = 2131034200;
        public static int inters_ad_view = 2131034203;
        public static int splash_bg = 2131034292;
    }

    public static final class dimen {
        private dimen() {}

        public static int splash_slogan_bottom_offset = 2131099788;
        public static int splash_slogan_text_top_offset = 2131099789;
        public static int splash_top_offset = 2131099790;
    }

    public static final class id {
        private id() {}

        public static int ads_button = 2131230795;
        public static int back_hall_button = 2131230828;
        public static int down_loading = 2131230891;
        public static int game_icon = 2131230914;
        public static int game_load_view = 2131230915;
        public static int game_title = 2131230916;
        public static int inters_ad_button = 2131230941;
        public static int inters_ad_img = 2131230942;
        public static int inters_ad_view = 2131230943;
        public static int loading_slogan = 2131230962;
        public static int more_game_button = 2131231154;
        public static int top_container = 2131231295;
        public static int wv_container = 2131231318;
    }

    public static final class layout {
        private layout() {}

        public static int custom_layout = 2131427363;
        public static int custom_layout_land = 2131427364;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 2131558400;
    }

    public static final class string {
        private string() {}

        public static int activity_name = 2131689500;
        public static int app_name = 2131689504;
        public static int dialog_negative_button = 2131689547;
        public static int dialog_positive_button = 2131689548;
        public static int launcher_name = 2131689574;
        public static int no_video_ad_text = 2131689627;
        public static int notification_permission_denied_toast = 2131689628;
        public static int notification_rationale_message = 2131689629;
        public static int notification_rationale_title = 2131689630;
    }

    public static final class style {
        private style() {}

        public static int SloganSplashStyle = 2131755199;
    }

    public static final class xml {
        private xml() {}

        public static int config = 2131886081;
    }
}
