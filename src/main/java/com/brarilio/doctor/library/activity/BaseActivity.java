/*
 * Base activity for the app's screens. On creation it replaces the support action bar's title with
 * a centered custom title view, turns on the Up arrow, registers the activity with App, and tints
 * the status bar (made translucent on KitKat and later). It implements FragmentCallBack by running
 * add, replace, remove and show/hide transactions on the support fragment manager, so attached
 * fragments reach their host through that interface. Up pops the fragment back stack before
 * finishing the activity, resume and pause are reported to MobclickAgent, and debug builds log
 * every activity launch.
 */
package com.brarilio.doctor.library.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.brarilio.doctor.BuildConfig;
import com.brarilio.doctor.R;
import com.brarilio.doctor.application.App;
import com.brarilio.doctor.library.fragment.FragmentCallBack;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.umeng.analytics.MobclickAgent;

/**
 * Activity的基类
 * <p/>
 * <p/>
 * (要新增Activity请继承此)
 */
public class BaseActivity extends AppCompatActivity implements FragmentCallBack {
    /**
     * 打印信息的标签
     */
    protected static final String TAG = "BaseActivity";
    /**
     * Fragment的管理器
     */
    protected FragmentManager mFragmentManager;
    /**
     * 标题栏
     */
    protected ActionBar mActionBar;
    /**
     * Holds the menu passed to onCreateOptionsMenu; it is null until the framework has called that
     * method.
     */
    private Menu menu;
    /**
     * Title text inside the custom action bar view; it is assigned only when a support action bar
     * exists, so both setActionBarTitle overloads depend on one being present.
     */
    private TextView txtTitle;

    protected Context getContext() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 获取ActionBar
        mActionBar = getSupportActionBar();
        // Everything below, including the fragment manager, is set up only when the theme provides
        // a support action bar; without one, mFragmentManager stays null and the fragment helpers
        // below cannot run.
        if (mActionBar != null) {
            mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            mActionBar.setDisplayShowCustomEnabled(true);
            View view = getLayoutInflater().inflate(R.layout.tv_tbb_title, null);
            txtTitle = (TextView) view.findViewById(R.id.txt_title);
            mActionBar.setDisplayShowHomeEnabled(true);
            ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
            // Clears the horizontal gravity bits of the default layout params and sets
            // CENTER_HORIZONTAL, keeping any vertical bits, so the custom title sits in the middle
            // of the bar.
            params.gravity = (params.gravity & ~Gravity.HORIZONTAL_GRAVITY_MASK)
                    | Gravity.CENTER_HORIZONTAL;

            mActionBar.setCustomView(view, params);
            // 左上角显示返回箭头
            mActionBar.setDisplayHomeAsUpEnabled(true);

            // 设置Fragment管理器 -- 使用v4的支持包要调用getSupportFragmentManager, 而如果使用
            // 原生的则请调用getFragmentManager
            mFragmentManager = getSupportFragmentManager();
            App.pushActivity(this);
            // 版本是顶的(>=19)才全屏幕沉浸式
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                setTranslucentStatus(true);
            }
            // The tint view drawn by SystemBarTintManager fills the status bar area with
            // statusbar_bg, which shows through when the status bar was made translucent above.
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            // 状态栏 -- 颜色
            tintManager.setStatusBarTintResource(R.color.statusbar_bg);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters from App before the framework tears the activity down, pairing with the
        // registration made in onCreate.
        App.popActivity(this);
        super.onDestroy();
    }

    /**
     *  隐藏键盘
     */
    protected void hideKeyboard() {
        // The input method manager hides the keyboard per window, so the focused view's window
        // token is used; nothing happens when no view has focus or it has no token yet.
        View view = getCurrentFocus();
        if (view != null) {
            IBinder iBinder = view.getWindowToken();
            if (iBinder != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(iBinder, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * 设置标题
     *
     * @param title 标题
     */
    public void setActionBarTitle(String title) {
        txtTitle.setText(title);
    }

    /**
     * 设置标题
     *
     * @param resStringId 标题id
     */
    public void setActionBarTitle(int resStringId) {
        txtTitle.setText(resStringId);
    }

    /**
     * 隐藏ActionBar
     */
    protected void hideActionBar() {
        if (mActionBar != null)
            mActionBar.hide();
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // Sets or clears only the translucent-status bit and leaves the window's other flags
            // untouched; the attributes are then reapplied so the change takes effect.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * 跳转到一个Activity
     *
     * @param intent intent
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Logs after delegating, so the launch has already been requested; output appears only
        // when BuildConfig.DEBUG is true.
        if(BuildConfig.DEBUG) {
            Log.e(TAG, "from:\t" + this + "\t\t\tto:\t" + intent + "]");
        }
    }

    /**
     * 跳转到一个Activity
     *
     * @param intent intent
     * @param requestCode 请求号
     * @param options 附加的参数的bundle
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
        if(BuildConfig.DEBUG) {
            Log.e(TAG, "from:\t" + this + "\t\t\tto:\t" + intent + "]");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every activity reports resume and pause to MobclickAgent as a matched pair.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void addFragment(int resId, Fragment fragment,
                            boolean addToBackStack) {
        // Uses a null back stack name, so entries can only be popped in order, which
        // onOptionsItemSelected does when Up is pressed.
        if (addToBackStack)
            mFragmentManager.beginTransaction().add(resId, fragment)
                    .addToBackStack(null).commit();
        else
            mFragmentManager.beginTransaction().add(resId, fragment).commit();
    }

    @Override
    public void removeFragment(Fragment fragment) {
        mFragmentManager.beginTransaction().remove(fragment).commit();
    }

    @Override
    public void replaceFragment(int resId, Fragment fragment,
                                boolean addToBackStack) {
        if (addToBackStack)
            mFragmentManager.beginTransaction().replace(resId, fragment)
                    .addToBackStack(null).commit();
        else
            mFragmentManager.beginTransaction().replace(resId, fragment)
                    .commit();
    }

    @Override
    public void switchFragment(int resId, Fragment from, Fragment to) {
        // Show/hide keeps existing fragments and their state instead of recreating them. The first
        // call (from null) just adds to; a target not yet added is added while from is hidden; an
        // already added target is simply shown.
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

    @Override
    public void onFragmentCallBack(Bundle bundle) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up first hides the keyboard, then pops one fragment transaction if the back stack has
        // any, so fragments added with addToBackStack are unwound before the activity finishes.
        switch (item.getItemId()) {
            case android.R.id.home:
                hideKeyboard();
                if(mFragmentManager.getBackStackEntryCount()>0){
                    mFragmentManager.popBackStack();
                }else {
                    this.finish();
                }
                break;
        }
        // Every selected item is re-enabled, then handling falls through to the superclass.
        item.setEnabled(true);
        return super.onOptionsItemSelected(item);
    }

    protected Menu getMenu() {
        return menu;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.base, menu);
        this.menu = menu;
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Builds a new solid ColorDrawable from a fixed hex color on every call.
     */
    public Drawable getActionBarDrawable() {
        return new ColorDrawable(Color.parseColor("#0eb7de"));
    }
}
