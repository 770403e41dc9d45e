package com.valletro.aphrodite.chat.room.bean;

/**
 * One skill a dispatch room can be opened for: its id and the name shown in the picker.
 */
public class OrderRoomSelectBean {
    /**
     * The skill id the room is opened for.
     */
    private long id;
    private String name;

    public OrderRoomSelectBean(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
