package com.jaltatec.library.ble.protocol;

/**
 * A message for the band to show.
 */
public class MessageData {
    public MessageSource source;
    public String content;
}
