/*
 * Declares void dynamic calls: paged listing by DynamicStatus, plus per-id detail, join and quit.
 */
package com.gallevik.merchant.app.mvp.model;

import com.gallevik.merchant.app.global.DynamicStatus;

public interface IDynamicModel{
	void getDynamicList(DynamicStatus status, int page);
	void getDynamicDetail(long id);
	void join(long id);
	void quit(long id);
}
