/*
 * Holds no fields, so its type is the only information it carries.
 */
package com.gallevik.merchant.app.eventbus;

public class NewDiscountEvent {
}
