/*
 * Exposes the startup-advert cache and a few server calls through the AdvertiseProvider interface.
 * Local operations are forwarded to the singleton StartUpAdvertiseCache obtained in init, so init
 * must run before any of them. Each server call is wrapped in a HandlerTask whose doBusiness posts
 * message 1 to the given handler, carrying the result as obj where there is one, and skips posting
 * when the handler is null.
 */
package com.mm.android.startupad.cache;

import android.content.Context;
import android.os.Handler;
import android.widget.ImageView;

import com.mm.android.mobilecommon.entity.advertise.StartUpAdvertiseInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.task.HandlerTask;
import com.mm.android.router.ProviderRouter;
import com.mm.android.router.advertise.AdvertiseProvider;

import java.util.List;

/**
 * <b>应用</b>：服务层启动广告管理类 <br>
 */

public class StartUpAdvertiseManager implements AdvertiseProvider {
	/**
	 * Set in init; every local operation dereferences it.
	 */
	private StartUpAdvertiseCache cache;

	public void release() {
	}

	@Override
	public void init(Context context) {
		cache = StartUpAdvertiseCache.getInstance(context);
	}

	@Override
	public void refreshAdvertise() {
		cache.refresh();
	}

	@Override
	public void loadAdvertise(Handler handler) {
		new HandlerTask(handler) {
			@Override
			public void doBusiness() throws BusinessException {
				// The fetched list is only handed to the handler and is not stored in the cache
				// here.
				List<StartUpAdvertiseInfo> value = ProviderRouter.getSaasProvider().getStartUpAdvertiseList(15000);
				if (handler != null) {
					handler.obtainMessage(1, value).sendToTarget();
				}
			}
		};
	}

	@Override
	public void markAdvertiseClicked() {
		cache.markCurrentAdvertClicked();
	}

	@Override
	public void bindAdvertiseViews(ImageView advertView, ImageView logoView) {
		cache.displayAdverts(advertView, logoView);
	}

	@Override
	public void markAdvertiseDisplayed() {
		cache.markDisplayed();
	}

	@Override
	public int getAdvertiseCountDown() {
		return cache.getCountDown();
	}

	@Override
	public String getAdvertiseUrl() {
		return cache.getAdvertUrl();
	}

	@Override
	public long getAdvertiseId() {
		return cache.getAdvertId();
	}

	@Override
	public void saveAdvertiseList(List<StartUpAdvertiseInfo> adverts) {
		// Goes to updateAdvertList, which keeps displayed flags by id and saves to preferences,
		// but the list used for selection changes only after refreshAdvertise.
		cache.updateAdvertList(adverts);
	}

	@Override
	public boolean hasCachedAdvertise() {
		return cache.hasCachedImages();
	}

	@Override
	public void reportAdvertise(long advertId, String exts, Handler handler) {
		new HandlerTask(handler) {
			@Override
			public void doBusiness()
			throws BusinessException {
				// The Boolean result of the report is boxed into obj of message 1.
				boolean result = ProviderRouter.getSaasProvider().reportAdvertise(advertId, exts, 15000);
				if (handler != null) {
					handler.obtainMessage(1, Boolean.valueOf(result)).sendToTarget();
				}
			}
		};
	}

	@Override
	public void updateAdvertiseState(boolean isRegisting, Handler handler) {
		new HandlerTask(handler) {

			@Override
			public void doBusiness()
			throws BusinessException {
				// Message 1 carries no obj; it is sent only after the update call returns without
				// throwing.
				ProviderRouter.getSaasProvider().updateAdvertiseState(isRegisting, 15000);
				if (handler != null) {
					handler.obtainMessage(1).sendToTarget();
				}
			}
		};
	}

	@Override
	public void loadVersionUrl(Handler handler) {
		new HandlerTask(handler) {
			@Override
			public void doBusiness() throws BusinessException {
				String versionUrl = ProviderRouter.getSaasProvider().getVersionUrl(15000);
				if (handler != null) {
					handler.obtainMessage(1, versionUrl).sendToTarget();
				}
			}
		};
	}

	@Override
	public void clearAdvertiseList() {
		cache.clearAdvertList();
	}
}
