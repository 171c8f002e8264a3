/*
 * Provides helpers for the primary external storage: measuring free space, checking that it is
 * mounted, building save paths, writing a Bitmap as a JPEG, and deleting files or directory trees.
 * saveBitmapToSDCard relies on createFilePath to make the target's parent folders before it opens
 * the file. deleteFolder hands regular files to deleteFile and directories to the recursive
 * deleteDirectory. No state is kept between calls.
 */
package com.mm.logic.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SDCardUtil {
	/** 最小SD卡使用空间 */
	public static final long REC_MIN_MEM_SPACE = 30 * 1024 * 1024; // 录像至少有30M的存储空间余量
	/**
	 * 10 × 1024 × 1024 = 10,485,760 bytes; the recording floor above is 31,457,280 bytes.
	 */
	public static final long PIC_MIN_MEM_SPACE = 10 * 1024 * 1024; // 图片至少有10M的存储空间余量


	/**
	 * 获取SD卡的剩余空间，单位是字节
	 * 
	 * @return
	 */
	public static long SDCardLeft() {
		// Free bytes are block size times available blocks. The cast to long comes before the
		// multiply, so a product such as 4096 × 1,000,000 = 4,096,000,000 does not overflow int.
		StatFs statFs = new StatFs(Environment.getExternalStorageDirectory()
				.getPath());
		long left = (long) statFs.getBlockSize()
				* statFs.getAvailableBlocks();
		return left;
	}

	/**
	 * 检查SD卡剩余空间
	 * 
	 * @return true 表示SD卡剩余空间大于 REC_MIN_MEM_SPACE false 表示SD卡剩余空间小于 REC_MIN_MEM_SPACE
	 */
	public static boolean checkSDCard() {
		StatFs statFs = new StatFs(Environment.getExternalStorageDirectory()
				.getPath());
		long left = (long) statFs.getBlockSize()
				* statFs.getAvailableBlocks();
		// Compares only against the recording floor, so true means more than 31,457,280 bytes are
		// free.
		return left > REC_MIN_MEM_SPACE;
	}
	
	/**
	 * 检查SD卡的是否可用
	 * 
	 * @return
	 */
	public static boolean isSDCardUseable() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}
	
	/**
	 * 获取SDCard 路径
	 * 
	 * @return
	 */
	public static String getSDCardPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	/**
	 * 获取人脸图片的保存路径
	 * @param context
	 * @return
	 */
	public static String getFacePicturePath(Context context){
		String packageName = context.getPackageName();
		int lastIndex = packageName.lastIndexOf(".");
		// The substring keeps the leading dot, so a package x.y.z gives the folder ".z" under the
		// storage root.
		String packagePath = packageName.substring(lastIndex);
		return getSDCardPath() + "/" + packagePath +"/facepicture/";
	}
	
	/**
	 * 递归创建目录
	 * 
	 * @param parent
	 * @param name
	 * @return
	 */
	public static boolean createFilePath(File parent, String name) {
		// Walks the path one slash-separated segment at a time, creating each directory and
		// recursing on the rest. Only segments followed by a slash are created: "a/b/c.jpg" makes
		// "a" and "a/b" and ignores "c.jpg". A name with no slash returns false. The nested call's
		// result is not checked, so true only means the first segment exists or was created.
		int indexOf = name.indexOf("/");
		if (indexOf == -1) {
			return false;
		}
		if (indexOf == 0) {
			// One leading slash is dropped so that the first segment is not empty. That segment is
			// then resolved against parent, or against the working directory when parent is null.
			name = name.substring(indexOf + 1, name.length());
			indexOf = name.indexOf("/");
		}
		String str = name.substring(0, indexOf);

		File dir;
		if (parent == null) {
			dir = new File(str);
		} else {
			dir = new File(parent.getPath() + "/" + str);
		}

		if (dir.exists() || dir.mkdir()) {
			if (indexOf < name.length() - 1) {
				createFilePath(dir,
						name.substring(indexOf + 1, name.length()));
			}
		} else {
			return false;
		}
		return true;
	}
	
	/**
	 * 将Bitmap保存到SDCard 指定的位置。 如果 return true:保存成功 如果return false:保存失败
	 * 
	 * @param bm
	 * @param picName
	 * @return
	 */
	public static boolean saveBitmapToSDCard(Bitmap bm, String picName) {
		boolean result = false;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) // 检查SDCARD是否可用
		{
			File myCaptureFile = null;
			FileOutputStream fos = null;
			try {
				// 创建文件所在目录
				int index = picName.lastIndexOf('/');
				// Passes the path up to and including the last slash, so every parent folder is
				// created but the file name itself is not.
				SDCardUtil.createFilePath(null, picName.substring(0,
						index + 1));

				myCaptureFile = new File(picName);
				fos = new FileOutputStream(myCaptureFile);

				// Writes JPEG at quality 100. A null bitmap or a failed compress counts as failure
				// and removes the file that was just opened.
				if (bm != null
						&& bm.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
					// 文件写入完成
					result = true;
				} else {
					if (myCaptureFile != null) {
						// 写入出错，删除原文件
						myCaptureFile.delete();
					}

				}
			} catch (FileNotFoundException e) {
				if (myCaptureFile != null) {
					// 写入出错，删除原文件
					myCaptureFile.delete();
				}
				e.printStackTrace();
			} catch (Exception e) {
				if (myCaptureFile != null) {
					// 写入出错，删除原文件
					myCaptureFile.delete();
				}
				e.printStackTrace();
			} finally {
				// 关闭文件流
				try {
					// The stream is closed on every path, including after the file was deleted on
					// error.
					if (fos != null) {
						fos.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
	
	
	/**
	 * 创建录像文件保存路径，返回录像路径和截图路径。
	 *
	 * @param filePath 录像文件路径前缀
     * @param pictureName 录像文件名后缀
     * @return 两个路径，第一个为录像文件保存路径，第二个为截图保存路径。
     */
    public static String[] createRecordPath(String filePath,String... pictureName)
    {
    	
    	// Both paths share one second-resolution timestamp, so a recording and its snapshot pair
    	// up by name; two calls within the same second return the same names.
    	SimpleDateFormat formateStr = new SimpleDateFormat("yyyyMMddHHmmss");
	    String time = formateStr.format(new Date());
	    
	    String[] filePaths = new String[2];
	    
	    if(pictureName.length>0)
	    {
	    	// Only the first extra argument is used, and it is appended after ".dav": prefix "/v/"
	    	// with suffix "_1" gives "/v/<time>.dav_1" and "/v/<time>.jpg".
	    	filePaths[0] = filePath + time + ".dav" + pictureName[0];	
	    }
	    else
	    {
	    	filePaths[0] = filePath + time + ".dav";
	    }
	    
    	filePaths[1] = filePath + time + ".jpg";
	    return filePaths;
    	
    }
    /**
     * 删除目录,含目录及其下文件
     * 
     * @param targetDir
     */
    private static boolean deleteDirectory(String targetDir)
    {
        // 修正删除目录
        targetDir = targetDir.endsWith(File.separator) ? targetDir : targetDir + File.separator;
        // Deletes depth-first and returns true only if every child and then the directory itself
        // were removed. A path that is missing or not a directory returns false.
        File dir = new File(targetDir);

        if (!dir.exists() || !dir.isDirectory())
        {
            return false;
        }

        boolean result = true;

        // 删除文件夹下的所有文件(包括子目录)
        File[] files = dir.listFiles();
        // Stops at the first child that cannot be deleted, leaving the remaining children and the
        // directory in place.
        for (int i = 0; i < files.length; i++)
        {
            // 删除子文件
            if (files[i].isFile())
            {
                result = deleteFile(files[i].getAbsolutePath());
                if (!result)
                {
                    break;
                }
            }
            // 删除子目录
            else
            {
                result = deleteDirectory(files[i].getAbsolutePath());
                if (!result)
                {
                    break;
                }
            }
        }

        if (!result)
        {
            return false;
        }

        // 删除当前目录
        if (dir.delete())
        {
            return true;
        }
        else
        {
            return false;
        }
    }
    
    /**
     * Returns false for directories and missing paths, so it only removes a regular file.
     */
    private static boolean deleteFile(String filePath)
    {
        boolean result = false;
        File file = new File(filePath);
        if (file.isFile() && file.exists())
        {
            result = file.delete();
        }
        return result;
    }
    
    /**
     * Entry point for deletion: a missing path returns false, a file goes to deleteFile, and
     * anything else goes to deleteDirectory.
     */
    public static boolean deleteFolder(String filePath)
    {
        boolean result = false;
        File file = new File(filePath);
        if (file.exists())
        {
            if (file.isFile())
            {
                result = deleteFile(filePath);
            }
            else
            {
                result = deleteDirectory(filePath);
            }
        }

        return result;
    }
    
}
