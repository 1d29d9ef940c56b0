package pl.dalmevia.livewallpaper.aquarium.free;

/**
 * Holds store product ids; interface fields are implicitly public static final.
 */
public interface StoreConfig {
  String[] productIds = {"no_ads"};
}
