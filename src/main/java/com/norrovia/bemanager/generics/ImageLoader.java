/*
 * Wraps Picasso to put images into an ImageView from a URL, a file or a drawable resource. Each
 * method first resolves a fallback drawable id through DisplayUtils, builds one Picasso request,
 * and logs any exception at debug level instead of throwing. Most methods load that fallback when
 * no URL or resource is given. loadImageWithConfig adds options from an ImageConfig, including an
 * optional RoundedTransformation that redraws the bitmap with rounded corners.
 */
package com.norrovia.bemanager.generics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.Log;
import android.widget.ImageView;

import com.norrovia.bemanager.utils.DisplayUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.io.File;

public class ImageLoader {

    /**
     * Drawable name resolved at runtime. Its id is the default image for empty sources and
     * replaces ImageConfig values of 0.
     */
    private final String fallbackKey = "pxtrans";

    public ImageLoader(){

    }

    public void loadImage(Context context, String urlImage, ImageView imageView) {
        int id = DisplayUtils.getDrawableResourceId(context, fallbackKey);
        try{
            // A null or empty URL loads the fallback drawable instead.
            if (urlImage!=null  && !urlImage.equalsIgnoreCase("")) {
                Picasso.with(context).load(urlImage).into(imageView);
            }else{
                Picasso.with(context).load(id).into(imageView);
            }
        } catch (IllegalArgumentException e) {
            Log.d("PICASSO", "PICASSO: " + e);
        } catch (Exception ex) {
            Log.d("PICASSO", "PICASSO: " + ex);
        }
    }

    public void loadImageWithPlaceholder(Context context, String urlImage, ImageView imageView, int placeHolder) {
        int id = DisplayUtils.getDrawableResourceId(context, fallbackKey);
        try{
            if (urlImage!=null  && !urlImage.equalsIgnoreCase("")) {
                // Only the URL case gets the placeholder; the fallback load has none.
                Picasso.with(context).load(urlImage).placeholder(placeHolder).into(imageView);
            }else{
                Picasso.with(context).load(id).into(imageView);
            }
        } catch (IllegalArgumentException e) {
            Log.d("PICASSO", "PICASSO: " + e);
        } catch (Exception ex) {
            Log.d("PICASSO", "PICASSO: " + ex);
        }
    }

    public void loadImageFile(Context context, File fileImage, ImageView imageView) {
        int id = DisplayUtils.getDrawableResourceId(context, fallbackKey);
        try{
            // A null or nonexistent file starts no request and leaves the view as it was.
            if (fileImage!=null && fileImage.exists()) {
                Picasso.with(context).load(fileImage).into(imageView);
            }
        } catch (IllegalArgumentException e) {
            Log.d("PICASSO", "PICASSO: " + e);
        } catch (Exception ex) {
            Log.d("PICASSO", "PICASSO: " + ex);
        }
    }

    public void loadImageResource(Context context, int idImage, ImageView imageView) {
        int id = DisplayUtils.getDrawableResourceId(context, fallbackKey);
        try{
            // idImage 0 means no image was given, so the fallback drawable is loaded.
            if (idImage==0) {
                Picasso.with(context).load(id).into(imageView);
            }else{
                Picasso.with(context).load(idImage).into(imageView);
            }
        } catch (IllegalArgumentException e) {
            Log.d("PICASSO", "PICASSO: " + e);
        } catch (Exception ex) {
            Log.d("PICASSO", "PICASSO: " + ex);
        }
    }

    /**
     * Forwards unchanged to loadImageWithConfig.
     */
    public void displayImage(Context context, String urlImage, ImageView imageView, ImageConfig config) {
        loadImageWithConfig(context, urlImage, imageView, config);
    }

