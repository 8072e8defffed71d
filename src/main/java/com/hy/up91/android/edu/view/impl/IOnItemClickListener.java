package com.hy.up91.android.edu.view.impl;

/**
 * Item单击/选中事件接口
 */
public interface IOnItemClickListener {

	/**
	 * 单击/选中事件
	 * @param position
	 */
	void onItemClick(int position);
}
