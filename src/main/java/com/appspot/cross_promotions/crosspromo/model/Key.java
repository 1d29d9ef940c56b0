package com.appspot.cross_promotions.crosspromo.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonString;

/**
 * Model definition for Key.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted over HTTP when working with the crosspromo.
 * </p>
 *
 */
@SuppressWarnings("javadoc")
public final class Key extends GenericJson {

  @com.google.api.client.util.Key
  private String appId;

  @com.google.api.client.util.Key
  private Boolean complete;

  @com.google.api.client.util.Key @JsonString
  private Long id;

  @com.google.api.client.util.Key
  private String kind;

  @com.google.api.client.util.Key
  private String name;

  @com.google.api.client.util.Key
  private String namespace;

  /**
   * The parent is itself a Key, so keys can nest to any depth. A null parent ends the chain.
   */
  @com.google.api.client.util.Key
  private Key parent;

  /**
   * @return value or {@code null} for none
   */
  public String getAppId() {
    return appId;
  }

  /**
   * @return value or {@code null} for none
   */
  public Boolean getComplete() {
    return complete;
  }

  /**
   * @return value or {@code null} for none
   */
  public Long getId() {
    return id;
  }

  /**
   * @return value or {@code null} for none
   */
  public String getKind() {
    return kind;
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
  public String getNamespace() {
    return namespace;
  }

  /**
   * @return value or {@code null} for none
   */
  public Key getParent() {
    return parent;
  }

  public Key setAppId(String appId) {
    this.appId = appId;
    return this;
  }

  public Key setComplete(Boolean complete) {
    this.complete = complete;
    return this;
  }

  /**
   * @param id id or {@code null} for none
   */
  public Key setId(Long id) {
    this.id = id;
    return this;
  }

  public Key setKind(String kind) {
    this.kind = kind;
    return this;
  }

  public Key setName(String name) {
    this.name = name;
    return this;
  }

  public Key setNamespace(String namespace) {
    this.namespace = namespace;
    return this;
  }

  public Key setParent(Key parent) {
    this.parent = parent;
    return this;
  }

  @Override
  public Key set(String fieldName, Object value) {
    // The cast holds because super.set returns this same object, so chaining keeps the Key type.
    return (Key) super.set(fieldName, value);
  }

  @Override
  public Key clone() {
    // The clone keeps the runtime class, so the cast to Key holds.
    return (Key) super.clone();
  }

}
