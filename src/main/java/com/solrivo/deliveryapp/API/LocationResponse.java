package com.solrivo.deliveryapp.API;

/**
 * The reply to store/addresses; the app reads none of its fields.
 */
public class LocationResponse {
}
