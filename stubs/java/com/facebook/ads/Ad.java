// Stand-in for the Facebook Audience Network Ad: the type ad callbacks name.
package com.facebook.ads;

/**
 * Empty here, unlike the real Ad interface, which declares loadAd and destroy.
 */
public interface Ad {
}
