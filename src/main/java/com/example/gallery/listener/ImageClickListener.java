package com.example.gallery.listener;

/**
 * Receives the object behind a tapped item in the app's lists and views.
 */
public interface ImageClickListener {

    void onImageClick(Object object);
}
