/*
 * Builds the pages of a ViewPager over a list of NewaModel entries, each page showing either a
 * picture or an HTML quote with its action buttons. Each page view is inflated fresh and all its
 * parts are hidden. Then the picture branch (card, download, share) or the text branch (quote,
 * copy, share) is shown, depending on whether the entry has an image URL. Pictures load through a
 * Picasso Target that resizes the card to the screen width before setting the bitmap. Every button
 * reads the page position from its tag and forwards it to the matching OnClickListenerSD method.
 */
package com.GarreNex.QuotesWishes.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.GarreNex.QuotesWishes.API.AppUtils;
import com.GarreNex.QuotesWishes.API.L;
import com.GarreNex.QuotesWishes.Model.NewaModel;
import com.GarreNex.QuotesWishes.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;

public class ViewPagerAdapter extends PagerAdapter {

    public OnClickListenerSD listner;

    /**
     * Each callback gets the page position taken from the tapped view's tag.
     */
    public interface OnClickListenerSD {
        void onItemClick(int position);

        void onItemDownload(int position);

        void onItemShare(int position);
        void onItemCopy(int position);
    }

    private ArrayList<NewaModel> mResources;
    private Context mContext;
    /**
     * Obtained from the system service in the constructor and used to inflate each page.
     */
    public LayoutInflater inflater;


    public ViewPagerAdapter(Context context, ArrayList<NewaModel> resources, OnClickListenerSD listner) {
        mContext = context;
        mResources = resources;
        this.listner = listner;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mResources.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key object returned by instantiateItem is the page view itself, so identity is
        // enough.
        return view == object;
    }


    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = null;
        ViewHolder holder = null;
        // The view was just set to null, so this branch always runs and each page gets a newly
        // inflated view and its own holder.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.pager_item, container, false);
            holder.imgCard = (ImageView) view.findViewById(R.id.img_pager_item);
            holder.txQuoto = (TextView) view.findViewById(R.id.txQuoto);
            holder.imgDownload = (LinearLayout) view.findViewById(R.id.imgDownload);
            holder.imgShare = (LinearLayout) view.findViewById(R.id.imgShare);
            holder.imgCopy = (LinearLayout) view.findViewById(R.id.imgCopy);
            holder.llText = (LinearLayout) view.findViewById(R.id.llText);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Everything starts hidden so that each branch below reveals only its own controls.
        holder.imgCard.setVisibility(View.GONE);
        holder.imgDownload.setVisibility(View.GONE);
        holder.imgShare.setVisibility(View.GONE);
        holder.imgCopy.setVisibility(View.GONE);
        holder.llText.setVisibility(View.GONE);

        // A null or empty image URL selects the text layout.
        if (TextUtils.isEmpty(mResources.get(position).image)) {
            holder.llText.setVisibility(View.VISIBLE);
            holder.imgCopy.setVisibility(View.VISIBLE);
            holder.imgShare.setVisibility(View.VISIBLE);

            holder.txQuoto.setText(Html.fromHtml(mResources.get(position).long_description));
            holder.imgShare.setTag(position);
            holder.imgCopy.setTag(position);
        } else {

            holder.imgCard.setVisibility(View.VISIBLE);
            holder.imgDownload.setVisibility(View.VISIBLE);
            holder.imgShare.setVisibility(View.VISIBLE);

            holder.imgDownload.setTag(position);
            holder.imgShare.setTag(position);

            final ViewHolder holder1 = holder;
            // The Target is stored in the holder so it stays referenced while Picasso loads, since
            // Picasso keeps targets only weakly.
            holder.target = new Target() {
                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                    L.e("onPrepareLoad");
                }

                @Override
                public void onBitmapLoaded(Bitmap bmap, Picasso.LoadedFrom from) {
                    L.e("onBitmapLoaded");
                    // The launcher icon is set first and is replaced at the end of this callback
                    // by the loaded bitmap once the card is resized.
                    holder1.imgCard.setImageResource(R.mipmap.ic_launcher);

                    int heightBitmap = bmap.getHeight();
                    int widthBitmap = bmap.getWidth();

                    L.e("heightBitmap::" + heightBitmap);
                    L.e("widthBitmap::" + widthBitmap);

                    WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                    Display display = wm.getDefaultDisplay();
                    DisplayMetrics metrics = new DisplayMetrics();
                    display.getMetrics(metrics);

                    // The image fills the screen width minus a 20 dp margin (in pixels through
                    // AppUtils). The height keeps the bitmap's aspect ratio. For example, a 1080
                    // px screen less 40 px gives a width of 1040; a 600×400 bitmap has a ratio of
                    // about 0.667, so the height is 693.
                    int width = metrics.widthPixels - (int) AppUtils.convertDpToPixel(20, mContext);
                    float diff = (float) heightBitmap / widthBitmap;
                    L.e("diff::" + diff);
                    holder1.imgCard.getLayoutParams().height = (int) (width * diff);
                    holder1.imgCard.getLayoutParams().width = width;
                    holder1.imgCard.setImageBitmap(bmap);
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    // On failure nothing is set, so the card keeps whatever it showed before.
                    L.e("onBitmapFailed");
                }
            };

            if (!mResources.get(position).equals("")) {
                Picasso.with(mContext).load(mResources.get(position).image).into(holder.target);
            } else {
                Picasso.with(mContext).load(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher).placeholder(R.mipmap.ic_launcher).into(holder.imgCard);
            }
        }

        // Tags are set again after both branches, so the card carries its position in either case;
        // the copy button's tag is set only in the text branch.
        holder.imgDownload.setTag(position);
        holder.imgShare.setTag(position);
        holder.imgCard.setTag(position);

        holder.imgDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag was stored as an Integer, so toString and then parseInt recover the
                // position.
                int pos = Integer.parseInt(v.getTag().toString());
                listner.onItemDownload(pos);
            }
        });

        holder.imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = Integer.parseInt(v.getTag().toString());
                listner.onItemShare(pos);
            }
        });

        holder.imgCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = Integer.parseInt(v.getTag().toString());
                listner.onItemCopy(pos);
            }
        });

        holder.imgCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = Integer.parseInt(v.getTag().toString());
                listner.onItemClick(pos);
            }
        });

        // The page must be added to the container here, and the same view is returned as the key
        // that isViewFromObject compares.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page view that instantiateItem added; the cast expects the page's root view
        // to be a LinearLayout.
        container.removeView((LinearLayout) object);
    }

    /**
     * Holds a page's widgets and its Picasso Target; one is created per page and kept as the
     * view's tag.
     */
    public class ViewHolder {
        ImageView imgCard;
        LinearLayout imgDownload, imgShare,imgCopy;
        TextView txQuoto;
        LinearLayout llText;
        Target target;
    }
}
