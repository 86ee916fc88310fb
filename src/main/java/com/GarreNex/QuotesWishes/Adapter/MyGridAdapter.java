/*
 * Feeds a staggered grid of quotes in which each NewaModel is drawn either as a picture or as an
 * HTML text block. Binding hides both views, shows the one that fits the model's type, sizes it
 * from the model's height-to-width ratio and tags it with its position for the click handler. The
 * constructor casts the context to BaseActivity. That activity's interstitial ad is shown while
 * binding every twentieth row when the ad is loaded and the app policy allows it.
 */
package com.GarreNex.QuotesWishes.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.GarreNex.QuotesWishes.API.AppConstant;
import com.GarreNex.QuotesWishes.API.L;
import com.GarreNex.QuotesWishes.App;
import com.GarreNex.QuotesWishes.BaseActivity;
import com.GarreNex.QuotesWishes.Componant.DynamicHeightImageView;
import com.GarreNex.QuotesWishes.Componant.PlaceHolderDrawableHelper;
import com.GarreNex.QuotesWishes.Model.NewaModel;
import com.GarreNex.QuotesWishes.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MyGridAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private BaseActivity activity;
    private ArrayList<NewaModel> imageModels;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public OnItemClickListener listner;

    public MyGridAdapter(Context context, OnItemClickListener listner, ArrayList<NewaModel> imageModels) {
        this.mContext = context;
        // The context must be a BaseActivity or this cast throws ClassCastException; the activity
        // is needed for its interstitial ad.
        this.activity = (BaseActivity) mContext;
        this.listner = listner;
        this.imageModels = imageModels;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.row_staggered_demo, null);
        MyViewHolder viewHolder = new MyViewHolder(view);

        viewHolder.imageView = (DynamicHeightImageView) view.findViewById(R.id.dynamic_height_image_view);
        viewHolder.llbg = (LinearLayout) view.findViewById(R.id.llbg);
        viewHolder.txQuoto = (TextView) view.findViewById(R.id.txQuoto);


        view.setTag(viewHolder);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder myViewHolder, final int position) {
        MyViewHolder holder = (MyViewHolder) myViewHolder;
        final NewaModel imageModel = imageModels.get(position);

        // Both views start hidden because a recycled holder may come from a row of the other type.
        holder.imageView.setVisibility(View.GONE);
        holder.llbg.setVisibility(View.GONE);


        // Only the exact string "Image" selects the picture layout; any other value, including a
        // differently cased one, is drawn as text, and a null type throws NullPointerException
        // here.
        if (imageModel.type.equals("Image")) {
            L.e("");

            holder.imageView.setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) holder.imageView.getLayoutParams();

            // The row height is its layout width times height over width; with a width of 300 and
            // a ratio of 1.5 the height becomes 450.
            float diff = imageModel.height / imageModel.width;

            rlp.height = (int) (rlp.width * diff);
            holder.imageView.setLayoutParams(rlp);


            holder.imageView.setRatio(imageModel.ratio);

            holder.imageView.setTag(position);

            Picasso.with(mContext)
                    .load(imageModel.image)
                    .placeholder(PlaceHolderDrawableHelper.getBackgroundDrawable(position))
                    .into(holder.imageView);
        } else {
            L.e("");
            holder.llbg.setVisibility(View.VISIBLE);

            // The literal escaped closing tag "<\/p>" is stripped before the remaining HTML is
            // converted to styled text.
            String st = imageModel.long_description.replace("<\\/p>", "");
            holder.txQuoto.setText(Html.fromHtml(st));

            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) holder.llbg.getLayoutParams();

            float diff = imageModel.height / imageModel.width;

            rlp.height = (int) (rlp.width * diff);
            holder.llbg.setLayoutParams(rlp);

            holder.llbg.setTag(position);
        }


        // Applies when binding positions 20, 40 and so on, never position 0; each new bind of such
        // a row, for example after scrolling back to it, checks again.
        if (position != 0 && position % 20 == 0) {
            if (activity.interstitialAd.isLoaded()) {
                if (App.policy == AppConstant.Policy.ALL) {
                    activity.interstitialAd.show();
                }
            }
        }

        // Both views get the same kind of handler; only the visible one can be tapped, and it
        // reports the position saved in its tag at bind time.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = Integer.parseInt(v.getTag().toString());
                listner.onItemClick(pos);
            }
        });

        holder.llbg.setOnClickListener(new View.OnClickListener() {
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
        public DynamicHeightImageView imageView;
        public TextView txQuoto;
        public LinearLayout llbg;

        public MyViewHolder(View itemView) {

            super(itemView);
        }
    }


}
