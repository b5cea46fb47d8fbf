/*
 * Shows rows of three category tiles and turns a tap on any tile into opening
 * ViewCategoryWallpaper for that tile's category name. Each row comes from one
 * WallpaperCategoryModel: binding loads its three drawable ids with Glide and sets its three names
 * as labels. Each tile's click handler checks the interstitial from AdsUtils and the AdsCounter
 * kept there, so taps on every tile and row advance one shared count. The context passed in must
 * be an Activity, since showing an ad casts it to one.
 */
package com.pelsatra.live.video.wallpaper.set.video_as_wallpaper.onlinewallpapers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.pelsatra.live.video.wallpaper.set.video_as_wallpaper.AdsUtils;
import com.pelsatra.live.video.wallpaper.set.video_as_wallpaper.R;

import java.util.ArrayList;

public class CategoryRecyclerAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {

    /**
     * Rows to show; may be null, which getItemCount treats as zero rows.
     */
    private ArrayList<WallpaperCategoryModel> data;
    /**
     * Used to start activities and to load images, and cast to Activity to show interstitials.
     */
    private Context context;


    public CategoryRecyclerAdapter(Context context, ArrayList<WallpaperCategoryModel> data) {
        this.context = context;
        this.data = data;
    }

    /**
     * Sends the category name under the extra "key", which ViewCategoryWallpaper reads as its
     * toolbar title and as its database path.
     */
    private void openWallpapers(String category) {
        Intent intent = new Intent(context, ViewCategoryWallpaper.class);
        intent.putExtra("key",category);
        context.startActivity(intent);
    }



    /**
     * Listeners are attached once per holder and read getAdapterPosition only when they fire, so a
     * recycled holder opens the row it currently shows.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

         public TextView wallpaper_category, wallpaper_category2,wallpaper_category3;
         public ImageView wallpaper_image,wallpaper_image2,wallpaper_image3;

        public MyViewHolder(View view)
        {
           super(view);
            wallpaper_image = view.findViewById(R.id.author_image);
            wallpaper_image2 = view.findViewById(R.id.author_image2);
            wallpaper_image3 = view.findViewById(R.id.author_image3);

            wallpaper_category = view.findViewById(R.id.author_name);
            wallpaper_category2 = view.findViewById(R.id.author_name2);
            wallpaper_category3 = view.findViewById(R.id.author_name3);

            // An interstitial is shown on every second tap when one is loaded; the category opens after it is dismissed
            wallpaper_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                        InterstitialAd interstitialAd = AdsUtils.GetInterstitial();
                        // Worked count: with an ad loaded, taps at counts 0, 2 and 4 show it, and
                        // taps at 1 and 3 open the category at once. The count also rises when no
                        // ad is loaded, so an even-count tap without an ad does not carry the ad
                        // over to the next tap.
                        if (interstitialAd != null && AdsUtils.AdsCounter % 2 == 0) {
                            // The callback is set before show(), and the category opens on dismissal
                            // or when the ad fails to show. The row position is read then, not at tap
                            // time.
                            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    super.onAdDismissedFullScreenContent();
                                    openWallpapers(data.get(getAdapterPosition()).wallpapercategory1);
                                    // Asks AdsUtils to load a new interstitial once this one has
                                    // been shown.
                                    AdsUtils.LoadInterstitial(context);
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    // A failed show takes the same path as a dismissal, so the tap
                                    // still opens its category and a reload is still requested.
                                    onAdDismissedFullScreenContent();
                                }
                            });
                            // Casts context to Activity; WallpaperCategoryActivity passes itself,
                            // so the cast holds there.
                            interstitialAd.show((Activity) context);
                        } else {
                            openWallpapers(data.get(getAdapterPosition()).wallpapercategory1);
                            // A loaded ad skipped on an odd count is kept for a later tap; only a
                            // missing one triggers a load.
                            if (interstitialAd == null) {
                                AdsUtils.LoadInterstitial(context);
                            }
                        }
                        // Runs right after show() or the direct open, before any dismissal, so the
                        // count has already moved on by the time the ad closes.
                        AdsUtils.AdsCounter++;

                }
            });

            // Same flow as the first tile, but opening wallpapercategory2.
            wallpaper_image2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    InterstitialAd interstitialAd = AdsUtils.GetInterstitial();
                    if (interstitialAd != null && AdsUtils.AdsCounter % 2 == 0) {
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                super.onAdDismissedFullScreenContent();
                                openWallpapers(data.get(getAdapterPosition()).wallpapercategory2);
                                AdsUtils.LoadInterstitial(context);
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                onAdDismissedFullScreenContent();
                            }
                        });
                        interstitialAd.show((Activity) context);
                    } else {
                        openWallpapers(data.get(getAdapterPosition()).wallpapercategory2);
                        if (interstitialAd == null) {
                            AdsUtils.LoadInterstitial(context);
                        }
                    }
                    AdsUtils.AdsCounter++;

                }
            });


            // Same flow again for the third tile and wallpapercategory3.
            wallpaper_image3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    InterstitialAd interstitialAd = AdsUtils.GetInterstitial();
                    if (interstitialAd != null && AdsUtils.AdsCounter % 2 == 0) {
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                super.onAdDismissedFullScreenContent();
                                openWallpapers(data.get(getAdapterPosition()).wallpapercategory3);
                                AdsUtils.LoadInterstitial(context);
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                onAdDismissedFullScreenContent();
                            }
                        });
                        interstitialAd.show((Activity) context);
                    } else {
                        openWallpapers(data.get(getAdapterPosition()).wallpapercategory3);
                        if (interstitialAd == null) {
                            AdsUtils.LoadInterstitial(context);
                        }
                    }
                    AdsUtils.AdsCounter++;

                }
            });
        }
    }


    @Override
    public int getItemCount() {
        // A null list yields an empty grid rather than an exception.
        if (data != null)
            return data.size();
        return 0;
    }

    @Override
    public  RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.wallpaper_category_model, null);
        return new MyViewHolder(view);

    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int i) {
        if (holder.getItemViewType()==1)
        {
            return;
        }

        if (holder instanceof MyViewHolder) {
            MyViewHolder viewHolder = (MyViewHolder)holder;
            // wallpaper1 to wallpaper3 are drawable resource ids, which Glide loads straight into
            // the three tile images.
            Glide
                    .with(context)
                    .load(data.get(i).wallpaper1)
                    .into(viewHolder.wallpaper_image);

            Glide
                    .with(context)
                    .load(data.get(i).wallpaper2)
                    .into(viewHolder.wallpaper_image2);

            Glide
                    .with(context)
                    .load(data.get(i).wallpaper3)
                    .into(viewHolder.wallpaper_image3);
            // The labels show the same strings that a tap later sends as the "key" extra.
            viewHolder.wallpaper_category.setText(data.get(i).wallpapercategory1);
            viewHolder.wallpaper_category2.setText(data.get(i).wallpapercategory2);
            viewHolder.wallpaper_category3.setText(data.get(i).wallpapercategory3);
        }

    }


}
