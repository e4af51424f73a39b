/* Stand-in for the Umeng push SDK (see PushAgent): one message; custom is the sender's payload. */
package com.umeng.message.entity;

public class UMessage {
    public String custom;
}
