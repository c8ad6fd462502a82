/*
 * Thin static wrappers over Picasso: the load methods bind a URL, resource or file straight into
 * an ImageView, while the fetch variants either pre-load into Picasso's cache or route the bitmap
 * through a Target. Each call builds a fresh request from Picasso.with(context), and the
 * placeholder variants decide what the view shows while loading or when no URL is given.
 */
package com.fenvezo.era.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import java.io.File;

public class ImageLoader {

    public static void fetch(Context context, ImageView imageView, String url) {
        fetch(context, imageView, url, -1);
    }

    /**
     * A placeholder of -1 means none; the shorter overload passes -1.
     */
    public static void fetch(Context context, ImageView imageView, String url, int placeholder) {
        RequestCreator rc = Picasso.with(context).load(url);
        if(placeholder != -1) rc.placeholder(placeholder);
        // Picasso holds a target only weakly, so the view keeps it alive until the load ends.
        Target target = new Target() {
            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
                // With no placeholder set, the drawable is null, so the view keeps whatever image
                // it already shows.
                if(placeHolderDrawable != null) imageView.setImageDrawable(placeHolderDrawable);
            }

            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                imageView.setImageBitmap(bitmap);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {}
        };
        imageView.setTag(target);
        rc.into(target);
    }

    public static void fetch(Context context, String url, Callback callback) {
        // Downloads into Picasso's cache without any target, reporting success or failure only to
        // callback.
        Picasso.with(context).load(url).fetch(callback);
    }

    public static void load(Context context, ImageView imageView, int resource) {
        Picasso.with(context).load(resource).into(imageView);
    }

    public static void load(Context context, ImageView imageView, File file) {
        Picasso.with(context).load(file).into(imageView);
    }

    public static void load(Context context, ImageView imageView, File file, int placeholder) {
        Picasso.with(context).load(file).placeholder(placeholder).into(imageView);
    }

    public static void load(Context context, ImageView imageView, File file, int placeholder, int size) {
        // Scales the file to fit inside a size by size square while keeping its aspect ratio; e.g.
        // size 200 on an 800x400 image gives 200x100.
        Picasso.with(context).load(file).placeholder(placeholder).centerInside().resize(size, size).into(imageView);
    }

    public static void load(Context context, ImageView imageView, String url) {
        Picasso.with(context).load(url).into(imageView);
    }

    public static void load(Context context, ImageView imageView, String url, int placeholder) {
        // A null or empty URL shows the placeholder directly and issues no request.
        if(TextUtils.isEmpty(url)) imageView.setImageResource(placeholder);
        else Picasso.with(context).load(url).placeholder(placeholder).into(imageView);
    }

    public static void load(Context context, String url, Target target) {
        Picasso.with(context).load(url).into(target);
    }

    /**
     * Same as the placeholder load with a URL, but without the fade-in transition.
     */
    public static void quick(Context context, ImageView imageView, String url, int placeholder) {
        if(TextUtils.isEmpty(url)) imageView.setImageResource(placeholder);
        else Picasso.with(context).load(url).noFade().placeholder(placeholder).into(imageView);
    }
}
