package com.s3.livecricket.model;

/**
 * Set as the view tag of a server grid item, so a tap knows which server to open.
 */
public class Tag {

	private String id;
	private String url;
	private String is_web;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getIs_web() {
		return is_web;
	}

	public void setIs_web(String is_web) {
		this.is_web = is_web;
	}
}
