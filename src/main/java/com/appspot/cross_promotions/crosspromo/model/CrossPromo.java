package com.appspot.cross_promotions.crosspromo.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Data;

import java.util.List;

/**
 * Model definition for CrossPromo.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted over HTTP when working with the crosspromo.
 * </p>
 *
 */
@SuppressWarnings("javadoc")
public final class CrossPromo extends GenericJson {

  @com.google.api.client.util.Key
  private String appName;

  /**
   * The parser takes the list's element type from this field's declaration, so each element is
   * read into an AppPromotion.
   */
  @com.google.api.client.util.Key
  private List<AppPromotion> appPromotions;

  static {
    // Makes sure the element type is registered for JSON parsing of the list.
    Data.nullOf(AppPromotion.class);
  }

  @com.google.api.client.util.Key
  private com.google.api.client.util.DateTime createDate;

  /**
   * The field is boxed so a missing member reads as null. Unboxing it directly, for example in an
   * if test, throws NullPointerException.
   */
  @com.google.api.client.util.Key
  private Boolean defaultCrossPromo;

  @com.google.api.client.util.Key
  private Key key;

  /**
   * This string and the structured key above are set independently. Nothing here keeps the two in
   * step.
   */
  @com.google.api.client.util.Key
  private String keyString;

  @com.google.api.client.util.Key
  private com.google.api.client.util.DateTime lastModificationDate;

  @com.google.api.client.util.Key
  private String typeCode;

  /**
   * @return value or {@code null} for none
   */
  public String getAppName() {
    return appName;
  }

  /**
   * @return value or {@code null} for none
   */
  public List<AppPromotion> getAppPromotions() {
    return appPromotions;
  }

  /**
   * @return value or {@code null} for none
   */
  public com.google.api.client.util.DateTime getCreateDate() {
    return createDate;
  }

  /**
   * @return value or {@code null} for none
   */
  public Boolean getDefaultCrossPromo() {
    return defaultCrossPromo;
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
  public String getKeyString() {
    return keyString;
  }

  /**
   * @return value or {@code null} for none
   */
  public com.google.api.client.util.DateTime getLastModificationDate() {
    return lastModificationDate;
  }

  /**
   * @return value or {@code null} for none
   */
  public String getTypeCode() {
    return typeCode;
  }

  public CrossPromo setAppName(String appName) {
    this.appName = appName;
    return this;
  }

  /**
   * This stores the caller's list itself, not a copy. Adding to or removing from that list later
   * changes this object's promotions.
   */
  public CrossPromo setAppPromotions(List<AppPromotion> appPromotions) {
    this.appPromotions = appPromotions;
    return this;
  }

  public CrossPromo setCreateDate(com.google.api.client.util.DateTime createDate) {
    this.createDate = createDate;
    return this;
  }

  public CrossPromo setDefaultCrossPromo(Boolean defaultCrossPromo) {
    this.defaultCrossPromo = defaultCrossPromo;
    return this;
  }

  public CrossPromo setKey(Key key) {
    this.key = key;
    return this;
  }

  public CrossPromo setKeyString(String keyString) {
    this.keyString = keyString;
    return this;
  }

  public CrossPromo setLastModificationDate(com.google.api.client.util.DateTime lastModificationDate) {
    this.lastModificationDate = lastModificationDate;
    return this;
  }

  public CrossPromo setTypeCode(String typeCode) {
    this.typeCode = typeCode;
    return this;
  }

  @Override
  public CrossPromo set(String fieldName, Object value) {
    // The override narrows the return type so set() chains with the typed setters. The cast holds
    // because super.set returns this same object.
    return (CrossPromo) super.set(fieldName, value);
  }

  @Override
  public CrossPromo clone() {
    return (CrossPromo) super.clone();
  }

}
