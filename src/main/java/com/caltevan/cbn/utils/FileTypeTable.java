/*
 * Three lookup tables map file extensions, stored lowercase and without the dot, to MIME type
 * strings for images, video and audio. Each table is filled once by the instance initializer of an
 * anonymous HashMap subclass when the class loads.
 */
package com.caltevan.cbn.utils;

import java.util.HashMap;
import java.util.Map;

public class FileTypeTable {
    /**
     * HashMap lookups match keys exactly, so callers must lowercase an extension first; for
     * example "JPG" finds nothing, while jpeg and jpg both give image/jpeg.
     */
    public static final Map<String, String> imageMimeTypeMap = new HashMap<String, String>() {
        private static final long serialVersionUID = 6315914675558133164L;

        {
            this.put("jpeg", "image/jpeg");
            this.put("jpg", "image/jpeg");
            this.put("png", "image/png");
            this.put("gif", "image/gif");
        }
    };

    /**
     * Some extensions appear in more than one table: mov and mp4 map to video types here and to
     * audio types in audioMimeTypeMap. So the result depends on which table the caller checks.
     */
    public static final Map<String, String> videoMimeTypeMap = new HashMap<String, String>() {
        private static final long serialVersionUID = -3563623859354493447L;

        {
            this.put("3gp", "video/3gpp");
            this.put("m4v", "video/mpeg");
            this.put("mov", "video/quicktime");
            this.put("mpv", "video/mpeg");
            this.put("mp4", "video/mp4");
            this.put("mpv", "video/mpeg");
        }
    };

    public static final Map<String, String> audioMimeTypeMap = new HashMap<String, String>() {
        private static final long serialVersionUID = -3563623859354493447L;

        {
            this.put("au", "audio/basic");
            this.put("snd", "audio/basic");
            this.put("mov", "audio/L24");
            this.put("mid", "audio/mid");
            this.put("rmi", "audio/mid");
            this.put("mp3", "audio/mpeg");
            this.put("mp4", "audio/mp4");
            this.put("aif", "audio/x-aiff");
            this.put("aifc", "audio/x-aiff");
            this.put("aiff", "audio/x-aiff");
            this.put("m3u", "audio/x-mpegurl");
            this.put("ra", "audio/vnd.rn-realaudio");
            this.put("ram", "audio/vnd.rn-realaudio");
            this.put("ogg", "audio/ogg");
            this.put("wav", "audio/vnd.wav");
        }
    };
}
