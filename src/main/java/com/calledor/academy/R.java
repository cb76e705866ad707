package com.calledor.academy;

public final class R {
	
	public static final class attr {
	}

	public static final class dimen {
		public static final int txt_11=0x7f040001;
		public static final int txt_12=0x7f040002;
		public static final int txt_13=0x7f040003;
		public static final int txt_14=0x7f040004;
		public static final int txt_15=0x7f040005;
		public static final int txt_9=0x7f040000;
	}

	public static final class drawable {
		public static final int bar_sat=0x7f020000;
		public static final int bg_book=0x7f020001;
		public static final int bg_book_1=0x7f020002;
		public static final int bg_book_2=0x7f020003;
		public static final int bg_book_3=0x7f020004;
		public static final int bg_book_4=0x7f020005;
		public static final int bg_book_plus=0x7f020006;
		public static final int bg_book_title_1=0x7f020007;
		public static final int bg_book_title_2=0x7f020008;
		public static final int bg_book_title_3=0x7f020009;
		public static final int bg_book_title_4=0x7f02000a;
		public static final int bg_joinaca=0x7f02000b;
		public static final int bg_left=0x7f02000c;
		public static final int bg_left_ov=0x7f02000d;
		public static final int bg_leftetc=0x7f02000e;
		public static final int bg_lefttitle=0x7f02000f;
		public static final int bg_photo2=0x7f020010;
		public static final int bg_top_shadow=0x7f020011;
		public static final int bg_top_title=0x7f020012;
		public static final int btn_allview=0x7f020013;
		public static final int btn_allview_ov=0x7f020014;
		public static final int btn_apply=0x7f020015;
		public static final int btn_apply_ov=0x7f020016;
		public static final int btn_cancel=0x7f020017;
		public static final int btn_cancel_ov=0x7f020018;
		public static final int btn_check=0x7f020019;
		public static final int btn_check_ov=0x7f02001a;
		public static final int btn_homemain_an=0x7f02001b;
		public static final int btn_homemain_ov_an=0x7f02001c;
		public static final int btn_login=0x7f02001d;
		public static final int btn_login_ov=0x7f02001e;
		public static final int btn_menu=0x7f02001f;
		public static final int btn_menu_ov=0x7f020020;
		public static final int btn_prophone=0x7f020021;
		public static final int btn_prophone_ov=0x7f020022;
		public static final int check_off=0x7f020023;
		public static final int check_on=0x7f020024;
		public static final int color_alert_over=0x7f02006a;

		public static final int color_empty=0x7f020067;
		public static final int color_white=0x7f020068;
		public static final int color_window=0x7f020069;
		
		public static final int ic_launcher=0x7f020025;
		public static final int ic_line_dot_1=0x7f020026;
		public static final int ic_line_dot_2=0x7f020027;
		public static final int ic_line_dot_3=0x7f020028;
		public static final int ic_line_dot_4=0x7f020029;
		public static final int ic_login=0x7f02002a;
		public static final int ic_round=0x7f02002b;
		public static final int img_line=0x7f02002c;
		public static final int img_roundline=0x7f02002d;
		public static final int input=0x7f02002e;
		public static final int input_ov=0x7f02002f;
		public static final int intro=0x7f020030;
		public static final int num01_off=0x7f020031;
		public static final int num01_on=0x7f020032;
		public static final int num02_off=0x7f020033;
		public static final int num02_on=0x7f020034;
		public static final int num03_off=0x7f020035;
		public static final int num03_on=0x7f020036;
		public static final int num04_off=0x7f020037;
		public static final int num04_on=0x7f020038;
		public static final int num05_off=0x7f020039;
		public static final int num05_on=0x7f02003a;
		public static final int num06_off=0x7f02003b;
		public static final int num06_on=0x7f02003c;
		public static final int num07_off=0x7f02003d;
		public static final int num07_on=0x7f02003e;
		public static final int num08_off=0x7f02003f;
		public static final int num08_on=0x7f020040;
		public static final int num09_off=0x7f020041;
		public static final int num09_on=0x7f020042;
		public static final int num10_off=0x7f020043;
		public static final int num10_on=0x7f020044;
		public static final int numdel_off=0x7f020045;
		public static final int numdel_on=0x7f020046;
		public static final int p_ic_line_dot_1=0x7f020047;
		public static final int p_ic_line_dot_2=0x7f020048;
		public static final int p_ic_line_dot_3=0x7f020049;
		public static final int p_ic_line_dot_4=0x7f02004a;
		public static final int p_img_roundline=0x7f02004b;
		public static final int s_bg_left=0x7f02004c;
		public static final int s_btn_allview=0x7f02004d;
		public static final int s_btn_apply=0x7f02004e;
		public static final int s_btn_cancel=0x7f02004f;
		public static final int s_btn_check=0x7f020050;
		public static final int s_btn_homemain_an=0x7f020051;
		public static final int s_btn_login=0x7f020052;
		public static final int s_btn_prophone=0x7f020053;
		public static final int s_btn_set_check=0x7f020054;
		public static final int s_btn_top_menu=0x7f020055;
		public static final int s_check=0x7f020056;
		public static final int s_edt_input=0x7f020057;
		public static final int s_num01=0x7f020058;
		public static final int s_num02=0x7f020059;
		public static final int s_num03=0x7f02005a;
		public static final int s_num04=0x7f02005b;
		public static final int s_num05=0x7f02005c;
		public static final int s_num06=0x7f02005d;
		public static final int s_num07=0x7f02005e;
		public static final int s_num08=0x7f02005f;
		public static final int s_num09=0x7f020060;
		public static final int s_num10=0x7f020061;
		public static final int s_numdel=0x7f020062;
		public static final int setcheck_off=0x7f020063;
		public static final int setcheck_on=0x7f020064;
		public static final int stroke_left_img=0x7f020065;
		public static final int text=0x7f020066;
		
	}

	
	public static final class id {
		
