/*
 * Holds no fields; the event's type alone is what it signals.
 */
package com.gallevik.merchant.app.eventbus;

public class GetStoreInfoEvent {
}
