/*
 * Holds shared constants and one mutable flag used across the app: preference key names, package
 * names and file suffixes for companion apps, and folder paths under external storage. The four
 * paths are built once, when the class is first loaded, from
 * Environment.getExternalStorageDirectory(), so they keep that storage root for the life of the
 * process.
 */
package com.data;

import android.os.Environment;

public class ComonApp {
	
	
	public static String keyLanguage="KEY_LANGUAGE";
	public static String keyIsStickerShow="KEY_ISSTICKERSHOW";
	public static String keyRememberDialogAlert="KEY_REMEMBER_DIALOGALERT";
	public static String keyCountRate="KEY_COUNT_RATE";
	public static String keyReview="KEY_REVIEW";
	public static String keyShare="KEY_SHARE";
	public static String keyClass="KEY_CLASS";
	public static String RESET_ON_START_KEY="KEY_RESET_ON_START";
	
	public static String getHdPhotoEditorPackage(){
		return "com.example.hdphotoeditor";
	}
	public static String getAppName(){
		return"HD Photo Editor";
	}
	
	public static String hdCameraEditorPackage = "com.example.hdcameraeditor";
	
    public static String tattooForPhotoPackage = "com.example.tattooforphoto";
	public static String tattooSuffix = ".tattoo";
	public static String memeCreatorPackage = "com.example.memecreator";
	public static String memeSuffix = ".meme";
	
	/**
	 * Public, static and mutable, starting as false; any code can set it and every reader shares
	 * the one value.
	 */
	public static boolean ready = false;
	
	/**
	 * Each path ends with a slash, so a caller can append a file name directly without adding a
	 * separator.
	 */
	public static final String tempDirPath = Environment.getExternalStorageDirectory().toString()+"/Android/temp/";
	public static final String wallpaperDirPath = Environment.getExternalStorageDirectory().toString()+"/Pictures/Wallpaper HD/";
	public static final String hdPhotoDirPath = Environment.getExternalStorageDirectory().toString()+"/HD Photo/";
	public static final String pictureHdPhotoDirPath = Environment.getExternalStorageDirectory().toString()+"/Pictures/HD Photo/";
}
