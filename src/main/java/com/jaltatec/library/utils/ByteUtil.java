/*
 * Packs and unpacks the little-endian unsigned integers and text encodings of the band protocol,
 * and formats bytes as hex for logs. All methods are static and keep no state. The fixed-width
 * writers share one helper that puts the low byte first, the mirror of getUIntLessEndian.
 */
package com.jaltatec.library.utils;

import java.nio.charset.Charset;

/**
 * Byte helpers for the band protocol. Multi-byte values are little-endian.
 */
public class ByteUtil {

  /**
   * Masking removes the sign extension, so (byte) 0xF0 gives 240, not -16.
   */
  public static int getUInt(byte b) {
    return b & 0xFF;
  }

  /**
   * @param b the low byte first
   * @return the unsigned value of the bytes
   */
  public static int getUIntLessEndian(byte... b) {
    int value = 0;
    // Walks from the last, highest byte down and shifts the earlier result up, so {0x34, 0x12}
    // gives 0x1234. With more than four bytes the int keeps only the low four.
    for (int i = b.length - 1; i >= 0; i--) {
      value = (value << 8) | (b[i] & 0xFF);
    }
    return value;
  }

  public static byte getUINT8Byte(int value) {
    return (byte) (value & 0xFF);
  }

  public static byte[] getUINT16Bytes(int value) {
    return getBytes(value, 2);
  }

  public static byte[] getUINT24Bytes(int value) {
    return getBytes(value, 3);
  }

  public static byte[] getUINT32Bytes(int value) {
    return getBytes(value, 4);
  }

  /**
   * Byte i takes bits 8i to 8i+7, so 0x123456 with length 3 gives {0x56, 0x34, 0x12}. Bits above
   * the length are dropped.
   */
  private static byte[] getBytes(int value, int length) {
    byte[] bytes = new byte[length];
    for (int i = 0; i < length; i++) {
      bytes[i] = (byte) ((value >> (8 * i)) & 0xFF);
    }
    return bytes;
  }

  public static void copyBytesInto(byte[] dest, int destOffset, byte[] src) {
    copyBytesInto(dest, destOffset, src, 0, src.length);
  }

  public static void copyBytesInto(byte[] dest, int destOffset, byte[] src, int length) {
    copyBytesInto(dest, destOffset, src, 0, length);
  }

  public static void copyBytesInto(byte[] dest, int destOffset, byte[] src, int srcOffset, int length) {
    System.arraycopy(src, srcOffset, dest, destOffset, length);
  }

  public static byte[] getAsciiBytes(String s) {
    return s.getBytes(Charset.forName("US-ASCII"));
  }

  /**
   * @return UTF-16LE bytes, no byte order mark
   */
  public static byte[] getUTF16LEBytes(String s) {
    return s.getBytes(Charset.forName("UTF-16LE"));
  }

  public static String toHexString(byte[] bytes) {
    if (bytes == null) {
      return "null";
    }
    StringBuilder sb = new StringBuilder();
    for (byte b : bytes) {
      sb.append(String.format("%02X ", b & 0xFF));
    }
    // trim removes the final trailing space; an empty array gives an empty string.
    return sb.toString().trim();
  }

  public static String toHexString(int value) {
    return Integer.toHexString(value);
  }
}
