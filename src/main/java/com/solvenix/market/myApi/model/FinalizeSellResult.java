package com.solvenix.market.myApi.model;

/**
 * Model definition for FinalizeSellResult.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON
 * that is transmitted over HTTP when working with the myApi.
 * </p>
 *
 */
public final class FinalizeSellResult extends com.google.api.client.json.GenericJson {

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.lang.Integer price;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.lang.Integer result;

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Integer getPrice() {
    // Null means the response carried no price key; unboxing it throws.
    return price;
  }

  /**
   * @param price price or {@code null} for none
   */
  public FinalizeSellResult setPrice(java.lang.Integer price) {
    this.price = price;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Integer getResult() {
    return result;
  }

  /**
   * @param result result or {@code null} for none
   */
  public FinalizeSellResult setResult(java.lang.Integer result) {
    this.result = result;
    return this;
  }

  @Override
  public FinalizeSellResult set(String fieldName, Object value) {
    // Narrows the inherited set; keys not declared here are kept as unknown keys.
    return (FinalizeSellResult) super.set(fieldName, value);
  }

  @Override
  public FinalizeSellResult clone() {
    // Cast narrows the GenericJson clone, which keeps this runtime class.
    return (FinalizeSellResult) super.clone();
  }

}
