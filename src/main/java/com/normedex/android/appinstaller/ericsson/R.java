package com.normedex.android.appinstaller.ericsson;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int app_blue=0x7f040003;
        public static final int appinstallergreen=0x7f040006;
        public static final int black=0x7f040001;
        public static final int blue=0x7f04000c;
        public static final int colorblue=0x7f040008;
        public static final int colorgray=0x7f040007;
        public static final int colorgreen=0x7f040009;
        public static final int darkgray=0x7f04000a;
        public static final int gray=0x7f040002;
        public static final int green=0x7f040005;
        public static final int headercolor=0x7f04000b;
        public static final int nilappblue=0x7f04000e;
        public static final int red=0x7f040004;
        public static final int transparent=0x7f04000d;
        public static final int white=0x7f040000;
    }
    public static final class dimen {
        public static final int padding_large=0x7f050002;
        public static final int padding_medium=0x7f050001;
        public static final int padding_small=0x7f050000;
    }
    public static final class drawable {
        public static final int app_install_screen=0x7f020000;
        public static final int appinstaller_icon=0x7f020001;
        public static final int appinstaller_tab_dwn=0x7f020002;
        public static final int appinstaller_tab_up=0x7f020003;
        public static final int back_bar=0x7f020004;
        public static final int bg=0x7f020005;
        public static final int check_for_upgrade_dwn=0x7f020006;
        public static final int check_for_upgrade_up=0x7f020007;
        public static final int closebtn_dwn=0x7f020008;
        public static final int closebtn_up=0x7f020009;
        public static final int communicate_server=0x7f02000a;
        public static final int contact_support=0x7f02000b;
        public static final int contact_support_dwn=0x7f02000c;
        public static final int contact_support_up=0x7f02000d;
        public static final int custom_checkforupgrade_btn=0x7f02000e;
        public static final int custom_contactsupport_btn=0x7f02000f;
        public static final int custom_cross_btn=0x7f020010;
        public static final int custom_disclaimer_btn=0x7f020011;
        public static final int custom_help_btn=0x7f020012;
        public static final int custom_ok_btn=0x7f020013;
        public static final int custom_reqreg_btn=0x7f020014;
        public static final int custom_toast=0x7f020015;
        public static final int dialog_header=0x7f020016;
        public static final int disclaimer_dwn=0x7f020017;
        public static final int disclaimer_up=0x7f020018;
        public static final int ericsson_logo=0x7f020019;
        public static final int firstapp_installed=0x7f02001a;
        public static final int header=0x7f02001b;
        public static final int help_dwn=0x7f02001c;
        public static final int help_screen_header=0x7f02001d;
        public static final int help_up=0x7f02001e;
        public static final int helpme_header=0x7f02001f;
        public static final int helpme_tab_dwn=0x7f020020;
        public static final int helpme_tab_up=0x7f020021;
        public static final int ic_action_search=0x7f020022;
        public static final int ic_launcher=0x7f020023;
        public static final int install=0x7f020024;
        public static final int installed=0x7f020025;
        public static final int installing_screen=0x7f020026;
        public static final int main_header=0x7f020027;
        public static final int main_screen=0x7f020028;
        public static final int mr_install_screen=0x7f020029;
        public static final int not_running=0x7f02002a;
        public static final int ok_down=0x7f02002b;
        public static final int ok_up=0x7f02002c;
        public static final int request_registration_dwn=0x7f02002d;
        public static final int request_registration_up=0x7f02002e;
        public static final int running=0x7f02002f;
    }
    public static final class id {
        public static final int appName=0x7f080009;
        public static final int appUrl=0x7f08000a;
        public static final int bottom_text=0x7f08002e;
        public static final int bottomlayout=0x7f080004;
        public static final int btnCancel2=0x7f080013;
        public static final int btnOk=0x7f080012;
        public static final int btn_image=0x7f08001b;
        public static final int btn_ok=0x7f08001a;
        public static final int cancelbutton=0x7f080015;
        public static final int click=0x7f08001c;
        public static final int contactsupport=0x7f08002b;
        public static final int disclaimer=0x7f08002d;
        public static final int firstlay=0x7f08001e;
        public static final int header=0x7f080014;
        public static final int headerlayout=0x7f080000;
        public static final int headertext=0x7f080002;
        public static final int helpicon=0x7f080001;
        public static final int innerfirst=0x7f08001f;
        public static final int innerfirstimage=0x7f080020;
        public static final int innerfourth=0x7f080028;
        public static final int innerfourthimage=0x7f080029;
        public static final int innersecond=0x7f080022;
        public static final int innersecondimage=0x7f080023;
        public static final int innerthird=0x7f080025;
        public static final int innerthirdimage=0x7f080026;
        public static final int isinstall=0x7f08000c;
        public static final int isrunning=0x7f08000b;
        public static final int layHeader=0x7f08000f;
        public static final int lblMessage=0x7f08002f;
        public static final int linearLayoutTab=0x7f080030;
        public static final int list1=0x7f080003;
        public static final int logoericission=0x7f080018;
        public static final int pkgname=0x7f080008;
        public static final int progressbar_default=0x7f08000d;
        public static final int rel2=0x7f080017;
        public static final int rel3=0x7f080019;
        public static final int reqreg=0x7f08002c;
        public static final int rowid=0x7f080006;
        public static final int scrollview=0x7f08001d;
        public static final int text=0x7f08000e;
        public static final int textdisclaimer=0x7f080016;
        public static final int txtHeader=0x7f080010;
        public static final int txtInfo=0x7f080011;
        public static final int upgradeicon=0x7f080005;
        public static final int version=0x7f080007;
        public static final int view1=0x7f080021;
        public static final int view2=0x7f080024;
        public static final int view3=0x7f080027;
        public static final int view4=0x7f08002a;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int app_item=0x7f030001;
        public static final int bg=0x7f030002;
        public static final int dialog=0x7f030003;
        public static final int dialog_disclaimer=0x7f030004;
        public static final int dialog_help=0x7f030005;
        public static final int help=0x7f030006;
        public static final int helpmodule=0x7f030007;
        public static final int launch=0x7f030008;
        public static final int maintab=0x7f030009;
    }
    public static final class string {
        public static final int already_registered=0x7f060009;
        public static final int app_name=0x7f060001;
        public static final int contact_support=0x7f060004;
        public static final int disclamerTextone=0x7f060005;
        public static final int disclamertextthree=0x7f060007;
        public static final int disclamertexttwo=0x7f060006;
        public static final int error_config=0x7f060008;
        public static final int gcm_deleted=0x7f06000f;
        public static final int gcm_error=0x7f06000d;
        public static final int gcm_message=0x7f06000c;
        public static final int gcm_recoverable_error=0x7f06000e;
        public static final int gcm_registered=0x7f06000a;
        public static final int gcm_unregistered=0x7f06000b;
        public static final int hello=0x7f060000;
        public static final int help=0x7f060003;
        public static final int menu_settings=0x7f060002;
        public static final int server_register_error=0x7f060013;
        public static final int server_registered=0x7f060011;
        public static final int server_registering=0x7f060010;
        public static final int server_unregister_error=0x7f060014;
        public static final int server_unregistered=0x7f060012;
    }
    public static final class style {
        public static final int AppTheme=0x7f070000;
    }
}
