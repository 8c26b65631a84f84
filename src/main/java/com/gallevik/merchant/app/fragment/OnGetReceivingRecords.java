/*
 * Callback that receives the total receive record count after a coupon list refresh.
 */
package com.gallevik.merchant.app.fragment;

public interface OnGetReceivingRecords {
    void record(int count);
}
