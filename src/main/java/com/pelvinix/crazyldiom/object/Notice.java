/*
 * Plain holder for one notice the server sends: its id, creation text, subject, detail and a page
 * URL. Unlike the level types, it is not Serializable.
 */
package com.pelvinix.crazyldiom.object;

/**
 * 公告
 */
public class Notice {
	/**
	 * ServerTasksTest expects the ids of notified notices to end up in the comma-separated list
	 * that Utils.getNoticeReaded returns, for example "7,8".
	 */
	private String id;
	private String gmtCreate;
	private String subject;
	private String detail;
	/**
	 * ServerTasksTest expects this page to open in NoticeActivity's WebView when its notification
	 * is tapped.
	 */
	private String url;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setGmtCreate(String gmtCreate) {
		this.gmtCreate = gmtCreate;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
