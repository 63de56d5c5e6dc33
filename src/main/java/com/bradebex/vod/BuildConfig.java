package com.bradebex.vod;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
