/*
 * Declares one parameterless void call for loading the work desktop data.
 */
package com.gallevik.merchant.app.mvp.model;

public interface IWorkDeskTopModel{
	void getWorkDeskTop();
}