    /**
     * When config is null, the fallback drawable is used and no other option is applied.
     */
    public void loadImageWithConfig(Context context, String urlImage, ImageView imageView, ImageConfig config) {
        // Without a config, width, height and placeholder all hold the fallback id, so an empty
        // URL loads the fallback and errors also show it.
        int id = DisplayUtils.getDrawableResourceId(context, fallbackKey);
        int width = id;
        int height = id;
        int placeholder = id;
        boolean centerCrop = false;
        boolean fit = false;
        int cornerRadius = 0;
        RoundedTransformation roundedTransformation = null;

        if (config!=null){
            width = config.getWidth();
            height = config.getHeight();
            placeholder = config.getPlaceholder();
            cornerRadius = config.getCornerRadius();
            centerCrop = config.isCenterCrop();
            fit = config.isFit();
            // Only a positive radius adds rounding, and the margin passed is 0.
            if (cornerRadius>0){
                roundedTransformation = new RoundedTransformation(cornerRadius, 0);
            }
            try{

                // Zero values become the fallback id. Example: new ImageConfig() has width, height
                // and placeholder all 0, so all three end up equal to the fallback id.
                width = (width==0)?id:width;
                placeholder = (placeholder==0)?id:placeholder;
                height = (height==0)?id:height;
            } catch (IllegalArgumentException e) {
                Log.d("PICASSO", "PICASSO: " + e);
            } catch (Exception ex) {
                Log.d("PICASSO", "PICASSO: " + ex);
            }
        }

        try{
            // width is the error drawable and height the image loaded for an empty URL. A
            // placeholder equal to the fallback id means no placeholder is set for a URL load.
            // Example: new ImageConfig(d) for a drawable id d makes all three d, so a URL load
            // shows d while loading and on error.
            if (roundedTransformation != null){
                if (urlImage!=null  && !urlImage.equalsIgnoreCase("")) {
                    if (placeholder == id) {
                        Picasso.with(context).load(urlImage).transform(roundedTransformation).error(width).into(imageView);
                    }else{
                        Picasso.with(context).load(urlImage).transform(roundedTransformation).error(width).placeholder(placeholder).into(imageView);
                    }
                }else{
                    Picasso.with(context).load(height).transform(roundedTransformation).error(width).placeholder(placeholder).into(imageView);
                }
            }else{
                if (urlImage!=null  && !urlImage.equalsIgnoreCase("")) {
                    if (placeholder == id) {
                        Picasso.with(context).load(urlImage).error(width).into(imageView);
                    }else{
                        Picasso.with(context).load(urlImage).error(width).placeholder(placeholder).into(imageView);
                    }
                }else{
                    Picasso.with(context).load(height).error(width).placeholder(placeholder).into(imageView);
                }
            }
        } catch (IllegalArgumentException e) {
            Log.d("PICASSO", "PICASSO: " + e);
        } catch (Exception ex) {
            Log.d("PICASSO", "PICASSO: " + ex);
        }
    }

    /**
     * Draws the source image inside a rounded rectangle. key() is the cache key, so this transform
     * is always cached as "rounded" whatever the radius.
     */
    public class RoundedTransformation implements Transformation {
        private final int radius;
        private final int margin;

        public RoundedTransformation(final int radius, final int margin) {
            this.radius = radius;
            this.margin = margin;
        }

        @Override
        public Bitmap transform(final Bitmap source) {

            final Paint paint = new Paint();
            paint.setAntiAlias(true);
            // CLAMP shader paints the source pixels through the rounded shape, so corners outside
            // it stay transparent in the ARGB_8888 output.
            paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

            Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            // margin insets the rectangle on every side, and radius is used for both corner axes.
            canvas.drawRoundRect(new RectF(margin, margin, source.getWidth() - margin, source.getHeight() - margin), radius, radius, paint);

            // Picasso expects a transformation that returns a new bitmap to recycle the source it
            // replaced.
            if (source != output) {
                source.recycle();
            }

            return output;
        }

        @Override
        public String key() {
            return "rounded";
        }
    }

}
