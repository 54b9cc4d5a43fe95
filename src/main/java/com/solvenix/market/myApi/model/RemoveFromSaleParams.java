package com.solvenix.market.myApi.model;

/**
 * Model definition for RemoveFromSaleParams.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON
 * that is transmitted over HTTP when working with the myApi.
 * </p>
 *
 */
public final class RemoveFromSaleParams extends com.google.api.client.json.GenericJson {

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.lang.Boolean forceRemove;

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
  public java.lang.Boolean getForceRemove() {
    // Boxed Boolean, so null means no forceRemove key in the JSON, distinct from false.
    return forceRemove;
  }

  /**
   * @param forceRemove forceRemove or {@code null} for none
   */
  public RemoveFromSaleParams setForceRemove(java.lang.Boolean forceRemove) {
    // Returns this for chaining; null omits the flag from the request.
    this.forceRemove = forceRemove;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getItemGuid() {
    return itemGuid;
  }

  /**
   * @param itemGuid itemGuid or {@code null} for none
   */
  public RemoveFromSaleParams setItemGuid(java.lang.String itemGuid) {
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
  public RemoveFromSaleParams setUid(java.lang.String uid) {
    this.uid = uid;
    return this;
  }

  @Override
  public RemoveFromSaleParams set(String fieldName, Object value) {
    // Narrowed return type only; unknown keys land in the GenericJson map.
    return (RemoveFromSaleParams) super.set(fieldName, value);
  }

  @Override
  public RemoveFromSaleParams clone() {
    // The clone keeps the runtime class, so the cast cannot fail.
    return (RemoveFromSaleParams) super.clone();
  }

}
