// Stand-in for the AppLovin SDK (not served by any registry here): a plain replacement with no network.
package com.applovin.sdk;

/** What initializeSdk hands its listener; the stand-in holds no server configuration. */
public class AppLovinSdkConfiguration {
}
