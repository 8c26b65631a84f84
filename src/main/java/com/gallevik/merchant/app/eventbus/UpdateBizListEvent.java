/*
 * No fields; the event's type is the whole signal.
 */
package com.gallevik.merchant.app.eventbus;

public class UpdateBizListEvent {
}
