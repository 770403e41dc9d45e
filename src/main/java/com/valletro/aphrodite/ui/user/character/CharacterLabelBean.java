package com.valletro.aphrodite.ui.user.character;

/**
 * Character labels of a user.
 */
public class CharacterLabelBean {

    /** One label: its text and whether it is the user's own or one shared with the viewer. */
    public static class CharacterBean {
        public String name;
        public CharacterType type;

        public enum CharacterType {
            /** A label of the user's own. */
            Character,
            /** A label the user shares with the viewer. */
            Resonance
        }
    }
}
