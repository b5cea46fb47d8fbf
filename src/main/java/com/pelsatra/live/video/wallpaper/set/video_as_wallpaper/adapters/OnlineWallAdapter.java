/*
 * Lists online wallpapers in a RecyclerView, where any model whose link1 is "admob" becomes an
 * inline banner row (view type 1) and every other model becomes a thumbnail row (type 2). Tapping
 * a thumbnail goes through the shared AdsUtils.AdsCounter and the cached interstitial. On even
 * counts a loaded ad is shown first and the wallpaper opens once it closes; otherwise it opens at
 * once. openWallpaper then prefers a previously downloaded mp4 in the app's files directory,
 * opened in SavedViewWallActivity, and falls back to OnlineViewWallActivity with the remote link,
 * name and type.
 */
package com.pelsatra.live.video.wallpaper.set.video_as_wallpaper.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.pelsatra.live.video.wallpaper.set.video_as_wallpaper.AdsUtils;
import com.pelsatra.live.video.wallpaper.set.video_as_wallpaper.R;
import com.pelsatra.live.video.wallpaper.set.video_as_wallpaper.activities.OnlineViewWallActivity;
import com.pelsatra.live.video.wallpaper.set.video_as_wallpaper.activities.SavedViewWallActivity;
import com.pelsatra.live.video.wallpaper.set.video_as_wallpaper.models.OnlineWallpaperModel;

import java.io.File;
import java.util.ArrayList;

public class OnlineWallAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<OnlineWallpaperModel> onlineWallpaperModel;
    public boolean isPremium;

    public OnlineWallAdapter(Context context, ArrayList<OnlineWallpaperModel> onlineWallpaperModel, boolean isPremium) {
        this.context = context;
        this.onlineWallpaperModel = onlineWallpaperModel;
        this.isPremium = isPremium;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public ImageView image1, video_icon;
        public LottieAnimationView premium;

        public MyViewHolder(View itemView) {
            super(itemView);
            image1 = itemView.findViewById(R.id.image1);
            premium = itemView.findViewById(R.id.premium);
            video_icon = itemView.findViewById(R.id.video_icon);
            // isPremium applies to every row this adapter builds; when it is false the premium
            // animation and video icon keep the visibility from the inflated layout.
            if (isPremium){
                premium.setVisibility(View.VISIBLE);
                video_icon.setVisibility(View.VISIBLE);
            }
        }

    }

    public class AdsViewHolder extends RecyclerView.ViewHolder {

        public AdsViewHolder(View itemView) {
            super(itemView);
            LinearLayout layout = itemView.findViewById(R.id.banner_container);
            // The banner is requested once, when the holder is created. onBindViewHolder does
            // nothing for ad rows, so a recycled ad holder keeps its existing banner.
            AdsUtils.ShowInlineBanner(context, layout);
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.model_ads, null);

            return new AdsViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.online_wallpaper_model, null);
            return new MyViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType =  holder.getItemViewType();

        if (viewType == 1) {

        } else if (holder instanceof MyViewHolder) {


            // DiskCacheStrategy.ALL keeps both the downloaded data and the decoded result on disk,
            // so scrolling back to a thumbnail can reuse it.
            Glide.with(context).asBitmap().load(onlineWallpaperModel.get(position).link1).diskCacheStrategy(DiskCacheStrategy.ALL).into(((MyViewHolder) holder).image1);

            ((MyViewHolder) holder).image1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InterstitialAd interstitialAd = AdsUtils.GetInterstitial();
                    // For example, with AdsCounter at 0, 1, 2 and 3 over four taps, an ad is shown
                    // on the first and third tap if one is loaded; the counter rises after every
                    // tap whichever branch runs.
                    if (interstitialAd != null && AdsUtils.AdsCounter % 2 == 0) {//every 2nd time
                        // Opening waits until the ad is dismissed or fails to show, and only then is a fresh
                        // interstitial requested to replace the one just shown.
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                super.onAdDismissedFullScreenContent();
                                openWallpaper(onlineWallpaperModel.get(position).link1, onlineWallpaperModel.get(position).name1, onlineWallpaperModel.get(position).type);
                                AdsUtils.LoadInterstitial(context);
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // A failed show takes the dismiss path, so the wallpaper still
                                // opens and a new interstitial is requested.
                                onAdDismissedFullScreenContent();
                            }
                        });
                        // The context has to be an Activity for the interstitial to be shown; any
                        // other context fails this cast.
                        interstitialAd.show(((Activity)context));
                    } else {
                        openWallpaper(onlineWallpaperModel.get(position).link1, onlineWallpaperModel.get(position).name1, onlineWallpaperModel.get(position).type);

                        // An ad that is loaded but skipped on an odd count is kept for the next
                        // tap; a new one is requested only when none is cached.
                        if (interstitialAd == null){
                            AdsUtils.LoadInterstitial(context);}
                    }

                    AdsUtils.AdsCounter++;
                }
            });
        }
    }

    /**
     * Returns the absolute path of the first non-empty .mp4 file in the app's files directory
     * whose file name contains name, for example name "ocean" matching "ocean.mp4". Returns ""
     * when the directory cannot be listed or nothing matches.
     */
    private String CheckVideoAlreadyDownloaded(String name){
        File[] files = context.getFilesDir().listFiles();
        if (files != null && files.length>0){
            for (int i =0 ; i <= files.length-1 ; i++){
                if (files[i].length() > 0 && files[i].getAbsolutePath().endsWith(".mp4")){
                    if (files[i].getName().contains(name)){
                        return files[i].getAbsolutePath();
                    }
                }
            }
        }
        return "";
    }

    private void openWallpaper(String link , String name , String type){
        String videoPath = CheckVideoAlreadyDownloaded(name);
        Intent intent;
        // An empty string means no local copy, so the remote link is opened instead.
        if (!videoPath.equals("")){
             intent = new Intent(context, SavedViewWallActivity.class);
            intent.putExtra("keyimage", videoPath);
            intent.putExtra("isVideo",true);
        }else {
             intent = new Intent(context, OnlineViewWallActivity.class);
            intent.putExtra("keyimage", link);
            intent.putExtra("name", name);
            intent.putExtra("type", type);
        }
        context.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        if (onlineWallpaperModel != null) {
            return onlineWallpaperModel.size();
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // link1 is read for every position, so it must not be null; the literal "admob" marks an
        // ad slot.
        if (onlineWallpaperModel.get(position).link1.equals("admob")) {
            return 1;
        }
        return 2;
    }

}
