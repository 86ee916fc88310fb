/*
 * Shows a grid of categories in a RecyclerView, each cell with a name in a custom asset font and
 * an optional thumbnail loaded by Picasso. The view holder's widgets are looked up once when a
 * cell is created, and binding fills them from the Category at that position. A tap on a cell
 * reads the position stored in the cell's tag and passes it to the listener given to the
 * constructor.
 */
package com.GarreNex.QuotesWishes.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.GarreNex.QuotesWishes.Model.Category;
import com.GarreNex.QuotesWishes.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public OnItemClickListener listner;
    private Context mContext;
    /**
     * The list is read by position on every bind, and its size is the item count, so a change to
     * it shows only after this adapter is notified.
     */
    private ArrayList<Category> imageModels;

    public CategoryAdapter(Context context, OnItemClickListener listner, ArrayList<Category> imageModels) {
        this.mContext = context;
        this.listner = listner;
        this.imageModels = imageModels;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_grid_image, null);
        MyViewHolder viewHolder = new MyViewHolder(view);

        viewHolder.categoryName = (TextView) view.findViewById(R.id.tvMovieName);
        viewHolder.thumbnail = (ImageView) view.findViewById(R.id.image);
        viewHolder.frmItemeView = (RelativeLayout) view.findViewById(R.id.frmItemeView);

        view.setTag(viewHolder);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder myViewHolder, final int position) {
        MyViewHolder holder = (MyViewHolder) myViewHolder;
        final Category imageModel = imageModels.get(position);

        // The font is loaded from the app's assets on each bind before it is applied to the name.
        Typeface tface = Typeface.createFromAsset(mContext.getAssets(), "fonts/meriendaoneregular.ttf");


        holder.categoryName.setTypeface(tface);

        holder.categoryName.setText(imageModel.name);

        // A null or empty image URL hides the thumbnail; otherwise the launcher icon shows while
        // loading and stays if the load fails.
        if (TextUtils.isEmpty(imageModel.image)) {
            holder.thumbnail.setVisibility(View.GONE);
        } else {
            holder.thumbnail.setVisibility(View.VISIBLE);
            Picasso.with(mContext).load(imageModel.image).error(R.mipmap.ic_launcher).placeholder(R.mipmap.ic_launcher).into(holder.thumbnail);
        }


        // The position is kept on the view's tag so the click handler below can read it back as a
        // string and parse it to an int.
        holder.frmItemeView.setTag(position);
        holder.frmItemeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = Integer.parseInt(v.getTag().toString());
                listner.onItemClick(pos);
            }
        });
    }


    @Override
    public int getItemCount() {
        return imageModels.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView categoryName;
        ImageView thumbnail;
        RelativeLayout frmItemeView;

        public MyViewHolder(View itemView) {
            super(itemView);
        }
    }
}
