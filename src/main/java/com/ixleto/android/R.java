package com.ixleto.android;

/**
 * Wrapper class for resources.
 * 
 */
public final class R {
	public static final class style {
		public static final int ProgressHUD = 0x7f0900d9;
	}
	public static final class string {
		public static final int app_name = 0x7f070041;
		public static final int simple_indeterminate = 0x7f070057;
	}
	public static final class layout {
		public static final int main = 0x7f040031;
		public static final int progress_hud = 0x7f040042;
	}
	
	public static final class id {
		public static final int message = 0x7f0d00d8;
		public static final int spinnerImageView = 0x7f0d00d7;
	}
	
	public static final class drawable {
		public static final int ic_launcher = 0x7f02008d;
		public static final int progress_hud_bg = 0x7f0200a6;
		public static final int spinner_0 = 0x7f0200ab;
		public static final int spinner_1 = 0x7f0200ac;
		public static final int spinner_10 = 0x7f0200ad;
		public static final int spinner_11 = 0x7f0200ae;
		public static final int spinner_2 = 0x7f0200af;
		public static final int spinner_3 = 0x7f0200b0;
		public static final int spinner_4 = 0x7f0200b1;
		public static final int spinner_5 = 0x7f0200b2;
		public static final int spinner_6 = 0x7f0200b3;
		public static final int spinner_7 = 0x7f0200b4;
		public static final int spinner_8 = 0x7f0200b5;
		public static final int spinner_9 = 0x7f0200b6;
	}
	public static final class anim {
		public static final int spinner = 0x7f05000e;
	}
}
