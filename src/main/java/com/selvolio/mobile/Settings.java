package com.selvolio.mobile;

/**
 * 系统设置的保存路径
 */

public class Settings {

	public static String PIC_PATH;// 图片
	public static String VIDEO_PATH;// 视频
	public static String APK_PATH;// APK
	public static String LOG_PATH;// 日志
	public static String TEMP_PATH;// 临时缓存
}
