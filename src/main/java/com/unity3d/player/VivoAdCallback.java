package com.unity3d.player;

/**
 * Receives reward-video and playback events. Error arguments are the VivoAdError's text, not the
 * error object.
 */
public interface VivoAdCallback{
    //返回广告准备
    void onAdReady();
    //广告失败
    void onAdFailed(String errMsg);
    //激励视频完播
    void  onRewardVerify();
    //点击广告
    void onAdClick();
    //广告显示
    void onAdShow();
    //广告关闭
    void onAdClose();
    //开始播放
    void onVideoStart();
    //暂停
    void onVideoPause();
    //播放
    void onVideoPlay();
    //错误
    void onVideoError(String errMsg);
    //完播
    void onVideoCompletion();
    //视频缓存
    void onVideoCached();
}
