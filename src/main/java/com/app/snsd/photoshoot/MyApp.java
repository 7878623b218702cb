/*
 * Holds process-wide state in public static fields that any activity reads or writes directly.
 * This covers storage paths, a file name pattern, picture and preview sizes, the selected camera,
 * template and effect indexes, and tables of drawable resource IDs. Values last only as long as
 * the process and are not persisted.
 */
package com.app.snsd.photoshoot;

import android.app.Application;

public class MyApp extends Application {
	public static String cacheFolder = "/Android/data/com.app.snsd.photoshoot/cache/";
	/**
	 * Built once at class initialization from cacheFolder, which is declared above and so is
	 * already set. If the two fields were reordered, the path would contain "null". Changing
	 * cacheFolder later does not update this value.
	 */
	public static String tmpImageFile = "/sdcard"+MyApp.cacheFolder+"tmp.jpg";
	/**
	 * PhotoGallery appends this to the external storage directory path, so it must start and end
	 * with a slash.
	 */
	public static String saveFilePath = "/SNSD_Camera/";
	/**
	 * Contains a %d placeholder, so String.format with 42 yields SNSD_42.jpg.
	 */
	public static String saveFileName = "SNSD_%d.jpg";
	
	public static int appPictureWidth;
	public static int appPictureHeight;
	public static int appPreviewWidth;
	public static int appPreviewHeight;
	public static int currentCamera;
	
	public static int currentTemplate;
	public static int currentEffect;
	
	public static int[] templates = null;
	public static int[][] template_info = null;
	static{
		// Twenty-seven template drawables, t01 through t27, in index order.
		templates = new int[]{
			 R.drawable.t01,
			 R.drawable.t02,
			 R.drawable.t03,
			 R.drawable.t04,
			 R.drawable.t05,
			 R.drawable.t06,
			 R.drawable.t07,
			 R.drawable.t08,
			 R.drawable.t09,
			 R.drawable.t10,
			 R.drawable.t11,
			 R.drawable.t12,
			 R.drawable.t13,
			 R.drawable.t14,
			 R.drawable.t15,
			 R.drawable.t16,
			 R.drawable.t17,
			 R.drawable.t18,
			 R.drawable.t19,
			 R.drawable.t20,
			 R.drawable.t21,
			 R.drawable.t22,
			 R.drawable.t23,
			 R.drawable.t24,
			 R.drawable.t25,
			 R.drawable.t26,
			 R.drawable.t27 
		 };
	
		// Holds one row of four values per template, in the same order and count as templates, so
		// row i belongs to templates[i]. Adding a template needs a matching row here.
		template_info = new int[][]{
			     {416,    506,      64,    134},
			     {360,    523,      120,   117},
			     {357,    518,      0,     122},
			     {334,    501,      146,   139},
			     {295,    520,      185,   120},
			     {461,    496,      0,     144},
			     {379,    524,      101,   116},
			     {326,    511,      154,   129},
			     {318,    575,      165,   65},
			     {343,    527,      0,     113},
			     {347,    520,      133,   120},
			     {301,    525,      0,     115},
			     {328,    556,      152,   84},
			     {299,    523,      181,   117},
			     {404,    504,      0,     136},
			     {304,    510,      0,     130},
			     {389,    517,      91,    123},
			     {304,    516,      0,     124},
			     {377,    511,      0,     129},
			     {326,    486,      0,     154},
			     {438,    508,      42,    132},
			     {325,    517,      0,     123},
			     {315,    531,      165,   109},
			     {360,    497,      120,   143},
			     {405,    535,      75,    105},
			     {350,    550,      130,   90},
			     {408,    516,      0,     124}
		};
	}
	
	/**
	 * Ten entries: the blank drawable at index 0, then effect01 through effect09.
	 */
	public static int[] effects = new int[]{
		R.drawable.blank,
		R.drawable.effect01,
		R.drawable.effect02,
		R.drawable.effect03,
		R.drawable.effect04,
		R.drawable.effect05,
		R.drawable.effect06,
		R.drawable.effect07,
		R.drawable.effect08,
		R.drawable.effect09
	};
	
	
	
	/**
	 * Although this is an instance method, it writes static fields, so every caller shares the
	 * values. Arguments go in the order picture width, picture height, preview width, preview
	 * height.
	 */
	public void setPictureSize(int pw,int ph,int tw,int th){
		MyApp.appPictureWidth = pw;
		MyApp.appPictureHeight = ph;
		MyApp.appPreviewWidth = tw;
		MyApp.appPreviewHeight = th;
	}
}
