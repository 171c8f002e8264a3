/*
 * Keeps the startup advert list and picks which advert the splash screen shows, prefetching its
 * images through Universal Image Loader. The list and the clicked-advert id live in preferences;
 * refresh loads both into memory, and every getter resolves the current advert through
 * selectAdvert on those in-memory copies. Displayed flags are kept only on the in-memory objects,
 * and markDisplayed rotates the choice by marking the current advert and clearing every flag once
 * all are marked. updateAdvertList and clearAdvertList do not replace the in-memory list, so their
 * effect shows after the next refresh.
 */
package com.mm.android.startupad.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.mm.android.app.R;
import com.mm.android.mobilecommon.entity.advertise.StartUpAdvertiseInfo;
import com.mm.android.mobilecommon.utils.HsLogger;
import com.mm.android.mobilecommon.utils.PreferenceStore;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class StartUpAdvertiseCache {
    public static final String TAG = StartUpAdvertiseCache.class.getSimpleName();
    /**
     * Lazily created singleton; volatile so the double-checked creation in getInstance publishes a
     * fully built object.
     */
    private static volatile StartUpAdvertiseCache instance = null;

    /**
     * Context from the first getInstance call; contexts passed on later calls are ignored.
     */
    private Context context;

    private List<StartUpAdvertiseInfo> adverts; //广告列表

    /**
     * Id read from preferences at refresh; -1 means none and makes selectAdvert skip the click
     * priority.
     */
    private long clickedAdvertId; //用户暂存点击广告ID,跳转至广告后置位

    //Options
    private DisplayImageOptions splashOptions = new DisplayImageOptions.Builder()
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .showImageOnFail(R.drawable.splash_width_bottom)
            .considerExifParams(true)
            .imageScaleType(ImageScaleType.NONE)
            .showImageForEmptyUri(R.drawable.splash_width_bottom).build();

    /**
     * Same settings as the splash options but falls back to the app icon; ImageScaleType.NONE
     * keeps images at their original size, and disk caching lets isImageCached find prefetched
     * files.
     */
    private DisplayImageOptions logoOptions = new DisplayImageOptions.Builder()
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .showImageOnFail(R.drawable.icon)
            .considerExifParams(true)
            .imageScaleType(ImageScaleType.NONE)
            .showImageForEmptyUri(R.drawable.icon).build();

    public static StartUpAdvertiseCache getInstance(Context context) {
        if (instance == null) {
            // Locks on ImageLoader.class rather than on this class; the second null check stops
            // two threads that both passed the first check from creating two instances.
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new StartUpAdvertiseCache(context);
                }
            }
        }
        return instance;
    }

    private StartUpAdvertiseCache(Context context) {
        this.context = context;
    }

    /**
     * 从Preference取数据,重置缓存
     */
    public void refresh() {
        // The clicked id must be loaded before downloadImages, because selectAdvert, which picks
        // the images, gives that id priority.
        adverts = loadAdvertList();
        clickedAdvertId = loadClickedAdvertId();
        downloadImages();
    }

    /**
     * 判断图片是否下载
     */
    private boolean isImageCached(String key){
        // Any exception from the disk-cache lookup is swallowed and reported as not cached; the
        // key is the image URL, and an empty URL from a missing advert is looked up too.
        boolean isCached = false;
        try {
            DiskCache diskCache = ImageLoader.getInstance().getDiskCache();
            if (diskCache != null) {
                File file = diskCache.get(key);
                if (file != null && file.exists()) {
                    isCached = true;
                }
            }
        } catch (Exception e) {
        }
        return isCached;
    }

    /**
     * 判断Cache中是否有可存取的广告图片
     */
    public boolean hasCachedImages(){
        // True only when both the advert image and the logo image of the current advert exist as
        // disk-cache files.
        return isImageCached(this.getAdvertPicUrl()) && isImageCached(this.getLogoPicUrl());
    }

    /**
     * Touch事件,用户点击广告,暂存数据
     */
    public void markCurrentAdvertClicked() {
        // Stores the current advert's id, or -1 if there is none; the next refresh turns it into
        // click priority.
        saveClickedAdvertId(getAdvertId());
    }

    /**
     * 从Preference取出点击过的广告ID
     */
    private long loadClickedAdvertId() {
    	// Reading the id also resets the stored value to -1, so a click gives priority for one
    	// refresh only, e.g. a stored 42 returns 42 and leaves -1 behind.
    	long id = PreferenceStore.getInstance(context).getLong("STARTUP_ADVERTISE_CLICK_ID");
        HsLogger.debug(TAG, "get ID : " + id);

        saveClickedAdvertId(-1);
        return id;
    }

    /**
     * 保存点击过的广告ID
     */
    private void saveClickedAdvertId(long id) {
    	PreferenceStore.getInstance(context).putLong("STARTUP_ADVERTISE_CLICK_ID", id);
        HsLogger.debug(TAG, "save ID : " + id);
    }

    /**
     * 下载当前广告及Logo图片(优先使用DiskCache)
     */
    public void downloadImages() {
        // Each image is fetched only when its URL is non-empty and not yet on disk; the null
        // listener makes this a prefetch into the caches with no callback.
        if (!TextUtils.isEmpty(getAdvertPicUrl()) && !isImageCached(this.getAdvertPicUrl())) {
            ImageLoader.getInstance().loadImage(getAdvertPicUrl(), splashOptions, null);
        }

        if (!TextUtils.isEmpty(getLogoPicUrl()) && !isImageCached(this.getLogoPicUrl())) {
            ImageLoader.getInstance().loadImage(getLogoPicUrl(), logoOptions, null);
        }
    }

    /**
     * 显示图片到ImageView
     */
    public void displayAdverts(ImageView advertView, ImageView logoView) {
        String advertPicUrl = this.getAdvertPicUrl();
        String logoPicUrl = this.getLogoPicUrl();

        //Cache中若无可以取的图,则立即下载,时间不够显示不上来
        if (!hasCachedImages())
            downloadImages();

        // displayImage runs at once whether or not the images are cached; with an empty URL or a
        // failed load the views get the splash or icon fallback set in the options.
        ImageLoader.getInstance().displayImage(advertPicUrl, advertView, splashOptions);
        ImageLoader.getInstance().displayImage(logoPicUrl, logoView, logoOptions);
    }

    /**
     * 用户跳转过广告后重置状态,以免广告只有一条时,点击后不再展示
     */
    public void markDisplayed() {
        // Resolves the current advert first, then marks every entry with that id; null entries are
        // ignored when checking whether all have been shown.
        long currentID = this.getAdvertId();
        boolean displayedAll = true;
        if (adverts != null) {
            for (StartUpAdvertiseInfo advert : adverts) {
                if (advert != null && advert.getAdvertId() == currentID)
                    advert.setDisplayed(true);

                if (advert != null && advert.isDisplayed() == false)
                    displayedAll = false;
            }
            //广告全展示过,下次从第一条开始
            if (displayedAll) {
                // E.g. with adverts A and B where A was already shown, showing B leaves both
                // marked, so both flags are cleared and A is picked next.
                for (StartUpAdvertiseInfo advert : adverts) {
                    if (advert != null)
                        advert.setDisplayed(false);
                }
            }
        }
    }

    /**
     * 获取广告图URL
     */
    private String getAdvertPicUrl() {
        StartUpAdvertiseInfo advert = this.selectAdvert();
        return advert != null ? advert.getAdvertPicUrl() : "";
    }

    /**
     * 获取右下角Logo图URL
     */
    private String getLogoPicUrl() {
        StartUpAdvertiseInfo advert = this.selectAdvert();
        return advert != null ? advert.getLogoPicUrl() : "";
    }

    /**
     * 从列表中取出一条广告用来展示,根据逻辑优先级如下:
     * 1. 点击过的广告
     * 2. 没展示过的第一条广告
     * 3. 都展示过,返回列表中的第一条广告
     * @return 有可能为null
     */
    private StartUpAdvertiseInfo selectAdvert() {
        StartUpAdvertiseInfo selectedAdv = null;
        if (adverts != null && !adverts.isEmpty()) {
            //优先取点击过的广告
            if (clickedAdvertId != -1) {
                for (StartUpAdvertiseInfo advert : adverts) {
                    // A clicked advert is chosen only while isActive holds for it; an expired
                    // clicked advert falls through to the next rule.
                    if (advert != null && advert.getAdvertId() == clickedAdvertId && isActive(advert)) {
                        selectedAdv = advert;
                        break;
                    }
                }
                HsLogger.debug(TAG, "用户点击过广告 : " + clickedAdvertId + " " + selectedAdv);
            }

            if (selectedAdv == null) { // 若用户未点击过广告,取第一条没有展示过的
                for (StartUpAdvertiseInfo advert : adverts) {
                    // E.g. for [A shown, B not shown but expired, C not shown and active], with no
                    // click priority this picks C.
                    if (advert != null && !advert.isDisplayed() && isActive(advert)) {
                        selectedAdv = advert;
                        break;
                    }
                }
                HsLogger.debug(TAG, "未展示过的第一条广告 : " + selectedAdv);
            }

            // 若己展示完,取第一条
            if (selectedAdv == null) {
                // This fallback does not check isActive or null, so the first entry is returned
                // even if it is expired or null.
                selectedAdv = adverts.get(0);
                HsLogger.debug(TAG, "全部展示过,找第一条 : " + selectedAdv);
            }
        }

        return selectedAdv;
    }

    /**
     * 获得广告展示时常
     */
    public int getCountDown() {
        StartUpAdvertiseInfo advert = this.selectAdvert();
        // Falls back to 5 when no advert is available, e.g. with an empty or not yet loaded list.
        return advert != null ? advert.getCountDown() : 5;
    }

    /**
     * 判断广告是否处于有效期
     */
    public boolean isActive(StartUpAdvertiseInfo advert){
        // Start and end times are compared as Unix seconds with both bounds exclusive, so a
        // current time equal to the start or end counts as inactive.
        long current = toUnixSeconds(new Date());
        return current > advert.getStartTime() && current < advert.getEndTime();
    }

    /**
     * 以秒为单位,获取UnixTimestamp
     */
    public static long toUnixSeconds(Date date) {
        // Milliseconds are divided by 1000 with truncation, e.g. 1500 ms gives 1; a null date
        // gives 0.
        return date == null ? 0 : Long.valueOf(String.valueOf(date.getTime() / 1000));
    }

    /**
     * 点击跳转URL
     */
    public String getAdvertUrl() {
        StartUpAdvertiseInfo advert = this.selectAdvert();
        return advert != null ? advert.getAdvertUrl() : "";
    }

    /**
     * 点击跳转ID
     */
    public long getAdvertId() {
        StartUpAdvertiseInfo advert = this.selectAdvert();
        // -1 means no advert, the same value loadClickedAdvertId writes as the no-click marker.
        return advert != null ? advert.getAdvertId() : -1;
    }

    /**
     * 从Preference取List
     */
    private List<StartUpAdvertiseInfo> loadAdvertList() {
    	List<StartUpAdvertiseInfo> list = PreferenceStore.getInstance(context).getList("STARTUP_ADVERTISE_LIST", new ArrayList<StartUpAdvertiseInfo>());
        HsLogger.debug(TAG, "get List : " + list);
        return list;
    }

    /**
     * -,更新广告列表,缓存图片,并保留展示状态(是否展示)
     * -,将新列表与旧一比较,若以前显示过,则记录到新列表每项
     * -,存储新的广告列表到Preference
     * -,缓存新图片
     * @param newAdverts 新的广告列表
     */
    public void updateAdvertList(List<StartUpAdvertiseInfo> newAdverts) {
        // The copy is shallow, so setDisplayed below also changes the caller's item objects; a
        // null argument throws from the ArrayList constructor.
        List<StartUpAdvertiseInfo> advertCopy = new ArrayList<StartUpAdvertiseInfo>(newAdverts);
        if (adverts != null) {
            for (StartUpAdvertiseInfo newItem : advertCopy) {
                for (StartUpAdvertiseInfo oldItem : adverts) {
                    // Matching is by advert id; with no in-memory list or no match, an item keeps
                    // the displayed flag it arrived with.
                    if (newItem != null && oldItem != null && newItem.getAdvertId() == oldItem.getAdvertId()) {
                        newItem.setDisplayed(oldItem.isDisplayed()); //将旧广告的展示标志保存到新列表
                        break;
                    }
                }
            }
        }

        // The in-memory list is not replaced here, so selection keeps using the old list until
        // refresh.
        saveAdvertList(advertCopy);
        preloadImages(advertCopy);
    }

    /**
     * 将广告列表存储到Preference中
     */
    private void saveAdvertList(List<StartUpAdvertiseInfo> list) {
        PreferenceStore.getInstance(context).putList("STARTUP_ADVERTISE_LIST", list);
        HsLogger.debug(TAG, "save List : " + list);
    }

    /**
     * 清除Preference中的列表
     */
    public void clearAdvertList() {
        // Only the stored list is cleared; the in-memory list and the stored click id stay as they
        // are until the next refresh.
        PreferenceStore.getInstance(context).putList("STARTUP_ADVERTISE_LIST", (List<StartUpAdvertiseInfo>) null);
        HsLogger.debug(TAG, "clear");
    }

    /**
     * 预下载广告图片
     */
    private void preloadImages(List<StartUpAdvertiseInfo> adverts) {
        // Unlike downloadImages, this prefetches the images of every advert in the list, not only
        // those of the advert selectAdvert would choose.
        for (StartUpAdvertiseInfo advert : adverts) {
            if (advert != null && !TextUtils.isEmpty(advert.getAdvertPicUrl()) && !isImageCached(advert.getAdvertPicUrl())) {
                ImageLoader.getInstance().loadImage(advert.getAdvertPicUrl(), splashOptions, null);
            }

            if (advert != null && !TextUtils.isEmpty(advert.getLogoPicUrl()) && !isImageCached(advert.getLogoPicUrl())) {
                ImageLoader.getInstance().loadImage(advert.getLogoPicUrl(), logoOptions, null);
            }
        }
    }
}
