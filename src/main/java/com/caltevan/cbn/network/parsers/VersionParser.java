/*
 * Builds a VersionModel from a JSON object, holding the version string and its download link.
 */
package com.caltevan.cbn.network.parsers;

import com.caltevan.cbn.models.VersionModel;
import com.caltevan.cbn.network.NetworkInterface;
import com.caltevan.cbn.utils.JsonUtils;

import org.json.JSONObject;

public class VersionParser implements NetworkInterface {
	public static final String VERSION = "version";
	public static final String DOWNLOAD_LINK = "download_link";

	public static VersionModel parseVersion(JSONObject object) {
		// Never returns null. A null object yields a model with neither field set.
		VersionModel version = new VersionModel();
		if (object != null) {
			version.setVersion(JsonUtils.getString(object, VERSION));
			version.setDownload_link(JsonUtils.getString(object, DOWNLOAD_LINK));
		}
		return version;
	}
}
