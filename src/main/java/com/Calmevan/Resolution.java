/*
 * Plain data holder for one resolution entry, with public fields. The no-argument constructor sets
 * only resolution to an empty string and leaves every other field null.
 */
package com.Calmevan;

public class Resolution {
    public String id;
    public String resolution;
    public String format;
    public String type;
    public ResolutionNote notes;

    public Resolution(String id, String resolution, String format, String type, ResolutionNote notes) {
        this.id = id;
        this.resolution = resolution;
        this.format = format;
        this.type = type;
        this.notes = notes;
    }

    public Resolution() {
        this.resolution = "";
    }
}
