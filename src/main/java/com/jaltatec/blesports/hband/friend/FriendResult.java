/*
 * Reply of the friend-list request: the inherited result code plus the Friend records that
 * fastjson parses.
 */
package com.jaltatec.blesports.hband.friend;

import java.util.List;

public class FriendResult extends Result {

    public List<Friend> friends;

    public static class Friend {
        public String user_id;
        public String friend_id;
        public String friend_comment;
        public int state;
        public int my_state;
    }
}
