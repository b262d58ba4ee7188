/*
 * Public fields with no accessors, so Gson sets each one directly from the JSON key of the same
 * name.
 */
package app.core;

/**
 * One video of the served lists: Gson fills it from {title, url, thumbnail}.
 */
public class VideoInfo {
    public String title;
    public String url;
    public String thumbnail;
}
