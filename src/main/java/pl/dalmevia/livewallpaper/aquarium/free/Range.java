/*
 * Mutable pair of float bounds used for durations, x spans and heights.
 */
package pl.dalmevia.livewallpaper.aquarium.free;

public class Range {
  public float min;
  public float max;

  public Range(float min, float max) {
    this.min = min;
    this.max = max;
  }
}
