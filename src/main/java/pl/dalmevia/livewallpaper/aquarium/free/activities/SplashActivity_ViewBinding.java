/*
 * Binds SplashActivity's background layout from the given root view, throwing if it is missing or
 * has another type, and clears it on unbind. A second unbind throws.
 */
package pl.dalmevia.livewallpaper.aquarium.free.activities;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pl.dalmevia.livewallpaper.aquarium.free.R;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    target.splash_background = Utils.findRequiredViewAsType(source, R.id.splash_background, "field 'splash_background'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    SplashActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.splash_background = null;
  }
}
