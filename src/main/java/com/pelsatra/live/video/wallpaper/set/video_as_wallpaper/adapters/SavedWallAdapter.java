/*
 * Loads each saved wallpaper's path into a thumbnail with Glide and lets the user select items and
 * delete the selected files. Selection lives in each SaveWallpaperModel's selected flag, and
 * mSelectedItems keeps a separate count, so every method that changes flags also sets or adjusts
 * the counter. A long click sets the static FavouritesActivity.isLongClicked flag, and after that,
 * taps toggle selection instead of opening the viewer. The owning FavouritesActivity is called
 * back to start or refresh its action mode and to reload the list after deletion. Opening an item
 * may first show an interstitial, based on the counter shared through AdsUtils.
 */
package com.pelsatra.live.video.wallpaper.set.video_as_wallpaper.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.pelsatra.live.video.wallpaper.set.video_as_wallpaper.AdsUtils;
import com.pelsatra.live.video.wallpaper.set.video_as_wallpaper.R;
import com.pelsatra.live.video.wallpaper.set.video_as_wallpaper.activities.FavouritesActivity;
import com.pelsatra.live.video.wallpaper.set.video_as_wallpaper.activities.SavedViewWallActivity;
import com.pelsatra.live.video.wallpaper.set.video_as_wallpaper.models.SaveWallpaperModel;

import java.io.File;
import java.util.List;

