// Stand-in for the analytics SDK's Tracker (the SDK is not served here): it sends nothing.
package com.google.android.gms.analytics;

public class Tracker {
}
