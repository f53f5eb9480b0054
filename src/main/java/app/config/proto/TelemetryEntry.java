/*
 * Holds one telemetry record of six optional fields and converts it to and from protobuf-lite wire
 * form. The fields are an unsigned 64-bit number, a zigzag-encoded sequence, two enums and two
 * strings. Each field's presence is a bit in bitField0_: setters and the parser set it, and
 * merging, sizing and writing test it. A field therefore goes on the wire only when its bit is
 * set, even if its value is zero. Builders change a private copy through copyOnWrite and reuse the
 * static setters; dynamicMethod is the library's single entry for parsing, merging, building and
 * parser lookup.
 */
package app.config.proto;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.util.Objects;

public final class TelemetryEntry extends
    GeneratedMessageLite<
        TelemetryEntry, TelemetryEntry.Builder> implements
    TelemetryEntryOrBuilder {
  /**
   * Strings start non-null so sizing and writing never meet null; the number fields start at zero
   * by Java default.
   */
  public TelemetryEntry() {
    source_ = "";
    message_ = "";
  }
  /**
   * Presence bits: 0x01 is field 1, 0x02 field 2, 0x04 field 3, 0x08 field 4, 0x10 field 5 and
   * 0x20 field 6.
   */
  public int bitField0_;
  /**
   * <code>uint64 time = 1;</code>
   */
  public long time_;
  /**
   * <code>sint32 sequence = 2;</code>
   */
  public int sequence_;
  /**
   * <code>Severity severity = 3;</code>
   */
  public int severity_;
  /**
   * <code>Category category = 4;</code>
   */
  public int category_;
  /**
   * <code>string message = 5;</code>
   */
  public java.lang.String message_;
  /**
   * <code>string source = 6;</code>
   */
  public java.lang.String source_;

  public static void setMessage(TelemetryEntry entry, java.lang.String value) {
    // Each static setter rejects null with NullPointerException before touching the presence bit,
    // then sets the bit and the value together.
    Objects.requireNonNull(value);
    entry.bitField0_ |= 0x00000010;
    entry.message_ = value;
  }

  public static void setSeverity(TelemetryEntry entry, Severity value) {
    Objects.requireNonNull(value);
    entry.bitField0_ |= 0x00000004;
    // Only the enum's numeric value is stored, so merging and writing handle severity_ and
    // category_ as plain ints.
    entry.severity_ = value.value;
  }

  public static void setCategory(TelemetryEntry entry, Category value) {
    Objects.requireNonNull(value);
    entry.bitField0_ |= 0x00000008;
    entry.category_ = value.value;
  }

  public static void setSource(TelemetryEntry entry, java.lang.String value) {
    Objects.requireNonNull(value);
    entry.bitField0_ |= 0x00000020;
    entry.source_ = value;
  }

  /**
   * Starts a builder from the shared default instance; the builder copies it before its first
   * write.
   */
  public static Builder newBuilder() {
    return DEFAULT_INSTANCE.toBuilder();
  }

  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        app.config.proto.TelemetryEntry, Builder> implements
      app.config.proto.TelemetryEntryOrBuilder {
    // Construct using app.config.proto.TelemetryEntry.newBuilder()
    public Builder() {
      super(TelemetryEntry.getDefaultInstance());
    }

    /**
     * <code>uint64 time = 1;</code>
     */
    public Builder setTime(long value) {
      // The bit is set along with the value, so setTime(0) still writes field 1 as two bytes: tag
      // 8 and varint 0.
      copyOnWrite();
      TelemetryEntry instance = this.instance;
      instance.bitField0_ |= 0x00000001;
      instance.time_ = value;
      return this;
    }

    /**
     * <code>string source = 6;</code>
     */
    public Builder setSource(
        java.lang.String value) {
      copyOnWrite();
      TelemetryEntry.setSource(instance, value);
      return this;
    }

    /**
     * <code>Severity severity = 3;</code>
     */
    public Builder setSeverity(app.config.proto.Severity value) {
      copyOnWrite();
      TelemetryEntry.setSeverity(instance, value);
      return this;
    }

    /**
     * <code>Category category = 4;</code>
     */
    public Builder setCategory(app.config.proto.Category value) {
      copyOnWrite();
      TelemetryEntry.setCategory(instance, value);
      return this;
    }

    /**
     * <code>string message = 5;</code>
     */
    public Builder setMessage(
        java.lang.String value) {
      copyOnWrite();
      TelemetryEntry.setMessage(instance, value);
      return this;
    }
  }

  @java.lang.Override
  @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
  public final java.lang.Object dynamicMethod(
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
      java.lang.Object arg0, java.lang.Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new TelemetryEntry();
      }
      case IS_INITIALIZED: {
        return DEFAULT_INSTANCE;
      }
      case MAKE_IMMUTABLE: {
        return null;
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case VISIT: {
        GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
        TelemetryEntry other = (TelemetryEntry) arg1;
        // Each field passes through the visitor with both presence bits. The merge visitor takes
        // other's value where other's bit is set and keeps this one otherwise.
        time_ = visitor.visitLong((bitField0_ & 0x00000001) == 0x00000001, time_,
            (other.bitField0_ & 0x00000001) == 0x00000001, other.time_);
        sequence_ = visitor.visitInt((bitField0_ & 0x00000002) == 0x00000002, sequence_,
            (other.bitField0_ & 0x00000002) == 0x00000002, other.sequence_);
        severity_ = visitor.visitInt((bitField0_ & 0x00000004) == 0x00000004, severity_,
            (other.bitField0_ & 0x00000004) == 0x00000004, other.severity_);
        category_ = visitor.visitInt((bitField0_ & 0x00000008) == 0x00000008, category_,
            (other.bitField0_ & 0x00000008) == 0x00000008, other.category_);
        message_ = visitor.visitString((bitField0_ & 0x00000010) == 0x00000010, message_,
            (other.bitField0_ & 0x00000010) == 0x00000010, other.message_);
        source_ = visitor.visitString((bitField0_ & 0x00000020) == 0x00000020, source_,
            (other.bitField0_ & 0x00000020) == 0x00000020, other.source_);
        // Presence bits are OR-ed only for a merge, so a field set on either side stays marked as
        // set.
        if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
          bitField0_ |= other.bitField0_;
        }
        return this;
      }
      case MERGE_FROM_STREAM: {
        CodedInputStream input = (CodedInputStream) arg0;
        ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
        boolean done = false;
        while (!done) {
          try {
            // A tag is field number times 8 plus wire type. 8, 16, 24 and 32 are varint fields 1
            // to 4; 42 and 50 are length-delimited fields 5 and 6; 0 ends the input.
            int tag = input.readTag();
            switch (tag) {
              case 0:
                done = true;
                break;
              case 8: {
                bitField0_ |= 0x00000001;
                time_ = input.readUInt64();
                break;
              }
              case 16: {
                bitField0_ |= 0x00000002;
                // sint32 uses zigzag decoding, so -1 arrives as 1 and 1 as 2, keeping small
                // negative numbers to one byte.
                sequence_ = input.readSInt32();
                break;
              }
              case 24: {
                int rawValue = input.readEnum();
                // Unknown enum numbers are kept as unknown fields
                if (Severity.forNumber(rawValue) == null) {
                  super.mergeVarintField(3, rawValue);
                } else {
                  bitField0_ |= 0x00000004;
                  severity_ = rawValue;
                }
                break;
              }
              case 32: {
                int rawValue = input.readEnum();
                // Category.forNumber accepts 0 to 8. A value such as 9 goes to unknown field 4,
                // leaves category_ and bit 0x08 untouched, and is written again by writeTo after
                // the known fields.
                if (Category.forNumber(rawValue) == null) {
                  super.mergeVarintField(4, rawValue);
                } else {
                  bitField0_ |= 0x00000008;
                  category_ = rawValue;
                }
                break;
              }
              case 42: {
                // The string is read in full before the bit is set, so a failed read leaves the
                // presence of field 5 as it was.
                java.lang.String s = input.readString();
                bitField0_ |= 0x00000010;
                message_ = s;
                break;
              }
              case 50: {
                java.lang.String s = input.readString();
                bitField0_ |= 0x00000020;
                source_ = s;
                break;
              }
              default: {
                // Unrecognized fields are kept in unknownFields; false marks an end-group tag,
                // which stops the loop.
                if (!parseUnknownField(tag, input)) {
                  done = true;
                }
                break;
              }
            }
          } catch (InvalidProtocolBufferException e) {
            // Failures surface as a RuntimeException that carries the library exception, with this
            // partly parsed message attached as the unfinished message.
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (IOException e) {
            throw new RuntimeException(
                new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
          }
        }
        break;
      }
      // Reaches the final return of DEFAULT_INSTANCE, as MERGE_FROM_STREAM does after its loop.
      case GET_DEFAULT_INSTANCE:
        break;
      case GET_PARSER: {
        com.google.protobuf.Parser<app.config.proto.TelemetryEntry> parser = PARSER;
        // Double-checked locking on the volatile PARSER: the lock is taken only while no parser is
        // stored, and only one parser is ever stored.
        if (parser == null) {
          synchronized (app.config.proto.TelemetryEntry.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<app.config.proto.TelemetryEntry>(
                      DEFAULT_INSTANCE);
              PARSER = parser;
            }
          }
        }
        return parser;
      }
      default:
        throw new UnsupportedOperationException();
    }
    return DEFAULT_INSTANCE;
  }

  @java.lang.Override
  public int getSerializedSize() {
    // -1 means not yet computed. The cached total is returned afterwards, so it holds only while
    // the message stays unchanged.
    int size = memoizedSerializedSize;
    if (size != -1) {
      return size;
    }
    size = 0;
    // Uses the same order and presence checks as writeTo, so the total matches the bytes written.
    // Example: time 300 with bit 0x01 adds 3 bytes, one tag byte and two varint bytes.
    if ((bitField0_ & 0x00000001) == 0x00000001) {
      size += CodedOutputStream.computeUInt64Size(1, time_);
    }
    if ((bitField0_ & 0x00000002) == 0x00000002) {
      size += CodedOutputStream.computeSInt32Size(2, sequence_);
    }
    if ((bitField0_ & 0x00000004) == 0x00000004) {
      size += CodedOutputStream.computeEnumSize(3, severity_);
    }
    if ((bitField0_ & 0x00000008) == 0x00000008) {
      size += CodedOutputStream.computeEnumSize(4, category_);
    }
    if ((bitField0_ & 0x00000010) == 0x00000010) {
      size += CodedOutputStream.computeStringSize(5, message_);
    }
    if ((bitField0_ & 0x00000020) == 0x00000020) {
      size += CodedOutputStream.computeStringSize(6, source_);
    }
    size += unknownFields.getSerializedSize();
    memoizedSerializedSize = size;
    return size;
  }

  @java.lang.Override
  public void writeTo(CodedOutputStream output) throws IOException {
    // Fields are written in number order 1 to 6, then unknown fields from parsing, including enum
    // numbers that forNumber rejected.
    if ((bitField0_ & 0x00000001) == 0x00000001) {
      output.writeUInt64(1, time_);
    }
    if ((bitField0_ & 0x00000002) == 0x00000002) {
      output.writeSInt32(2, sequence_);
    }
    if ((bitField0_ & 0x00000004) == 0x00000004) {
      output.writeEnum(3, severity_);
    }
    if ((bitField0_ & 0x00000008) == 0x00000008) {
      output.writeEnum(4, category_);
    }
    if ((bitField0_ & 0x00000010) == 0x00000010) {
      output.writeString(5, message_);
    }
    if ((bitField0_ & 0x00000020) == 0x00000020) {
      output.writeString(6, source_);
    }
    unknownFields.writeTo(output);
  }

  public static final app.config.proto.TelemetryEntry DEFAULT_INSTANCE;
  static {
    // The default instance is published and then made immutable; newBuilder and every Builder
    // start from it.
    TelemetryEntry defaultInstance = new TelemetryEntry();
    DEFAULT_INSTANCE = defaultInstance;
    defaultInstance.makeImmutable();
  }

  public static app.config.proto.TelemetryEntry getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static volatile Parser<TelemetryEntry> PARSER;
}
