/*
 * Log adapter that accepts every priority and tag and passes each message unchanged to a
 * LogStrategy, by default one from PrettyFormatStrategy's builder.
 */
package com.galrelor.log;

public class AndroidLogAdapter implements LogAdapter{

  private LogStrategy mLogStrategy;

  public AndroidLogAdapter() {
    mLogStrategy = PrettyFormatStrategy.newBuilder().build();
  }

  public AndroidLogAdapter(LogStrategy logStrategy) {
    this.mLogStrategy = logStrategy;
  }

  /**
   * Always true, so LoggerPrinter hands this adapter every message.
   */
  @Override public boolean isLoggable(int priority, String tag) {
    return true;
  }

  @Override public void log(int priority, String tag, String message) {
    mLogStrategy.log(priority, tag, message);
  }
}
