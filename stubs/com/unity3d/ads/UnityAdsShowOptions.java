// Stand-in for the Unity Ads SDK: the options passed to show; the stand-in reads none.
package com.unity3d.ads;

public class UnityAdsShowOptions {
}
