package com.s3.livecricket.model;

/**
 * One live match of the match list: description, both teams' names and flag image urls, and the
 * commentary url (already decoded). Its servers are kept in a list beside it, at the same index.
 */
public class ModelMatch {

	private String id;
	private String desc;
	private String team1Name;
	private String team2Name;
	private String team1Flag;
	private String team2Flag;
	private String commUrl;

	public void setId(String id) {
		this.id = id;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getTeam1Name() {
		return team1Name;
	}

	public void setTeam1Name(String team1Name) {
		this.team1Name = team1Name;
	}

	public String getTeam2Name() {
		return team2Name;
	}

	public void setTeam2Name(String team2Name) {
		this.team2Name = team2Name;
	}

	public String getTeam1Flag() {
		return team1Flag;
	}

	public void setTeam1Flag(String team1Flag) {
		this.team1Flag = team1Flag;
	}

	public String getTeam2Flag() {
		return team2Flag;
	}

	public void setTeam2Flag(String team2Flag) {
		this.team2Flag = team2Flag;
	}

	public String getCommUrl() {
		return commUrl;
	}

	public void setCommUrl(String commUrl) {
		this.commUrl = commUrl;
	}
}
