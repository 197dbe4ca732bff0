/*
 * Contract for asking whether an SDK heartbeat, the global heartbeat, both, or neither is due.
 */
package com.fenletix.android.heartbeat;

public interface HeartBeatInfo {
  enum HeartBeatResult {
    NONE(0),
    SDK(1),
    GLOBAL(2),
    /**
     * Value 3 equals SDK's 1 plus GLOBAL's 2.
     */
    COMBINED(3);

    private final int value;

    HeartBeatResult(int value) {
      this.value = value;
    }

    public int getValue() {
      return this.value;
    }
  }

  HeartBeatResult getHeartBeatCode(String sdkName);
}
