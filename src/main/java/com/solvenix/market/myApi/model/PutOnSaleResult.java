package com.solvenix.market.myApi.model;

/**
 * Model definition for PutOnSaleResult.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON
 * that is transmitted over HTTP when working with the myApi.
 * </p>
 *
 */
public final class PutOnSaleResult extends com.google.api.client.json.GenericJson {

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.lang.Integer result;

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Integer getResult() {
    // Null when the response has no result key; check before unboxing.
    return result;
  }

  /**
   * @param result result or {@code null} for none
   */
  public PutOnSaleResult setResult(java.lang.Integer result) {
    this.result = result;
    return this;
  }

  @Override
  public PutOnSaleResult set(String fieldName, Object value) {
    // Narrows set for chaining; undeclared keys are stored too.
    return (PutOnSaleResult) super.set(fieldName, value);
  }

  @Override
  public PutOnSaleResult clone() {
    // Cast narrows the GenericJson copy to this class.
    return (PutOnSaleResult) super.clone();
  }

}
