package com.appspot.cross_promotions.crosspromo.model;

import com.google.api.client.json.GenericJson;

/**
 * Model definition for AppClickRequest.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted over HTTP when working with the crosspromo.
 * </p>
 *
 */
@SuppressWarnings("javadoc")
public final class AppClickRequest extends GenericJson {

  @com.google.api.client.util.Key
  private String alternativeImage;

  @com.google.api.client.util.Key
  private String appName;

  @com.google.api.client.util.Key
  private String clickedAppName;

  /**
   * The cross promo key is a plain string in this request, while the other models carry a nested
   * Key object.
   */
  @com.google.api.client.util.Key
  private String crossPromoKeyString;

  /**
   * @return value or {@code null} for none
   */
  public String getAlternativeImage() {
    return alternativeImage;
  }

  /**
   * @return value or {@code null} for none
   */
  public String getAppName() {
    return appName;
  }

  /**
   * @return value or {@code null} for none
   */
  public String getClickedAppName() {
    return clickedAppName;
  }

  /**
   * @return value or {@code null} for none
   */
  public String getCrossPromoKeyString() {
    return crossPromoKeyString;
  }

  /**
   * Setters return this so a request can be built in one chained expression. Fields never set stay
   * null and are left out of the JSON.
   */
  public AppClickRequest setAlternativeImage(String alternativeImage) {
    this.alternativeImage = alternativeImage;
    return this;
  }

  public AppClickRequest setAppName(String appName) {
    this.appName = appName;
    return this;
  }

  public AppClickRequest setClickedAppName(String clickedAppName) {
    this.clickedAppName = clickedAppName;
    return this;
  }

  public AppClickRequest setCrossPromoKeyString(String crossPromoKeyString) {
    this.crossPromoKeyString = crossPromoKeyString;
    return this;
  }

  @Override
  public AppClickRequest set(String fieldName, Object value) {
    // The typed override keeps generic set() calls chainable with the setters above.
    return (AppClickRequest) super.set(fieldName, value);
  }

  @Override
  public AppClickRequest clone() {
    return (AppClickRequest) super.clone();
  }

}
