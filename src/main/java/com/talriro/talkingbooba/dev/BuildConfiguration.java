/*
 * Build-time constant switches for testing mode, the AdMob and Amazon ad providers, and Samsung
 * gestures.
 */
package com.talriro.talkingbooba.dev;

public class BuildConfiguration {
	public static final boolean isTestingModeAllowed = false;
	
	public static final boolean isAdmobAdEnabled = true;
	public static final boolean isAmazonAdEnabled = false;
	
	public static final boolean isSamsungGesturesEnabled = false;
}
