package com.midemex.beenpc.npcservice;

public final class R {
    public static final class color {
		//custom color
		public static final int color_main = 0x7f070005;
		public static final int color_btn = 0x7f070003;
		public static final int color_btntext = 0x7f070004;
		public static final int nocolor = 0x7f070006;
		
        public static final int colorAccent = 0x7f070000;
        public static final int colorPrimary = 0x7f070001;
        public static final int colorPrimaryDark = 0x7f070002;
        public static final int white = 0x7f070008;
        public static final int orange = 0x7f070007;
    }
    public static final class id {
        public static final int beewebview = 0x7f0c0090;
        public static final int layout_topmenu = 0x7f0c0091;
        public static final int top_menu_left = 0x7f0c0092;
        public static final int top_menu_title = 0x7f0c0093;
    }
    public static final class layout {
    	//custom layout
    	public  static final  int layoutnpc = 0x7f030021;
    	public  static final  int mytitilebar = 0x7f030028;
    }
    public static final class string {
        public static final int app_name = 0x7f080000;
    }
    public static final class style {
    	//custom style
    	public  static final int customThemeBg = 0x7f090001;     	
    	
    	public  static final int CustomTheme = 0x7f090000;
    }

}
