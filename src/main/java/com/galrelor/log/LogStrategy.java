/*
 * Contract for the final step that writes a prioritized, tagged message to its output.
 */
package com.galrelor.log;

public interface LogStrategy {

  void log(int priority, String tag, String message);
}
