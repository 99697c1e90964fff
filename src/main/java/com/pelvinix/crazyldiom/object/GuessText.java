/*
 * Serializable holder for one candidate character string offered in a level's selection grid.
 */
package com.pelvinix.crazyldiom.object;

import java.io.Serializable;

/**
 * 候选文字
 */
public class GuessText implements Serializable {
	private static final long serialVersionUID = 1L;

	private String text;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
