package com.valletro.aphrodite.bean;

import com.qingmei2.rximagepicker.entity.Result;
import com.valletro.aphrodite.common.data.audiotrack.SubtitleBean;

import java.util.ArrayList;

/**
 * What the publish editor holds for one post (also its draft): the text, the recorded voice
 * with its subtitles and length in ms, the chosen pictures and whether the post is visible.
 */
public class NewPublishDataBean {
    public String desc;
    public SubtitleBean subtitleBean;
    public long duration;
    /**
     * Starts empty rather than null, so callers can add without a check.
     */
    public ArrayList<Result> images = new ArrayList<>();
    /**
     * New posts start visible.
     */
    public boolean visible = true;
}
