// Stand-in for the AdColony SDK's AdColonyVideoAd: the app only declares a field of this type.
package com.jirbo.adcolony;

public class AdColonyVideoAd {
}
