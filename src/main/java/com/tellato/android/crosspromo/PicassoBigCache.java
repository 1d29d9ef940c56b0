/*
 * Lazily builds one Picasso instance with an LruCache memory cache, held in a static field, so
 * every PicassoBigCache object returns the same client.
 */
package com.tellato.android.crosspromo;

import android.content.Context;

import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;

/**
 * Utility class for using picasso client
 */
public class PicassoBigCache implements CrossPromoConst {
    /**
     * volatile makes the double-checked null test see a fully built instance.
     */
    private static volatile Picasso picassoInstance;
    static final Object LOCK = new Object();

    private void init(Context context) {
        if (context == null) throw new
                IllegalStateException("Must provide context to init PicassoBigCache!");

        Picasso.Builder builder = new Picasso.Builder(context);
        builder.memoryCache(new LruCache(context));
        picassoInstance = builder.build();
        picassoInstance.setIndicatorsEnabled(false);
    }

    public Picasso getPicassoBigCache(Context context) {
        if (picassoInstance == null) {
            synchronized (LOCK) {
                // Rechecked under the lock so two racing threads build only once.
                if (picassoInstance == null)
                    init(context);
            }
        }
        return picassoInstance;
    }


}
