/*
 * Pairs two hooks: one pulls list items out of a result, one binds an item to a ViewHolder.
 */
package com.brarilio.doctor.library.utils;

import com.brarilio.doctor.library.adapter.ViewHolder;

import java.util.List;

public abstract class PtrListRefreshListener<A,B> {
	public abstract List<B> onSuccess(A result);
	public abstract void convertView(int position,ViewHolder holder,B item);
}
