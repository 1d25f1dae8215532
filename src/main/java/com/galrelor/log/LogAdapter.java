/*
 * Contract for a log sink: isLoggable filters by priority and tag before log receives the message.
 */
package com.galrelor.log;

public interface LogAdapter {

  boolean isLoggable(int priority, String tag);

  void log(int priority, String tag, String message);
}
