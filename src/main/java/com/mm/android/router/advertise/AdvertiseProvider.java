package com.mm.android.router.advertise;

import android.os.Handler;
import android.widget.ImageView;

import com.mm.android.mobilecommon.base.BaseProvider;
import com.mm.android.mobilecommon.entity.advertise.StartUpAdvertiseInfo;

import java.util.List;

/**
 * Contract for start-up advertisements, resolved through ProviderRouter at
 * "/apiModule/provider/AdvertiseProvider".
 */
public interface AdvertiseProvider extends BaseProvider {
  /**
   * second is a long and path is a String; both are passed through with the given Handler.
   */
  void showAdvertise(long second,String path,Handler handler);

  void loadAdvertise(Handler handler);

  void bindAdvertiseViews(ImageView advertise,ImageView btnSkip);

  void saveAdvertiseList(List<StartUpAdvertiseInfo> storedAdvertiseInfos);

  void setAdvertiseEnabled(boolean enable,Handler handler);

   void clearAdvertise();

  void checkAdvertise(Handler handler);

  void startCountdown();

  void stopCountdown();

  int getAdvertiseCount();

  String getAdvertiseUrl();

  long getAdvertiseId();

  boolean isAdvertiseShowing();

  void skipAdvertise();
}
