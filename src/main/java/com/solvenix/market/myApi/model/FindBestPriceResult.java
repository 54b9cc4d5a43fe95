package com.solvenix.market.myApi.model;

/**
 * Model definition for FindBestPriceResult.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON
 * that is transmitted over HTTP when working with the myApi.
 * </p>
 *
 */
public final class FindBestPriceResult extends com.google.api.client.json.GenericJson {

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.lang.Integer price;

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Integer getPrice() {
    // Null when the response has no price key, so check before use as an int.
    return price;
  }

  /**
   * @param price price or {@code null} for none
   */
  public FindBestPriceResult setPrice(java.lang.Integer price) {
    this.price = price;
    return this;
  }

  @Override
  public FindBestPriceResult set(String fieldName, Object value) {
    // Keeps chaining typed as FindBestPriceResult when setting keys by name.
    return (FindBestPriceResult) super.set(fieldName, value);
  }

  @Override
  public FindBestPriceResult clone() {
    // The copy has the same runtime class, so the cast holds.
    return (FindBestPriceResult) super.clone();
  }

}
