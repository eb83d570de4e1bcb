/*
 * Base fragment that talks to its host activity through FragmentCallBack. onAttach stores the
 * activity and requires it to implement the interface, so add, replace, remove and callback
 * requests are forwarded to the host's fragment manager. switchFragment instead works on this
 * fragment's child fragment manager, swapping nested fragments by hide and show. Title changes go
 * to the host cast as BaseActivity.
 */
package com.brarilio.doctor.library.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import com.brarilio.doctor.library.activity.BaseActivity;

public abstract class BaseFragment extends Fragment {
    /**
     * 打印时的标签
     */
    private static final String TAG = "BaseFragment";
    /**
     * Set in onAttach; the forwarding helpers throw a NullPointerException if they are called
     * before the fragment is attached.
     */
    protected FragmentCallBack mFragmentCallBack;
    protected Activity mActivity;
    /**
     * Fragment的标题
     */
    public String mTitle = getClass().getSimpleName();
    /**
     * fragments管理器
     */
    protected FragmentManager mFragmentManager;
    protected boolean hasInitData = false;

    /**
     * 获取到Activity的回调
     *
     * @param activity
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
        if (activity instanceof FragmentCallBack) {
            mFragmentCallBack = (FragmentCallBack) activity;
        } else {
            // Attaching to an activity that does not implement FragmentCallBack fails at once,
            // rather than later inside a forwarding call.
            throw new RuntimeException("the activity must implements FragmentCallBack");
        }
        // This is the child manager, so switchFragment places fragments inside this fragment's own
        // views, while addFragment and replaceFragment go through the activity.
        mFragmentManager = getChildFragmentManager();
    }

    /*****
     * 设置标题
     *
     * @param title 标题
     */
    protected void setActionBarTitle(String title) {
        ((BaseActivity) getActivity()).setActionBarTitle(title);
    }

    /*****
     * 设置标题
     *
     * @param resStringId 标题
     */
    protected void setActionBarTitle(int resStringId) {
        ((BaseActivity) getActivity()).setActionBarTitle(resStringId);
    }

    /**
     * 跳转到一个Activity
     *
     * @param intent intent
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        Log.e(TAG, "from:\t" + this + "\t\t\tto:\t" + intent + "]");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * 添加Fragment
     *
     * @param resId            放置Fragment的容器的id(LinearLayout,FrameLayout等)
     * @param fragment         Fragment
     * @param addToBackStack 加入返回栈
     */
    protected void addFragment(int resId, BaseFragment fragment,
                               boolean addToBackStack) {
        // Runs on the host activity's fragment manager, so resId must be a container in the
        // activity's layout, not in this fragment's.
        mFragmentCallBack.addFragment(resId, fragment, addToBackStack);
    }

    /**
     * 移除fragment
     *
     * @param fragment Fragment
     */
    protected void removeFragment(BaseFragment fragment) {
        mFragmentCallBack.removeFragment(fragment);
    }

    /**
     * replace的方式加入一个fragment
     *
     * @param resId            放置Fragment的容器的id(LinearLayout,FrameLayout等)
     * @param fragment         Fragment
     * @param addToBackStack 是否加入到返回栈
     */
    protected void replaceFragment(int resId, BaseFragment fragment,
                                   boolean addToBackStack) {
        mFragmentCallBack.replaceFragment(resId, fragment, addToBackStack);
    }

    /**
     * Fragment之间的回调
     *
     * @param bundle 传递给等待者的参数
     */
    protected void fragmentCallBack(Bundle bundle) {
        // Passes the bundle to the host. BaseActivity's own onFragmentCallBack does nothing, so a
        // host that needs the data overrides it.
        mFragmentCallBack.onFragmentCallBack(bundle);
    }

    /**
     * 切换Fragment,  利用show和hide切换, 第一次的时候将会展示第一个Fragment的
     *
     * @param resId 容器id
     * @param from  旧的Fragment
     * @param to    要展示的Fragment
     */
    public void switchFragment(int resId, BaseFragment from, BaseFragment to) {
        // Same show/hide logic as BaseActivity.switchFragment, but on the child manager set in
        // onAttach.
        if (from == null) {
            mFragmentManager.beginTransaction().add(resId, to).commit();
        } else {
            if (!to.isAdded()) {
                mFragmentManager.beginTransaction().hide(from).add(resId, to)
                        .commit();
            } else {
                mFragmentManager.beginTransaction().hide(from).show(to).commit();
            }
        }
    }

    public final void initData() {
        if(!hasInitData){

        }
        hasInitData = true;
    }

    public BaseActivity getBaseActivity() {
        // Throws ClassCastException if the host is not a BaseActivity.
        return (BaseActivity) getActivity();
    }
}
