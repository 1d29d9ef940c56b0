package com.appspot.cross_promotions.crosspromo.model;

import com.google.api.client.json.GenericJson;

/**
 * Model definition for AppPromotion.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted over HTTP when working with the crosspromo.
 * </p>
 *
 */
@SuppressWarnings("javadoc")
public final class AppPromotion extends GenericJson {

  @com.google.api.client.util.Key
  private String adClickEventId;

  @com.google.api.client.util.Key
  private String adViewEventId;

  @com.google.api.client.util.Key
  private String alternativeImage;

  /**
   * This holds a full nested App object, so parsing a promotion also fills in every App field.
   */
  @com.google.api.client.util.Key
  private App app;

  @com.google.api.client.util.Key
  private Key key;

  /**
   * The field is boxed so an absent sequence number stays null. Unboxing it without a null check
   * throws NullPointerException.
   */
  @com.google.api.client.util.Key
  private Integer sequenceNo;

  /**
   * @return value or {@code null} for none
   */
  public String getAdClickEventId() {
    return adClickEventId;
  }

  /**
   * @return value or {@code null} for none
   */
  public String getAdViewEventId() {
    return adViewEventId;
  }

  /**
   * @return value or {@code null} for none
   */
  public String getAlternativeImage() {
    return alternativeImage;
  }

  /**
   * @return value or {@code null} for none
   */
  public App getApp() {
    return app;
  }

  /**
   * @return value or {@code null} for none
   */
  public Key getKey() {
    return key;
  }

  /**
   * @return value or {@code null} for none
   */
  public Integer getSequenceNo() {
    return sequenceNo;
  }

  public AppPromotion setAdClickEventId(String adClickEventId) {
    this.adClickEventId = adClickEventId;
    return this;
  }

  public AppPromotion setAdViewEventId(String adViewEventId) {
    this.adViewEventId = adViewEventId;
    return this;
  }

  public AppPromotion setAlternativeImage(String alternativeImage) {
    this.alternativeImage = alternativeImage;
    return this;
  }

  /**
   * The given App instance is kept as is, so later changes to it are visible through this
   * promotion.
   */
  public AppPromotion setApp(App app) {
    this.app = app;
    return this;
  }

  public AppPromotion setKey(Key key) {
    this.key = key;
    return this;
  }

  public AppPromotion setSequenceNo(Integer sequenceNo) {
    this.sequenceNo = sequenceNo;
    return this;
  }

  @Override
  public AppPromotion set(String fieldName, Object value) {
    // The cast holds because super.set returns this same object, so chaining keeps the
    // AppPromotion type.
    return (AppPromotion) super.set(fieldName, value);
  }

  @Override
  public AppPromotion clone() {
    return (AppPromotion) super.clone();
  }

}
