package com.s3.livecricket.model;

/**
 * One server of a match: its id, button name, whether it opens as a web page ("true") and its
 * stream url (already decoded).
 */
public class ModerServer {

	private String id;
	private String serverName;
	private String is_web;
	private String serverUrl;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getIs_web() {
		return is_web;
	}

	public void setIs_web(String is_web) {
		this.is_web = is_web;
	}

	public String getServerUrl() {
		return serverUrl;
	}

	public void setServerUrl(String serverUrl) {
		this.serverUrl = serverUrl;
	}
}
