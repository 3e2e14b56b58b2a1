/*
 * Holds one object per device information item. Each nested type is itself an AData, so a single
 * item can be passed where an AData is expected. A field stays null until it is set.
 */
package com.jaltatec.library.ble.protocol;

/**
 * What the band's device information service tells.
 */
public class DeviceInfoData extends AData {
    public Mac mac;
    public Manufacturer manufacturer;
    public Model model;
    public Hardware hardware;
    public Software software;

    public static class Mac extends AData {
        public String address;
    }

    public static class Manufacturer extends AData {
        public String name;
    }

    public static class Model extends AData {
        public String name;
    }

    public static class Hardware extends AData {
        public String revision;
    }

    public static class Software extends AData {
        public String revision;
    }
}
