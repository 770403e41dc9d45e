package com.valletro.aphrodite.common.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Why the server refuses the signed-in account: the kind of ban, its headline (reason), the
 * server's explanation (why), the banned key (device id or address) or, for several bans at once,
 * each kind with its key at the same position, and the uid to appeal for.
 */
public class BanData {
    public enum Type {
        Account, Shumei, Black, IP, Device, Multiple
    }

    public Type type;
    /**
     * Strings start empty rather than null.
     */
    public String reason = "";
    public String why = "";
    public String key = "";
    public long banUid;
    /**
     * Parallel lists: keys.get(i) is the key of types.get(i), so add to both together.
     */
    public final List<Type> types = new ArrayList<>();
    public final List<String> keys = new ArrayList<>();
}
