package com.example.gallery.model;

/**
 * A folder that directly holds images: its name, one image to show as cover, and how many
 * images it holds.
 */
public class Album {

    public String name;
    public String coverPath;
    public int count;
}
