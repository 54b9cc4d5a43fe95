package com.solvenix.market.myApi.model;

/**
 * Model definition for MySaleItem.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON
 * that is transmitted over HTTP when working with the myApi.
 * </p>
 *
 */
public final class MySaleItem extends com.google.api.client.json.GenericJson {

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private com.google.api.client.util.DateTime buyDate;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.lang.String buyerUid;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private com.google.api.client.util.DateTime insertDate;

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
   * @return value or {@code null} for none
   */
  public com.google.api.client.util.DateTime getBuyDate() {
    // DateTime from the google-api-client util package, parsed from the JSON date string; null if
    // the key is absent.
    return buyDate;
  }

  /**
   * @param buyDate buyDate or {@code null} for none
   */
  public MySaleItem setBuyDate(com.google.api.client.util.DateTime buyDate) {
    this.buyDate = buyDate;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getBuyerUid() {
    // Null when the response carries no buyerUid key.
    return buyerUid;
  }

  /**
   * @param buyerUid buyerUid or {@code null} for none
   */
  public MySaleItem setBuyerUid(java.lang.String buyerUid) {
    // Returns this so an item can be built in one chain; null leaves the key out of the JSON.
    this.buyerUid = buyerUid;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public com.google.api.client.util.DateTime getInsertDate() {
    return insertDate;
  }

  /**
   * @param insertDate insertDate or {@code null} for none
   */
  public MySaleItem setInsertDate(com.google.api.client.util.DateTime insertDate) {
    this.insertDate = insertDate;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getItemGuid() {
    // String identifier sent and received as given, distinct from the Integer itemId.
    return itemGuid;
  }

  /**
   * @param itemGuid itemGuid or {@code null} for none
   */
  public MySaleItem setItemGuid(java.lang.String itemGuid) {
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
  public MySaleItem setItemId(java.lang.Integer itemId) {
    this.itemId = itemId;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Integer getPrice() {
    // Boxed so a missing price stays null instead of reading as zero.
    return price;
  }

  /**
   * @param price price or {@code null} for none
   */
  public MySaleItem setPrice(java.lang.Integer price) {
    this.price = price;
    return this;
  }

  @Override
  public MySaleItem set(String fieldName, Object value) {
    // Narrows the inherited set so an item can be chained while unknown keys are kept.
    return (MySaleItem) super.set(fieldName, value);
  }

  @Override
  public MySaleItem clone() {
    // GenericJson.clone copies declared and unknown keys; the cast narrows it to MySaleItem.
    return (MySaleItem) super.clone();
  }

}
