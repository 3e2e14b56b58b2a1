/*
 * Base of server replies; the activity treats result 0 as success.
 */
package com.jaltatec.blesports.hband.friend;

public class Result {

    public int result;
}
