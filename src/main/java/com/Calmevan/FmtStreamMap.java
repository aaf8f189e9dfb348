package com.Calmevan;

/**
 * One stream of a video, as listed by the server: its itag, url, mime type and quality label.
 * resolution is the known quality for the itag, or null when the itag is not in the table.
 */
public class FmtStreamMap {
    public String itag;
    public String url;
    public String type;
    public String quality;
    public Resolution resolution;
}
