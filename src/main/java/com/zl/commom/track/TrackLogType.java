package com.zl.commom.track;

/**
 * reportLog sends name() as eventName, so renaming a constant changes the reported value; only
 * init adds device fields.
 */
public enum TrackLogType {

	init/*sdk 初始化*/,

	getConfig/*获取渠道配置*/,

	initAd/*广告sdk初始化*/,

	startGame/*点击开始游戏*/,

	initP,

	downloadP,

	uploadOcpx,

	uploadOcpxEcpm,

	audit/*点击审核*/,

	iaa/*点击iaa*/

}
