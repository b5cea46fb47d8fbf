/*
 * Holds one grid entry as a link, a name and a type, with public fields plus matching getters and
 * setters; ViewCategoryWallpaper creates one per database row and one per ad marker.
 */
package com.pelsatra.live.video.wallpaper.set.video_as_wallpaper.models;

public class OnlineWallpaperModel {
    public String link1, type,name1;

    public OnlineWallpaperModel() {
    }

    /**
     * Arguments come in the order link, name, type, which differs from the order the fields are
     * declared in.
     */
    public OnlineWallpaperModel(String link1, String name1, String type) {
        this.link1 = link1;
        this.name1 = name1;
        this.type = type;
    }



    public String getLink1() {
        return link1;
    }

    public String getName1()
    {
        return name1;
    }

    public String getType() {
        return type;
    }

    public void setLink1(String link1) {
        this.link1 = link1;
    }

    public void setName1(String name1) {
        this.name1 = name1;
    }

    public void setType(String type) {
        this.type = type;
    }
}
