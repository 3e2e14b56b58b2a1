/*
 * Named codes compared with Friend.state by the list activity.
 */
package com.jaltatec.blesports.hband.friend;

public enum FriendState {
    WAIT(1), AGREE(2), REJECT(3), CLOSE(4);

    private final int mValue;

    FriendState(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }
}