public class SavedWallAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public String position;
    private List<SaveWallpaperModel> saveWallpaperModels;

    private Context context;
    /**
     * Count of selected models, kept in step with the flags by toggleSelection, SelectAll,
     * removeSelection and DeleteSelectedFiles and returned by getSelectedCount.
     */
    private int mSelectedItems = 0;
    public FavouritesActivity favouritesActivity;
    /**
     * When non-null, toggleSelection writes the selected count into this action mode's title;
     * SelectAll sets it back to null.
     */
    private ActionMode mActionMode;


    /**
     * Holds one item's thumbnail, a Lottie tick shown while the item is selected, and an icon
     * shown for video items.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public ImageView image, video_icon;
        public LottieAnimationView tick;


        public MyViewHolder(View view) {
            super(view);

            image = view.findViewById(R.id.image);
            tick = view.findViewById(R.id.animationView);
            video_icon = view.findViewById(R.id.video_icon);

        }

    }

    public SavedWallAdapter(Context context, List<SaveWallpaperModel> saveWallpaperModels, ActionMode actionMode, FavouritesActivity favouritesActivity) {
        this.context = context;
        mActionMode = actionMode;
        this.saveWallpaperModels = saveWallpaperModels;
        this.favouritesActivity = favouritesActivity;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(R.layout.saved_wallpaper_model, null);
        return new MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder.getItemViewType() == 1) {
            return;
        }
        if (holder instanceof MyViewHolder) {
            MyViewHolder viewHolder = (MyViewHolder) holder;
            String link = saveWallpaperModels.get(position).link;
            // The link is also used as a file path by DeleteSelectedFiles.
            Glide.with(context).asDrawable().load(link).into(viewHolder.image);

            // Both visibilities are set either way because a recycled holder still shows the
            // previous item's tick and icon.
            if (saveWallpaperModels.get(position).selected) {
                viewHolder.tick.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tick.setVisibility(View.GONE);
            }
            if (saveWallpaperModels.get(position).isVideo) {
                viewHolder.video_icon.setVisibility(View.VISIBLE);

            } else {
                viewHolder.video_icon.setVisibility(View.GONE);
            }

            // Returning true consumes the long press, so the click listener does not also fire and
            // the item is toggled only once.
            viewHolder.image.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    FavouritesActivity.isLongClicked = true;
                    toggleSelection(position);
                    favouritesActivity.StartActionMode();
                    return true;
                }
            });

            viewHolder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Once selection mode has been entered by a long click, taps keep toggling;
                    // otherwise the tap opens the viewer.
                    if (FavouritesActivity.isLongClicked) {
                        toggleSelection(position);
                        favouritesActivity.StartActionMode();
                    } else {
                        openWallpaper(saveWallpaperModels.get(position).link, saveWallpaperModels.get(position).isVideo);
                    }


                }
            });

        }

    }


    /**
     * Sets the count straight to the list size, so with 5 items it becomes 5 whatever it was
     * before. In selection mode the stored action mode is dropped and the activity asked to start
     * it again, and notifyDataSetChanged redraws every tick.
     */
    public void SelectAll() {
        mSelectedItems = saveWallpaperModels.size();
        for (int i = 0; i <= saveWallpaperModels.size() - 1; i++) {
            saveWallpaperModels.get(i).selected = true;
        }
        if (FavouritesActivity.isLongClicked) {
            mActionMode = null;
            favouritesActivity.StartActionMode();
        }

        notifyDataSetChanged();
    }

    /**
     * Only the Yes button runs the deletion; No just closes the dialog and leaves the selection as
     * it is.
     */
    public void DeleteFile() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Delete");
        builder.setMessage("Do you want to delete");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                DeleteSelectedFiles();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        builder.create();
        builder.show();
    }

    /**
     * Each selected model's link is treated as a file path; a missing file gives its own toast.
     * After the loop the list is reloaded from storage through the activity, the count is reset to
     * 0, and the activity refreshes its action mode.
     */
    private void DeleteSelectedFiles() {
        for (int i = 0; i <= saveWallpaperModels.size() - 1; i++) {
            if (saveWallpaperModels.get(i).selected) {
                File file = new File(saveWallpaperModels.get(i).link);
                if (file.exists()) {
                    file.delete();
                } else {
                    Toast.makeText(context, "File not found", Toast.LENGTH_SHORT).show();
                }
            }
        }
        Toast.makeText(context, "Delete Successfully", Toast.LENGTH_SHORT).show();
        favouritesActivity.loadWallpaperFromGallery();

        mSelectedItems = 0;
        favouritesActivity.StartActionMode();
    }


    /**
     * Flips one flag and moves the counter by one. For example, with 2 selected, toggling an
     * unselected row gives 3 and the title "3 selected". notifyItemChanged rebinds only that row
     * so its tick updates.
     */
    public void toggleSelection(int pos) {

        if (saveWallpaperModels.get(pos).selected) {
            saveWallpaperModels.get(pos).selected = false;
            mSelectedItems--;
        } else {
            saveWallpaperModels.get(pos).selected = true;
            mSelectedItems++;
        }

        if (mActionMode != null) {
            mActionMode.setTitle(String.valueOf(getSelectedCount()) + " selected");
        }

        notifyItemChanged(pos);
    }

    /**
     * Clears every flag and the count; the activity is called only while selection mode is on.
     */
    public void removeSelection() {
        for (int i = 0; i <= saveWallpaperModels.size() - 1; i++) {
            saveWallpaperModels.get(i).selected = false;
        }

        mSelectedItems = 0;
        if (FavouritesActivity.isLongClicked) {
            favouritesActivity.StartActionMode();
        }
        notifyDataSetChanged();

    }

    // Shows an interstitial on every other open when one is loaded, then opens the wallpaper
    private void openWallpaper(final String wallpaper, final boolean isVideo) {
        InterstitialAd mInterstitialAd = AdsUtils.GetInterstitial();
        // AdsUtils.AdsCounter is shared, so with an ad loaded, counter 0 shows it, 1 skips, 2
        // shows again.
        if (mInterstitialAd != null && AdsUtils.AdsCounter % 2 == 0) {
            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    // The viewer starts once the ad is dismissed or fails to show; a new ad is then requested.
                    Intent intent = new Intent(context, SavedViewWallActivity.class);
                    intent.putExtra("keyimage", wallpaper);
                    intent.putExtra("isVideo", isVideo);

                    context.startActivity(intent);
                    AdsUtils.LoadInterstitial(context);

                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // A failed show reuses the dismissal path, so the viewer still opens and a new
                    // ad is requested.
                    onAdDismissedFullScreenContent();
                }
            });
            // The context must be an Activity for this cast to succeed.
            mInterstitialAd.show((Activity) context);

        } else {
            // Uses the same extras keys as the ad path, so the viewer gets identical input either
            // way.
            Intent intent = new Intent(context, SavedViewWallActivity.class);
            intent.putExtra("keyimage", wallpaper);
            intent.putExtra("isVideo", isVideo);
            context.startActivity(intent);
            // A fresh ad is requested only when none was cached; a loaded one is kept for the next
            // even count.
            if (mInterstitialAd == null) {
                AdsUtils.LoadInterstitial(context);
            }

        }
        // Advances on every open, ad or not, and MainActivityAnimation increments the same
        // counter, so the alternation spans both screens.
        AdsUtils.AdsCounter++;
    }

    @Override
    public int getItemCount() {
        // A null list is shown as empty rather than throwing.
        if (saveWallpaperModels != null) {
            return saveWallpaperModels.size();
        } else {
            return 0;

        }
    }

    public int getSelectedCount() {
        return mSelectedItems;
    }

}
