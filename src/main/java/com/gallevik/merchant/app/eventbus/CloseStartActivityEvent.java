/*
 * Holds no data; receiving an instance of this type is the whole message.
 */
package com.gallevik.merchant.app.eventbus;

public class CloseStartActivityEvent {
}
