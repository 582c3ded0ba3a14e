/*
 * Shows a list of drawable resource ids as image rows, with one row highlighted. onBindViewHolder
 * sets each row's image and paints its view1 accent when it is the selected row and white
 * otherwise. It also tags cont with the id and the row position. A click reports the position to
 * the listener, repaints the previously highlighted view white and highlights the clicked row.
 * selectedPosition and selectedView are state shared between binding and clicks, so the highlight
 * moves without rebinding the list.
 */
package com.Evnorex.BlendCollage.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.Evnorex.BlendCollage.R;
import com.example.gallery.listener.ImageClickListener;

import java.util.List;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {

    private Context context;
    private List<Integer> items;
    /**
     * Index into items of the highlighted row. The constructor's argument replaces this default.
     */
    private int selectedPosition=0;
    /**
     * The view1 last painted with the accent colour, kept so a click can clear that highlight
     * directly. It may belong to a holder since rebound to another row.
     */
    private View selectedView;

    private ImageClickListener listener;

    public RecyclerViewAdapter(Context applicationContext,int selectedPosition, List<Integer> items,ImageClickListener listener)
    {
        this.context = applicationContext;
        this.items = items;
        this.listener = listener;
        this.selectedPosition=selectedPosition;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_text, parent, false);

        RecyclerViewAdapter.ViewHolder viewHolder = new RecyclerViewAdapter.ViewHolder(view);

        return viewHolder;

    }

    @Override
    public void onBindViewHolder(RecyclerViewAdapter.ViewHolder holder, int position) {

        holder.txt.setImageResource(items.get(position));

        if(selectedPosition==position){
            holder.view1.setBackgroundColor(ContextCompat.getColor(context,R.color.colorAccent));
            // Whenever the selected row is bound, the reference is refreshed so a later click
            // repaints the view currently showing it.
            selectedView=holder.view1;
        }
        else {
            holder.view1.setBackgroundColor(ContextCompat.getColor(context,R.color.white));
        }

        holder.cont.setTag(items.get(position));
        // The position is stored as a keyed tag under the R.string.cancel id, separate from the
        // plain tag holding the resource id. onClick reads it back from there.
        holder.cont.setTag(R.string.cancel,position);

    }

    protected class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cont)
        View cont;
        @BindView(R.id.txt)
        ImageView txt;
        @BindView(R.id.view1)
        View view1;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @OnClick(R.id.cont)
        protected void onClick(View v) {
            // The listener gets the boxed Integer position stored in onBindViewHolder, not the
            // drawable id.
            listener.onImageClick(v.getTag(R.string.cancel));
            if(selectedView!=null){
                selectedView.setBackgroundColor(ContextCompat.getColor(context,R.color.white));

            }
            // The cast unboxes the Integer tag, keeping selectedPosition in step with the row that
            // later binds as highlighted.
            selectedPosition=(int)v.getTag(R.string.cancel);

            view1.setBackgroundColor(ContextCompat.getColor(context,R.color.colorAccent));
            selectedView = view1;
        }

    }
}
