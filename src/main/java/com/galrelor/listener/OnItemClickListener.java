/*
 * Keeps row taps out of the adapter: the clicked view and its position go to whoever registered.
 */
package com.galrelor.listener;

import android.view.View;

/**
 * RecyclerView 列表项点击监听，position 为适配器中的位置。
 */
public interface OnItemClickListener {

	public void onItemClick(View view, int position);

}
