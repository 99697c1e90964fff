/*
 * Serializable record of one level: an id, the answer string, a detail text, an image name, and
 * the candidate texts offered for guessing.
 */
package com.pelvinix.crazyldiom.object;

import java.io.Serializable;
import java.util.List;

/**
 * 成语关卡
 */
public class LdiomInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String answer;
	private String detail;
	private String imgName;
	/**
	 * The candidate entries as GuessText objects. The setter stores the given list reference as it
	 * is.
	 */
	private List<GuessText> gsList;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getImgName() {
		return imgName;
	}

	public void setImgName(String imgName) {
		this.imgName = imgName;
	}

	public List<GuessText> getGsList() {
		return gsList;
	}

	public void setGsList(List<GuessText> gsList) {
		this.gsList = gsList;
	}
}
