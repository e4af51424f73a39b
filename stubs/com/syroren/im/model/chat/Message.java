/*
 * Part of the stand-in for the Hummer IM SDK (com.syroren.im), which can't be had here: its chat-room
 * part, carried to the replacement server by HummerLink.
 */
package com.syroren.im.model.chat;

import com.syroren.im.HMR;
import com.syroren.im.model.id.Identifiable;

import java.util.UUID;

/** One message: who sent it, to whom (a user or a chat room), its content and the app's extra. */
public class Message {
    private Identifiable sender;
    private final Identifiable receiver;
    private final Content content;
    private String uuid = UUID.randomUUID().toString();
    private long timestamp = System.currentTimeMillis();
    private String appExtra;
    private State state = new State();
    private PushContent pushContent;

    /** Where a message stands: sending (this class), or one of the states package. */
    public static class State {
    }

    public Message(Identifiable receiver, Content content) {
        this.receiver = receiver;
        this.content = content;
    }

    public Identifiable getSender() {
        return sender;
    }

    public void setSender(Identifiable sender) {
        this.sender = sender;
    }

    /** The other side of the conversation this message belongs to. */
    public Identifiable getTarget() {
        return sender == null || sender.getId() == HMR.myUid() ? receiver : sender;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    public PushContent getPushContent() {
        return pushContent;
    }

    public void setPushContent(PushContent pushContent) {
        this.pushContent = pushContent;
    }

    public Identifiable getReceiver() {
        return receiver;
    }

    public Content getContent() {
        return content;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getAppExtra() {
        return appExtra;
    }

    public void setAppExtra(String appExtra) {
        this.appExtra = appExtra;
    }
}
