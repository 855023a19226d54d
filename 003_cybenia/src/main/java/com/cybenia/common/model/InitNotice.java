package com.cybenia.common.model;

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
