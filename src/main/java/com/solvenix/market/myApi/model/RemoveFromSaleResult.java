package com.solvenix.market.myApi.model;

/**
 * Model definition for RemoveFromSaleResult.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON
 * that is transmitted over HTTP when working with the myApi.
 * </p>
 *
 */
public final class RemoveFromSaleResult extends com.google.api.client.json.GenericJson {

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.lang.Integer result;

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Integer getResult() {
    // Null when the response lacks a result key; unboxing it throws.
    return result;
  }

  /**
   * @param result result or {@code null} for none
   */
  public RemoveFromSaleResult setResult(java.lang.Integer result) {
    this.result = result;
    return this;
  }

  @Override
  public RemoveFromSaleResult set(String fieldName, Object value) {
    // Narrows set so keys outside this model still chain as this type.
    return (RemoveFromSaleResult) super.set(fieldName, value);
  }

  @Override
  public RemoveFromSaleResult clone() {
    // Cast narrows the GenericJson copy to RemoveFromSaleResult.
    return (RemoveFromSaleResult) super.clone();
  }

}
