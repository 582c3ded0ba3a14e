/*
 * Shows GalleryImage thumbnails four to a row, decoded at 100 x 100 px, and lets the user mark
 * images when multiSelect is on. Each image's selected flag is kept on the model and copied to an
 * overlay view every time it is bound, so recycled rows show the right state. A click toggles that
 * flag and adds the image to or removes it from selectedImages, up to the activity's maxSelection
 * limit, then reports the image to the listener. Glide's memory cache is emptied when the adapter
 * is built. New rows fade in unless skipFadeIn is set.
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

public class ImagePreloadSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * High-water mark of faded-in positions, starting at -1 so position 0 animates.
     */
    private int lastAnimatedPosition = -1;

    protected Context context;
    protected int itemSize;
    private int padding;
    public ArrayList<GalleryImage> images;
    private DisplayHelper displayHelper;
    /**
     * Created lazily on the first toggle and null before that. Items are added and removed as the
     * user toggles them.
     */
    public ArrayList<GalleryImage> selectedImages;
    protected ImageClickListener clickListener;
    private boolean multiSelect;
    /**
     * When set by a caller, binding skips the fade-in and leaves lastAnimatedPosition untouched.
     */
    public boolean skipFadeIn;

    public ImagePreloadSelectAdapter(Context context, ArrayList<GalleryImage> images, ImageClickListener clickListener, boolean multiSelect) {
        this.context = context;
        this.clickListener = clickListener;
        this.multiSelect = multiSelect;

        displayHelper = DisplayHelper.getInstance();

        DisplayMetrics dm = displayHelper.getDisplayMetrics(context);

        padding = displayHelper.dpToPx(this.context, 2.0f);
        // With 2 dp padding at 6 px: 1080 / 4 = 270, minus 12 gives a 258 px cell.
        itemSize = dm.widthPixels / 4;
        itemSize -= padding * 2;

        this.images = images;

        // Empties Glide's memory cache whenever this adapter is built, so earlier thumbnails are
        // decoded again.
        Glide.get(context).clearMemory();
    }

    private void applySelection(final GalleryImage image, final View selectionOverlay) {
        // INVISIBLE rather than GONE keeps the overlay's space in the layout whether or not it is
        // shown.
        selectionOverlay.setVisibility(image.selected ? View.VISIBLE : View.INVISIBLE);
    }

    private void animateEntrance(final RecyclerView.ViewHolder vh, int position) {
        // Only positions past the mark fade in; revisited rows appear without animation.
        if (position > lastAnimatedPosition) {
            Animation anim = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
            vh.itemView.startAnimation(anim);
            lastAnimatedPosition = position;
        }

        // Binding position 2 (or 0 when there are at most two images) resets the mark to it, so
        // rows after it fade in again once scrolled to.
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
        bindImageHolder((ImagePreloadSelectHolder) h, position);
    }


    /* ---------------------------------------------------------------------------------------------
									IMAGE SELECT HOLDER
	--------------------------------------------------------------------------------------------- */

    public ImagePreloadSelectHolder createImageHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_image_select, parent, false);

        ImagePreloadSelectHolder vh = new ImagePreloadSelectHolder(v);
        return vh;
    }

    public void clearHolderAnimation(ImagePreloadSelectHolder ah) {
        ah.clearAnimation();
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Clears any fade still running before the holder is rebound to another image.
        clearHolderAnimation((ImagePreloadSelectHolder) holder);
    }

    public void bindImageHolder(final ImagePreloadSelectHolder vh, final int position) {
        final GalleryImage image = images.get(position);

        if (!skipFadeIn) {
            animateEntrance(vh, position);
        }

	/* ---------------------------------
			SET CONTENT
		--------------------------------- */

        Glide.with(context)
                .load(image.path)
                .apply(new RequestOptions().placeholder(R.color.black)
                        .override(100, 100))
                .into(vh.imageView);

        vh.frame.setTag(image);

        // Done on every bind because holders are reused. Without it, a recycled row would keep the
        // previous image's overlay.
        applySelection(image, vh.selectionOverlay);
    }

    class ImagePreloadSelectHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private View frame;
        private ImageView imageView;
        private View selectionOverlay;

        ImagePreloadSelectHolder(View v) {
            super(v);

            rootView = v;

            frame = v.findViewById(R.id.frame);
            imageView = v.findViewById(R.id.image_view_image_select);
            // The view_alpha view serves as the selection marker here.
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
                            // The cast requires the context to be a GalleryActivity. Selecting a
                            // new image while the list already holds exactly maxSelection items
                            // shows a message instead. Deselecting is still allowed at the limit.
                            if (selectedImages != null && selectedImages.size() == ((GalleryActivity) context).maxSelection && !image.selected) {
                                displayHelper.showMessage(frame, String.format(context.getString(R.string.you_cannot_select_more_than_this), ((GalleryActivity) context).maxSelection));
                            }
                            else {
                                // The flag lives on the GalleryImage itself, so it survives
                                // recycling and is re-applied in bindImageHolder.
                                if (image.selected) image.selected = false;
                                else image.selected = true;

                                applySelection(image, selectionOverlay);

                                if (selectedImages == null) selectedImages = new ArrayList<>();

                                // ArrayList.remove drops the first element equal to the image.
                                if (image.selected) selectedImages.add(image);
                                else selectedImages.remove(image);
                            }
                        }

                        // Reached whether or not the selection changed, including when the limit
                        // message was shown.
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