		public static final int imgCheck1=0x7f070000;
		public static final int imgCheck2=0x7f070001;
		public static final int imgCheck3=0x7f070002;
		public static final int imgCheck4=0x7f070003;
		public static final int imgNum1=0x7f070004;
		public static final int imgNum2=0x7f070005;
		public static final int imgNum3=0x7f070006;
		public static final int imgNum4=0x7f070007;
		public static final int imgNum5=0x7f070008;
		public static final int imgNum6=0x7f070009;
		public static final int imgNum7=0x7f07000a;
		public static final int imgNum8=0x7f07000b;
		public static final int imgNum9=0x7f07000c;
		public static final int imgNum0=0x7f07000d;
		public static final int imgDel=0x7f07000e;
		
		public static final int baseLinear=0x7f07000f;
		
		public static final int baseTopTitle=0x7f070010;
		public static final int btnTopLeft=0x7f070011;
		public static final int btnTopRight=0x7f070012;
		public static final int txtTopTitle=0x7f070013;
		public static final int shadowTopTitle=0x7f070014;
		
		public static final int slider=0x7f070015;
		public static final int btnAcademy=0x7f070016;
		public static final int scrollView1=0x7f070017;
		public static final int txtAgree=0x7f070018;
		public static final int btnCheck0=0x7f070019;
		public static final int btnCheck1=0x7f07001a;
		public static final int btnCheck2=0x7f07001b;
		public static final int btnCheck3=0x7f07001c;
		public static final int btnCheck4=0x7f07001d;
		public static final int btnCancel=0x7f07001e;
		public static final int btnOk=0x7f07001f;
		
		public static final int baseVersion=0x7f070020;
		public static final int txtVersion=0x7f070021;
		public static final int baseAlarm=0x7f070022;
		public static final int txtAlarm=0x7f070023;
		public static final int baseSecret=0x7f070024;
		public static final int txtSecret=0x7f070025;
		public static final int txtAgreeService=0x7f070026;
		public static final int txtAgreePrivacy=0x7f070027;
		public static final int txtLogOut=0x7f070028;
		public static final int baseTab=0x7f070029;
		public static final int edtLog=0x7f07002a;
		public static final int webView=0x7f07002b;
		public static final int list=0x7f07002c;
		public static final int edtId=0x7f07002d;
		public static final int edtPwd=0x7f07002e;
		public static final int edtAcademyCode=0x7f07002f;
		public static final int btnLogin=0x7f070030;
		public static final int baseBack=0x7f070031;
		public static final int imgBgTop=0x7f070032;
		public static final int imgLineTop=0x7f070033;
		public static final int imgBgBase=0x7f070034;
		public static final int txtTitle=0x7f070035;
		public static final int imgBgPlus=0x7f070036;
		
		public static final int LeftMenuBase=0x7f070037;
		public static final int LeftMenubaseProfile=0x7f070038;
		public static final int imgFaceLeftMenu=0x7f070039;
		public static final int strokeLeftMenu=0x7f07003a;
		public static final int LeftMenutxtName=0x7f07003b;
		public static final int LeftMenuList=0x7f07003c;
		
		public static final int baseAT_A=0x7f07003d;
		public static final int img=0x7f07003e;
		public static final int baseAT_C=0x7f07003f;
		public static final int txt1=0x7f070040;
		public static final int txt2=0x7f070041;
		public static final int baseMN_MG=0x7f070042;
		public static final int baseMN_ML=0x7f070043;
		public static final int baseMN_MG_CLICK=0x7f070044;
		public static final int baseMN_MG_99=0x7f070045;
		public static final int lineBot=0x7f070046;
		public static final int base=0x7f070047;
		public static final int baseLeft=0x7f070048;
		public static final int baseRight=0x7f070049;
		
	}
	
	public static final class layout {
		public static final int alert_check_password=0x7f030000;
		public static final int atv_base=0x7f030001;
		public static final int atv_base_menu=0x7f030002;
		public static final int atv_config_agree=0x7f030003;
		public static final int atv_config_alarm=0x7f030004;
		public static final int atv_config_setting=0x7f030005;
		public static final int atv_intro=0x7f030006;
		public static final int atv_main=0x7f030007;
		public static final int atv_school_list=0x7f030008;
		public static final int atv_user_login=0x7f030009;
		public static final int item_school_book=0x7f03000a;
		public static final int left_menu=0x7f03000b;
		public static final int row_left_menu=0x7f03000c;
		public static final int row_school=0x7f03000d;
	}

	public static final class string {
		public static final int app_name=0x7f050000;
		public static final int hello_world=0x7f050001;
		public static final int pop_network=0x7f050004;
		public static final int pop_wifi=0x7f050005;
		public static final int txt_guide_app_finish=0x7f050003;
		public static final int txt_logout_alert=0x7f050002;
	}

	public static final class style {
		public static final int AppBaseTheme=0x7f060000;
		public static final int AppTheme=0x7f060001;
		public static final int AppThemeIntro=0x7f060002;
		public static final int AppThemeTranslucent=0x7f060003;
		public static final int EditTextCommon_12=0x7f06000b;
		public static final int EditTextCommon_14=0x7f06000c;
		public static final int TextViewAgree=0x7f060006;
		public static final int TextViewCommon_13=0x7f060005;
		public static final int TextViewCommon_15=0x7f060004;
		public static final int TextViewSettingContent=0x7f06000a;
		public static final int TextViewSettingSection=0x7f060007;
		public static final int TextViewSettingTitle=0x7f060008;
		public static final int TextViewSettingTitleSub=0x7f060009;
	}
	
}
