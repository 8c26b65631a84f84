/*
 * Declares one parameterless void call for fetching the biz list.
 */
package com.gallevik.merchant.app.mvp.model;

public interface IBizListModel{
	void getBizList();
}
