/*
 * A feedback screen that shows a message field under a blue action bar and inflates the feedback
 * options menu. Menu selections go to the base class, and taps are not handled by any case in
 * onClick.
 */
package com.caltevan.cbn.ui.fragments;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.caltevan.cbn.R;

public class FragmentFeedback extends BaseFragment implements View.OnClickListener{

    private EditText et_message;

    public FragmentFeedback(){}

    @Override
    public int getLayoutId() {
        return R.layout.fragment_feedback;
    }

    @Override
    public void onResume() {
        super.onResume();
        activity.setupGlobalActionBar(getString(R.string.str_feedback), String.valueOf(res.getColor(R.color.blue)));
        // Required for onCreateOptionsMenu to be called, so the feedback menu appears.
        setHasOptionsMenu(true);
    }

    @Override
    protected void findViews(View rootView) {
        // Only the message field is bound, and super.findViews is not called here.
        et_message = (EditText) rootView.findViewById(R.id.et_message);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_feedback, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

        }
    }
}
