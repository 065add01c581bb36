/*
 * Holds 213 int constants, one per name. Their values run consecutively from 2131689472 at
 * _ic_close to 2131689684 at widget_clean, and each value is exactly one above the constant
 * declared before it. The class stores only these numbers: it has no mutable state and no methods,
 * and its constructor is private, so callers read the fields statically and never create an
 * instance.
 */
package com.pririvo;

/**
 * Declared final so no subclass can exist, and the constructor is private, so the static fields
 * are the only members outside code can use.
 */
public final class R$mipmap {
    /**
     * This is the base of the run, and any constant equals 2131689472 plus its zero-based position
     * in the list. For example, app_icon at position one is 2131689473 and widget_clean at
     * position 212 is 2131689684. Every field is a static final int set from a literal, so Java
     * treats it as a compile-time constant and copies the number into classes that refer to it. A
     * changed value here reaches those classes only after they are compiled again.
     */
    public static final int _ic_close = 2131689472;
    public static final int app_icon = 2131689473;
    public static final int app_notify_icon = 2131689474;
    /**
     * The three bg_billing_item values are adjacent, 2131689475 through 2131689477. Each numbered
     * suffix is therefore one above the last: bg_billing_item3 is bg_billing_item1 plus two.
     */
    public static final int bg_billing_item1 = 2131689475;
    public static final int bg_billing_item2 = 2131689476;
    public static final int bg_billing_item3 = 2131689477;
    public static final int bg_finger = 2131689478;
    public static final int bg_likely = 2131689479;
    public static final int bg_none = 2131689480;
    public static final int bg_normally = 2131689481;
    public static final int bg_purchase_success = 2131689482;
    public static final int bg_unlikely = 2131689483;
    public static final int bg_very_likely = 2131689484;
    public static final int bg_very_unlikely = 2131689485;
    public static final int circle = 2131689486;
    public static final int clean_fan = 2131689487;
    public static final int clean_flash = 2131689488;
    /**
     * The six guide_applocker values, 2131689489 to 2131689494, are followed directly by the six
     * guide_applocker_tip values, 2131689495 to 2131689500. Entries with the same numbered suffix
     * therefore differ by exactly six: guide_applocker3 is 2131689491 and guide_applocker_tip3 is
     * 2131689497.
     */
    public static final int guide_applocker1 = 2131689489;
    public static final int guide_applocker2 = 2131689490;
    public static final int guide_applocker3 = 2131689491;
    public static final int guide_applocker4 = 2131689492;
    public static final int guide_applocker5 = 2131689493;
    public static final int guide_applocker6 = 2131689494;
    public static final int guide_applocker_tip1 = 2131689495;
    public static final int guide_applocker_tip2 = 2131689496;
    public static final int guide_applocker_tip3 = 2131689497;
    public static final int guide_applocker_tip4 = 2131689498;
    public static final int guide_applocker_tip5 = 2131689499;
    public static final int guide_applocker_tip6 = 2131689500;
    /**
     * The guide groups differ in size, so the distance between groups is not fixed. guide_battery
     * has three entries starting at 2131689501, guide_boost and guide_clean have four each, and
     * guide_cpu, guide_permission and guide_security have three each. guide_security3 ends at
     * 2131689520.
     */
    public static final int guide_battery1 = 2131689501;
    public static final int guide_battery2 = 2131689502;
    public static final int guide_battery3 = 2131689503;
    public static final int guide_boost1 = 2131689504;
    public static final int guide_boost2 = 2131689505;
    public static final int guide_boost3 = 2131689506;
    public static final int guide_boost4 = 2131689507;
    public static final int guide_clean1 = 2131689508;
    public static final int guide_clean2 = 2131689509;
    public static final int guide_clean3 = 2131689510;
    public static final int guide_clean4 = 2131689511;
    public static final int guide_cpu1 = 2131689512;
    public static final int guide_cpu2 = 2131689513;
    public static final int guide_cpu3 = 2131689514;
    public static final int guide_permission1 = 2131689515;
    public static final int guide_permission2 = 2131689516;
    public static final int guide_permission3 = 2131689517;
    public static final int guide_security1 = 2131689518;
    public static final int guide_security2 = 2131689519;
    public static final int guide_security3 = 2131689520;
    /**
     * The whitelist group splits into two add entries, 2131689521 and 2131689522, and three remove
     * entries, 2131689523 to 2131689525.
     */
    public static final int guide_whitelist_add1 = 2131689521;
    public static final int guide_whitelist_add2 = 2131689522;
    public static final int guide_whitelist_remove1 = 2131689523;
    public static final int guide_whitelist_remove2 = 2131689524;
    public static final int guide_whitelist_remove3 = 2131689525;
    public static final int health = 2131689526;
    public static final int ic_ad_junk = 2131689527;
    public static final int ic_after_paying = 2131689528;
    public static final int ic_analysis_cache = 2131689529;
    public static final int ic_analysis_folder = 2131689530;
    public static final int ic_analysis_security = 2131689531;
    public static final int ic_analysis_security_safe = 2131689532;
    public static final int ic_antivirus_delete = 2131689533;
    public static final int ic_apk = 2131689534;
    public static final int ic_apk_files = 2131689535;
    public static final int ic_app_analysis = 2131689536;
    public static final int ic_app_cache = 2131689537;
    public static final int ic_app_install = 2131689538;
    public static final int ic_app_residual = 2131689539;
    public static final int ic_applock_clicked = 2131689540;
    public static final int ic_arrow = 2131689541;
    public static final int ic_b_checkbox_circle_checked = 2131689542;
    public static final int ic_back = 2131689543;
    public static final int ic_back_black = 2131689544;
    public static final int ic_before_paying = 2131689545;
    public static final int ic_bigfile_type = 2131689546;
    public static final int ic_billing_purchased = 2131689547;
    public static final int ic_black_back = 2131689548;
    public static final int ic_checkbox_circle_checked = 2131689549;
    public static final int ic_checkbox_circle_uncheck = 2131689550;
    public static final int ic_clean_broom = 2131689551;
    public static final int ic_close = 2131689552;
    public static final int ic_empty_whitelist = 2131689553;
    public static final int ic_end_applocker = 2131689554;
    /**
     * Within each ic_end group, the plain name comes first, then the numbered name, then the _b
     * name. For battery these are 2131689555, 2131689556 and 2131689557, so the suffix order sets
     * which value is lowest.
     */
    public static final int ic_end_battery = 2131689555;
    public static final int ic_end_battery1 = 2131689556;
    public static final int ic_end_battery_b = 2131689557;
    public static final int ic_end_boost = 2131689558;
    public static final int ic_end_boost2 = 2131689559;
    public static final int ic_end_boost_b = 2131689560;
    public static final int ic_end_clean_b = 2131689561;
    public static final int ic_end_clear = 2131689562;
    public static final int ic_end_cpu_cooler = 2131689563;
    public static final int ic_end_cpu_cooler1 = 2131689564;
    public static final int ic_end_cpu_cooler_b = 2131689565;
    public static final int ic_end_finish_b = 2131689566;
    public static final int ic_end_finish_right = 2131689567;
    public static final int ic_end_virus = 2131689568;
    public static final int ic_end_virus1 = 2131689569;
    public static final int ic_end_virus_b = 2131689570;
    public static final int ic_evaluation_header = 2131689571;
    /**
     * The star values do not rise with the star count. Five is 2131689572, four is 2131689573, one
     * is 2131689574, three is 2131689575 and two is 2131689576. Adding a star count to a base
     * value would pick the wrong field, so each count needs its own name.
     */
    public static final int ic_evlation_five_star = 2131689572;
    public static final int ic_evlation_four_star = 2131689573;
    public static final int ic_evlation_one_star = 2131689574;
    public static final int ic_evlation_three_star = 2131689575;
    public static final int ic_evlation_two_star = 2131689576;
    public static final int ic_exit_battery = 2131689577;
    public static final int ic_exit_boost = 2131689578;
    public static final int ic_exit_clean = 2131689579;
    public static final int ic_exit_clean_2 = 2131689580;
    public static final int ic_exit_clean_noti = 2131689581;
    public static final int ic_exit_cpucooler = 2131689582;
    public static final int ic_exit_virus = 2131689583;
    /**
     * The nine ic_file values span 2131689584 to 2131689592, one per suffix. Even so, the ordering
     * shown is by suffix name, so a value's offset from ic_file_apk is not a file-kind code.
     */
    public static final int ic_file_apk = 2131689584;
    public static final int ic_file_img = 2131689585;
    public static final int ic_file_music = 2131689586;
    public static final int ic_file_other = 2131689587;
    public static final int ic_file_pdf = 2131689588;
    public static final int ic_file_psd = 2131689589;
    public static final int ic_file_video = 2131689590;
    public static final int ic_file_word = 2131689591;
    public static final int ic_file_zip = 2131689592;
    public static final int ic_home_no_vip = 2131689593;
    public static final int ic_large_file_cleaner = 2131689594;
    public static final int ic_large_file_menu = 2131689595;
    public static final int ic_lock_guide = 2131689596;
    public static final int ic_logs_files = 2131689597;
    public static final int ic_main_applock = 2131689598;
    public static final int ic_main_warn = 2131689599;
    public static final int ic_mine_no_vip = 2131689600;
    public static final int ic_mine_rock = 2131689601;
    public static final int ic_mine_vip = 2131689602;
    public static final int ic_more_features = 2131689603;
    public static final int ic_no_ad = 2131689604;
    public static final int ic_notificatioin_setting = 2131689605;
    public static final int ic_notification_empty = 2131689606;
    public static final int ic_notification_guide_warn = 2131689607;
    public static final int ic_notification_warn = 2131689608;
    public static final int ic_notify = 2131689609;
    public static final int ic_notify_finish_guide = 2131689610;
    public static final int ic_notify_more = 2131689611;
    /**
     * Permission entries with and without a _granted suffix usually sit side by side. For example,
     * ic_permission_access is 2131689613 and ic_permission_access_granted is 2131689614. The
     * pairing is not uniform across the block, though: ic_permission_granted at 2131689616 and
     * ic_permission_item_granted at 2131689617 have no plain partner, so a fixed +1 offset does
     * not hold throughout.
     */
    public static final int ic_permissioin_normal = 2131689612;
    public static final int ic_permission_access = 2131689613;
    public static final int ic_permission_access_granted = 2131689614;
    public static final int ic_permission_close = 2131689615;
    public static final int ic_permission_granted = 2131689616;
    public static final int ic_permission_item_granted = 2131689617;
    public static final int ic_permission_key = 2131689618;
    public static final int ic_permission_notgranted = 2131689619;
    public static final int ic_permission_notification = 2131689620;
    public static final int ic_permission_notification_granted = 2131689621;
    public static final int ic_permission_storeage = 2131689622;
    public static final int ic_permission_storeage_granted = 2131689623;
    public static final int ic_permission_tip = 2131689624;
    public static final int ic_permission_usage = 2131689625;
    public static final int ic_permission_usage_granted = 2131689626;
    public static final int ic_photo_empty = 2131689627;
    public static final int ic_rating_bg = 2131689628;
    public static final int ic_rating_close_click = 2131689629;
    public static final int ic_rating_close_unclick = 2131689630;
    public static final int ic_resultpage_finish = 2131689631;
    public static final int ic_scan_finish_green = 2131689632;
    public static final int ic_senstive_permission = 2131689633;
    public static final int ic_setting_virus_scanlayout = 2131689634;
    public static final int ic_setting_virus_scanlayout_b = 2131689635;
    public static final int ic_simi_checkbox_checked = 2131689636;
    public static final int ic_simi_checkbox_unchecked = 2131689637;
    public static final int ic_simi_default = 2131689638;
    public static final int ic_small_notify_setting = 2131689639;
    public static final int ic_temp_files = 2131689640;
    /**
     * The selected and unselected variants differ by one here, at 2131689641 and 2131689642. The
     * checkbox pairs near them, such as ic_simi_checkbox_checked and ic_simi_checkbox_unchecked at
     * 2131689636 and 2131689637, follow the same pattern.
     */
    public static final int ic_temp_unit_c_selected = 2131689641;
    public static final int ic_temp_unit_c_unselected = 2131689642;
    public static final int ic_tip_mark = 2131689643;
    public static final int ic_toolkit_applock = 2131689644;
    public static final int ic_toolkit_appmanager = 2131689645;
    public static final int ic_toolkit_detail = 2131689646;
    public static final int ic_toolkit_duplicate_photo = 2131689647;
    public static final int ic_toolkit_large_file = 2131689648;
    public static final int ic_toolkit_notification = 2131689649;
    public static final int ic_toolkit_pro_mark = 2131689650;
    public static final int ic_toolkit_vip_bg = 2131689651;
    public static final int ic_user_manual_arrow = 2131689652;
    public static final int ic_vip_feedback = 2131689653;
    public static final int ic_virus_scanlayout = 2131689654;
    public static final int ic_virus_scanlayout_b = 2131689655;
    public static final int ic_warning = 2131689656;
    public static final int ic_warning_transparent = 2131689657;
    public static final int ic_whitelist_info = 2131689658;
    /**
     * The icon_home widget values run from 2131689659 to 2131689664. icon_home_phone_widget_step5
     * comes right after icon_home_phone_widget, which pushes icon_home_ram_widget to 2131689662.
     */
    public static final int icon_home_battery_widget = 2131689659;
    public static final int icon_home_phone_widget = 2131689660;
    public static final int icon_home_phone_widget_step5 = 2131689661;
    public static final int icon_home_ram_widget = 2131689662;
    public static final int icon_home_storage_widget = 2131689663;
    public static final int icon_home_temp_widget = 2131689664;
    public static final int icon_rating_bar_blue = 2131689665;
    public static final int icon_rating_bar_gray = 2131689666;
    public static final int matrix01 = 2131689667;
    /**
     * The seven notification_bg values occupy 2131689668 to 2131689674, and notification_settings
     * follows at 2131689675.
     */
    public static final int notification_bg_battery = 2131689668;
    public static final int notification_bg_boost = 2131689669;
    public static final int notification_bg_charge = 2131689670;
    public static final int notification_bg_clean = 2131689671;
    public static final int notification_bg_cooldown = 2131689672;
    public static final int notification_bg_install = 2131689673;
    public static final int notification_bg_uninstall = 2131689674;
    public static final int notification_settings = 2131689675;
    public static final int nps_image = 2131689676;
    public static final int rectangle = 2131689677;
    public static final int start_logo = 2131689678;
    public static final int storage_progressbar = 2131689679;
    /**
     * The three widget1_ values, 2131689680 to 2131689682, come before the two widget_ values,
     * 2131689683 and 2131689684. widget_clean is the last and highest constant, 212 above
     * _ic_close.
     */
    public static final int widget1_battery = 2131689680;
    public static final int widget1_boost = 2131689681;
    public static final int widget1_clean = 2131689682;
    public static final int widget_boost = 2131689683;
    public static final int widget_clean = 2131689684;

    /**
     * Since this constructor is private and empty, no code outside the class can call new on it,
     * and building an instance would do no work. The fields are constants and need no instance to
     * be read.
     */
    private R$mipmap() {
    }
}
