/*
 * Common parent of the app's fragment screens and the default network callback for them. onCreate
 * caches the action bar and the support fragment manager, then starts or stops JPush to match the
 * saved notification setting. onResume and onPause report to Umeng and JPush, and onResume also
 * registers the activity with AppController. goToFragment swaps a fragment into a container and
 * remembers it, so onBackPressed can let it handle back first. The action bar helpers work on the
 * cached bar and fall back to the app name or title_home for empty titles. Network callbacks only
 * log, except that a "refresh_token" object reply is passed to the current fragment.
 */
package com.caltevan.cbn.ui.activities;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.VolleyError;
import com.caltevan.cbn.R;
import com.caltevan.cbn.controllers.AppController;
import com.caltevan.cbn.controllers.ColorController;
import com.caltevan.cbn.controllers.NetworkResponseInterface;
import com.caltevan.cbn.controllers.PreferencesController;
import com.caltevan.cbn.controllers.ViewController;
import com.caltevan.cbn.ui.fragments.BaseFragment;
import com.caltevan.cbn.utils.MLog;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 基础Activity,有些扩用于处理FragmentActivity 类库没有提供的一些处理方法
 * 
 */
public abstract class BaseActivity extends FragmentActivity implements NetworkResponseInterface {

    /**
     * Set from getActionBar() in onCreate and may be null when the theme has no action bar, which
     * is why most helpers check it first.
     */
    private ActionBar actionbar;
    private FragmentManager manager;
    /**
     * Default color that subclasses pass to setupGlobalActionBar when no other color is given. It
     * is only overwritten when an action bar exists.
     */
    protected int actionBarColor = ColorController.parseColor("#109cd9");
    /**
     * An empty value makes setupGlobalActionBar show title_home instead.
     */
    protected String actionBarTitle = "";
    /**
     * The fragment most recently passed to goToFragment, with or without the back stack.
     * onBackPressed asks it first.
     */
    private BaseFragment currentFragment;
    /**
     * Free-form type key for subclasses; DetailsActivity fills it from the "fragment" extra.
     */
    protected String type = "";

    public ActionBar getActionbar() {
        return actionbar;
    }

    public void setActionbar(ActionBar actionbar) {
        this.actionbar = actionbar;
    }

    public int getActionBarColor() {
        return actionBarColor;
    }

    /**
     * 设置ActionBarColor
     * 
     * @param actionBarColor ColorString
     */
    public void setActionBarColor(String actionBarColor) {
        if (actionbar != null) {
            setActionBarColor(ColorController.parseColor(actionBarColor));
        }

    }

    /**
     * 设置标题栏背景颜色
     * 
     * @param actionBarColor Color Value
     */
    public void setActionBarColor(int actionBarColor) {
        if (actionbar != null) {
            // The stored color only changes when there is a bar to paint, so getActionBarColor
            // keeps its old value otherwise.
            this.actionBarColor = actionBarColor;
            actionbar.setBackgroundDrawable(new ColorDrawable(actionBarColor));
        }
    }

    protected String getActionBarTitle() {
        return actionBarTitle;
    }

