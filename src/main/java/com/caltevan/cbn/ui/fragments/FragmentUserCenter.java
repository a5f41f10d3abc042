/*
 * Runs a user hub screen with four tabs: local watch history and server comment history, device
 * downloads split into finished and in-progress, server favorites, and subscribed categories. Taps
 * routed through onClick choose the visible container, record it in visibleContainer and
 * defaultTab, and then either read local data (the history database, DownloadController) or send
 * server requests. Those requests answer through the tag-keyed onSuccess and onError callbacks,
 * which refill the backing lists and stop the matching refresh spinner. Every adapter wraps a
 * final list field, so lists are changed in place and the adapter is notified afterwards. While
 * the fragment is resumed, a timer re-reads downloads every second if the in-progress list is on
 * screen, and comment and reply deletions share one pending slot in deleteId.
 */
package com.caltevan.cbn.ui.fragments;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.caltevan.cbn.R;
import com.caltevan.cbn.controllers.Constants;
import com.caltevan.cbn.controllers.DownloadController;
import com.caltevan.cbn.controllers.MediaController;
import com.caltevan.cbn.controllers.NavigationController;
import com.caltevan.cbn.controllers.NetworkResponseInterface;
import com.caltevan.cbn.controllers.PreferencesController;
import com.caltevan.cbn.controllers.UserController;
import com.caltevan.cbn.controllers.ViewController;
import com.caltevan.cbn.db.VideoHistoryDBHelper;
import com.caltevan.cbn.models.CommentModel;
import com.caltevan.cbn.models.DownloadMediaModel;
import com.caltevan.cbn.models.ReplyModel;
import com.caltevan.cbn.models.UserModel;
import com.caltevan.cbn.models.categories.CategoryModel;
import com.caltevan.cbn.models.media.MediaModel;
import com.caltevan.cbn.network.parsers.CategoriesParser;
import com.caltevan.cbn.network.parsers.CommentsParser;
import com.caltevan.cbn.network.parsers.MediaParser;
import com.caltevan.cbn.network.serverRequests.CategoriesServerRequests;
import com.caltevan.cbn.network.serverRequests.CommentsServerRequests;
import com.caltevan.cbn.network.serverRequests.VideosServerRequests;
import com.caltevan.cbn.ui.activities.MainActivity;
import com.caltevan.cbn.ui.adapters.ChannelVideoListAdapter;
import com.caltevan.cbn.ui.adapters.CommentsAdapter;
import com.caltevan.cbn.ui.adapters.DatedChildVideosAdapter;
import com.caltevan.cbn.ui.adapters.DownloadingVideosListAdapter;
import com.caltevan.cbn.ui.adapters.SubscriptionsAdapter;
import com.caltevan.cbn.ui.adapters.UserCommentsAdapter;
import com.caltevan.cbn.ui.adapters.itemDecorations.DividerItemDecoration;
import com.caltevan.cbn.ui.adapters.viewholders.CommentViewHolder;
import com.caltevan.cbn.ui.dialogs.DownloadsDialogs;
import com.caltevan.cbn.ui.dialogs.FavoriteDialogs;
import com.caltevan.cbn.ui.dialogs.OnPositiveClick;
import com.caltevan.cbn.ui.dialogs.SubscriptionsDialogs;
import com.caltevan.cbn.utils.MLog;
import com.caltevan.cbn.utils.Utils;
import com.caltevan.cbn.widgets.CircleImageView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentUserCenter extends BaseFragment implements View.OnClickListener, AdapterView.OnItemLongClickListener, NetworkResponseInterface, CommentViewHolder.CommentActionsInterface, AdapterView.OnItemClickListener, DownloadsDialogs.DeleteDownloadCallback {
	
	private CircleImageView iv_user_image;
	private TextView tv_user_name, bt_history,bt_downloads,bt_fav, bt_subscribe;
	private Button bt_play_history,bt_comments_history;
	private Button bt_downloaded,bt_downloading;
	
	private ListView lv_downloads, lv_fav_videos, lv_subscribed_videos;
	private RecyclerView  lv_history, lv_comments_history;
	private RecyclerView.ItemDecoration commentsDecoration;
	private RecyclerView.ItemDecoration videosDecoration;
	private SwipeRefreshLayout srl_history, srl_video_history, srl_downloads, srl_favorites, srl_subscriptions;

	private RelativeLayout rl_history_container;
	private View rl_downloads_container;
	
	//video history adapter variables
	private final List<MediaModel> videoHistoryList = new ArrayList<>();
	/**
	 * Created only when null in findViews, so it outlives a rebuilt view; it always wraps the same
	 * final videoHistoryList.
	 */
	private ChannelVideoListAdapter videoHistoryListAdapter;
	private VideoHistoryDBHelper videoHistoryDBHelper;
	
	private final List<CommentModel> commentsList = new ArrayList<>();
	private CommentsAdapter commentsAdapter;
	
	/**
	 * Both download lists are refilled from one DownloadController.getDownloads result, split on
	 * DownloadManager.STATUS_SUCCESSFUL.
	 */
	private final List<DownloadMediaModel> downloadedVideoList = new ArrayList<>();
	private final List<DownloadMediaModel> downloadingVideoList = new ArrayList<>();
	/**
	 * Recreated on every findViews call, unlike the history, comments and subscriptions adapters.
	 */
	private DatedChildVideosAdapter downloadedVideosListAdapter;
	private DownloadingVideosListAdapter downloadingVideosListAdapter;
	
	private DatedChildVideosAdapter favoritesListAdapter;
    private final List<MediaModel> favoriteVideos = new ArrayList<>();
    
    private SubscriptionsAdapter subscriptionsListAdapter;
    private final List<CategoryModel> subscriptionList = new ArrayList<>();
    
    private RelativeLayout layout_delete_all;
    private Button bt_delete_all;
    /**
     * View id of the container last passed to showViewAndHideOthers, and -1 until a tab is first
     * shown; delete-all acts on whatever it names.
     */
    private int visibleContainer = -1;
    /**
     * A new Timer is made in each onResume and cancelled in onPause, so at most one ticks while
     * the fragment is resumed.
     */
    private Timer downloadingUpdates; 
    // id of the comment whose deletion is in progress, -1 when none
    private AtomicInteger deleteId = new AtomicInteger(Constants.INVALID_ID);
    
    public static final String DEFAULT_TAB = "default_tab";
    public static final String TAB_HISTORY = "history";
    public static final String TAB_DOWNLOADS = "downloads";
    public static final String TAB_FAVORITES = "favorites";
    public static final String TAB_SUBSCRIPTIONS = "subscriptions";
    
    /**
     * Set from the arguments in onCreate and overwritten whenever the history, downloads,
     * favorites or subscriptions tab is chosen; onCreateView reopens whichever tab it names.
     */
    private String defaultTab;

		
	@Override
	public int getLayoutId() {
		return R.layout.fragment_user_center;
	}
	
	
	/**
	 * The tab argument is read before super.onCreate. With no arguments defaultTab stays null and
	 * no tab is opened; arguments without the key fall back to TAB_HISTORY.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

        final Bundle bundle = getArguments();
        if (bundle != null) {
            defaultTab = bundle.getString(DEFAULT_TAB, TAB_HISTORY);
        }

		super.onCreate(savedInstanceState);
		videoHistoryDBHelper = new VideoHistoryDBHelper(activity);  
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		
		// navigateToDefaultTab goes through onClick, which uses the bound views and adapters, so
		// it needs the view from super.onCreateView to be fully set up first.
		View view = super.onCreateView(inflater, container, savedInstanceState);
		
		// Checking for Default Tab and navigating to the appropriate Tab
        navigateToDefaultTab(defaultTab);
		
		return view;
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_user_center, menu);
	}

	/**
	 * Opening settings does not consume the event; super still receives the item afterwards.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch (item.getItemId()) {
		case R.id.item_settings:
			goToFragment(new FragmentSettings());
			break;
			
		default:
			break;
		}
		
		return super.onOptionsItemSelected(item);
	}

	/**
	 * User details are reread on every resume, so a login or logout done elsewhere shows up when
	 * the user returns.
	 */
	@Override
	public void onResume() {
		
		super.onResume();
		
		setupActionBarTitleAndColor(R.string.title_user_center, null, res.getColor(R.color.actionbar_home_color));
		setUserDetails(preferencesController.getUser());
		downloadingUpdates = new Timer();
		// The TimerTask runs on the timer's own thread and hops to the UI thread before touching
		// views. It refreshes only when the downloads container is visible and lv_downloads holds
		// the downloading adapter, so finished downloads are not reloaded every second.
		downloadingUpdates.schedule(new TimerTask() {
			
			@Override
			public void run() {
				
				activity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
							
						if (rl_downloads_container.getVisibility() == View.VISIBLE && lv_downloads.getAdapter() == downloadingVideosListAdapter) {						
							updateDownloads();
						}
					}
				});
			}
		}, 0, 1000);
		
	}
	
	@Override
	public void onPause() {
		
		super.onPause();
		downloadingUpdates.cancel();
	}

	/**
	 * Returns to MainActivity with CLEAR_TOP instead of popping the back stack, and reports the
	 * back press as handled.
	 */
	@Override
	public boolean goBack()
	{
		Intent intent = new Intent(getActivity(), MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		return true;
	}

	
	/**
	 * Rebuilds videoHistoryList from the history database and deletes entries older than one week
	 * as it goes. oneWeek is 604,800,000 ms, which still fits in an int before widening. For
	 * example, an item viewed eight days ago gives savedTime + oneWeek earlier than now, so it is
	 * deleted from the database and left out of the list. If the read throws, a toast is shown,
	 * and whatever was added before the failure is still shown because the adapter is notified
	 * either way.
	 */
	private void updateVideoHistoryData()
	{
		videoHistoryList.clear();
		try {
			List<MediaModel> dbItems = videoHistoryDBHelper.getAllVideoHistory();
			Date dte = new Date();
			long currentTime = dte.getTime();
			long oneWeek = 7*24*60*60*1000;
			for (MediaModel dbItem : dbItems) {
				long savedTime = dbItem.getViewTime();
				if (savedTime + oneWeek < currentTime) {
					videoHistoryDBHelper.deleteVideoHistoryIteem(dbItem.getId());
				} else {
					videoHistoryList.add(dbItem);
				}
			}
		} catch (Exception e) {
			Utils.showToast(activity, R.string.error_message, true);
		}
        videoHistoryListAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Binds every tab's views and adapters. The history, comments and subscriptions adapters are
	 * kept across view rebuilds, while the downloads and favorites adapters are recreated.
	 */
	@Override
	protected void findViews(View view) {
		super.findViews(view);
		iv_user_image = (CircleImageView) view.findViewById(R.id.iv_user_image);
		tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
		bt_history = (TextView) view.findViewById(R.id.bt_history);
		bt_downloads = (TextView) view.findViewById(R.id.bt_downloads);
		bt_fav = (TextView) view.findViewById(R.id.bt_fav);
		bt_subscribe = (TextView) view.findViewById(R.id.bt_subscribe);
		
		// fragment history view
		rl_history_container = (RelativeLayout) view.findViewById(R.id.rl_history_container);
		bt_play_history = (Button) view.findViewById(R.id.bt_play_history);
		bt_comments_history = (Button) view.findViewById(R.id.bt_comments_history);
		srl_history = (SwipeRefreshLayout) view.findViewById(R.id.srl_history);
		srl_video_history = (SwipeRefreshLayout) view.findViewById(R.id.srl_video_history);
		lv_history = (RecyclerView) view.findViewById(R.id.lv_history);
		lv_comments_history = (RecyclerView) view.findViewById(R.id.lv_comments_history);
		// The comments list starts hidden; bt_comments_history is what shows it.
		ViewController.hideView(lv_comments_history);
		lv_history.setLayoutManager(new LinearLayoutManager(activity));
		lv_comments_history.setLayoutManager(new LinearLayoutManager(activity));
		// Two separate decorations, so the comments list can remove and re-add its own without
		// touching the video list's divider.
		videosDecoration = new DividerItemDecoration(activity.getResources().getDrawable(R.drawable.light_gray_horizontal_divider));
		commentsDecoration = new DividerItemDecoration(activity.getResources().getDrawable(R.drawable.dotted_line));
		lv_history.addItemDecoration(videosDecoration);
		lv_comments_history.addItemDecoration(commentsDecoration);
		
		if (videoHistoryListAdapter == null) {
			videoHistoryListAdapter = new ChannelVideoListAdapter(activity, this, videoHistoryList);
			videoHistoryListAdapter.setHasStableIds(true);
		}
		
		if (commentsAdapter == null) {
			commentsAdapter = new UserCommentsAdapter(activity, this, this, commentsList);
			commentsAdapter.setHasStableIds(true);
		}
		
		// Downloads View
		srl_downloads = (SwipeRefreshLayout) view.findViewById(R.id.srl_downloads);
		rl_downloads_container = view.findViewById(R.id.rl_downloads_container);
		bt_downloaded = (Button) view.findViewById(R.id.bt_downloaded);
		bt_downloading = (Button) view.findViewById(R.id.bt_downloading);
		lv_downloads = (ListView) view.findViewById(R.id.lv_downloads);
		downloadedVideosListAdapter = new DatedChildVideosAdapter(activity, downloadedVideoList);
		// The downloaded list is attached by default. The downloading adapter is built here but
		// only attached by the bt_downloading tap.
		lv_downloads.setAdapter(downloadedVideosListAdapter);
		
		downloadingVideosListAdapter = new DownloadingVideosListAdapter(activity, downloadingVideoList);					

		
		// favorites view
		srl_favorites = (SwipeRefreshLayout) view.findViewById(R.id.srl_favorites);
		lv_fav_videos = (ListView) view.findViewById(R.id.lv_fav_videos);
		favoritesListAdapter = new DatedChildVideosAdapter(activity, favoriteVideos);
		lv_fav_videos.setAdapter(favoritesListAdapter);
		
		//Subscriptions View
		srl_subscriptions = (SwipeRefreshLayout) view.findViewById(R.id.srl_subscriptions);
		lv_subscribed_videos = (ListView) view.findViewById(R.id.lv_subscribed_videos);
		if (subscriptionsListAdapter == null) {
			subscriptionsListAdapter = new SubscriptionsAdapter(activity, subscriptionList);
		}
		lv_subscribed_videos.setAdapter(subscriptionsListAdapter);
		
		// Delete All Button
		layout_delete_all = (RelativeLayout) view.findViewById(R.id.layout_delete_all);
		bt_delete_all = (Button) view.findViewById(R.id.bt_delete_all);
	}
	
	/**
	 * Each swipe-to-refresh repeats its tab's load. Server-backed refreshes stop their spinner in
	 * the response callbacks, while local-only ones stop it at once.
	 */
	@Override
	protected void setListeners() {
		super.setListeners();
		setClickListener(bt_history, this);
		setClickListener(bt_downloads, this);
		setClickListener(bt_fav, this);
		setClickListener(bt_subscribe, this);
		setClickListener(tv_user_name, this);
		setClickListener(bt_comments_history, this);
		setClickListener(bt_play_history, this);
		setClickListener(bt_downloaded, this);
		setClickListener(bt_downloading, this);
		setClickListener(iv_user_image, this);
		setClickListener(bt_delete_all, this);

		// Reloads comment history from the server and play history from the database in one
		// gesture; the spinner stops when the comments response or error arrives.
		srl_history.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				CommentsServerRequests.commentsHistory(activity, FragmentUserCenter.this);
				updateVideoHistoryData();
			}
		});

		// Play history is local and reloaded when its tab is opened, so this refresh only
		// dismisses the spinner.
		srl_video_history.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				srl_video_history.setRefreshing(false);
			}
		});

		srl_downloads.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				updateDownloads();
				srl_downloads.setRefreshing(false);
			}
		});
		
		// The spinner is stopped by the favorite_videos_list branch of onSuccess or onError.
		srl_favorites.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				VideosServerRequests.favoriteVideosList(FragmentUserCenter.this, preferencesController.getAccessToken());
			}
		});
		
		srl_subscriptions.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				
				CategoriesServerRequests.subscriptions(FragmentUserCenter.this, preferencesController.getAccessToken());
			}
		});

		// One fragment listens on all three lists, and onItemClick and onItemLongClick tell them
		// apart by the parent's view id.
		if (lv_downloads != null) {
			lv_downloads.setOnItemClickListener(this);
			lv_downloads.setOnItemLongClickListener(this);
		}

		if (lv_fav_videos != null) {
			lv_fav_videos.setOnItemClickListener(this);
			lv_fav_videos.setOnItemLongClickListener(this);
		}

		if (lv_subscribed_videos != null) {
			lv_subscribed_videos.setOnItemLongClickListener(this);	
			lv_subscribed_videos.setOnItemClickListener(this);			
		}
	}

	/**
	 * Opens a tab by simulating a tap on its nav button. Null opens nothing, and any value that is
	 * not one of the four tab names falls back to history.
	 */
	protected void navigateToDefaultTab(String defaultTab) {

        if (defaultTab != null) {
            if (TAB_HISTORY.equals(defaultTab)) onClick(bt_history);
            else if (TAB_DOWNLOADS.equals(defaultTab)) onClick(bt_downloads);
            else if (TAB_FAVORITES.equals(defaultTab)) onClick(bt_fav);
            else if (TAB_SUBSCRIPTIONS.equals(defaultTab)) onClick(bt_subscribe);
            else onClick(bt_history);
        }
	}

	/**
	 * With no stored user, the name shows the login prompt and the avatar is loaded for
	 * Constants.INVALID_ID.
	 */
	private void setUserDetails(UserModel user) {
		
		if (user == null) {
			ViewController.setText(tv_user_name, R.string.str_login);
			setUsersAvatar(Constants.INVALID_ID);
		} else {
			ViewController.setText(tv_user_name, user.getUsername(), R.string.str_default_value_non_numeric);
			setUsersAvatar(user.getId());
		}
	}

	/**
	 * The user id goes into the avatar address with Locale.ENGLISH so the digits are formatted the
	 * same on every device locale; the analyst avatar drawable is passed to the loader.
	 */
	protected void setUsersAvatar(int userID) {
		MediaController.setImageThumbnail(iv_user_image, String.format(Locale.ENGLISH, "http://media.example/api/users/%d/avatar", userID), R.drawable.ic_analyst_avatar);
	}	
	
	private void setHistoryButtonSelected(Button button) {
	
		if(button != null) {
			button.setBackgroundResource(R.drawable.blue_button_bgx);
			button.setTextColor(getColor(R.color.blue_button));
		}
	}
	
	private void setHistoryButtonUnSelected(Button button) {
		
		if(button != null) {
			button.setBackgroundResource(R.drawable.white_button_bgx);
			button.setTextColor(getColor(R.color.white_button));
		}
	}
	
	
	
	/**
	 * Hides all four tab containers and then shows the given one, so exactly one is visible. The
	 * id is stored in visibleContainer before the delete-all bar is updated.
	 */
	public void showViewAndHideOthers(View view) {
		
		if(view != null) {
			visibleContainer = view.getId();
			ViewController.setVisibility(rl_history_container, View.GONE);
			ViewController.setVisibility(rl_downloads_container, View.GONE);
			ViewController.setVisibility(srl_favorites, View.GONE);
			ViewController.setVisibility(srl_subscriptions, View.GONE);

			ViewController.setVisibility(view, View.VISIBLE);	
			showDeleteAllContainer(visibleContainer);	
		}
	}
	
	/**
	 * The delete-all bar is shown for downloads and favorites and hidden for history and
	 * subscriptions. Any other id leaves it unchanged.
	 */
	public void showDeleteAllContainer(int containerID){
		
		switch(containerID){
		case R.id.rl_history_container :
			ViewController.hideView(layout_delete_all);
			break;
			
		case R.id.rl_downloads_container :
			ViewController.showView(layout_delete_all);
			break;
			
		case R.id.srl_favorites :
			ViewController.showView(layout_delete_all);
			break;
			
		case R.id.srl_subscriptions :
			ViewController.hideView(layout_delete_all);
			break;			
			
		}
		
	}
	
	/**
	 * Acts on the tab recorded in visibleContainer. Downloads are removed locally and the lists
	 * reread at once. Favorites and subscriptions send one server request per item, and each
	 * success reloads the whole list through onSuccess. Any other id, including -1, does nothing.
	 */
	private void deleteAllVideos(int containerID) {
		
		switch(containerID){
		case R.id.rl_downloads_container :
			deleteDownloads();
			updateDownloads();
			break;
			
		case R.id.srl_favorites :
			srl_favorites.setRefreshing(true);
			// Example: three favorites send three removal requests, and each of the three
			// successes fetches the list again.
			for (int i = 0; i < favoriteVideos.size(); i++) {
				VideosServerRequests.removeFromFavorites(activity, this, favoriteVideos.get(i).getId());
			}
			break;
			
		case R.id.srl_subscriptions :
			srl_subscriptions.setRefreshing(true);
			for (CategoryModel subscription: subscriptionList) {
				CategoriesServerRequests.removeSubscription(activity, this, subscription);				
			}
			break;			
			
		}
		
	}
	
	/**
	 * The dialog captures no container; deleteAllVideos reads visibleContainer when Delete is
	 * pressed, so it acts on whichever tab is showing then.
	 */
	private void showDeleteAllAlert() {
		
		if(favoriteVideos != null) {
			
			AlertDialog.Builder deleteDialog = new AlertDialog.Builder(activity);
			deleteDialog.setMessage(R.string.str_delete_all_videos);
			deleteDialog.setCancelable(true);
			deleteDialog.setPositiveButton(R.string.str_delete,
					new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog,
								int id)
						{
							deleteAllVideos(visibleContainer);
						}
					});
			deleteDialog.setNegativeButton(R.string.str_cancel,
					new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog,
								int id)
						{
							dialog.cancel();
						}
					});
			AlertDialog deleteAlert = deleteDialog.create();
			deleteAlert.show();
		}
	}

	/**
	 * Removes every item of whichever adapter lv_downloads holds at the moment, so on the
	 * downloading tab only in-progress downloads are removed.
	 */
	private void deleteDownloads() {
		ListAdapter adapter = lv_downloads.getAdapter();
		if (adapter == null) return;
		for (int i = 0; i < adapter.getCount(); i++) {
			MediaModel object = (MediaModel) adapter.getItem(i);
			DownloadController.removeDownload(activity, object.getId());
		}
	}
	
	/**
	 * Compares ids against each of the four nav buttons: the match gets blue text and its active
	 * icon, and the other three are reset to the default color and inactive icon.
	 */
	private void setNavButtonSelected(TextView textView) {
	
		if(textView != null) {
			if(bt_history != null) {
				if(textView.getId() == bt_history.getId()) {
					bt_history.setTextColor(res.getColor(R.color.blue));
					bt_history.setCompoundDrawablesWithIntrinsicBounds(R.drawable.history_selected, 0, 0, 0);
				}
				else {
					bt_history.setTextColor(res.getColor(R.color.default_text_color));
					bt_history.setCompoundDrawablesWithIntrinsicBounds(R.drawable.history_unselected, 0, 0, 0);
				}
			}
			
			if(bt_downloads != null) {
				if(textView.getId() == bt_downloads.getId()) {
					bt_downloads.setTextColor(res.getColor(R.color.blue));
					bt_downloads.setCompoundDrawablesWithIntrinsicBounds(R.drawable.download_blue, 0, 0, 0);
				}
				else {
					bt_downloads.setTextColor(res.getColor(R.color.default_text_color));
					bt_downloads.setCompoundDrawablesWithIntrinsicBounds(R.drawable.download_gray_border, 0, 0, 0);
				}
			}
			
			if(bt_fav != null) {
				if(textView.getId() == bt_fav.getId()) {
					bt_fav.setTextColor(res.getColor(R.color.blue));
					bt_fav.setCompoundDrawablesWithIntrinsicBounds(R.drawable.user_profile_fav_active, 0, 0, 0);
				}
				else {
					bt_fav.setTextColor(res.getColor(R.color.default_text_color));
					bt_fav.setCompoundDrawablesWithIntrinsicBounds(R.drawable.user_profile_fav_inactive, 0, 0, 0);
				}
			}
			
			if(bt_subscribe != null) {
				if(textView.getId() == bt_subscribe.getId()) {
					bt_subscribe.setTextColor(res.getColor(R.color.blue));
					bt_subscribe.setCompoundDrawablesWithIntrinsicBounds(R.drawable.add_blue, 0, 0, 0);
				}
				else {
					bt_subscribe.setTextColor(res.getColor(R.color.default_text_color));
					bt_subscribe.setCompoundDrawablesWithIntrinsicBounds(R.drawable.add_gray, 0, 0, 0);
				}
			}

		}
	}
	
	/**
	 * The first button is highlighted blue and the second reset to black; nothing changes if
	 * either is null.
	 */
	private void setDownloadButtonsClicked(Button conditionTrue, Button conditionFalse) {
		
		if(conditionTrue != null && conditionFalse != null) {
			conditionTrue.setTextColor(res.getColor(R.color.blue));
			conditionFalse.setTextColor(res.getColor(R.color.black));
		}
	}
	
	// Downloads
	private void updateDownloads()  {
		
		popluateDownloadedVideosList();
		populateDownloadingVideosList();
		if(downloadedVideosListAdapter != null)
			downloadedVideosListAdapter.notifyDataSetChanged();
		if(downloadingVideosListAdapter != null) {			
			downloadingVideosListAdapter.notifyDataSetChanged();
		}
	}
	
	// populate the downloaded list	
	private void popluateDownloadedVideosList()  {
		
		// A null result keeps the previous list as it was rather than clearing it.
		List<DownloadMediaModel> detailListModels = DownloadController.getDownloads(activity);
		if (detailListModels != null) {
			downloadedVideoList.clear();
			for(DownloadMediaModel videoModel : detailListModels)  {
				if (videoModel.getDownloadStatus() == DownloadManager.STATUS_SUCCESSFUL) {
					downloadedVideoList.add(videoModel);
				}
			}
		}
	}
	
	// populate the downloading list	
	private void populateDownloadingVideosList() {
		
		// Reads the downloads a second time; any status other than successful, such as pending,
		// running, paused or failed, counts as downloading.
		List<DownloadMediaModel> videoModels = DownloadController.getDownloads(activity);
		if (videoModels != null) {
			downloadingVideoList.clear();
			for(DownloadMediaModel videoModel : videoModels)  {
				if (videoModel.getDownloadStatus() != DownloadManager.STATUS_SUCCESSFUL) {
					downloadingVideoList.add(videoModel);
				}
			}
		}
	}

	/**
	 * Puts a page of replies directly under its parent comment in commentsList. If the first
	 * reply's id is already in the adapter, the page is taken as bound already and skipped, so
	 * repeated loadReplies calls do not duplicate rows. Example: parent at index 3 puts the
	 * replies at index 4 onward. Replies whose parent is not found are dropped, and the caller
	 * notifies the adapter.
	 */
	private synchronized void bindComments(List<ReplyModel> replies) {

		if (replies == null || replies.isEmpty()) {
			return;
		}

		ReplyModel reply = replies.get(0);
		int commentIndex = commentsAdapter.getItemPosition(reply.getId());
		if (commentIndex >= 0) {
			return;
		}

		commentIndex = commentsAdapter.getItemPosition(reply.getInReplyTo());
		if (commentIndex >= 0) {
			commentsList.addAll(commentIndex + 1, replies);
		}
	}

	/**
	 * Null-guarded because network callbacks can arrive before findViews has created the adapter.
	 */
	private void notifyCommentsAdapter() {
		if (commentsAdapter != null)
			commentsAdapter.notifyDataSetChanged();
	}
	
	private void notifySubscriptionsAdapter() {
		if(subscriptionsListAdapter != null)
			subscriptionsListAdapter.notifyDataSetChanged();
	}
	
	private void notifyFavoritesAdapter() {
		if(favoritesListAdapter != null)
			favoritesListAdapter.notifyDataSetChanged();
	}

	@Override
	public void deleteComment(int videoId, int commentId) {

		if (videoId <= 0)
			Utils.showToast(activity, R.string.error_message, true);

		if (commentId <= 0) {
			Utils.showToast(activity, R.string.error_message, true);
		}

		// Only one comment or reply deletion can be pending at a time. A second request while
		// deleteId holds an id is ignored, and -1 marks the free state. The slot is released in
		// onSuccess or onError.
		if (deleteId.compareAndSet(Constants.INVALID_ID, commentId)) {
			srl_history.setRefreshing(true);
			CommentsServerRequests.deleteComment(activity, this, videoId, commentId);
		}
	}

	/**
	 * Uses the same single pending slot as deleteComment, keyed on the reply id, so
	 * finishDeleteAction later removes the reply row rather than its parent.
	 */
	@Override
	public void deleteReply(int videoId, int commentId, int replyId) {

		if (deleteId.compareAndSet(Constants.INVALID_ID, replyId)) {
			srl_history.setRefreshing(true);
			CommentsServerRequests.deleteReply(activity, this, videoId, commentId, replyId);
		}
	}

	@Override
	public void addNewReply(CommentModel comment) {

	}

	/**
	 * The replies return tagged video_comments_replies, which either stops the spinner or, on
	 * success, binds them through bindComments.
	 */
	@Override
	public void loadReplies(int videoId, int commentId) {
		srl_history.setRefreshing(true);
		CommentsServerRequests.replies(this, videoId, commentId);
	}

	/**
	 * Stops the comments spinner and removes the row whose id matches. An id with no row, such as
	 * Constants.INVALID_ID from the error path, removes nothing.
	 */
	protected void finishDeleteAction(int commentId) {
		srl_history.setRefreshing(false);
		CommentModel commentModel = commentsAdapter.getItemById(commentId);
		if (commentModel != null) {
			commentsList.remove(commentModel);
			notifyCommentsAdapter();
		}
	}



    /**
     * Reads the model from the row view's tag set by SubscriptionsAdapter, and returns null for a
     * view tagged with anything else.
     */
    protected CategoryModel getViewHolderCategoryModel(View view) {

        CategoryModel categoryModel = null;
        Object tag = view.getTag();

        if (tag instanceof SubscriptionsAdapter.ViewHolder) {
            SubscriptionsAdapter.ViewHolder viewHolder = (SubscriptionsAdapter.ViewHolder) tag;
            categoryModel = viewHolder.getCategoryModel();
        }
        return categoryModel;
    }

    /**
     * Accepts rows from either download adapter and from the favorites adapter, since both lists
     * can be clicked; an unknown tag or a null view gives null.
     */
    protected MediaModel getViewHolderVideoModel(View view) {

        MediaModel mediaModel = null;
        if (view != null) {
            Object tag = view.getTag();

            if (tag instanceof DatedChildVideosAdapter.ViewHolder) {
                DatedChildVideosAdapter.ViewHolder viewHolder = (DatedChildVideosAdapter.ViewHolder) tag;
                mediaModel = viewHolder.getMediaModel();
            } else if (tag instanceof DownloadingVideosListAdapter.ViewHolder) {
                mediaModel = ((DownloadingVideosListAdapter.ViewHolder) tag).getMediaModel();
            }
        }
        return mediaModel;
    }
	
	/**
	 * Called after a single download is deleted from the prompt shown on a long press, so both
	 * download lists are reread.
	 */
	@Override
	public void onDownloadDeleted() {
		this.updateDownloads();	
	}

	// Network Response Methods
	@Override
	public void onSuccess(String tag, JSONArray jsonArrayResponse) {
		// Each branch handles one request key, and unknown keys are ignored.
		MLog.w(tag, jsonArrayResponse.toString());

		if(tag.equals("get_subscriptions")) {

			subscriptionList.clear();
			subscriptionList.addAll(CategoriesParser.parseListOfUnkownCategories(jsonArrayResponse));
			notifySubscriptionsAdapter();
			srl_subscriptions.setRefreshing(false);

		} else if ("video_comments_replies".equals(tag)) {
			srl_history.setRefreshing(false);
			bindComments(CommentsParser.parseReplyList(jsonArrayResponse));
			notifyCommentsAdapter();
		} else if(tag.equals("comments_history")) {
			srl_history.setRefreshing(false);
			commentsList.clear();
			commentsList.addAll(CommentsParser.parseCommentsList(jsonArrayResponse));
			notifyCommentsAdapter();
		} else if(tag.equals("favorite_videos_list")) {

			favoriteVideos.clear();
			favoriteVideos.addAll(MediaParser.parseMediaList(jsonArrayResponse));
			notifyFavoritesAdapter();
			srl_favorites.setRefreshing(false);
		}
	}

	/**
	 * No JSON-object responses are handled here; all of them go to the base class.
	 */
	@Override
	public void onSuccess(String tag, JSONObject jsonObject) {
		super.onSuccess(tag, jsonObject);
	}

	/**
	 * Plain-string responses are confirmations of delete and remove actions.
	 */
	@Override
	public void onSuccess(String tag, String stringData) {
		MLog.w(tag, stringData);
		if (tag.equals("delete_comment") || tag.equals("delete_comment_reply")) {
			Utils.showToast(activity, R.string.str_comment_delete_success, true);
			// getAndSet hands over the pending id and frees the slot in one step, so a new
			// deletion can start as soon as this row is removed.
			finishDeleteAction(deleteId.getAndSet(Constants.INVALID_ID));
		} else if("remove_from_favorites".equals(tag)) {
			// The list is fetched again rather than edited locally, and its response also stops
			// the favorites spinner.
			VideosServerRequests.favoriteVideosList(this, preferencesController.getAccessToken());			
		}
		else if("remove_subscription".equals(tag)) {
			CategoriesServerRequests.subscriptions(this, preferencesController.getAccessToken());						
		}
	}
	
	
	/**
	 * Each branch stops the spinner that the failed request started, so none keeps spinning after
	 * an error.
	 */
	@Override
	public void onError(String tag, int responseCode, VolleyError error) {
		super.onError(tag, responseCode, error);
		if ("remove_subscription".equals(tag)) {
			srl_subscriptions.setRefreshing(false);
		} else if ("get_subscriptions".equals(tag)) {
			srl_subscriptions.setRefreshing(false);
		} else if ("favorite_videos_list".equals(tag)) {
			srl_favorites.setRefreshing(false);
		}
		else if (tag.equals("remove_from_favorites")) {
			Utils.showToast(activity, R.string.str_delete_all_fail, true);
			srl_favorites.setRefreshing(false);
		}
		else if ("delete_comment".equals(tag) || "delete_comment_reply".equals(tag)) {
			Utils.showToast(activity, R.string.error_message, true);
			// The slot is freed before finishDeleteAction, which with INVALID_ID only stops the
			// spinner and leaves the list as it is.
			deleteId.set(Constants.INVALID_ID);
			finishDeleteAction(Constants.INVALID_ID);
		}
		else if ("video_comments_replies".equals(tag)) {
			srl_history.setRefreshing(false);
		}
		else if(tag.equals("comments_history")) {
			srl_history.setRefreshing(false);
		}
	}
	
	/**
	 * Run on every tab switch so no spinner stays active on a hidden tab; the play-history
	 * refresher is not included.
	 */
	private void cancelRefreshers() {
		srl_downloads.setRefreshing(false);
		srl_favorites.setRefreshing(false);
		srl_history.setRefreshing(false);
		srl_subscriptions.setRefreshing(false);
	}
	
	@Override
	public void onClick(View view) {
		
		switch (view.getId()) 
		{
		case R.id.iv_user_image:
		case R.id.tv_user_name:
			if (preferencesController.isUserLoggedIn()) {
				UserController.goToProfile(activity);
			}
			else {
				UserController.goToLogin(activity);				
			}
			break;
			
		// Shows the play-history list inside the history container and hides the comments list,
		// then rereads the local history so expired entries are purged on each visit.
		case R.id.bt_history:
			ViewController.showView(srl_video_history);
			ViewController.showView(lv_history);
			ViewController.hideView(srl_history);
			ViewController.hideView(lv_comments_history);
			cancelRefreshers();
			defaultTab = TAB_HISTORY;
			updateVideoHistoryData();
			showViewAndHideOthers(rl_history_container);
			setNavButtonSelected((TextView)view);
			// The adapter is set only on the first visit to this tab; the play-history highlight
			// on every visit, as its list is the one shown.
			if(lv_history.getAdapter() == null) {
				lv_history.setAdapter(videoHistoryListAdapter);
			}
			setHistoryButtonSelected(bt_play_history);
			setHistoryButtonUnSelected(bt_comments_history);
			break;
			
		case R.id.bt_downloads:
			cancelRefreshers();
			defaultTab = TAB_DOWNLOADS;
			updateDownloads();
			showViewAndHideOthers(rl_downloads_container);
			setNavButtonSelected((TextView)view);
			setDownloadButtonsClicked(bt_downloaded, bt_downloading);
			lv_downloads.setAdapter(downloadedVideosListAdapter);
			break;
			
		// The login check comes before defaultTab changes, so a logged-out tap shows the login
		// alert and keeps the current tab and its highlight.
		case R.id.bt_fav:
			cancelRefreshers();
			if (!PreferencesController.getInstance(activity).isUserLoggedIn()) {

				UserController.showLoginAlert(activity);
				return;
			}
            defaultTab = TAB_FAVORITES;
			srl_favorites.setRefreshing(true);
			VideosServerRequests.favoriteVideosList(this, preferencesController.getAccessToken());
			showViewAndHideOthers(srl_favorites);
			setNavButtonSelected((TextView)view);
			break;
			
		case R.id.bt_subscribe:
			cancelRefreshers();
			if (!PreferencesController.getInstance(activity).isUserLoggedIn()) {

				UserController.showLoginAlert(activity);
				return;
			}
            defaultTab = TAB_SUBSCRIPTIONS;
			srl_subscriptions.setRefreshing(true);
			CategoriesServerRequests.subscriptions(this, preferencesController.getAccessToken());
			showViewAndHideOthers(srl_subscriptions);
			setNavButtonSelected((TextView)view);
			break;
			
		case R.id.bt_play_history:
			ViewController.showView(srl_video_history);
			ViewController.showView(lv_history);
			ViewController.hideView(srl_history);
			ViewController.hideView(lv_comments_history);
			cancelRefreshers();
			lv_history.setAdapter(videoHistoryListAdapter);
			setHistoryButtonSelected(bt_play_history);
			setHistoryButtonUnSelected(bt_comments_history);
			break;
			
		// The list views are switched before the login check, so a logged-out user sees the
		// comments area empty behind the login alert.
		case R.id.bt_comments_history:
			ViewController.hideView(srl_video_history);
			ViewController.hideView(lv_history);
			ViewController.showView(srl_history);
			ViewController.showView(lv_comments_history);
			cancelRefreshers();
			if (!PreferencesController.getInstance(activity).isUserLoggedIn()) {

				UserController.showLoginAlert(activity);
				return;
			}
			// findViews added it already: removed first, so it is drawn once.
			lv_comments_history.removeItemDecoration(commentsDecoration);
			lv_comments_history.addItemDecoration(commentsDecoration);
			srl_history.setRefreshing(true);
			CommentsServerRequests.commentsHistory(activity, this);
			lv_comments_history.setAdapter(commentsAdapter);
			setHistoryButtonSelected(bt_comments_history);
			setHistoryButtonUnSelected(bt_play_history);
			break;
			
			
		// Both download lists are reread before the adapter is swapped, so the newly attached list
		// is current.
		case R.id.bt_downloaded:
			cancelRefreshers();
			updateDownloads();
			setDownloadButtonsClicked(bt_downloaded, bt_downloading);
			lv_downloads.setAdapter(downloadedVideosListAdapter);
			break;
			
		// Attaching the downloading adapter is what turns on the one-second refresh in onResume's
		// timer.
		case R.id.bt_downloading:
			cancelRefreshers();
			updateDownloads();
			setDownloadButtonsClicked(bt_downloading, bt_downloaded);
			lv_downloads.setAdapter(downloadingVideosListAdapter);
			break;
			
		case R.id.bt_delete_all:
			showDeleteAllAlert();
			break;
		}
	}

	/**
	 * Downloads and favorites open the tapped video's detail view; a subscription opens its
	 * category's most recent video.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

		switch (parent.getId()) {
			case R.id.lv_downloads:
			case R.id.lv_fav_videos: {
				MediaModel mediaModel = this.getViewHolderVideoModel(view);
				if (mediaModel != null) {
					NavigationController.openVideoDetailView(activity, mediaModel, mediaModel.getCategory());
				}
				break;
			}
			case R.id.lv_subscribed_videos: {
				CategoryModel category = getViewHolderCategoryModel(view);
				if (category != null) {
					NavigationController.openVideoDetailView(activity, category.getMost_recent_video(), category);
				}

				break;
			}
		}
	}

	/**
	 * Returns true only when a prompt was shown, which consumes the long press so no normal click
	 * follows. Favorites and subscriptions start the spinner and send the server request only
	 * after the prompt is confirmed.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, final View view, int position, long itemId) {
		boolean retValue = false;

		switch (parent.getId()) {
			case R.id.lv_downloads: {
				final MediaModel mediaModel = this.getViewHolderVideoModel(view);
				if (mediaModel != null) {
					DownloadsDialogs.showDownloadedVideosDeletePrompt(activity, this, mediaModel);
					retValue = true;
				}
				break;
			}
			case R.id.lv_fav_videos: {
				final MediaModel mediaModel = this.getViewHolderVideoModel(view);
				if (mediaModel != null) {
					FavoriteDialogs.showFavoritesDeletePrompt(activity, new OnPositiveClick() {
						@Override
						public void onPositiveClick() {
							srl_favorites.setRefreshing(true);
							VideosServerRequests.removeFromFavorites(activity, FragmentUserCenter.this
									, mediaModel.getId());
						}
					});
					retValue = true;
				}
				break;
			}
			case R.id.lv_subscribed_videos: {
				final CategoryModel category = getViewHolderCategoryModel(view);
				if (category != null) {
					SubscriptionsDialogs.showSubscriptionsDeletePrompt(activity, new OnPositiveClick() {
						@Override
						public void onPositiveClick() {
							srl_subscriptions.setRefreshing(true);
							CategoriesServerRequests.removeSubscription(activity, FragmentUserCenter.this, category);
						}
					});
					retValue = true;
				}
				break;
			}
		}

		return retValue;
	}
}
