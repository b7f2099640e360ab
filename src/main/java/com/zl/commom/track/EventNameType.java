package com.zl.commom.track;

/**
 * TrackDataUtils sends name() as eventName of the ad events.
 */
public enum EventNameType {

	loadAd/*渠道加载广告*/,

	onAdFailed/*广告加载失败*/,

	onAdLoad/*广告加载成功*/,

	onAdShow/*广告展示*/,

	onAdClick/*广告点击*/,

	downloadSuccess/*下载完成*/,

	installSuccess/*安装完成*/,

	onDupClick/*去重打点*/

}
