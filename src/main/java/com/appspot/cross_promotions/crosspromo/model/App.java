package com.appspot.cross_promotions.crosspromo.model;

import com.google.api.client.json.GenericJson;

import java.util.List;

/**
 * Model definition for App.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted over HTTP when working with the crosspromo.
 * </p>
 *
 */
@SuppressWarnings("javadoc")
public final class App extends GenericJson {

  @com.google.api.client.util.Key
  private List<String> alternativeImages;

  @com.google.api.client.util.Key
  private String appDownloadURL;

  /**
   * DateTime fields are sent and read as RFC 3339 strings in the JSON.
   */
  @com.google.api.client.util.Key
  private com.google.api.client.util.DateTime createDate;

  /**
   * This Key is the model class from this package. That is why the annotation on each field is
   * written with its full package name.
   */
  @com.google.api.client.util.Key
  private Key crossPromoKey;

  @com.google.api.client.util.Key
  private String description;

  @com.google.api.client.util.Key
  private Key key;

  @com.google.api.client.util.Key
  private com.google.api.client.util.DateTime lastModificationDate;

  @com.google.api.client.util.Key
  private String name;

  @com.google.api.client.util.Key
  private String previewImageURL;

  @com.google.api.client.util.Key
  private String title;

  /**
   * @return value or {@code null} for none
   */
  public List<String> getAlternativeImages() {
    return alternativeImages;
  }

  /**
   * @return value or {@code null} for none
   */
  public String getAppDownloadURL() {
    return appDownloadURL;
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
  public Key getCrossPromoKey() {
    return crossPromoKey;
  }

  /**
   * @return value or {@code null} for none
   */
  public String getDescription() {
    return description;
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
  public com.google.api.client.util.DateTime getLastModificationDate() {
    return lastModificationDate;
  }

  /**
   * @return value or {@code null} for none
   */
  public String getName() {
    return name;
  }

  /**
   * @return value or {@code null} for none
   */
  public String getPreviewImageURL() {
    return previewImageURL;
  }

  /**
   * @return value or {@code null} for none
   */
  public String getTitle() {
    return title;
  }

  /**
   * This stores the caller's list itself, not a copy, so later changes to that list show up in
   * this object.
   */
  public App setAlternativeImages(List<String> alternativeImages) {
    this.alternativeImages = alternativeImages;
    return this;
  }

  public App setAppDownloadURL(String appDownloadURL) {
    this.appDownloadURL = appDownloadURL;
    return this;
  }

  public App setCreateDate(com.google.api.client.util.DateTime createDate) {
    this.createDate = createDate;
    return this;
  }

  public App setCrossPromoKey(Key crossPromoKey) {
    this.crossPromoKey = crossPromoKey;
    return this;
  }

  public App setDescription(String description) {
    this.description = description;
    return this;
  }

  public App setKey(Key key) {
    this.key = key;
    return this;
  }

  public App setLastModificationDate(com.google.api.client.util.DateTime lastModificationDate) {
    this.lastModificationDate = lastModificationDate;
    return this;
  }

  public App setName(String name) {
    this.name = name;
    return this;
  }

  public App setPreviewImageURL(String previewImageURL) {
    this.previewImageURL = previewImageURL;
    return this;
  }

  public App setTitle(String title) {
    this.title = title;
    return this;
  }

  @Override
  public App set(String fieldName, Object value) {
    // The override narrows the return type so set() chains with the typed setters. The cast holds
    // because super.set returns this same object.
    return (App) super.set(fieldName, value);
  }

  @Override
  public App clone() {
    // The clone keeps the runtime class, so the cast to App holds.
    return (App) super.clone();
  }

}
