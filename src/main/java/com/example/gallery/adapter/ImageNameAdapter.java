/*
 * Shows albums as square cover cells about half the screen wide, each with its name and item
 * count. The constructor computes the cell size once. Holders apply it to the frame, and they size
 * a ripple view to cover the whole cell including margins. Binding fades the row in through
 * animateEntrance, loads the cover with Glide, fills in the texts and tags the frame with the
 * Album. The click handler set at creation then reports whichever album is currently bound.
 * onViewRecycled stops any fade still running on a row before the row is reused.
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

public class ImageNameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Highest position that has faded in so far. The starting value of -1 means none, so the first
     * bind, at position 0, animates.
     */
    private int lastAnimatedPosition = -1;

    protected Context context;
    protected int itemSize;
    private int padding;
    public ArrayList<Album> albums;
    private DisplayHelper displayHelper;
    protected ImageClickListener listener;

    public ImageNameAdapter(Context context, ArrayList<Album> albums, ImageClickListener listener) {
        this.context = context;
        this.listener = listener;

        this.displayHelper = DisplayHelper.getInstance();

        DisplayMetrics dm = displayHelper.getDisplayMetrics(context);

        padding = displayHelper.dpToPx(this.context, 5.0f);
        // For a 1080 px wide screen with a 15 px padding: 1080 / 2 = 540, minus 30 gives a 510 px
        // cell.
        itemSize = dm.widthPixels / 2;
        itemSize -= padding * 2;

        this.albums = albums;
    }

    private void animateEntrance(final RecyclerView.ViewHolder vh, int position) {
        // Only positions past the high-water mark fade in, so rows already seen show no animation
        // when scrolled back into view.
        if (position > lastAnimatedPosition) {
            Animation anim = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
            vh.itemView.startAnimation(anim);
            lastAnimatedPosition = position;
        }

        // Binding position 1 (or 0 when there is at most one album) sets the mark to that
        // position. For example, after scrolling to row 6 and back up to row 1, the mark drops to
        // 1, and rows 2 onward fade in again when they are reached.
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
        bindAlbumHolder((ImageNameHolder) h, position);
    }


    /* -------	------------------------------	     -------------------------------
                  ALBUM HOLDER           														   */

    public ImageNameHolder createAlbumHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_image_select, parent, false);

        ImageNameHolder vh = new ImageNameHolder(v);
        return vh;
    }

    public void clearHolderAnimation(ImageNameHolder ah) {
        if (ah instanceof ImageNameHolder) ah.clearAnimation();
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // A recycled row may still be mid-fade. Clearing its animation keeps the fade from
        // carrying over to the next item bound to it.
        clearHolderAnimation((ImageNameHolder) holder);
    }

    public void bindAlbumHolder(final ImageNameHolder vh, final int position) {
        final Album album = albums.get(position);

        // The fade runs on the holder's whole item view before its content is set.
        animateEntrance(vh, position);

	/* ---------------------------------
			SET CONTENT
		--------------------------------- */

        Glide.with(context)
                .load(album.coverPath)
                .apply(new RequestOptions().placeholder(R.color.black))
                .into(vh.imageView);

        vh.titleView.setText(album.name);

        // The count follows a leading space in parentheses, for example " (12)".
        vh.countView.setText(" (" + album.count + ")");

        // The click handler reads this tag, so a reused holder reports the album now bound to it.
        vh.frame.setTag(album);
    }

    class ImageNameHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private View frame;
        private ImageView imageView;
        private View alphaView;
        private View rippleView;
        private LinearLayout nameContainer;
        private TextView titleView;
        private TextView countView;

        ImageNameHolder(View v) {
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

            // The ripple covers the cell plus both margins: 510 + 2 * 15 = 540, the full
            // half-width.
            rippleView.getLayoutParams().height = itemSize + padding * 2;
            rippleView.getLayoutParams().width = itemSize + padding * 2;

            nameContainer.setVisibility(View.VISIBLE);

            // Margins are set only on Lollipop and later. The cast requires frame's parent to be a
            // FrameLayout.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) frame.getLayoutParams();
                param.setMargins(padding, padding, padding, padding);
            }

            frame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener, clicks do nothing.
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
