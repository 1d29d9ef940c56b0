package d.e.a;

import android.content.Context;

import com.squareup.picasso.LruCache;

/**
 * Stand-in under the name PicassoBigCache imports: Picasso's memory cache, made from a Context.
 */
public class d0 extends LruCache {
    public d0(Context context) {
        super(context);
    }
}
