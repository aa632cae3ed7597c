/* Stand-in for Facebook Audience Network (the served build with this API needs Google Play services ads, not served): an ad. */
package com.facebook.ads;

public interface Ad {
}
