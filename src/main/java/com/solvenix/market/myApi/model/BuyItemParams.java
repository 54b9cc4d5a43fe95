package com.solvenix.market.myApi.model;

/**
 * Model definition for BuyItemParams.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON
 * that is transmitted over HTTP when working with the myApi.
 * </p>
 *
 */
public final class BuyItemParams extends com.google.api.client.json.GenericJson {

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.lang.Integer itemId;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.lang.Integer price;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.lang.String uid;

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Integer getItemId() {
    return itemId;
  }

  /**
   * @param itemId itemId or {@code null} for none
   */
  public BuyItemParams setItemId(java.lang.Integer itemId) {
    // Setters return this so calls can be chained while building a request body; null leaves the
    // key out of the JSON.
    this.itemId = itemId;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Integer getPrice() {
    return price;
  }

  /**
   * @param price price or {@code null} for none
   */
  public BuyItemParams setPrice(java.lang.Integer price) {
    this.price = price;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getUid() {
    return uid;
  }

  /**
   * @param uid uid or {@code null} for none
   */
  public BuyItemParams setUid(java.lang.String uid) {
    this.uid = uid;
    return this;
  }

  @Override
  public BuyItemParams set(String fieldName, Object value) {
    // The override only narrows the return type, so a value stored under an unknown key still
    // chains as BuyItemParams.
    return (BuyItemParams) super.set(fieldName, value);
  }

  @Override
  public BuyItemParams clone() {
    // GenericJson.clone copies the known keys and unknown keys alike; the cast narrows the result.
    return (BuyItemParams) super.clone();
  }

}
