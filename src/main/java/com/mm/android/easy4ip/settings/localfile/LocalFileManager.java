/*
 * Process-wide store of local media paths: recorded videos (.dav) with their preview pictures and
 * thumbnails, and snapshots (.jpg) with their thumbnails. The update methods clear the lists and
 * refill them by scanning the video and snapshot directories through FileUtils. The getters return
 * the live lists, so callers see later refills and deletions. Deleting removes entries from the
 * lists and deletes the files. The getSelected methods map a BitSet of grid positions back to
 * paths.
 */
package com.mm.android.easy4ip.settings.localfile;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.mm.logic.utility.FileUtils;
import com.mm.logic.utility.SDsolutionUtility;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Date;
import java.util.HashMap;

public class LocalFileManager {

	public static final String VIDEO_END = ".dav";
	public static final String PHOTO_END = ".jpg";

	/**
	 * Replaced on every get call, so scans and MediaStore lookups use the most recent caller's
	 * context.
	 */
	private static Context mContext;

	private static LocalFileManager instance = null;

	/**
	 * Photo paths grouped by the key FileUtils.getPathName gives for each path; deletePhotos keeps
	 * these groups in step with mPhotoPaths.
	 */
	private HashMap<String, ArrayList<String>> mHashMap = new HashMap<String, ArrayList<String>>();

	private ArrayList<String> mPhotoPaths = new ArrayList<String>();
	private ArrayList<String> mPhotoThumbs = new ArrayList<String>();
	private ArrayList<String> mVideoPaths = new ArrayList<String>();
	private ArrayList<String> mVideoPicPaths = new ArrayList<String>();
	private ArrayList<String> mVideoPicThumbs = new ArrayList<String>();

	/**
	 * Both paths share one second-resolution timestamp and differ only in extension. deleteVideos
	 * relies on this to find a video's picture.
	 */
	public static String[] createRecordPath() {
		String videoPath;
		String picPath;
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		Date date = new Date();
		String time = dateFormat.format(date);
		videoPath = SDsolutionUtility.getVidoePath() + time + VIDEO_END;
		picPath = SDsolutionUtility.getVidoePath() + time + PHOTO_END;
		return new String[] { videoPath, picPath };
	}

