package com.valletro.aphrodite.ui.user.character;

import java.util.ArrayList;
import java.util.List;

/**
 * Character labels of a user.
 */
public class CharacterLabelBean {

    /** One label: its text and whether it is the user's own or one shared with the viewer. */
    public static class CharacterBean {
        public String name;
        public Type type;
        /** Position the label was given when it joined the user's list. */
        public long id;
        /** True for a label the user typed in, false for one picked from a word group. */
        public boolean userDefined;
        /** A disabled label ignores clicks in the edit strip. */
        public boolean disabled;

        /**
         * Fields keep their defaults here: name and type are null, id is 0, and both flags are
         * false.
         */
        public CharacterBean() {
        }

        public CharacterBean(Type type, String name, long id, boolean userDefined, boolean disabled) {
            this.type = type;
            this.name = name;
            this.id = id;
            this.userDefined = userDefined;
            this.disabled = disabled;
        }

        public enum Type {
            /** A label of the user's own. */
            Character,
            /** A label the user shares with the viewer. */
            Resonance,
            /** The entry of the edit strip that opens label editing. */
            Edit
        }
    }

    /** One word group (a tab of the editor): its type, title, the page shown and its words. */
    public static class CharacterWordsBean {
        /**
         * Pages are numbered from 0.
         */
        public int typeId;
        public String name;
        public int page;
        /**
         * Never null on a bean made here; it starts as an empty list.
         */
        public List<String> words = new ArrayList<>();
    }
}
