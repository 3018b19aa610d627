package com.easemob.domain;

/**
 * Public-field holder for one video's id, duration, size, file path and title.
 */
public class VideoEntity {
    public int    ID;
    public int    duration;
    public int    size;
    public String filePath;
    public String title;
}
