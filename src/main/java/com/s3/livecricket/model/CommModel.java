package com.s3.livecricket.model;

/**
 * One ball of the live commentary: over, players (bowler to batsman), event ("4", "6", "OUT" ...),
 * commentary text, dismissal text (empty when not out) and its comms_id.
 */
public class CommModel {

	private String over;
	private String bT;
	private String event;
	private String comm;
	private String out;
	private String comms_id;

	public String getOver() {
		return over;
	}

	public void setOver(String over) {
		this.over = over;
	}

	public String getbT() {
		return bT;
	}

	public void setbT(String bT) {
		this.bT = bT;
	}

	public String getEvent() {
		return event;
	}

	public void setEvent(String event) {
		this.event = event;
	}

	public String getComm() {
		return comm;
	}

	public void setComm(String comm) {
		this.comm = comm;
	}

	public String getOut() {
		return out;
	}

	public void setOut(String out) {
		this.out = out;
	}

	public String getComms_id() {
		return comms_id;
	}

	public void setComms_id(String comms_id) {
		this.comms_id = comms_id;
	}
}
