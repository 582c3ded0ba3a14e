/*
 * Lists ShapeSpec entries as image rows, showing each one's drawable and highlighting one selected
 * row. Binding paints view1 accent for selectedPosition and shape_bg for the others. It tags cont
 * with the ShapeSpec and its position. A click passes the position to the listener, resets the
 * previous highlight to shape_bg and highlights the clicked row. selectedPosition and selectedView
 * carry the selection between binding and clicks.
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
import com.Evnorex.BlendCollage.shapes.ShapeSpec;
import com.example.gallery.listener.ImageClickListener;

import java.util.List;

public class ShapeAdapter extends RecyclerView.Adapter<ShapeAdapter.ViewHolder> {

    private Context context;
    private List<ShapeSpec> items;
    /**
     * Position of the highlighted shape. The constructor overrides this default.
     */
    private int selectedPosition=0;
    /**
     * The view1 currently painted accent, so the next click can restore it to shape_bg without a
     * full rebind.
     */
    private View selectedView;

    private ImageClickListener listener;

    public ShapeAdapter(Context applicationContext,int selectedPosition, List<ShapeSpec> items,ImageClickListener listener)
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

        ShapeAdapter.ViewHolder viewHolder = new ShapeAdapter.ViewHolder(view);

        return viewHolder;

    }

    @Override
    public void onBindViewHolder(ShapeAdapter.ViewHolder holder, int position) {

        holder.txt.setImageResource(items.get(position).getDrawableId());

        if(selectedPosition==position){
            holder.view1.setBackgroundColor(ContextCompat.getColor(context,R.color.colorAccent));
            // Rebinding the selected row updates this reference to the holder now displaying it.
            selectedView=holder.view1;
        }
        else {
            holder.view1.setBackgroundColor(ContextCompat.getColor(context,R.color.shape_bg));
        }

        holder.cont.setTag(items.get(position));
        // Position goes in a keyed tag under R.string.cancel, while the plain tag holds the
        // ShapeSpec object itself.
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
            // The listener receives the boxed position from the keyed tag, not the ShapeSpec.
            listener.onImageClick(v.getTag(R.string.cancel));
            if(selectedView!=null){
                selectedView.setBackgroundColor(ContextCompat.getColor(context,R.color.shape_bg));

            }
            // Unboxes the Integer set in onBindViewHolder so later bindings highlight the clicked
            // row.
            selectedPosition=(int)v.getTag(R.string.cancel);

            view1.setBackgroundColor(ContextCompat.getColor(context,R.color.colorAccent));
            selectedView = view1;
        }

    }
}
