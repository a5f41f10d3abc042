/*
 * Single app-wide store for settings and the logged-in user's session, kept in one private
 * SharedPreferences file. Each save writes its key and commits at once. The user and channel list
 * are also stored as Gson JSON and cached in memory, so writes should go through saveUser and
 * saveChannelList to keep cache and file in step; the per-field user setters read the user, change
 * one field and save the whole object back. Refresh token reads are counted, and too many without
 * a new token clear the session.
 */
package com.caltevan.cbn.controllers;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.caltevan.cbn.models.ChannelModel;
import com.caltevan.cbn.models.UserModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class PreferencesController {

	public static final String USER = "user";

	public static final String REFRESH_TOKEN = "refresh_token";
	public static final String ACCESS_TOKEN = "access_token";
	public static final String TOKEN_EXPIRATION_TIME = "expires_in";
	public static final String JPUSH_ID = "jpush_id";
	public static final String CELL_NETWORK_DOWNLOADS = "cell_network_downloads";
	public static final String VIDEO_QUALITY = "video_quality";
	public static final String LOAD_QUALITY = "load_quality";
	public static final String CHANNELS = "channels";
	public static final String USER_REGISTRATION_CONFIRMATION_TOKEN = "confirmation_token";
	public static final String NOTIFICATIONS = "notifications";
	/**
	 * USERNAME and PASSWPRD are used as key strings exactly as written; PASSWPRD is shared by
	 * saveUserPassword and savePassword.
	 */
	public static final String USERNAME = "USERNAME";
	public static final String PASSWPRD = "PASSWPRD";
	private String packName = "com.caltevan.cbn";
	private SharedPreferences sharedPrefences;
	private static PreferencesController preference = null;

	/**
	 * In-memory copies filled on first read or on save; once set, the getters return them without
	 * reading the file again.
	 */
	private List<ChannelModel> channels;
	private UserModel cachedUser;

	/**
	 * Counts getRefreshToken calls since the last saveRefreshToken.
	 */
	private AtomicInteger refreshTokenRetries = new AtomicInteger(0);

	private PreferencesController(Context context) {
		sharedPrefences = context.getSharedPreferences(packName, Context.MODE_PRIVATE);
	}

	public SharedPreferences getPreferences() {
		return sharedPrefences;
	}

	/**
	 * Retrieves an instance of the controller.
	 */
	public static PreferencesController getInstance(Context context) {
		// Only the first call's context is used; later contexts are ignored once the instance
		// exists.
		if (preference == null) {
			preference = new PreferencesController(context);
		}
		return preference;
	}

	/**
	 * Also resets the retry count through saveRefreshToken, and clears the stored user so
	 * isUserLoggedIn turns false; the USERNAME key is left as is.
	 */
	public void cleanUpUser() {
		saveRefreshToken(null);
		saveAccessToken(null);
		saveUser(null);
		saveUserPassword(null);
		saveTokenExpirationTime(0L);
	}

	/**
	 * Saves the user accessToken
	 */
	public void saveAccessToken(String accessToken) {
		Editor editor = sharedPrefences.edit();
		editor.putString(ACCESS_TOKEN, accessToken);
		editor.commit();
	}

	/**
	 * Retrieves the user accessToken
	 */
	public String getAccessToken() {
		// The Bearer prefix is added even when no token is stored, so the result is never null.
		return "Bearer " + sharedPrefences.getString(ACCESS_TOKEN, "");
	}

	/**
	 * Saves the users' refresh token
	 */
	public void saveRefreshToken(String refreshToken) {
		// A new token restarts the retry budget used by getRefreshToken.
		refreshTokenRetries.set(0);
		Editor editor = sharedPrefences.edit();
		editor.putString(REFRESH_TOKEN, refreshToken);
		editor.commit();
	}

	/**
	 * Retrieves a users' refresh token
	 */
	public synchronized String getRefreshToken() {
		// getAndAdd returns the old count: calls one to six see 0 to 5 and get the token, the
		// seventh sees 6, clears the session and returns null, and that clearing resets the count
		// to 0. Synchronized so the count and the clearing happen together.
		if(refreshTokenRetries.getAndAdd(1) > 5) {
			cleanUpUser();
			return null;
		}
		return sharedPrefences.getString(REFRESH_TOKEN, "");
	}

	public void saveTokenExpirationTime(Long time) {
		Editor editor = sharedPrefences.edit();
		editor.putLong(TOKEN_EXPIRATION_TIME, time);
		editor.commit();
	}

	public Long getTokenExpirationTime() {
		return sharedPrefences.getLong(TOKEN_EXPIRATION_TIME, 0l);
	}

	public boolean isUserLoggedIn() {
		return getUser() != null;
	}

	/**
	 * Stores the channel list
	 * @param channelList
	 */
	public void saveChannelList(List<ChannelModel> channelList) {
		// The cache takes the list as given; a null list stores null JSON, and the next read then
		// builds a new empty list.
		channels = channelList;
		Editor editor = sharedPrefences.edit();
		String json = null;
		if(channels != null)
			json = new Gson().toJson(channels).toString();
		editor.putString(CHANNELS, json);
		editor.commit();
	}

	/**
	 * Retrieves the channel list
	 */
	public List<ChannelModel> getChannelList() {
		// A cached list wins; otherwise the stored JSON is parsed and cached, and empty or missing
		// JSON gives a new empty list.
		if(channels != null) {
			return channels;
		} else {
			String channelsJson = sharedPrefences.getString(CHANNELS, null);
			if(TextUtils.isEmpty(channelsJson)) {
				channels = new ArrayList<ChannelModel>();
				return channels;
			} else {
				Type listType = new TypeToken<List<ChannelModel>>() {
				}.getType();
				channels = new Gson().fromJson(channelsJson, listType);
				return channels;
			}
		}
	}

	public void saveUser(UserModel user) {
		this.cachedUser = user;
		Editor editor = sharedPrefences.edit();
		String json = null;
		if(user != null)
			json = new Gson().toJson(user).toString();
		editor.putString(USER, json);
		editor.commit();
	}

	public UserModel getUser() {
		// With no user stored the string is null, Gson returns null, the cache stays empty and
		// isUserLoggedIn reports false.
		if(cachedUser != null) {
			return cachedUser;
		}
		String user = sharedPrefences.getString(USER, null);
		cachedUser = new Gson().fromJson(user, UserModel.class);
		return cachedUser;
	}

	public void saveUserBirthDate(String birthDate) {
		// Does nothing when no user is loaded; otherwise the whole user JSON is written again, as
		// in the other per-field setters below.
		UserModel user = getUser();
		if (user != null) {
			user.setBirth_date(birthDate);
			saveUser(user);
		}
	}

	public String getUserBirthDate() {
		UserModel user = getUser();
		return user == null ? null : user.getBirth_date();
	}

	public void saveUserGender(int gender) {
		UserModel user = getUser();
		if (user != null) {
			user.setGender(gender);
			saveUser(user);
		}
	}

	public int getUserGender() {
		UserModel user = getUser();
		// 0 is returned when no user is loaded.
		return user == null ? 0 : user.getGender();
	}

	public void saveUsersState(String state) {
		UserModel user = getUser();
		if (user != null) {
			user.setProvinceName(state);
			saveUser(user);
		}
	}

	public String getUsersState() {
		UserModel user = getUser();
		return user == null ? null : user.getProvinceName();
	}

	public void saveUsersCity(String city) {
		UserModel user = getUser();
		if (user != null) {
			user.setCityName(city);
			saveUser(user);
		}
	}

	public String getUsersCity() {
		UserModel user = getUser();
		return user == null ? null : user.getCityName();
	}

	public void saveUserPhone(String phone) {
		UserModel user = getUser();
		if (user != null) {
			user.setPhoneNumber(phone);
			saveUser(user);
		}
	}

	public String getUsersPhone() {
		UserModel user = getUser();
		return user == null ? null : user.getPhoneNumber();
	}

	public void saveUserPassword(String password) {
		Editor editor = sharedPrefences.edit();
		// Accepts null, which removes the stored password; savePassword writes the same key but
		// skips empty values.
		editor.putString(PreferencesController.PASSWPRD, password);
		editor.commit();
	}

	public String getUsersPassword() {
		// An empty string when unset, while getPassword returns null for the same key.
		return sharedPrefences.getString(PreferencesController.PASSWPRD, "");
	}

	public void saveProfileImagePath(String imagePath) {
		Editor editor = sharedPrefences.edit();
		editor.putString("image_path", imagePath);
		editor.commit();
	}

	public String getProfileImagePath() {
		return sharedPrefences.getString("image_path", "");
	}

	public int getUserID() {
		UserModel user = getUser();
		// -200 is returned when no user is loaded.
		return user == null ? -200 : user.getId();
	}

	public void saveUserConfirmationToken(String confirmation_token) {
		Editor editor = sharedPrefences.edit();
		editor.putString(USER_REGISTRATION_CONFIRMATION_TOKEN, confirmation_token);
		editor.commit();
	}

	public String getUserConfirmationToken() {
		return sharedPrefences.getString(USER_REGISTRATION_CONFIRMATION_TOKEN, "");
	}

	public void storeDrawerLearned(boolean learned) {
		Editor editor = sharedPrefences.edit();
		editor.putBoolean("navigation_drawer_learned", learned);
		editor.commit();
	}

	public boolean getDrawerLearned() {
		return sharedPrefences.getBoolean("navigation_drawer_learned", false);
	}

	public void saveCulluarAllowed(boolean isAllowed) {
		Editor editor = sharedPrefences.edit();
		editor.putBoolean(PreferencesController.CELL_NETWORK_DOWNLOADS, isAllowed);
		editor.commit();
	}

	public boolean getIsCellularAllowed() {
		return sharedPrefences.getBoolean(PreferencesController.CELL_NETWORK_DOWNLOADS, false);
	}

	public void saveVideoQuality(String quality) {
		Editor editor = sharedPrefences.edit();
		editor.putString(PreferencesController.VIDEO_QUALITY, quality);
		editor.commit();
	}

	public String getVideoQuality() {
		// Medium is the default for both video and load quality until a value is saved.
		return sharedPrefences.getString(PreferencesController.VIDEO_QUALITY, "Medium");
	}

	public void saveLoadQuality(String quality) {
		Editor editor = sharedPrefences.edit();
		editor.putString(PreferencesController.LOAD_QUALITY, quality);
		editor.commit();
	}

	public String getLoadQuality() {
		return sharedPrefences.getString(PreferencesController.LOAD_QUALITY, "Medium");
	}

	public void saveShowNotifications(boolean show) {
		Editor editor = sharedPrefences.edit();
		editor.putBoolean(PreferencesController.NOTIFICATIONS, show);
		editor.commit();
	}

	public boolean getIsShowNotifications() {
		// Notifications default to on, while cellular downloads default to off.
		return sharedPrefences.getBoolean(PreferencesController.NOTIFICATIONS, true);
	}

	public void saveJpushId(String jpushId) {
		Editor editor = sharedPrefences.edit();
		editor.putString(PreferencesController.JPUSH_ID, jpushId);
		editor.commit();
	}

	public String getJpushId() {
		return sharedPrefences.getString(PreferencesController.JPUSH_ID, "");
	}

	public void saveUserName(String userName) {
		// Empty or null names are ignored, so an earlier saved name is kept.
		if(!TextUtils.isEmpty(userName)) {
			Editor editor = sharedPrefences.edit();
			editor.putString(PreferencesController.USERNAME, userName);
			editor.commit();
		}
	}

	public String getUserName() {
		return sharedPrefences.getString(PreferencesController.USERNAME, null);
	}

	public void savePassword(String password) {
		if(!TextUtils.isEmpty(password)) {
			Editor editor = sharedPrefences.edit();
			editor.putString(PreferencesController.PASSWPRD, password);
			editor.commit();
		}
	}

	public String getPassword() {
		return sharedPrefences.getString(PreferencesController.PASSWPRD, null);
	}
}
