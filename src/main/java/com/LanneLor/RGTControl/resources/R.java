package com.LanneLor.RGTControl.resources;

public final class R {
  private R() {}

  public static final class drawable {
    public static final int ic_stat_rgt = 0x7f060075;

    private drawable() {}
  }
}
