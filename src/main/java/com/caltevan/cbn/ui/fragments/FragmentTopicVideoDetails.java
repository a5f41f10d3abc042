/*
 * Topic variant of the video details screen that changes only the action bar, giving it the topic
 * video title and the default color.
 */
package com.caltevan.cbn.ui.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.caltevan.cbn.R;
import com.caltevan.cbn.controllers.NetworkResponseInterface;
import com.caltevan.cbn.widgets.ScrollViewExt;

public class FragmentTopicVideoDetails extends FragmentVideoDetails implements View.OnClickListener, AdapterView.OnItemClickListener,
        NetworkResponseInterface, SwipeRefreshLayout.OnRefreshListener, TextView.OnEditorActionListener, ScrollViewExt.ScrollViewListener
{

    @Override protected void setupHeader()
    {
        // Uses a string resource title instead of whatever the parent header shows.
        String pageTitle = getString(R.string.title_topic_video);
        setupActionBarTitleAndColor(pageTitle, null, res.getColor(getDefaultColorResource()));
    }
}
