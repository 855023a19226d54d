package com.cybenia.common.model;

import org.json.JSONObject;

/**
 * Notice shown once after init. urlType "1" opens url in the browser, otherwise in the SDK web page.
 */
public class InitNotice {

	private String image;
	private String landImage;
	private String url;
	private String title;
	private String content;
	private String urlType;

	/** null when the init answer has no notice. */
	public static InitNotice fromJson(JSONObject json) {
		if (json == null) {
			return null;
		}
		InitNotice notice = new InitNotice();
		notice.image = json.optString("image");
		notice.landImage = json.optString("land_image");
		notice.url = json.optString("url");
		notice.title = json.optString("title");
		notice.content = json.optString("content");
		notice.urlType = json.optString("url_type");
		return notice;
	}

	public String getImage() {
		return image;
	}
	public String getLandImage() {
		return landImage;
	}
	public String getUrl() {
		return url;
	}
	public String getTitle() {
		return title;
	}
	public String getContent() {
		return content;
	}
	public String getUrlType() {
		return urlType;
	}
}
