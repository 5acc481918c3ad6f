/*
 * Plain holder of a wallpaper's display name and the drawable resource id it shows. The fields are
 * public and also have getters.
 */
package com.lorsaria.batteryoptimiser.models;

/**
 * A charging-show wallpaper: its name and drawable.
 */
public class Wallpaper {
    public String name;
    public int drawableId;

    public Wallpaper(String name, int drawableId) {
        this.name = name;
        this.drawableId = drawableId;
    }

    public String getName() {
        return name;
    }

    public int getDrawableId() {
        return drawableId;
    }
}
