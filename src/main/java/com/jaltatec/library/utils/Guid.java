package com.jaltatec.library.utils;

import java.util.UUID;

public class Guid {

  /**
   * @return a random UUID without dashes, the id of a synced row
   */
  public static String genCompatGuid() {
    return UUID.randomUUID().toString().replace("-", "");
  }
}
