package com.valletro.aphrodite.common.data.audiotrack;

import java.io.Serializable;
import java.util.List;

/**
 * One recorded voice clip with its subtitle lines, as Gson writes it into a track's text: the
 * local file, the uploaded file's URL and the lines, each with the time (ms from the clip's start)
 * it begins at.
 */
public class SubtitleBean implements Serializable {
    private String filePath;
    private String fileUrl;
    /**
     * Line must stay Serializable, as must the list put here, or serializing the bean fails.
     */
    private List<Line> subtitles;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public List<Line> getSubtitles() {
        return subtitles;
    }

    public void setSubtitles(List<Line> subtitles) {
        this.subtitles = subtitles;
    }

    @Override
    public String toString() {
        // Leaves out filePath.
        return "SubtitleBean{fileUrl=" + fileUrl + ", subtitles=" + subtitles + "}";
    }

    /** One subtitle line: its text and the time in ms it begins at. */
    public static class Line implements Serializable {
        /**
         * No setters: Gson fills these fields by reflection, so a rename changes the JSON names
         * and old text no longer fills them.
         */
        private long startTime;
        private String text;

        public long getStartTime() {
            return startTime;
        }

        public String getText() {
            return text;
        }

        @Override
        public String toString() {
            return startTime + ":" + text;
        }
    }
}