	public static String createSnapPath() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		Date date = new Date();
		String picPath;
		picPath = dateFormat.format(date) + PHOTO_END;
		picPath = SDsolutionUtility.getSnapshotPath() + picPath;
		return picPath;
	}

	/**
	 * Synchronized so that only one instance is ever created, even when several threads call at
	 * once.
	 */
	public static synchronized LocalFileManager get(Context context) {
		mContext = context;
		if (instance == null) {
			instance = new LocalFileManager();
		}
		return instance;
	}

	/**
	 * Looks up the image's MediaStore ID by file path, then the thumbnail for that ID. If either
	 * lookup finds nothing, the original path is returned; when the image is unknown, the ID stays
	 * -1 for the second query.
	 */
	private String getThumbPath(Context context, String picPath) {
		String imgPathInMedia = picPath;
		int id = -1;

		String selection = MediaStore.Images.Media.DATA + " = ?";
		ContentResolver cr = context.getContentResolver();
		Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID }, selection,
				new String[] { picPath }, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				int id_index = cursor
						.getColumnIndex("_ID");
				id = cursor.getInt(id_index);
			}
			cursor.close();

			String selection2 = MediaStore.Images.Thumbnails.IMAGE_ID + " = ?";
			Cursor cursor2 = cr.query(
					MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Thumbnails.DATA }, selection2,
					new String[] { String.valueOf(id) }, null);
			if (cursor2 != null) {
				if (cursor2.moveToFirst()) {
					int data = cursor2
							.getColumnIndex(MediaStore.Images.Thumbnails.DATA);
					imgPathInMedia = cursor2.getString(data);
				}
				cursor2.close();
			}
		}
		return imgPathInMedia;
	}

	/**
	 * paths and thumbPaths are parallel, so thumbPaths needs at least as many entries. A file that
	 * no longer exists is skipped, and its entries stay in the lists.
	 */
	public void deletePhotos(ArrayList<String> paths,
			ArrayList<String> thumbPaths) {
		for (int i = 0; i < paths.size(); ++i) {
			String path = paths.get(i);
			String thumb = thumbPaths.get(i);
			File temp = new File(path);
			if (temp.exists()) {
				mPhotoPaths.remove(path);
				temp.delete();
				String pathName = FileUtils.getPathName(path);
				ArrayList<String> file = mHashMap.get(pathName);
				file.remove(path);
				mPhotoThumbs.remove(thumb);
			}
		}
	}

	/**
	 * List entries are removed even when the files are already gone. The thumbnail entry is found
	 * through MediaStore, so it must be looked up before the picture file is deleted.
	 */
	public void deleteVideos(ArrayList<String> paths) {
		for (String path : paths) {
			File video = new File(path);
			File pic = new File(path.replace(VIDEO_END, PHOTO_END));
			mVideoPaths.remove(path);
			mVideoPicPaths.remove(path.replace(VIDEO_END, PHOTO_END));
			mVideoPicThumbs.remove(getThumbPath(mContext,
					path.replace(VIDEO_END, PHOTO_END)));
			if (video.exists()) {
				video.delete();
			}
			if (pic.exists()) {
				pic.delete();
			}
		}
	}
    
	public void exportVideos(BitSet mSeletor) {
	}

	public String getPhotoPath(int index) {
		return mPhotoPaths.get(index);
	}

	public ArrayList<String> getPhotoPaths() {
		return mPhotoPaths;
	}

	public ArrayList<String> getPhotoSelectPaths(String key) {
		return mHashMap.get(key);
	}

	public ArrayList<String> getPhotoThumbsPath() {
		return mPhotoThumbs;
	}

	/**
	 * BitSet.size() is the bit capacity, not the highest set bit, so this rejects only selectors
	 * with less capacity than the list is long.
	 */
	public ArrayList<String> getSelectedPhotos(BitSet selector) {
		if (selector.size() < mPhotoPaths.size()) {
			throw new java.lang.IllegalStateException(
					"exception compare selected state size & path list size");
		}
		int i = mPhotoPaths.size() - 1;
		ArrayList<String> result = new ArrayList<String>();
		// Walks from the last index down, so results come out in reverse order; for example, bits
		// {0, 2} over three paths give [path2, path0].
		while (i >= 0) {
			if (selector.get(i)) {
				result.add(mPhotoPaths.get(i));
			}
			--i;
		}
		return result;
	}

	public ArrayList<String> getSelectedPhotoThumbs(BitSet selector) {
		if (selector.size() < mPhotoThumbs.size()) {
			throw new java.lang.IllegalStateException(
					"exception compare selected state size & path list size");
		}
		int i = mPhotoThumbs.size() - 1;
		ArrayList<String> result = new ArrayList<String>();
		while (i >= 0) {
			if (selector.get(i)) {
				result.add(mPhotoThumbs.get(i));
			}
			--i;
		}
		return result;
	}

	public ArrayList<String> getSelectedVideos(BitSet selector) {
		if (selector.size() < mVideoPaths.size()) {
			throw new java.lang.IllegalStateException(
					"exception compare selected state size & path list size");
		}
		int i = mVideoPaths.size() - 1;
		ArrayList<String> result = new ArrayList<String>();
		while (i >= 0) {
			if (selector.get(i)) {
				result.add(mVideoPaths.get(i));
			}
			--i;
		}
		return result;
	}

	/**
	 * Returns the internal list itself, not a copy.
	 */
	public ArrayList<String> getVideoPaths() {
		return mVideoPaths;
	}

	public ArrayList<String> getVideoPicPaths() {
		return mVideoPicPaths;
	}
	
	public ArrayList<String> getVideoThumbPaths() {
		return mVideoPicThumbs;
	}

	public void updateData() {
		updateVideoData();
		updatePhotoData();
	}

	/**
	 * mHashMap is passed to the scan without being cleared here.
	 */
	public void updatePhotoData() {
		mPhotoPaths.clear();
		mPhotoThumbs.clear();
		FileUtils.getFilePath(mContext, SDsolutionUtility.getSnapshotPath(),
				mPhotoPaths, mPhotoThumbs, mHashMap, PHOTO_END);
	}

	/**
	 * Fills three parallel lists from the video directory; PHOTO_END is passed for the matching
	 * preview pictures.
	 */
	public void updateVideoData() {
		mVideoPaths.clear();
		mVideoPicPaths.clear();
		mVideoPicThumbs.clear();
		FileUtils.getFilePath(mContext, SDsolutionUtility.getVidoePath(),
				mVideoPaths, mVideoPicPaths, mVideoPicThumbs, VIDEO_END,
				PHOTO_END);
	}
}
