package com.solvenix.market.myApi.model;

/**
 * Model definition for FinalizeSellParams.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON
 * that is transmitted over HTTP when working with the myApi.
 * </p>
 *
 */
public final class FinalizeSellParams extends com.google.api.client.json.GenericJson {

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.lang.String itemGuid;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.lang.String uid;

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getItemGuid() {
    return itemGuid;
  }

  /**
   * @param itemGuid itemGuid or {@code null} for none
   */
  public FinalizeSellParams setItemGuid(java.lang.String itemGuid) {
    // Returns this so both identifying fields can be set in one chained expression.
    this.itemGuid = itemGuid;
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
  public FinalizeSellParams setUid(java.lang.String uid) {
    this.uid = uid;
    return this;
  }

  @Override
  public FinalizeSellParams set(String fieldName, Object value) {
    // Narrowed return type only; unknown keys land in the GenericJson map.
    return (FinalizeSellParams) super.set(fieldName, value);
  }

  @Override
  public FinalizeSellParams clone() {
    // The copy keeps the class, so the cast to FinalizeSellParams cannot fail.
    return (FinalizeSellParams) super.clone();
  }

}
