/*
 * Lists videos being downloaded. Each row shows a thumbnail, a name, a description, a progress bar
 * and a tappable download state label. getView recycles rows through a ViewHolder that binds the
 * item, reads download progress through DownloadController and, when the state label is tapped,
 * pauses, resumes or restarts the download. The holder is also the network callback: an item
 * without a thumbnail triggers a video request, and the answer is parsed into the bound model. The
 * answering flag is set only during the rebind that follows.
 */
package com.caltevan.cbn.ui.adapters;

import android.app.DownloadManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.caltevan.cbn.R;
import com.caltevan.cbn.controllers.DownloadController;
import com.caltevan.cbn.controllers.MediaController;
import com.caltevan.cbn.controllers.NetworkResponseInterface;
import com.caltevan.cbn.controllers.PreferencesController;
import com.caltevan.cbn.controllers.ViewController;
import com.caltevan.cbn.models.DownloadMediaModel;
import com.caltevan.cbn.models.media.VideoModel;
import com.caltevan.cbn.network.parsers.MediaParser;
import com.caltevan.cbn.network.parsers.VideosParser;
import com.caltevan.cbn.network.serverRequests.VideosServerRequests;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownloadingVideosListAdapter extends BaseAdapter {

    public class ViewHolder implements NetworkResponseInterface, View.OnClickListener {
        ImageView iv_video_thumb;
        TextView  tv_video_name;
        TextView  tv_video_desc;
        TextView tv_download_state;
        ProgressBar pb_download_progress;

        /**
         * thumbnailSetup records that the thumbnail was loaded for the current item; answering is
         * true only while onSuccess rebinds, which stops a repeat request.
         */
        boolean thumbnailSetup = false;
        boolean answering = false;
        DownloadMediaModel downloadMediaModel;

        public DownloadMediaModel getMediaModel() { return downloadMediaModel; }

        /**
         * A reused holder always reloads its thumbnail. An empty thumbnail triggers a video
         * request, not repeated by the rebind from its answer, with the avatar placeholder shown
         * meanwhile. Progress is refreshed at the end of every bind.
         */
        public void updateVideo(DownloadMediaModel newVideoModel) {
            // changed is only computed when a model was already bound, and that same case clears
            // thumbnailSetup so the thumbnail branch runs again.
            boolean changed = false;

            if (downloadMediaModel != null) {
                changed = downloadMediaModel.getId() != newVideoModel.getId();

                thumbnailSetup = false;
            }

            downloadMediaModel = newVideoModel;

            String thumbnail = downloadMediaModel.getThumbnail();
            if (TextUtils.isEmpty(thumbnail)) {
                // If the answer still has no thumbnail, answering keeps this from requesting again
                // in a loop.
                if (!answering) VideosServerRequests.video(downloadMediaModel.getId(),
                        this,
                        PreferencesController.getInstance(context).getAccessToken());
                MediaController.setImageThumbnail(iv_video_thumb, (String) null, R.drawable
                        .ic_analyst_avatar);
            } else if (changed || !thumbnailSetup) {
                thumbnailSetup = true;
                MediaController.setImageThumbnail(iv_video_thumb, thumbnail, R.drawable
                        .ic_analyst_avatar);
            }

            String video_name = downloadMediaModel.getName();
            ViewController.setText(tv_video_name, video_name, R.string
                    .str_default_value_non_numeric);

            String video_desc = downloadMediaModel.getDesc();
            ViewController.setText(tv_video_desc,
                    video_desc,
                    R.string.str_default_value_non_numeric);

            updateDownloadProgress();
        }

        private void updateDownloadProgress() {
            // This runs before the byte counts and status are read, so the bar and label show
            // whatever this call leaves in the model.
            DownloadController.updateDownloadData(context, downloadMediaModel);

            long bytesDownloaded = downloadMediaModel.getDownloadedBytes();
            long bytesTotal      = downloadMediaModel.getTotalBytes();
            // A total of zero or less sets progress to 0 and keeps the previous max. Otherwise the
            // bar shows thousandths of the total, so sizes past an int still fit; for example,
            // 512 of 2048 bytes fills a quarter of it.
            if (bytesTotal <= 0) {
                pb_download_progress.setProgress(0);
            } else {
                pb_download_progress.setMax(1000);
                // The multiplication happens in long arithmetic before the int cast; for
                // 1,500,000,000 of 3,000,000,000 bytes it gives 1,500,000,000,000 / 3,000,000,000
                // = 500, half the bar.
                pb_download_progress.setProgress((int) (bytesDownloaded * 1000 / bytesTotal));
            }

            int downloadState = downloadMediaModel.getDownloadStatus();

            setDownloadState(downloadState, tv_download_state);
        }

        /**
         * Pending and running show the label without an icon; paused and failed show it with the
         * icon on top. Any other state clears the icon, so none carries over on recycled rows.
         */
        private void setDownloadState(int downloadState, TextView download_status) {

            switch (downloadState) {
                case DownloadManager.STATUS_PENDING:
                case DownloadManager.STATUS_RUNNING:
                    download_status.setVisibility(View.VISIBLE);
                    download_status.setText("");
                    download_status.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
                            0);
                    break;

                case DownloadManager.STATUS_PAUSED:
                case DownloadManager.STATUS_FAILED:
                    download_status.setVisibility(View.VISIBLE);
                    download_status.setText("");
                    download_status.setCompoundDrawablesWithIntrinsicBounds(0,
                            R.drawable.downloading_light_gray,
                            0, 0);
                    break;

                // Only the icon is touched here; visibility and text keep whatever the last bind
                // set.
                default:
                    download_status.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

        }

        @Override
        public void onClick(View v) {
            // Only the state label has this holder as its listener, and the status read is the one
            // the model has held since the last bind.
            switch (v.getId()) {
                case R.id.tv_download_state:
                    int state = downloadMediaModel.getDownloadStatus();
                    switch (state) {
                        // Pending and running both pause, paused resumes, failed restarts, and any
                        // other status, such as successful, does nothing.
                        case DownloadManager.STATUS_PENDING:
                            DownloadController.pauseDownload(context, (int) downloadMediaModel.getDownloadId());
                            break;

                        case DownloadManager.STATUS_RUNNING:
                            DownloadController.pauseDownload(context, (int) downloadMediaModel.getDownloadId());
                            break;

                        case DownloadManager.STATUS_PAUSED:
                            DownloadController.resumeDownload(context, (int) downloadMediaModel.getDownloadId());
                            break;

                        case DownloadManager.STATUS_FAILED:
                            DownloadController.restartDownload(context, (int) downloadMediaModel.getDownloadId());
                            break;

                        default:
                    }
                    break;
            }
        }

        @Override
        public void onSuccess(String tag, JSONObject response) {
            if("get_video".equals(tag)) {
                // A throwaway VideoModel is parsed only to read the answer's id for the match
                // below.
                VideoModel parsedModel = new VideoModel();
                VideosParser.parseVideoModel(parsedModel, response);

                if (downloadMediaModel == null) {
                    // With no bound model, the answer fills a new DownloadMediaModel that is not
                    // part of the adapter's list.
                    downloadMediaModel = new DownloadMediaModel();
                } else if (downloadMediaModel.getId() != parsedModel.getId()) {
                    return;
                }

                // The answer is parsed into the bound model object itself, the one getView took
                // from the adapter's list.
                MediaParser.parseMediaModel(downloadMediaModel, response);

                // answering brackets the rebind so its empty-thumbnail branch sends no new
                // request, and it is reset right after.
                answering = true;
                updateVideo(downloadMediaModel);
                answering = false;
            }
        }

        @Override
        public void onSuccess(String tag, JSONArray response) {}

        @Override
        public void onSuccess(String tag, String response) {}

        /**
         * Failures are ignored, so the row keeps the placeholder.
         */
        @Override
        public void onError(String tag, int responseCode, VolleyError error) {}
    }


    private Context                   context;
    private List<DownloadMediaModel> items_list;
    private LayoutInflater            mInflater;

    public DownloadingVideosListAdapter(Context context, List<DownloadMediaModel> items_list) {
        this.context = context;
        this.items_list = items_list;

        mInflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty; getItem itself has no guard.
        return items_list != null ? items_list.size() : 0;
    }

    @Override
    public DownloadMediaModel getItem(int position) {
        return items_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an id follows the slot, not the download.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final ViewHolder holder;

        if (view == null) {
            view = mInflater.inflate(R.layout.item_downloading_video, parent, false);

            holder = new ViewHolder();
            holder.iv_video_thumb = (ImageView) view.findViewById(R.id.iv_video_thumb);
            holder.tv_video_name = (TextView) view.findViewById(R.id.tv_video_name);
            holder.tv_video_desc = (TextView) view.findViewById(R.id.tv_video_desc);
            holder.tv_download_state = (TextView) view.findViewById(R.id.tv_download_state);
            holder.pb_download_progress = (ProgressBar) view.findViewById(R.id
                    .pb_download_progress);


            // The click listener is attached only when the layout has a state label.
            if (holder.tv_download_state != null) {
                holder.tv_download_state.setOnClickListener(holder);
            }

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Because the model is assigned first, updateVideo always sees a bound model with the same
        // id, so even a fresh holder clears thumbnailSetup and reloads a non-empty thumbnail.
        holder.downloadMediaModel = getItem(position);
        holder.updateVideo(getItem(position));

        return view;
    }
}
