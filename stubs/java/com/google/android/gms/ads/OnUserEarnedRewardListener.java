/*
 * STAND-IN for the Google Mobile Ads SDK (AdMob), which no registry serves: not the real SDK. It has only the
 * members the app calls; told when the user earned the reward of a rewarded ad. No network.
 */
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem reward);
}
