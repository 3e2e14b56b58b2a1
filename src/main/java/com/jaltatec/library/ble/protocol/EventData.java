package com.jaltatec.library.ble.protocol;

/**
 * An event that the band sends by itself, with its value (rings, key presses).
 */
public class EventData extends AData {
    public Event event;
    public int value;
}
