/*
 * One record as read by Firebase's snapshot.getValue in ViewCategoryWallpaper, which fills the
 * public fields and needs the empty constructor.
 */
package com.pelsatra.live.video.wallpaper.set.video_as_wallpaper.models;

public class SaveWallpaperModel {
    public String link, name;
    public boolean selected, isVideo;

    public SaveWallpaperModel() {
    }

    public SaveWallpaperModel(String link, String name, boolean selected, boolean isVideo) {
        this.link = link;
        this.name = name;
        this.selected = selected;
        this.isVideo = isVideo;
    }
}
