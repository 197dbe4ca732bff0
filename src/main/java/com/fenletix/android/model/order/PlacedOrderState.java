/*
 * Maps order state text to a fixed set of states. Each state belongs to one of three groups
 * (error, non-error or unknown), and the group carries the color resource used to show it. Callers
 * look a state up by its text, then ask it for its color or its group.
 */
package com.fenletix.android.model.order;

import com.fenletix.android.R;

public enum PlacedOrderState {

    ERROR("error", PlacedOrderMainState.ERROR),
    CANCELLED("cancelled", PlacedOrderMainState.ERROR),
    DISPUTED("disputed", PlacedOrderMainState.ERROR),
    DECLINED("declined", PlacedOrderMainState.ERROR),
    NEW("new", PlacedOrderMainState.NON_ERROR),
    PROCESSING("processing", PlacedOrderMainState.NON_ERROR),
    COMPLETED("completed", PlacedOrderMainState.NON_ERROR),
    FULFILLED("fulfilled", PlacedOrderMainState.NON_ERROR),
    UNKNOWN("", PlacedOrderMainState.UNKNOWN),;

  private final String text;
  private final PlacedOrderMainState mainState;

  PlacedOrderState(String stateText, PlacedOrderMainState mainState) {
    this.text = stateText;
    this.mainState = mainState;
  }

  /**
   * Compares the text case-insensitively against every constant, and a null or unlisted text
   * yields UNKNOWN. For example, "Processing" gives PROCESSING and "shipped" gives UNKNOWN.
   */
  public static final PlacedOrderState findByStateText(final String stateText) {
    PlacedOrderState  matchedState = UNKNOWN;

    for (PlacedOrderState currentState : values()) {
      if (currentState.text.equalsIgnoreCase(stateText)) {
        matchedState = currentState;
      }
    }
    return matchedState;
  }

  /**
   * Returns a color resource id, not a resolved color value.
   */
  public final int getStateColor() {
    return mainState.color;
  }

  public final boolean isErrorState() {
    return mainState == PlacedOrderMainState.ERROR;
  }

  public final boolean isNonErrorState() {
    return mainState == PlacedOrderMainState.NON_ERROR;
  }

  /**
   * Groups the order states into error, non-error and unknown, each with its display color.
   */
  private enum PlacedOrderMainState {
    ERROR(R.color.order_state_error),
    NON_ERROR(R.color.order_state_nonerror),
    UNKNOWN(R.color.order_state_unknown),;

    private final int color;

    PlacedOrderMainState(int color) {
      this.color = color;
    }
  }

}
