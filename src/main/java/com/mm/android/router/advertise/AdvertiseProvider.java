/*
 * Declares the operations on start-up advertisements. The asynchronous ones (load, report, state
 * update, version URL) take a Handler to deliver their outcome, while the remaining methods take
 * no Handler and return their values directly.
 */
package com.mm.android.router.advertise;

import android.os.Handler;
import android.widget.ImageView;

import com.mm.android.mobilecommon.base.BaseProvider;
import com.mm.android.mobilecommon.entity.advertise.StartUpAdvertiseInfo;

import java.util.List;

public interface AdvertiseProvider extends BaseProvider {
  /**
   * advertId and exts are passed through with the given Handler.
   */
  void reportAdvertise(long advertId,String exts,Handler handler);

  void loadAdvertise(Handler handler);

  void bindAdvertiseViews(ImageView advertise,ImageView btnSkip);

  void saveAdvertiseList(List<StartUpAdvertiseInfo> storedAdvertiseInfos);

  void updateAdvertiseState(boolean registering,Handler handler);

   void refreshAdvertise();

  void loadVersionUrl(Handler handler);

  void markAdvertiseClicked();

  void markAdvertiseDisplayed();

  int getAdvertiseCountDown();

  String getAdvertiseUrl();

  long getAdvertiseId();

  boolean hasCachedAdvertise();

  void clearAdvertiseList();
}
