/*
 * Declares one void call that loads store info for a shop id.
 */
package com.gallevik.merchant.app.mvp.model;

public interface IStoreModel{
	void getStoreInfo(long shopId);
}
