/*
 * No fields; only the type of the event carries meaning.
 */
package com.gallevik.merchant.app.eventbus;

public class UpdateCouponListEvent {
}
