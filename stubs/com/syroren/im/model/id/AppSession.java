/*
 * Part of the stand-in for the Hummer IM SDK (com.syroren.im), which can't be had here: its one-to-one
 * chats, kept in memory on the device and relayed by the replacement server (see ChatStoreServiceImpl).
 */
package com.syroren.im.model.id;

/** A session with one of the app's own accounts (official notices), by app type and id. */
public class AppSession implements Identifiable {
    private final String type;
    private final long id;

    public AppSession(String type, long id) {
        this.type = type;
        this.id = id;
    }

    public String getType() {
        return type;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AppSession && ((AppSession) o).id == id && ((AppSession) o).type.equals(type);
    }

    @Override
    public int hashCode() {
        return Long.hashCode(id) * 31 + type.hashCode();
    }
}
