/*
 * Stand-in for the YY service channel SDK (com.yy.platform.baseservice), which can't be had here: see
 * YYServiceCore, which carries requests, broadcasts and unicasts to the replacement server.
 */
package com.yy.platform.baseservice.task;

import com.yy.platform.baseservice.utils.UserGroupType;

import java.util.List;

public class BroadSubOrUnSubTask {
    public static class ResponseParam {
        public final List<UserGroupType> mGroups;

        public ResponseParam(List<UserGroupType> groups) {
            mGroups = groups;
        }
    }
}
