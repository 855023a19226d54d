package com.cybenia.common.model;

import org.json.JSONObject;

/**
 * Notice shown on the login screen.
 */
public class LoginNotice {

	private String title;
	private String content;

	/** null when the init answer has no login notice. */
	public static LoginNotice fromJson(JSONObject json) {
		if (json == null) {
			return null;
		}
		LoginNotice notice = new LoginNotice();
		notice.title = json.optString("title");
		notice.content = json.optString("content");
		return notice;
	}

	public String getTitle() {
		return title;
	}
	public String getContent() {
		return content;
	}
}
