/* Stand-in for the Google Mobile Ads SDK, which no registry here serves: no ad is fetched or drawn. */
package com.google.android.gms.ads;

public class AdError {
}
