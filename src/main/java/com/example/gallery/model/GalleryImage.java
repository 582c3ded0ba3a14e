package com.example.gallery.model;

/**
 * One image file in the gallery, with its selection state.
 */
public class GalleryImage {

    public String path;
    public boolean selected;
}
