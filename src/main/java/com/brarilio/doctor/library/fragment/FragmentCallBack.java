package com.brarilio.doctor.library.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * 您可以自定义一个此接口, 这个接口中的5个方法都是Fragment回调的方法, Fragment只需在onAttach的时候将Activity
 * 赋值给mFragmentCallBack就可以使用下列的5个方法
 */
public interface FragmentCallBack {
	
	/**
	 * 添加Fragment
	 * @param resId 放置Fragment的容器的id(LinearLayout,FrameLayout等)
	 * @param fragment Fragment
	 * @param addToBackStack 加入返回栈
	 */
	void addFragment(int resId, Fragment fragment,
                     boolean addToBackStack);

	/**
	 * 移除fragment
	 * @param fragment Fragment
	 */
	void removeFragment(Fragment fragment);

	/**
	 * replace的方式加入一个fragment
	 * @param resId 放置Fragment的容器的id(LinearLayout,FrameLayout等)
	 * @param fragment Fragment
	 * @param addToBackStack 是否加入到返回栈
	 */
	void replaceFragment(int resId, Fragment fragment,
                         boolean addToBackStack);

	/**
	 * Fragment之间的回调
	 *
	 * @param bundle 传递给等待者的参数
	 */
	void onFragmentCallBack(Bundle bundle);

	/**
	 * 切换Fragment,  利用show和hide切换, 第一次的时候将会展示第一个Fragment的
	 * @param resId 容器id
	 * @param from 旧的Fragment
	 * @param to 要展示的Fragment
	 */
	void switchFragment(int resId, Fragment from, Fragment to);
}
