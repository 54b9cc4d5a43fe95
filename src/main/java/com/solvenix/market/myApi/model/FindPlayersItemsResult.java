package com.solvenix.market.myApi.model;

/**
 * Model definition for FindPlayersItemsResult.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON
 * that is transmitted over HTTP when working with the myApi.
 * </p>
 *
 */
public final class FindPlayersItemsResult extends com.google.api.client.json.GenericJson {

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.util.List<MySaleItem> items;

  /**
   * @return value or {@code null} for none
   */
  public java.util.List<MySaleItem> getItems() {
    // The list may be null when the key is absent, so test for null before iterating.
    return items;
  }

  /**
   * @param items items or {@code null} for none
   */
  public FindPlayersItemsResult setItems(java.util.List<MySaleItem> items) {
    this.items = items;
    return this;
  }

  @Override
  public FindPlayersItemsResult set(String fieldName, Object value) {
    // Narrows the return type; undeclared keys still go into the GenericJson map.
    return (FindPlayersItemsResult) super.set(fieldName, value);
  }

  @Override
  public FindPlayersItemsResult clone() {
    // The cast narrows the GenericJson copy to this class.
    return (FindPlayersItemsResult) super.clone();
  }

}
