/*
 * One row of three category tiles, each a drawable resource id paired with a category name;
 * CategoryRecyclerAdapter loads the ids into images and uses the names as labels and as the "key"
 * extra it sends on tap.
 */
package com.pelsatra.live.video.wallpaper.set.video_as_wallpaper.onlinewallpapers;

public class WallpaperCategoryModel {
     public int wallpaper1;
     public String wallpapercategory1;


     public int wallpaper2;
     public String wallpapercategory2;


     public int wallpaper3;
     public String wallpapercategory3;


    /**
     * Arguments alternate image id and name, tile by tile.
     */
    public WallpaperCategoryModel(int wallpaper1, String wallpapercategory1, int wallpaper2, String wallpapercategory2, int wallpaper3, String wallpapercategory3) {
        this.wallpaper1 = wallpaper1;
        this.wallpapercategory1 = wallpapercategory1;
        this.wallpaper2 = wallpaper2;
        this.wallpapercategory2 = wallpapercategory2;
        this.wallpaper3 = wallpaper3;
        this.wallpapercategory3 = wallpapercategory3;
    }
}
