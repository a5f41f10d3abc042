/*
 * Video row variant that makes its container clickable and supplies a smaller audio background
 * drawable. Clicks and view updates are otherwise handled entirely by VideoViewHolder.
 */
package com.caltevan.cbn.ui.adapters.viewholders;

import android.view.View;

import com.caltevan.cbn.R;
import com.caltevan.cbn.controllers.NetworkResponseInterface;
import com.caltevan.cbn.controllers.ViewController;
import com.caltevan.cbn.ui.adapters.ChannelVideoListAdapter;

public class ChildVideoViewHolder extends VideoViewHolder implements View.OnClickListener {
    private View vg_container;
    public ChildVideoViewHolder(View itemView, NetworkResponseInterface networkResponseInterface, ChannelVideoListAdapter parent) {
        super(itemView, networkResponseInterface, parent);
    }

    protected void findViews(View v){
        super.findViews(v);
        vg_container = v.findViewById(R.id.vg_container);
    }
    protected void setListeners(){
        super.setListeners();
        // Taps on vg_container reach onClick. That method has no case of its own and passes every
        // id to the parent handler, so the container behaves like the parent's click targets.
        ViewController.setClickListener(vg_container, this);
    }

    public void onClick(View v){
        switch (v.getId()){

            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * Supplies R.drawable.ic_audio_item_small as the audio background for this row type instead of
     * the parent's choice.
     */
    protected int getAudioBackgroundDrawable(){
        return R.drawable.ic_audio_item_small;
    }

    public void updateView(){
        super.updateView();
    }
}
