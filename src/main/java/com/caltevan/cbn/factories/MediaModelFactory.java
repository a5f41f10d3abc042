/*
 * Maps an article-type string to a new model object. Each of the six known type strings selects
 * its own MediaModel subclass, and any other value, null included, falls back to a plain
 * MediaModel, so the method never returns null.
 */
package com.caltevan.cbn.factories;

import com.caltevan.cbn.models.media.AudioModel;
import com.caltevan.cbn.models.media.AudioWithImageModel;
import com.caltevan.cbn.models.media.MediaModel;
import com.caltevan.cbn.models.media.PdfModel;
import com.caltevan.cbn.models.media.TextArticleModel;
import com.caltevan.cbn.models.media.TextWithImageArticleModel;
import com.caltevan.cbn.models.media.VideoModel;

/**
 * Factory class to return appropriate model based on the required article type
 */
public class MediaModelFactory {

	@SuppressWarnings("ConstantConditions")
	public static final MediaModel instanceMediaModel(String article_type) {
		MediaModel myModel = null;
		// equals is called on the literal rather than on article_type, so a null type does not
		// throw; it matches nothing and reaches the plain MediaModel fallback.
		if ("audio-without-thumbnail".equals(article_type)) {
			myModel = new AudioModel();
		} else if ("audio-with-thumbnail".equals(article_type)) {
			myModel = new AudioWithImageModel();
		} else if ("video-with-thumbnail".equals(article_type)) {
			myModel = new VideoModel();
		} else if ("text-without-thumbnail".equals(article_type)) {
			myModel = new TextArticleModel();
		} else if ("text-with-thumbnail".equals(article_type)) {
			myModel = new TextWithImageArticleModel();
		} else if ("pdf-with-thumbnail".equals(article_type)) {
			myModel = new PdfModel();
		} else {
			myModel = new MediaModel();
		}
		return myModel;
	}
}
