package com.valletro.aphrodite.ui.user.character.dialog;

/**
 * One row of the activity's label picker: type 0 is a row of up to three labels (normalLabel),
 * any other type a title row of a tag type (titleBean).
 */
public class ActivityCharacterLabelBean {
    /**
     * This decides which field a row is read from: 0 means normalLabel, any other value titleBean.
     */
    public int type;
    public NormalLabelBean normalLabel;
    public TitleBean titleBean;

    /** Up to three labels of a row; an empty slot is null or empty. */
    public static class NormalLabelBean {
        public String leftLabel;
        public String centerLabel;
        public String rightLabel;
    }

    /** The title of a tag type. */
    public static class TitleBean {
        /**
         * The tag type this title heads.
         */
        public int tagType;
        public String name;
    }
}
