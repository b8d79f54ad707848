/*
 * Ad experience provider whose only addition is reporting the rewarded interstitial type. Its
 * configuration and callback pass unchanged to the superclass.
 */
package unnamed;

import com.facebook.ads.AdExperienceType;

public final class RewardedInterstitialExperience extends AdExperienceProvider {
   public RewardedInterstitialExperience(AdPlacementConfig adPlacementConfig, AdListenerBridge callback) {
      super(adPlacementConfig, callback);
   }

   @Override
   public final AdExperienceType getAdExperienceType() {
      return AdExperienceType.AD_EXPERIENCE_TYPE_REWARDED_INTERSTITIAL;
   }
}
