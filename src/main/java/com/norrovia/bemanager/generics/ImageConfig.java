/*
 * Holds display options that ImageLoader.loadImageWithConfig reads. A width, height or placeholder
 * of 0 there becomes the loader's fallback drawable id, and a cornerRadius of 0 means no rounding.
 */
package com.norrovia.bemanager.generics;

public class ImageConfig {

    private int width = 0;
    private int height = 0;
    private int placeholder = 0;
    private boolean centerCrop = false;
    private boolean fit = false;
    private int cornerRadius = 0;
    private int rotation = 0;
    private int quality = 0;
    private int shape = 0;

    public ImageConfig(){

    }

    /**
     * One value is copied into width, height and placeholder alike.
     */
    public ImageConfig(int size){
        this.width = size;
        this.height = size;
        this.placeholder = size;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getPlaceholder() {
        return placeholder;
    }

    public void setPlaceholder(int placeholder) {
        this.placeholder = placeholder;
    }

    public boolean isCenterCrop() {
        return centerCrop;
    }

    public boolean isFit() {
        return fit;
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

}
