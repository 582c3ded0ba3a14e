package com.example.gallery.util;

/**
 * Receives the item (an Album or a GalleryImage) of a tapped gallery cell.
 */
public interface ImageClickListener {

    void onItemClick(Object item);
}
