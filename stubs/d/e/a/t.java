package d.e.a;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * Stand-in under the name PicassoBigCache imports: Picasso, the image client. It hands on to the
 * real Picasso.
 */
public class t {
    final Picasso picasso;

    t(Picasso picasso) {
        this.picasso = picasso;
    }

    /** Sets the debug indicators. */
    public void a(boolean enabled) {
        picasso.setIndicatorsEnabled(enabled);
    }

    /** Loads the image at the URL into the view. */
    public void a(String url, ImageView target) {
        picasso.load(url).into(target);
    }

    /** Picasso's builder. */
    public static class b {
        private final Picasso.Builder builder;

        public b(Context context) {
            builder = new Picasso.Builder(context);
        }

        /** Sets the memory cache. */
        public b a(d0 cache) {
            builder.memoryCache(cache);
            return this;
        }

        /** Builds the client. */
        public t a() {
            return new t(builder.build());
        }
    }
}
