package c.e;

import android.util.LruCache;

/** Stand-in for the LRU memory cache BitmapTools imports (not served): Android's own LruCache. */
public class e_2<K, V> extends LruCache<K, V> {
    public e_2(int maxSize) {
        super(maxSize);
    }
}
