/*
 * Shows albums as square cover cells about half the screen wide, each with its name and count,
 * with a fade-in for newly reached rows. Unlike a plain cover list, it empties Glide's memory
 * cache when constructed and decodes each cover at a fixed 100 x 100 px. The constructor fixes the
 * cell size. Holders apply it and set up the click handler that reads the Album tagged on the
 * frame during binding. onViewRecycled clears leftover fade animations so they do not carry over
 * to the next item.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.gallery.R;
import com.example.gallery.model.Album;
import com.example.gallery.util.DisplayHelper;
import com.example.gallery.util.ImageClickListener;

import java.util.ArrayList;

public class ImageNamePreloadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * High-water mark of faded-in positions. It starts at -1, so position 0 animates on its first
     * bind.
     */
    private int lastAnimatedPosition = -1;

    protected Context context;
    protected int itemSize;
    private int padding;
    public ArrayList<Album> albums;
    private DisplayHelper displayHelper;
    protected ImageClickListener listener;

    public ImageNamePreloadAdapter(Context context, ArrayList<Album> albums, ImageClickListener listener) {
        this.context = context;
        this.listener = listener;

        this.displayHelper = DisplayHelper.getInstance();

        DisplayMetrics dm = displayHelper.getDisplayMetrics(context);

        padding = displayHelper.dpToPx(this.context, 5.0f);
        // Example: on a 1080 px wide screen with a 15 px padding, 540 - 30 = 510 px per cell.
        itemSize = dm.widthPixels / 2;
        itemSize -= padding * 2;

        this.albums = albums;

        // Drops Glide's in-memory cache each time an adapter is built, so covers loaded earlier
        // must be decoded again rather than served from memory.
        Glide.get(context).clearMemory();
    }

    private void animateEntrance(final RecyclerView.ViewHolder vh, int position) {
        // Rows fade in only the first time binding reaches a position past the mark; scrolling
        // back up shows them without animation.
        if (position > lastAnimatedPosition) {
            Animation anim = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
            vh.itemView.startAnimation(anim);
            lastAnimatedPosition = position;
        }

        // Binding position 1 (or 0 with at most one album) resets the mark to it. After reaching
        // row 8 and returning to row 1, rows 2 and beyond fade in again.
        if (position == (albums.size() > 1 ? 1 : 0)) {
            lastAnimatedPosition = position;
        }
    }


    @Override
    public int getItemCount() {
        return albums.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAlbumHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
        bindAlbumHolder((ImageNamePreloadHolder) h, position);
    }


    /* -------	------------------------------	     -------------------------------
                  ALBUM HOLDER           														   */

    public ImageNamePreloadHolder createAlbumHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_image_select, parent, false);

        ImageNamePreloadHolder vh = new ImageNamePreloadHolder(v);
        return vh;
    }

    public void clearHolderAnimation(ImageNamePreloadHolder ah) {
        if (ah instanceof ImageNamePreloadHolder) ah.clearAnimation();
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Stops any running fade before the holder is rebound, so the animation does not play over
        // a different album.
        clearHolderAnimation((ImageNamePreloadHolder) holder);
    }

    public void bindAlbumHolder(final ImageNamePreloadHolder vh, final int position) {
        final Album album = albums.get(position);

        animateEntrance(vh, position);

	/* ---------------------------------
			SET CONTENT
		--------------------------------- */

        Glide.with(context)
                .load(album.coverPath)
                .apply(new RequestOptions().placeholder(R.color.black)
                        .override(100, 100))
                .into(vh.imageView);

        vh.titleView.setText(album.name);

        vh.countView.setText(" (" + album.count + ")");

        // The click handler reads this tag, so the reported album follows the current binding, not
        // the one present when the holder was made.
        vh.frame.setTag(album);
    }

    class ImageNamePreloadHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private View frame;
        private ImageView imageView;
        private View alphaView;
        private View rippleView;
        private LinearLayout nameContainer;
        private TextView titleView;
        private TextView countView;

        ImageNamePreloadHolder(View v) {
            super(v);

            rootView = v;

            frame = v.findViewById(R.id.frame);
            imageView = v.findViewById(R.id.image_view_image_select);
            alphaView = v.findViewById(R.id.view_alpha);
            rippleView = v.findViewById(R.id.rippleView);
            nameContainer = v.findViewById(R.id.nameCont);
            titleView = v.findViewById(R.id.text);
            countView = v.findViewById(R.id.textCount);

            frame.getLayoutParams().height = itemSize;
            frame.getLayoutParams().width = itemSize;

            // The ripple spans the cell plus both margins, e.g. 510 + 30 = 540 px.
            rippleView.getLayoutParams().height = itemSize + padding * 2;
            rippleView.getLayoutParams().width = itemSize + padding * 2;

            nameContainer.setVisibility(View.VISIBLE);

            // Margins are applied only on Lollipop and later. The cast requires frame to sit
            // inside a FrameLayout.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) frame.getLayoutParams();
                param.setMargins(padding, padding, padding, padding);
            }

            frame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener, the click is dropped.
                    if (listener != null) {
                        Album album = (Album) v.getTag();
                        listener.onItemClick(album);
                    }
                }
            });
        }

        void clearAnimation() {
            rootView.clearAnimation();
        }

    }
}
