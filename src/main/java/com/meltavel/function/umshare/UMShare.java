/*
 * Configures the Umeng social share panel for WeChat, WeChat Moments, Sina Weibo and QQ, and opens
 * it over the given activity. The controller is static, so platforms and content set by any
 * instance apply to every instance. setShare registers the platforms, and setShareContent attaches
 * the same text, image and target URL to each platform's content. openUMShare then shows the panel
 * with whatever was configured before.
 */
package com.meltavel.function.umshare;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

public class UMShare {
	
	/**
	 * Created once, when the class loads, under the descriptor "com.umeng.share".
	 */
	private static UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	private Activity mContext = null;

	public UMShare(Activity context) {
		mContext = context;
	}
	
	/**
	 * 设置分享功能
	 * @param system_appid 微信AppID
	 * @param app_appkey 微信AppSecret
	 */
	public void setShare(String system_appid,String app_appkey) {
		if (mController != null) {
			// 配置需要分享的相关平台
			mController.getConfig().removePlatform(SHARE_MEDIA.RENREN, SHARE_MEDIA.DOUBAN, SHARE_MEDIA.TENCENT, SHARE_MEDIA.QZONE);
			// 添加微信平台
			addWeiXinShare(system_appid,app_appkey);
			// 添加QQ平台
			addQQShare();
		}
	}
	
	public void setShareContent(String content, int iconUri, String appUrl) {
		// Content is set only when there is text or a positive drawable id, and appUrl is
		// non-null; otherwise the call changes nothing.
		if (null != content || iconUri > 0) { // 分享的内容和图片至少要有一样
			if (null != appUrl) { // 分享的URL不能为空
				if (null != mController) {
					WeiXinShareContent wxShareContent = new WeiXinShareContent();
					wxShareContent.setShareContent(content); // 设置分享文字
					wxShareContent.setTargetUrl(appUrl); // 设置分享内容跳转URL
					// iconUri is passed to UMImage as an int resource id.
					wxShareContent.setShareImage(new UMImage(mContext, iconUri)); // 设置分享图片
					mController.setShareMedia(wxShareContent);

					CircleShareContent circleMedia = new CircleShareContent();
					circleMedia.setShareContent(content); // 设置分享文字
					circleMedia.setShareImage(new UMImage(mContext, iconUri)); // 设置分享图片
					circleMedia.setTargetUrl(appUrl); // 设置点击分享内容的跳转链接
					mController.setShareMedia(circleMedia);

					SinaShareContent sinaShareContent = new SinaShareContent();
					// Sina gets the URL appended to the text, so content "Hi" with appUrl "u"
					// becomes "Hi,u".
					sinaShareContent.setShareContent(content + "," + appUrl); // 设置分享文字
					sinaShareContent.setShareImage(new UMImage(mContext, iconUri)); // 设置分享链接图片
					sinaShareContent.setTargetUrl(appUrl); // 设置点击分享内容的跳转链接
					mController.setShareMedia(sinaShareContent);

					QQShareContent qqShareContent = new QQShareContent();
					qqShareContent.setShareContent(content); // 设置分享文字
					qqShareContent.setShareImage(new UMImage(mContext, iconUri)); // 设置分享图片
					qqShareContent.setTargetUrl(appUrl); // 设置点击分享内容的跳转链接
					mController.setShareMedia(qqShareContent);
				}
			}
		}
	}

	public void openUMShare(Boolean bo) {
		if (null != mController) {
			// 打开分享面板，并设置分享栏是否显示在顶部
			mController.openShare(mContext, bo);
		}
	}

	// 添加微信平台
	private void addWeiXinShare(String system_appid, String app_appkey) {
		UMWXHandler wxHandler = new UMWXHandler(mContext, system_appid, app_appkey);
		wxHandler.addToSocialSDK();
		// The same id and key are registered twice; this second handler has setToCircle(true), so
		// it serves Moments rather than one-to-one chat.
		UMWXHandler wxCircleHandler = new UMWXHandler(mContext, system_appid, app_appkey);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
	}

	// 添加QQ平台
	private void addQQShare() {
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(mContext, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		qqSsoHandler.addToSocialSDK();
	}
}
