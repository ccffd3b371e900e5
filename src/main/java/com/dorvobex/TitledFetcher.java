/*
 * Gives a fetcher a title for the list it fills.
 */
package com.dorvobex;

public interface TitledFetcher {

  String getListTitle();
}
