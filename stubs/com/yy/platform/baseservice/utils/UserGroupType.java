/*
 * Stand-in for the YY service channel SDK (com.yy.platform.baseservice), which can't be had here: see
 * YYServiceCore, which carries requests, broadcasts and unicasts to the replacement server.
 */
package com.yy.platform.baseservice.utils;

public class UserGroupType {
    public final long mUserGroupType;
    public final long mUserGroupId;

    public UserGroupType(long groupType, long groupId) {
        mUserGroupType = groupType;
        mUserGroupId = groupId;
    }
}