    /**
     * 设置Title信息;如果标题信息为空,或者null.将其设为程序名称
     * 
     * @param actionBarTitle
     */
    protected void setActionBarTitle(String actionBarTitle) {
        // The title is stored even without a bar, so getActionBarTitle still returns it.
        this.actionBarTitle = actionBarTitle;
        if (actionbar != null) {
            if (TextUtils.isEmpty(actionBarTitle)) {
                actionbar.setTitle(R.string.app_name);
            } else {
                actionbar.setTitle(actionBarTitle);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Every action bar helper reads this field, so those helpers only take effect after
        // super.onCreate has run in the subclass.
        this.actionbar = getActionBar();
        manager = getSupportFragmentManager();

        // Runs on every creation of any subclass, so a changed notification setting is applied the
        // next time a screen opens.
        PreferencesController preferencesController = PreferencesController.getInstance(this);
        boolean isChecked = preferencesController.getIsShowNotifications();
        if (isChecked) {
            JPushInterface.resumePush(getApplicationContext());
        } else {
            JPushInterface.stopPush(getApplicationContext());
        }

    }

    /**
     * 显示切换fragment,并在管理器中添加
     * 
     * @param fragment the fragment object need display
     * @param id the id of the container that can replace the fragment display
     */
    public void goToFragment(BaseFragment fragment, int id) {
        goToFragment(fragment, id, true);
    }

    /**
     * 显示切换fragment, 不在管理器中添加
     * 
     * @param fragment the fragment object need display
     * @param id the id of the container that can replace the fragment display
     */
    public void goToFragmentNoMemory(BaseFragment fragment, int id) {
        goToFragment(fragment, id, false);
    }

    public void goToFragment(BaseFragment fragment, int id, boolean backStack) {
        if (fragment != null) {
            // Recorded before the commit, so back handling already targets this fragment.
            currentFragment = fragment;
            FragmentTransaction fTransaction = manager.beginTransaction();
            fTransaction.replace(id, fragment);
            if (backStack) {
                // The back-stack entry is named with the fragment's getId() as a string.
                fTransaction.addToBackStack(String.valueOf(fragment.getId()));
            }
            // commit only schedules the replace. It runs later on the main thread, after the
            // caller returns.
            fTransaction.commit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();// 注意：所有Activity需要保证该方法被调用
        MobclickAgent.onResume(this);
        JPushInterface.onResume(this);
        // Marks this as the current activity on each resume. onPause does not clear it.
        AppController.getInstance().setCurrentActivity(this);
    }

    @Override
    public void onPause() {
        super.onPause();// 注意：所有Activity需要保证该方法被调用
        MobclickAgent.onPause(this);
        JPushInterface.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 计算文本呈现区域的宽度
     * 
     * @param text String信息
     * @param paint TextView 的paint配置信息
     * @return Width
     */
    public int getTextWidth(String text, Paint paint) {
        Rect bounds = new Rect();
        // Requires a non-null text.
        paint.getTextBounds(text, 0, text.length(), bounds);
        // This is the right edge of the glyph bounds, not just their width. For example, left 2
        // and width 50 give 52.
        int width = bounds.left + bounds.width();
        return width;
    }

    public void setupDefaultActionBarAppereance() {
        setupTopLevelFragmentActionBar(R.drawable.ic_home_action_bar_logo, getColor(R.color.blue));
    }

    /**
     * 配置根级别(根Fragment)Activity样式
     * 
     * @param image_id 标题栏对应的图片
     * @param color 标题栏背景色
     */
    @SuppressLint("InflateParams")
    public void setupTopLevelFragmentActionBar(int image_id, int color) {
        // Inflated without a parent, which is why the lint warning is suppressed. Its layout
        // params are only adjusted after the view is handed to the action bar.
        final View mCustomView = getLayoutInflater().inflate(R.layout.main_activity_action_bar_layout, null);
        final ViewGroup rl_header_custom_view = (ViewGroup) mCustomView.findViewById(R.id.rl_header_custom_view);
        final ImageView iv_title_image = (ImageView) mCustomView.findViewById(R.id.iv_title_image);
        ViewController.showView(iv_title_image);
        iv_title_image.setImageResource(image_id);
        setActionBarColor(color);
        // The title is cleared so only the custom logo view shows.
        actionbar.setTitle("");
        actionbar.setCustomView(mCustomView);
        actionbar.setDisplayShowCustomEnabled(true);
        /**
         * 获取屏幕尺寸
         */
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Full screen width in pixels, captured for the layout listener below.
        final int width = size.x;

        ActionBar.LayoutParams params = (ActionBar.LayoutParams) rl_header_custom_view.getLayoutParams();
        // The params object is changed in place, so no setLayoutParams call follows.
        params.height = getResources().getDimensionPixelSize(R.dimen.header_height);
        params.width = ActionBar.LayoutParams.MATCH_PARENT;

        rl_header_custom_view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                    int oldRight, int oldBottom) {
                MLog.e("Diff", "left Value: " + left);
                MLog.e("Diff", "top Value: " + top);
                MLog.e("Diff", "right Value: " + right);
                MLog.e("Diff", "bottom Value: " + bottom);
                MLog.e("Diff", "oldLeft Value: " + oldLeft);
                MLog.e("Diff", "oldTop Value: " + oldTop);
                MLog.e("Diff", "oldRight Value: " + oldRight);
                MLog.e("Diff", "oldBottom Value: " + oldBottom);

                int leftDiff = left;
                int rightDiff = width - right;
                // The padding mirrors the header's offsets so the image is centred on the whole
                // screen. For example, with width 1080 and the header at left 120, right 1000, the
                // padding is 80 on the left and 120 on the right, which puts the content centre at
                // 540.
                iv_title_image.setPadding(rightDiff, 0, leftDiff, 0);
                MLog.e("Diff", "leftDiff Value: " + leftDiff);
                MLog.e("Diff", "rightDiff Value: " + rightDiff);
            }
        });
    }

    public void setupGlobalActionBar(String name, String color) {
        // The string is parsed by ColorController before the int overload does the work.
        int themeColor = ColorController.parseColor(color);
        setupGlobalActionBar(name, themeColor);
    }

    public void setupGlobalActionBar(String name, int color) {
        if (actionbar != null) {
            String title = name;
            // A null or empty name falls back to title_home.
            if (TextUtils.isEmpty(name)) {
                title = getString(R.string.title_home);
            }
            setActionBarColor(color);
            actionbar.setDisplayShowHomeEnabled(true);
            actionbar.setDisplayHomeAsUpEnabled(true);
            actionbar.setTitle(title);
            actionbar.show();
        }
    }

    public void setupGlobalActionBar(int name, int color) {
        if (actionbar != null) {
            String title;
            // A resource id of zero or less falls back to title_home instead of calling getString.
            if (name <= 0) {
                title = getString(R.string.title_home);
            } else {
                title = getString(name);
            }
            setupGlobalActionBar(title, color);
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes to the current fragment first. The normal back behaviour runs only when there
        // is no fragment or its goBack() returns false.
        if (currentFragment == null ? true : !currentFragment.goBack()) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home/up button behaves like back. The call still falls through to super,
                // whose return value is used.
                onBackPressed();
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public void quitApp() {
        // Sends the user to the launcher as a new task. This activity is not finished.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void goHome() {
        // Starts MainActivity without flags and leaves this activity on the stack;
        // ArticleLoaderActivity finishes itself after a similar call.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    /**
     * 判断Controller是否为空
     * 
     * @param controller
     * @param clickListener
     */
    protected void setClickListener(View controller, View.OnClickListener clickListener) {
        if (controller != null) {
            controller.setOnClickListener(clickListener);
        }
    }

    @Override
    public void onSuccess(String tag, JSONArray response) {
        MLog.w(tag, response.toString());
    }

    @Override
    public void onSuccess(String tag, JSONObject response) {
        MLog.w(tag, response.toString());
        // Only the "refresh_token" reply is forwarded to the current fragment; other tags are only
        // logged.
        if ("refresh_token".equals(tag)) {
            if (currentFragment != null) {
                currentFragment.onSuccess(tag, response);
            }
        }

    }

    @Override
    public void onSuccess(String tag, String response) {
        MLog.w(tag, response.toString());
    }

    /**
     * Errors are ignored by default. Subclasses override this to react to their own tags.
     */
    @Override
    public void onError(String tag, int errorCode, VolleyError error) {

    }

}
