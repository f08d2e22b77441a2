// Stand-in for the ad SDK's media3 extension (androidx.media3:media3-exoplayer-ima), which no registry here serves: it plays no ads.
package androidx.media3.exoplayer.ima;

import android.content.Context;
import androidx.annotation.Nullable;
import androidx.media3.common.AdPlaybackState;
import androidx.media3.common.AdViewProvider;
import androidx.media3.common.Player;
import androidx.media3.datasource.DataSpec;
import androidx.media3.exoplayer.source.ads.AdsLoader;
import androidx.media3.exoplayer.source.ads.AdsMediaSource;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import java.io.IOException;

/**
 * An {@link AdsLoader} that loads no ads. Only the members the app calls are here: the builder
 * (whose ad event listener is kept but never called), {@link #setPlayer} and {@link #release}.
 * When an item carries an ad tag, {@link #start} reports an ad playback state with no ad groups,
 * so the content plays as if it had no ads.
 */
public final class ImaAdsLoader implements AdsLoader {

  /** Builds an {@link ImaAdsLoader}. */
  public static final class Builder {

    @Nullable private AdEvent.AdEventListener adEventListener;

    public Builder(Context context) {}

    public Builder setAdEventListener(AdEvent.AdEventListener adEventListener) {
      this.adEventListener = adEventListener;
      return this;
    }

    public ImaAdsLoader build() {
      return new ImaAdsLoader();
    }
  }

  private ImaAdsLoader() {}

  @Override
  public void setPlayer(@Nullable Player player) {}

  @Override
  public void release() {}

  @Override
  public void setSupportedContentTypes(int... contentTypes) {}

  @Override
  public void start(
      AdsMediaSource adsMediaSource,
      DataSpec adTagDataSpec,
      Object adsId,
      AdViewProvider adViewProvider,
      EventListener eventListener) {
    eventListener.onAdPlaybackState(new AdPlaybackState(adsId));
  }

  @Override
  public void stop(AdsMediaSource adsMediaSource, EventListener eventListener) {}

  @Override
  public void handlePrepareComplete(
      AdsMediaSource adsMediaSource, int adGroupIndex, int adIndexInAdGroup) {}

  @Override
  public void handlePrepareError(
      AdsMediaSource adsMediaSource,
      int adGroupIndex,
      int adIndexInAdGroup,
      IOException exception) {}
}
