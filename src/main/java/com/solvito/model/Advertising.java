/*
 * Serializable holder for an advertisement's large, medium and small picture URLs and its page
 * URL, all plain strings.
 */
package com.solvito.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape, and any change to
 * the class alters it.
 */
public class Advertising implements Serializable {
	private String largePicUrl;
	private String mediumPicUrl;
	private String smallPicUrl;
	private String pageUrl;

	public String getLargePicUrl() {
		return largePicUrl;
	}

	public void setLargePicUrl(String largePicUrl) {
		this.largePicUrl = largePicUrl;
	}

	public String getMediumPicUrl() {
		return mediumPicUrl;
	}

	public void setMediumPicUrl(String mediumPicUrl) {
		this.mediumPicUrl = mediumPicUrl;
	}

	public String getSmallPicUrl() {
		return smallPicUrl;
	}

	public void setSmallPicUrl(String smallPicUrl) {
		this.smallPicUrl = smallPicUrl;
	}

	public String getPageUrl() {
		return pageUrl;
	}

	public void setPageUrl(String pageUrl) {
		this.pageUrl = pageUrl;
	}
}
