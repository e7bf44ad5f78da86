/*
 * Holds a video's id and a mutable list of definition and URL pairs. getUrlList hands out the live
 * list, so callers fill it by adding UrlEntry objects after construction. The id and each entry's
 * fields cannot change once built.
 */
package com.tencent.wegame.videoplayer.common.player;

import java.util.ArrayList;
import java.util.List;

/**
 * A video to play: its id and its URLs, one per definition.
 */
public class VideoInfo {
    private final String vid;
    private final List<UrlEntry> urlList = new ArrayList<>();

    public VideoInfo(String vid) {
        this.vid = vid;
    }

    public String getVid() {
        return vid;
    }

    public List<UrlEntry> getUrlList() {
        return urlList;
    }

    public static class UrlEntry {
        private final String definition;
        private final String url;

        public UrlEntry(String definition, String url) {
            this.definition = definition;
            this.url = url;
        }

        public String getDefinition() {
            return definition;
        }

        public String getUrl() {
            return url;
        }
    }
}
