package com.tellato.android.crosspromo;

import android.content.Context;

import d.e.a.d0;
import d.e.a.t;

/**
 * Utility class for using picasso client
 */
public class PicassoBigCache implements CrossPromoConst {
    private static volatile t picassoInstance;
    static final Object INSTANCE = new Object();

    private void init(Context context) {
        if (context == null) throw new
                IllegalStateException("Must provide context to init PicassoBigCache!");

        t.b builder = new t.b(context);
        builder.a(new d0(context));
        picassoInstance = builder.a();
        picassoInstance.a(false);
    }

    /**
     * picassoInstance is created on the first call that reaches init. Later calls return it and
     * ignore their context. A null context throws only before creation.
     */
    public t getPicassoBigCache(Context context) {
        if (picassoInstance == null) {
            synchronized (INSTANCE) {
                if (picassoInstance == null)
                    init(context);
            }
        }
        return picassoInstance;
    }


}
