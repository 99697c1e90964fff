/*
 * Holder for the server's update reply: a version code, a description shown to the user, and a
 * download URL.
 */
package com.pelvinix.crazyldiom.object;

/**
 * 版本更新信息
 */
public class UpdateInfo {
	/**
	 * ServerTasksTest expects code 2 to bring up the update offer and code 1 to bring up nothing.
	 */
	private int code;
	private String detail;
	private String url;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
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
