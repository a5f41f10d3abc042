/*
 * Detail screen whose content fragment is chosen from the extras. fetchBundle reads the fragment
 * type, model, title, color and share flag. The action bar is styled from them, and
 * FragmentController builds the fragment for the type and model. The share flag is added to the
 * fragment's arguments before it is swapped into main_fragment without the back stack. Without
 * extras, only the layout is shown.
 */
package com.caltevan.cbn.ui.activities;

import android.os.Bundle;

import com.caltevan.cbn.R;
import com.caltevan.cbn.controllers.FragmentController;
import com.caltevan.cbn.models.ChannelModel;
import com.caltevan.cbn.ui.fragments.BaseFragment;

import java.io.Serializable;

/**
 * 媒体详情页<br/>
 * 通过"fragment"参数指定type 确认具体显示的Fragment<br/>
 * 
 */
public class DetailsActivity extends BaseActivity {

    /**
     * Used as the model when no "bundle_object" extra is given.
     */
    private Serializable model = new ChannelModel();
    private boolean openShare = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            fetchBundle(bundle);
            // Takes the "name" and "actionbar_color" extras if present, otherwise the inherited
            // defaults.
            setupGlobalActionBar(actionBarTitle, actionBarColor);
            // Runs before setContentView. The commit is only scheduled, so the main_fragment
            // container exists when the transaction executes.
            processFragmentRedirection();
        }
        setContentView(R.layout.activity_video_detail);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void fetchBundle(Bundle bundle) {
        if (bundle.containsKey("fragment")) {
            type = bundle.getString("fragment");
        }
        if (bundle.containsKey("bundle_object")) {
            model = bundle.getSerializable("bundle_object");
        }
        if (bundle.containsKey("name")) {
            actionBarTitle = bundle.getString("name");
        }
        if (bundle.containsKey("actionbar_color")) {
            actionBarColor = bundle.getInt("actionbar_color");
        }
        if (bundle.containsKey("key_open_share")) {
            openShare = bundle.getBoolean("key_open_share", false);
        }
    }

    private void processFragmentRedirection() {
        BaseFragment fragment = FragmentController.getFragmentByType(type, model);

        // Requires getFragmentByType to return a fragment for the given type; it is dereferenced
        // directly.
        Bundle args = fragment.getArguments();
        // Keeps any arguments FragmentController already set and adds the share flag to them.
        if (args != null) {
            args.putBoolean("key_open_share", openShare);
        } else {
            args = new Bundle();
            args.putBoolean("key_open_share", openShare);
        }
        fragment.setArguments(args);
        // No back-stack entry, so back either is handled by the fragment or closes the activity.
        goToFragmentNoMemory(fragment, R.id.main_fragment);
    }

}
