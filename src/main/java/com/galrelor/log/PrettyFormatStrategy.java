package com.galrelor.log;

import android.support.annotation.NonNull;

/**
 * Frames each message in a box with the thread name and writes it line by line through
 * LogcatStrategy. Long lines are cut into chunks, because logcat truncates a single entry at
 * about 4000 bytes.
 */
public class PrettyFormatStrategy implements LogStrategy {

  /**
   * 1000 chars stay under the logcat limit even when every char takes 3 bytes in UTF-8.
   */
  private static final int CHUNK_SIZE = 1000;

  private static final String TOP_BORDER =
      "┌────────────────────────────────────────────────────────────────────────────────────────";
  private static final String MIDDLE_BORDER =
      "├┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄";
  private static final String BOTTOM_BORDER =
      "└────────────────────────────────────────────────────────────────────────────────────────";
  private static final String LINE_PREFIX = "│ ";

  private final LogStrategy logStrategy;

  private PrettyFormatStrategy() {
    logStrategy = new LogcatStrategy();
  }

  @NonNull public static Builder newBuilder() {
    return new Builder();
  }

  /**
   * The tag is passed on unchanged; LogcatStrategy puts a null or empty tag under NO_TAG.
   */
  @Override public void log(int priority, String tag, String message) {
    logStrategy.log(priority, tag, TOP_BORDER);
    logStrategy.log(priority, tag, LINE_PREFIX + "Thread: " + Thread.currentThread().getName());
    logStrategy.log(priority, tag, MIDDLE_BORDER);
    String text = message == null ? "null" : message;
    for (String line : text.split("\n")) {
      logLine(priority, tag, line);
    }
    logStrategy.log(priority, tag, BOTTOM_BORDER);
  }

  private void logLine(int priority, String tag, String line) {
    int start = 0;
    int length = line.length();
    do {
      int end = Math.min(start + CHUNK_SIZE, length);
      // 不把一个代理对拆到两段
      if (end < length && Character.isHighSurrogate(line.charAt(end - 1))) {
        end--;
      }
      logStrategy.log(priority, tag, LINE_PREFIX + line.substring(start, end));
      start = end;
    } while (start < length);
  }

  public static class Builder {

    private Builder() {
    }

    @NonNull public PrettyFormatStrategy build() {
      return new PrettyFormatStrategy();
    }
  }
}
