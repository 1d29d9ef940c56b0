/*
 * Binds LauncherActivity's banner container, two buttons and list, and sends clicks on the
 * set-wallpaper button to setWallpaper through a debouncing listener. unbind clears the fields,
 * detaches that listener and works only once.
 */
package pl.dalmevia.livewallpaper.aquarium.free.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import pl.dalmevia.livewallpaper.aquarium.free.R;

public class LauncherActivity_ViewBinding implements Unbinder {
  private LauncherActivity target;

  /**
   * Kept so unbind can remove the click listener, which holds the activity.
   */
  private View setWallpaperView;

  public LauncherActivity_ViewBinding(final LauncherActivity target, View source) {
    this.target = target;

    View view;
    target.bannerContainer = Utils.findRequiredViewAsType(source, R.id.bannerContainer, "field 'bannerContainer'", RelativeLayout.class);
    target.buttonMoreFreeAppsLauncher = Utils.findRequiredViewAsType(source, R.id.buttonMoreFreeApps, "field 'buttonMoreFreeAppsLauncher'", Button.class);
    target.buttonViewMyOtherApps = Utils.findRequiredViewAsType(source, R.id.buttonViewMyOtherApps, "field 'buttonViewMyOtherApps'", Button.class);
    target.listViewFreeApps = Utils.findRequiredViewAsType(source, R.id.listViewFreeApps, "field 'listViewFreeApps'", ListView.class);
    // Only this view's click is bound, not a field, so it is looked up without a type cast.
    view = Utils.findRequiredView(source, R.id.buttonSetWallpaper, "method 'setWallpaper'");
    setWallpaperView = view;
    // DebouncingOnClickListener ignores clicks until the main thread re-enables it after the
    // current click, so a quick double tap calls setWallpaper once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.setWallpaper(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    LauncherActivity target = this.target;
    // Throws on a second call because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bannerContainer = null;
    target.buttonMoreFreeAppsLauncher = null;
    target.buttonViewMyOtherApps = null;
    target.listViewFreeApps = null;

    setWallpaperView.setOnClickListener(null);
    setWallpaperView = null;
  }
}
