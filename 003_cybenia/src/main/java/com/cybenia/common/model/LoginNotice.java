package com.cybenia.common.model;

/**
 * Notice shown on the login screen.
 */
public class LoginNotice {

	private String title;
	private String content;

	public String getTitle() {
		return title;
	}
	public String getContent() {
		return content;
	}
}
