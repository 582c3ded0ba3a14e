/*
 * Shows GalleryImage thumbnails four to a row and lets the user mark images when multiSelect is
 * on. Each image's selected flag is stored on the model and copied to an overlay view on every
 * bind, so reused rows reflect the right state. A click toggles the flag and keeps selectedImages
 * in step, refusing new picks once the activity's maxSelection is reached, and then passes the
 * image to the listener. Newly reached rows fade in unless skipFadeIn is set, and recycling clears
 * any leftover fade.
 */
package com.example.gallery.adapter;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.gallery.R;
import com.example.gallery.model.GalleryImage;
import com.example.gallery.util.DisplayHelper;
import com.example.gallery.util.ImageClickListener;
import com.example.gallery.ui.GalleryActivity;

import java.util.ArrayList;

public class ImageSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Highest position faded in so far. The starting value of -1 makes position 0 animate on its
     * first bind.
     */
    private int lastAnimatedPosition = -1;

    protected Context context;
    protected int itemSize;
    private int padding;
    public ArrayList<GalleryImage> images;
    private DisplayHelper displayHelper;
    /**
     * Stays null until the first toggle, then tracks the images whose selected flag is set through
     * clicks here.
     */
    public ArrayList<GalleryImage> selectedImages;
    protected ImageClickListener clickListener;
    private boolean multiSelect;
    /**
     * Callers can set this to bind rows without the fade-in and without moving the high-water
     * mark.
     */
    public boolean skipFadeIn;

    public ImageSelectAdapter(Context context, ArrayList<GalleryImage> images, ImageClickListener clickListener, boolean multiSelect) {
        this.context = context;
        this.clickListener = clickListener;
        this.multiSelect = multiSelect;

        displayHelper = DisplayHelper.getInstance();

        DisplayMetrics dm = displayHelper.getDisplayMetrics(context);

        padding = displayHelper.dpToPx(this.context, 2.0f);
        // For a 1080 px screen with a 6 px padding: 1080 / 4 = 270, minus 12 gives 258 px.
        itemSize = dm.widthPixels / 4;
        itemSize -= padding * 2;

        this.images = images;
    }

    private void applySelection(final GalleryImage image, final View selectionOverlay) {
        // INVISIBLE keeps the overlay's layout space, so toggling does not shift the row's
        // contents.
        selectionOverlay.setVisibility(image.selected ? View.VISIBLE : View.INVISIBLE);
    }

    private void animateEntrance(final RecyclerView.ViewHolder vh, int position) {
        // Fade-in happens only for positions past the mark, so scrolling back up does not replay
        // it.
        if (position > lastAnimatedPosition) {
            Animation anim = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
            vh.itemView.startAnimation(anim);
            lastAnimatedPosition = position;
        }

        // Binding position 2 (or 0 with at most two images) sets the mark back to that position.
        // Rows after it then fade in again when reached.
        if (position == (images.size() > 2 ? 2 : 0)) {
            lastAnimatedPosition = position;
        }
    }


    @Override
    public int getItemCount() {
        return images.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createImageHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
        bindImageHolder((ImageSelectHolder) h, position);
    }


    /* ---------------------------------------------------------------------------------------------
									IMAGE SELECT HOLDER
	--------------------------------------------------------------------------------------------- */

    public ImageSelectHolder createImageHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_image_select, parent, false);

        ImageSelectHolder vh = new ImageSelectHolder(v);
        return vh;
    }

    public void clearHolderAnimation(ImageSelectHolder ah) {
        ah.clearAnimation();
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // A recycled row may still be mid-fade. Clearing it keeps the animation off the next image
        // bound there.
        clearHolderAnimation((ImageSelectHolder) holder);
    }

    public void bindImageHolder(final ImageSelectHolder vh, final int position) {
        final GalleryImage image = images.get(position);

        if (!skipFadeIn) {
            animateEntrance(vh, position);
        }

	/* ---------------------------------
			SET CONTENT
		--------------------------------- */

        Glide.with(context)
                .load(image.path)
                .apply(new RequestOptions().placeholder(R.color.black))
                .into(vh.imageView);

        vh.frame.setTag(image);

        // Re-applied on every bind because a reused holder may still show the overlay state of its
        // previous image.
        applySelection(image, vh.selectionOverlay);
    }

    class ImageSelectHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private View frame;
        private ImageView imageView;
        private View selectionOverlay;

        ImageSelectHolder(View v) {
            super(v);

            rootView = v;

            frame = v.findViewById(R.id.frame);
            imageView = v.findViewById(R.id.image_view_image_select);
            selectionOverlay = v.findViewById(R.id.view_alpha);

            frame.getLayoutParams().height = itemSize;
            frame.getLayoutParams().width = itemSize;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) frame.getLayoutParams();
                param.setMargins(padding, padding, padding, padding);
            }

            frame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        GalleryImage image = (GalleryImage) v.getTag();

                        if (multiSelect) {
                            // Needs a GalleryActivity as context. A new pick is refused while
                            // exactly maxSelection images are held, but unselecting an image still
                            // works at the limit.
                            if (selectedImages != null && selectedImages.size() == ((GalleryActivity) context).maxSelection && !image.selected) {
                                displayHelper.showMessage(frame, String.format(context.getString(R.string.you_cannot_select_more_than_this), ((GalleryActivity) context).maxSelection));
                            }
                            else {
                                // The flag is kept on the model, so bindImageHolder can restore
                                // the overlay after the row is recycled.
                                if (image.selected) image.selected = false;
                                else image.selected = true;

                                applySelection(image, selectionOverlay);

                                if (selectedImages == null) selectedImages = new ArrayList<>();

                                // Removal uses ArrayList.remove, which drops the first element
                                // equal to the image.
                                if (image.selected) selectedImages.add(image);
                                else selectedImages.remove(image);
                            }
                        }

                        // The listener hears every click, whether the selection changed or the
                        // limit message was shown.
                        clickListener.onItemClick(image);
                    }
                }
            });
        }

        void clearAnimation() {
            rootView.clearAnimation();
        }

    }

}
