package com.zl.commom.track;

/**
 * Ad kinds; events send name() as adType.
 */
public enum RealADType {

	splash/*开屏*/,

	banner/*横幅*/,

	interstitial/*插屏*/,

	reward/*激励视频*/,

	feed/*信息流*/

}
