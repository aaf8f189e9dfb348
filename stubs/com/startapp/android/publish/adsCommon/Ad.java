// Stand-in for the StartApp SDK's Ad: the base type handed to AdEventListener callbacks.
package com.startapp.android.publish.adsCommon;

public abstract class Ad {
}
