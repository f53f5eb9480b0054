package app.config.proto;

import com.google.protobuf.Internal;

/**
 * Severity of a telemetry entry, field 3 of TelemetryEntry.
 */
public enum Severity implements Internal.EnumLite {
  DEBUG(0),
  INFO(1),
  WARNING(2),
  ERROR(3),
  CRITICAL(4),
  ;

  @Override
  public final int getNumber() {
    return value;
  }

  /**
   * @param value The numeric wire value of the corresponding enum entry.
   * @return The enum associated with the given numeric wire value, or null if unknown.
   */
  public static Severity forNumber(int value) {
    switch (value) {
      case 0: return DEBUG;
      case 1: return INFO;
      case 2: return WARNING;
      case 3: return ERROR;
      case 4: return CRITICAL;
      default: return null;
    }
  }

  public final int value;

  private Severity(int value) {
    this.value = value;
  }
}
