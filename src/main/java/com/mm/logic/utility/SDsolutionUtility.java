/*
 * Builds and creates the per-user folder tree under <external storage>/easy4ip/. createDir stores
 * the user name and MD5Utility.getMD5 of its lower-cased form in static fields, and the getters
 * read those fields, so createDir must run first; until then the getters' paths contain the text
 * "null". The snapshot, video, thumb and face folders sit under the MD5 name, while getMp4Path
 * alone uses the raw user name.
 */
package com.mm.logic.utility;

import android.os.Environment;

import java.io.File;
import java.security.NoSuchAlgorithmException;

public class SDsolutionUtility {
	// 用户名字，作为mp4目录的上层目录
	private static String mUsername;
	// 用户名字的MD5，作为其他目录的上层目录
	private static String md5name;
	// 根目录名
	private static String FirstFolder = "easy4ip";
	// 二层目录的截图、录像、播放下载目录
	private static String[] dirFolder = { "snapshot", "video","mp4","thumb","facedetection" };

	/**
	 * This is evaluated once, when the class loads, so every path built here uses the storage
	 * directory seen at that time.
	 */
	private static final String ALBUM_PATH = Environment
			.getExternalStorageDirectory() + File.separator + FirstFolder
			+ File.separator;

	/**
	 * 利用md5加密得到各子文件夹路径并新建
	 *
	 * @param username
	 */
	public static void createDir(String username) {
		// The fields are set before the mount check, so the getters return the new user's paths
		// even when storage is unmounted and no folder is made. If MD5 fails, md5name keeps its
		// previous value.
		mUsername = username;
		try {
			md5name = MD5Utility.getMD5(username.toLowerCase());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED) == false) {
			return;
		}
		for (int i = 0; i < dirFolder.length; i++) {
			// 拼接各子目录路径
			String dir = ALBUM_PATH + md5name + File.separator + dirFolder[i]
					+  File.separator;
			File file = new File(dir);
			if (!file.exists()) {
				file.mkdirs();
			}
		}
	}
	/**
	 * 人脸检测图片文件夹
	 *
	 * @return String
	 */
	public static String getFaceDetection(){
		// Uses index 4 of dirFolder; each getter depends on that array's order: 0 snapshot, 1
		// video, 2 mp4, 3 thumb, 4 facedetection.
		String file = ALBUM_PATH + md5name +File.separator+ dirFolder[4]
				+ File.separator;
		return file;
	}
	public static String getMp4Path(){
		String file = ALBUM_PATH + mUsername +File.separator+ dirFolder[2]
				+ File.separator;
		return file;
	}

	/**
	 * 获取截图保存文件夹
	 *
	 * @return String
	 */
	public static String getSnapshotPath() {
		String file = ALBUM_PATH + md5name +File.separator+ dirFolder[0]
				+ File.separator;
		return file;

	}

	/**
	 * 获取录像本地存储缩略图文件夹
	 *
	 * @return String
	 */
	public static String getThumbPath() {
		String file = ALBUM_PATH + md5name +File.separator+ dirFolder[3]
				+ File.separator;
		return file;
	}

	/**
	 * 获取录像文件保存文件夹
	 *
	 * @return String
	 */
	public static String getVidoePath() {
		String file = ALBUM_PATH + md5name +File.separator+ dirFolder[1]
				+ File.separator;
		return file;

	}


}
