package jp.pribevex.android.donutsdog;

public final class R {
    public static final class array {
        public static final int msg_charging=0x7f050007;
        public static final int msg_def=0x7f050000;
        public static final int msg_lunch=0x7f050006;
        public static final int msg_sit=0x7f050001;
        public static final int msg_sleep=0x7f050002;
        public static final int msg_wakeup=0x7f050005;
        public static final int msg_weak=0x7f050003;
        public static final int msg_worry=0x7f050004;
    }
    public static final class attr {
        public static final int backgroundColor=0x7f010000;
        public static final int baseColor=0x7f010005;
        public static final int frameColor=0x7f010006;
        public static final int refreshAnimation=0x7f010002;
        public static final int requestInterval=0x7f010001;
        public static final int testMode=0x7f010004;
        public static final int visibility=0x7f010003;
    }
    public static final class color {
        public static final int background_def=0x7f060000;
        public static final int background_list=0x7f060001;
        public static final int lbl_battery=0x7f060004;
        public static final int lbl_def=0x7f060002;
        public static final int lbl_title=0x7f060003;
        public static final int titleframe_base=0x7f060006;
        public static final int titleframe_frame=0x7f060007;
        public static final int titleframe_title=0x7f060005;
    }
    public static final class dimen {
        public static final int animal_height=0x7f070002;
        public static final int animal_width=0x7f070001;
        public static final int background_height=0x7f070003;
        public static final int battery_text=0x7f070004;
        public static final int msg_text=0x7f070000;
    }
    public static final class drawable {
        public static final int battery_background=0x7f020000;
        public static final int bg_0=0x7f020001;
        public static final int bg_1=0x7f020002;
        public static final int bg_2=0x7f020003;
        public static final int bg_3=0x7f020004;
        public static final int bg_4=0x7f020005;
        public static final int bg_5=0x7f020006;
        public static final int bg_6=0x7f020007;
        public static final int bg_7=0x7f020008;
        public static final int bg_battery_center=0x7f020009;
        public static final int bg_battery_left=0x7f02000a;
        public static final int bg_battery_right=0x7f02000b;
        public static final int bg_config=0x7f02000c;
        public static final int bg_footer=0x7f02000d;
        public static final int bg_header=0x7f02000e;
        public static final int bg_preview=0x7f02000f;
        public static final int bg_used=0x7f020010;
        public static final int btn_ok=0x7f020011;
        public static final int btn_ok_click=0x7f020012;
        public static final int btn_ok_focus=0x7f020013;
        public static final int config_background=0x7f020014;
        public static final int dnt_1=0x7f020015;
        public static final int dnt_10=0x7f020016;
        public static final int dnt_11=0x7f020017;
        public static final int dnt_12=0x7f020018;
        public static final int dnt_13=0x7f020019;
        public static final int dnt_14=0x7f02001a;
        public static final int dnt_15=0x7f02001b;
        public static final int dnt_2=0x7f02001c;
        public static final int dnt_3=0x7f02001d;
        public static final int dnt_4=0x7f02001e;
        public static final int dnt_5=0x7f02001f;
        public static final int dnt_6=0x7f020020;
        public static final int dnt_7=0x7f020021;
        public static final int dnt_8=0x7f020022;
        public static final int dnt_9=0x7f020023;
        public static final int dnt_item_1=0x7f020024;
        public static final int dnt_item_10=0x7f020025;
        public static final int dnt_item_11=0x7f020026;
        public static final int dnt_item_12=0x7f020027;
        public static final int dnt_item_13=0x7f020028;
        public static final int dnt_item_14=0x7f020029;
        public static final int dnt_item_15=0x7f02002a;
        public static final int dnt_item_2=0x7f02002b;
        public static final int dnt_item_3=0x7f02002c;
        public static final int dnt_item_4=0x7f02002d;
        public static final int dnt_item_5=0x7f02002e;
        public static final int dnt_item_6=0x7f02002f;
        public static final int dnt_item_7=0x7f020030;
        public static final int dnt_item_8=0x7f020031;
        public static final int dnt_item_9=0x7f020032;
        public static final int dnt_used_100=0x7f020033;
        public static final int dnt_used_25=0x7f020034;
        public static final int dnt_used_50=0x7f020035;
        public static final int dnt_used_75=0x7f020036;
        public static final int dnt_used_little=0x7f020037;
        public static final int dog=0x7f020038;
        public static final int dog_1_back=0x7f020039;
        public static final int dog_1_def=0x7f02003a;
        public static final int dog_1_sit=0x7f02003b;
        public static final int dog_1_sleep=0x7f02003c;
        public static final int dog_2_back=0x7f02003d;
        public static final int dog_2_def=0x7f02003e;
        public static final int dog_2_sit=0x7f02003f;
        public static final int dog_2_sleep=0x7f020040;
        public static final int dog_3_back=0x7f020041;
        public static final int dog_3_def=0x7f020042;
        public static final int dog_3_sit=0x7f020043;
        public static final int dog_3_sleep=0x7f020044;
        public static final int dog_4_back=0x7f020045;
        public static final int dog_4_def=0x7f020046;
        public static final int dog_4_sit=0x7f020047;
        public static final int dog_4_sleep=0x7f020048;
        public static final int dog_5_back=0x7f020049;
        public static final int dog_5_def=0x7f02004a;
        public static final int dog_5_sit=0x7f02004b;
        public static final int dog_5_sleep=0x7f02004c;
        public static final int dog_6_back=0x7f02004d;
        public static final int dog_6_def=0x7f02004e;
        public static final int dog_6_sit=0x7f02004f;
        public static final int dog_6_sleep=0x7f020050;
        public static final int footer_background=0x7f020051;
        public static final int fukidashi=0x7f020052;
        public static final int fukidashi_2=0x7f020053;
        public static final int header_background=0x7f020054;
        public static final int icon=0x7f020055;
        public static final int item_shishu=0x7f020056;
        public static final int lbl_background=0x7f020057;
        public static final int lbl_battery=0x7f020058;
        public static final int lbl_dog=0x7f020059;
        public static final int lbl_donuts=0x7f02005a;
        public static final int lbl_eaten_donuts=0x7f02005b;
        public static final int lbl_preview=0x7f02005c;
        public static final int logo_title=0x7f02005d;
        public static final int point_1=0x7f02005e;
        public static final int point_2=0x7f02005f;
        public static final int sel_btn_ok=0x7f020060;
        public static final int shishu_background=0x7f020061;
    }
    public static final class id {
        public static final int adView=0x7f0a0000;
        public static final int btnOk=0x7f0a0006;
        public static final int imgAnimal=0x7f0a0010;
        public static final int imgBackground=0x7f0a000e;
        public static final int imgPreview=0x7f0a0005;
        public static final int llAnimalList=0x7f0a0007;
        public static final int llBackgroundList=0x7f0a0009;
        public static final int llDonutList=0x7f0a0008;
        public static final int llRoot=0x7f0a0001;
        public static final int llUsedList=0x7f0a000b;
        public static final int medibaView=0x7f0a000c;
        public static final int previewLayout=0x7f0a0004;
        public static final int rootLayout=0x7f0a000d;
        public static final int txtBackgroundNone=0x7f0a000a;
        public static final int txtBatteryRemain=0x7f0a0003;
        public static final int txtBatteryStatus=0x7f0a0002;
        public static final int txtStatus=0x7f0a000f;
    }
    public static final class layout {
        public static final int config=0x7f030000;
        public static final int main=0x7f030001;
        public static final int widget_2_1=0x7f030002;
    }
    public static final class string {
        public static final int app_name=0x7f080000;
        public static final int health_dead=0x7f080017;
        public static final int health_good=0x7f080015;
        public static final int health_overheat=0x7f080016;
        public static final int health_unknown=0x7f080014;
        public static final int health_unspecified_failure=0x7f080019;
        public static final int health_voltage=0x7f080018;
        public static final int lbl_animal=0x7f080003;
        public static final int lbl_background=0x7f080005;
        public static final int lbl_background_none=0x7f080007;
        public static final int lbl_battery=0x7f08000a;
        public static final int lbl_battery_health=0x7f08000c;
        public static final int lbl_battery_remain=0x7f08000d;
        public static final int lbl_battery_status=0x7f08000b;
        public static final int lbl_donut=0x7f080004;
        public static final int lbl_graph=0x7f08000e;
        public static final int lbl_item=0x7f080006;
        public static final int lbl_kisekae=0x7f080008;
        public static final int lbl_kisekae_ok=0x7f080009;
        public static final int lbl_preview=0x7f080002;
        public static final int main_explain=0x7f080001;
        public static final int plugged_ac=0x7f08001a;
        public static final int plugged_usb=0x7f08001b;
        public static final int status_charging=0x7f08000f;
        public static final int status_discharging=0x7f080010;
        public static final int status_full=0x7f080011;
        public static final int status_not_charging=0x7f080012;
        public static final int status_unknown=0x7f080013;
    }
    public static final class style {
        public static final int TitleText=0x7f090000;
    }
    public static final class styleable {
        public static final int[] TitleFrame = { 0x7f010005, 0x7f010006 };
        public static final int TitleFrame_baseColor = 0;
        public static final int TitleFrame_frameColor = 1;
        public static final int[] mediba_ad_sdk_android_MasAdView = { 0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004 };
        public static final int mediba_ad_sdk_android_MasAdView_backgroundColor = 0;
        public static final int mediba_ad_sdk_android_MasAdView_refreshAnimation = 2;
        public static final int mediba_ad_sdk_android_MasAdView_requestInterval = 1;
        public static final int mediba_ad_sdk_android_MasAdView_testMode = 4;
        public static final int mediba_ad_sdk_android_MasAdView_visibility = 3;
    }
    public static final class xml {
        public static final int widget_2_1=0x7f040000;
    }
}
