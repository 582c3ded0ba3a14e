/*
 * Shows GalleryImage thumbnails in square cells sized from the screen width, so that about four
 * and a half cells fit across it. The constructor works out the cell size and padding once. Each
 * holder applies that size and sets up its click handler when it is created. Binding loads the
 * picture with Glide and stores the GalleryImage as the frame's tag. A click reads the tag back
 * and passes the image to the ImageClickListener, so one handler per holder serves whatever item
 * is bound to it at the time.
 */
package com.example.gallery.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.gallery.R;
import com.example.gallery.model.GalleryImage;
import com.example.gallery.util.DisplayHelper;
import com.example.gallery.util.ImageClickListener;

import java.util.ArrayList;

public class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context context;
    protected int itemSize;
    private int padding;
    public ArrayList<GalleryImage> images;
    private DisplayHelper displayHelper;
    protected ImageClickListener listener;

    public ImageAdapter(Context context, ArrayList<GalleryImage> images, ImageClickListener listener) {
        this.context = context;
        this.listener = listener;

        this.displayHelper = DisplayHelper.getInstance();

        DisplayMetrics dm = displayHelper.getDisplayMetrics(context);

        // Padding is 5 dp in pixels. It is used both as the cell margin and as the amount trimmed
        // from each side of the cell.
        padding = displayHelper.dpToPx(this.context, 5.0f);
        // Cell side before trimming. For a 1080 px wide screen, (int)(1080 / 4.5) = 240; if
        // padding comes out at 15 px, the next line leaves 240 - 30 = 210.
        itemSize = (int) (dm.widthPixels / 4.5f);
        itemSize -= padding * 2;

        this.images = images;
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
        // The cast holds because createImageHolder makes every holder this adapter gets back.
        bindImageHolder((ImageHolder) h, position);
    }


    /* ---------------------------------------------------------------------------------------------
									IMAGE HOLDER
	--------------------------------------------------------------------------------------------- */

    public ImageHolder createImageHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_image, parent, false);

        ImageHolder vh = new ImageHolder(v);
        return vh;
    }

    public void bindImageHolder(final ImageHolder vh, final int position) {
        final GalleryImage image = images.get(position);

        /***
         *   SET CONTENT
         */

        Glide.with(context)
                .load(image.path)
                .apply(new RequestOptions().placeholder(R.color.black))
                .into(vh.imageView);

        // The holder's click handler reads this tag. Rebinding a recycled holder therefore makes
        // later clicks report the newly bound image.
        vh.frame.setTag(image);
    }

    class ImageHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private FrameLayout frame;
        private ImageView imageView;
        private View closeButton;

        ImageHolder(View v) {
            super(v);

            rootView = v;

            frame = v.findViewById(R.id.frame);
            imageView = v.findViewById(R.id.image_view_image_select);
            closeButton = v.findViewById(R.id.btnClose);

            // Sizes are set once, at creation, because every row shares the same itemSize.
            frame.getLayoutParams().height = itemSize;
            frame.getLayoutParams().width = itemSize;
            imageView.getLayoutParams().height = itemSize;
            imageView.getLayoutParams().width = itemSize;

            closeButton.setVisibility(View.VISIBLE);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // This cast requires the frame's params to be RecyclerView.LayoutParams, so frame must
            // be the inflated row's root. Margins go on the left, top and bottom only, with none
            // on the right.
            RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) frame.getLayoutParams();
            param.setMargins(padding, padding, 0, padding);

            frame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener, clicks are ignored.
                    if (listener != null) {
                        GalleryImage image = (GalleryImage) v.getTag();
                        listener.onItemClick(image);
                    }
                }
            });
        }

    }

}
