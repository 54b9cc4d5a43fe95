package com.solvenix.market.myApi.model;

/**
 * Model definition for PutOnSaleParams.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON
 * that is transmitted over HTTP when working with the myApi.
 * </p>
 *
 */
public final class PutOnSaleParams extends com.google.api.client.json.GenericJson {

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.lang.String itemGuid;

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
  public java.lang.String getItemGuid() {
    // Carries the String itemGuid along with the Integer itemId; both are independent nullable
    // keys.
    return itemGuid;
  }

  /**
   * @param itemGuid itemGuid or {@code null} for none
   */
  public PutOnSaleParams setItemGuid(java.lang.String itemGuid) {
    this.itemGuid = itemGuid;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Integer getItemId() {
    return itemId;
  }

  /**
   * @param itemId itemId or {@code null} for none
   */
  public PutOnSaleParams setItemId(java.lang.Integer itemId) {
    // Returns this for chaining; a null itemId leaves the key out of the request.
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
  public PutOnSaleParams setPrice(java.lang.Integer price) {
    // Boxed Integer; null omits price from the request rather than sending zero.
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
  public PutOnSaleParams setUid(java.lang.String uid) {
    this.uid = uid;
    return this;
  }

  @Override
  public PutOnSaleParams set(String fieldName, Object value) {
    // Narrows the return type; keys outside the declared fields go into the GenericJson map.
    return (PutOnSaleParams) super.set(fieldName, value);
  }

  @Override
  public PutOnSaleParams clone() {
    // The cast holds because the clone keeps this runtime class.
    return (PutOnSaleParams) super.clone();
  }

}
