// Stand-in for the Google Mobile Ads SDK's InitializationStatus: ad services are not rebuilt here; it holds nothing.
package com.google.android.gms.ads.initialization;

/**
 * Lacks the SDK's getAdapterStatusMap.
 */
public interface InitializationStatus {
}
