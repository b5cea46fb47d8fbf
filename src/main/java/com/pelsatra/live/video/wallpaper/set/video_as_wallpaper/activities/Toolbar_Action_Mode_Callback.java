/*
 * Drives the contextual action bar used while items are selected in the saved wallpaper list. It
 * inflates the selection menu, forces the delete and select-all items onto the bar, and forwards
 * their clicks to SavedWallAdapter. When the mode ends it clears the adapter's selection and then
 * tells FavouritesActivity to drop its reference to the mode.
 */
package com.pelsatra.live.video.wallpaper.set.video_as_wallpaper.activities;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.view.ActionMode;

import com.pelsatra.live.video.wallpaper.set.video_as_wallpaper.R;
import com.pelsatra.live.video.wallpaper.set.video_as_wallpaper.adapters.SavedWallAdapter;
import com.pelsatra.live.video.wallpaper.set.video_as_wallpaper.models.SaveWallpaperModel;

import java.util.List;

public class Toolbar_Action_Mode_Callback implements ActionMode.Callback {

    private Context context;
    private SavedWallAdapter savedWallAdapter;
    private List<SaveWallpaperModel> saveWallpaperModels;
    public FavouritesActivity favouritesActivity;

    public Toolbar_Action_Mode_Callback(Context context, SavedWallAdapter savedWallAdapter, List<SaveWallpaperModel> saveWallpaperModels, FavouritesActivity favouritesActivity) {
        this.context = context;
        this.savedWallAdapter = savedWallAdapter;
        this.saveWallpaperModels = saveWallpaperModels;
        this.favouritesActivity = favouritesActivity;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.menu_item_selection, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        MenuItem deleteItem = menu.findItem(R.id.action_delete);
        // SHOW_AS_ACTION_ALWAYS keeps both items as visible icons instead of moving them to the
        // overflow menu; returning true reports that the menu was updated.
        deleteItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        MenuItem selectAllItem = menu.findItem(R.id.action_select_all);
        selectAllItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_delete:
                savedWallAdapter.DeleteFile();
                break;
            case R.id.action_select_all:
                savedWallAdapter.SelectAll();
                break;
        }
        // Returns false for every item. Nothing here calls mode.finish(), so the bar stays open
        // after a delete or select-all.
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        savedWallAdapter.removeSelection();
        favouritesActivity.setNullToActionMode();

    }
}
