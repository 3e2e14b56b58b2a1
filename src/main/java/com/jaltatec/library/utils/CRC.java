package com.jaltatec.library.utils;

/**
 * CRC-16/CCITT (polynomial 0x1021, seed 0xFFFF) of the mass data sent to the band.
 */
public class CRC {

  public static int crc16_compute(byte[] data) {
    int crc = 0xFFFF;
    for (byte b : data) {
      crc = ((crc >>> 8) | (crc << 8)) & 0xFFFF;
      crc ^= b & 0xFF;
      crc ^= (crc & 0xFF) >> 4;
      crc ^= (crc << 12) & 0xFFFF;
      crc ^= ((crc & 0xFF) << 5) & 0xFFFF;
    }
    return crc;
  }
}
