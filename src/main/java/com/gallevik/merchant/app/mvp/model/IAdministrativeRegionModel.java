/*
 * Declares one parameterless void call for fetching region data.
 */
package com.gallevik.merchant.app.mvp.model;

public interface IAdministrativeRegionModel{
	void getRegion();
}
