/*
 * Helpers for camera capture and image display: picks a timestamped file in a CBN folder under the
 * public Pictures directory, starts the camera with that file as its output and returns the file's
 * Uri so the caller can find the image when the result comes back. It also classifies MIME types
 * through FileTypeTable and loads thumbnails with Picasso.
 */
package com.caltevan.cbn.controllers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.ImageView;

import com.caltevan.cbn.models.media.MediaModel;
import com.caltevan.cbn.ui.fragments.BaseFragment;
import com.caltevan.cbn.utils.FileTypeTable;
import com.caltevan.cbn.utils.StringUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MediaController {

	/**
	 * Request codes for startActivityForResult; requestPictureFromCamera sends the image one, and
	 * callers match it in their result handler.
	 */
	public static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
	public static final int CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE = 200;

	public static final String REQUEST_PICTURE = "picture";
	public static final String REQUEST_VIDEO = "video";

	/**
	 * Shared folder for every captured file; getOutputMediaFile creates it on first use.
	 */
	private static final File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "CBN");

	/**
	 * The English locale keeps the digits Western whatever the device language; a capture at
	 * 14:03:09 gives a name ending _140309, so two captures in the same second get the same file.
	 */
	private static final SimpleDateFormat fileNameTimeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH);

	public static final int MEDIA_TYPE_IMAGE = 1;

	public static final int MEDIA_TYPE_VIDEO = 2;

	/** Create a file Uri for saving an image or video */
	public static Uri getOutputMediaFileUri(int type) {
		File mediaFile = getOutputMediaFile(type);
		// Null when no file could be picked, for example when the folder cannot be created.
		return mediaFile == null ? null : Uri.fromFile(mediaFile);
	}

	/** Create a File for saving an image or video */
	public static File getOutputMediaFile(int type) {
		// To be safe, you should check that the SDCard is mounted
		// using Environment.getExternalStorageState() before doing this.

		// Create the storage directory if it does not exist
		File mediaFile = null;
		// mkdirs() runs only when the folder is missing; if it fails too, the method returns null.
		if (mediaStorageDir.exists() || mediaStorageDir.mkdirs()) {

			// Create a media file name
			String timeStamp = fileNameTimeStamp.format(new Date());
			// A type other than MEDIA_TYPE_IMAGE or MEDIA_TYPE_VIDEO leaves mediaFile null.
			if (type == MEDIA_TYPE_IMAGE) {
				mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
			} else if (type == MEDIA_TYPE_VIDEO) {
				mediaFile = new File(mediaStorageDir.getPath() + File.separator + "VID_" + timeStamp + ".mp4");
			}
		}
		return mediaFile;
	}

	/**
	 * The activity receives the result; the returned Uri, possibly null, is the file the camera
	 * was told to write, so the caller must keep it.
	 */
	public static Uri requestPictureFromCamera(Activity activity) {
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		// create a file to save the image
		Uri fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
		activity.startActivityForResult(cameraIntent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
		return fileUri;
	}

	/**
	 * Same as the activity overload, but the result goes to the fragment's onActivityResult.
	 */
	public static Uri requestPictureFromCamera(BaseFragment fragment) {
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		// create a file to save the image
		Uri fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
		fragment.startActivityForResult(cameraIntent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
		return fileUri;
	}

	public static boolean isMediaImage(String type) {
		// True only when the type is among the values of the image MIME map; a type
		// StringUtils.isNull flags gives false without a lookup.
		return StringUtils.isNull(type) ? false : FileTypeTable.imageMimeTypeMap.containsValue(type);
	}

	public static boolean isMediaAudio(String type) {
		return StringUtils.isNull(type) ? false : FileTypeTable.audioMimeTypeMap.containsValue(type);
	}

	public static boolean isMediaVideo(String type) {
		return StringUtils.isNull(type) ? false : FileTypeTable.videoMimeTypeMap.containsValue(type);
	}

	public static String getMediaDay(MediaModel videoModel) {
		return "Monday";
	}

	public static String getMediaDate(MediaModel videoModel) {
		return "13/02/2015";
	}

	public static void setImageThumbnail(ImageView thumbnailView, String path, int placeHolder) {
		if (thumbnailView != null) {
			// With no path, the placeholder is set as background and nothing is loaded.
			if (TextUtils.isEmpty(path)) {
				thumbnailView.setBackgroundResource(placeHolder);
			} else {

				// fit() waits for the view's size and scales to it; RGB_565 uses two bytes per
				// pixel instead of four, and the placeholder also shows on load errors.
				Picasso.with(AppController.getInstance())
						.load(path)
						.placeholder(placeHolder)
						.fit().centerCrop()
						.config(Bitmap.Config.RGB_565).error(placeHolder)
						.into(thumbnailView);
			}
		}
	}

	public static void setImageThumbnail(ImageView thumbnailView, Uri path, int placeHolder) {
		if (thumbnailView != null) {
			if (path == null) {
				thumbnailView.setBackgroundResource(placeHolder);
			} else {

				// Same loading as the String overload, but using the view's own context.
				Picasso.with(thumbnailView.getContext())
						.load(path)
						.placeholder(placeHolder)
						.fit()
						.centerCrop()
						.config(Bitmap.Config.RGB_565)
						.error(placeHolder)
						.into(thumbnailView);
			}
		}
	}

	public static void refreshImageCache(String imagePath) {
		Picasso picasso = Picasso.with(AppController.getInstance());
		// Drops Picasso's cached image for this path so the next load fetches it again.
		picasso.invalidate(imagePath);
	}
}
