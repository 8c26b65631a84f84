/*
 * Declares one parameterless void call for fetching store types.
 */
package com.gallevik.merchant.app.mvp.model;

public interface IStoreTypeModel{
	void getStoreTypeList();
}
