package app.config.proto;

import com.google.protobuf.Internal;

public enum Category implements Internal.EnumLite {
  SYSTEM(0),
  DATA(1),
  FILE(2),
  BLE(3),
  CAPTOUCH(4),
  HR(5),
  ACCEL(6),
  UI(7),
  USER(8),
  ;

  @Override
  public final int getNumber() {
    return value;
  }

  /**
   * @param value The numeric wire value of the corresponding enum entry.
   * @return The enum associated with the given numeric wire value, or null if unknown.
   */
  public static Category forNumber(int value) {
    // Returns null for any number outside 0 to 8, so callers must check before use; parsing keeps
    // such numbers as unknown fields.
    switch (value) {
      case 0: return SYSTEM;
      case 1: return DATA;
      case 2: return FILE;
      case 3: return BLE;
      case 4: return CAPTOUCH;
      case 5: return HR;
      case 6: return ACCEL;
      case 7: return UI;
      case 8: return USER;
      default: return null;
    }
  }

  public final int value;

  private Category(int value) {
    this.value = value;
  }
}
