package com.solvenix.market.myApi.model;

/**
 * Model definition for BuyItemResult.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON
 * that is transmitted over HTTP when working with the myApi.
 * </p>
 *
 */
public final class BuyItemResult extends com.google.api.client.json.GenericJson {

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.lang.Integer bestPrice;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.lang.Integer result;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.lang.Integer transactionPrice;

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Integer getBestPrice() {
    // Boxed Integer so a key absent from the response reads as null, not zero; callers must check
    // before unboxing.
    return bestPrice;
  }

  /**
   * @param bestPrice bestPrice or {@code null} for none
   */
  public BuyItemResult setBestPrice(java.lang.Integer bestPrice) {
    this.bestPrice = bestPrice;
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
  public BuyItemResult setResult(java.lang.Integer result) {
    this.result = result;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Integer getTransactionPrice() {
    return transactionPrice;
  }

  /**
   * @param transactionPrice transactionPrice or {@code null} for none
   */
  public BuyItemResult setTransactionPrice(java.lang.Integer transactionPrice) {
    this.transactionPrice = transactionPrice;
    return this;
  }

  @Override
  public BuyItemResult set(String fieldName, Object value) {
    // Narrows the inherited set so fields the server adds outside this model can still be stored
    // and chained.
    return (BuyItemResult) super.set(fieldName, value);
  }

  @Override
  public BuyItemResult clone() {
    // Cast is safe because GenericJson.clone keeps the runtime class of this object.
    return (BuyItemResult) super.clone();
  }

}
