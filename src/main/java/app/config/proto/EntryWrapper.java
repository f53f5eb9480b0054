/*
 * Wraps one TelemetryEntry and a time offset in protobuf-lite wire form using two oneofs: time
 * (int32 field 1 or 22) and entrydata (field 11). Each oneof keeps its selected field number in
 * timeCase_ or entryCase_ and its value in an Object slot. Setters, the parser, the merge visitor,
 * sizing and writing all switch on those case numbers. Builders change a private copy through
 * copyOnWrite and then call the static setters. dynamicMethod is the single entry the library
 * calls for parsing, merging, building and parser lookup.
 */
package app.config.proto;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.util.Objects;

public final class EntryWrapper extends
    GeneratedMessageLite<
        EntryWrapper, EntryWrapper.Builder> implements
    EntryWrapperOrBuilder {
  public EntryWrapper() {
  }
  public int bitField0_;
  // oneof entrydata: 11 = log (TelemetryEntry)
  public int entryCase_ = 0;
  public java.lang.Object entrydata_;
  /**
   * forNumber here and in TimeCase returns null for any number not listed, such as 5.
   */
  public enum EntryCase
      implements Internal.EnumLite {
    LOG(11),
    ENTRYDATA_NOT_SET(0);
    public final int value;
    private EntryCase(int value) {
      this.value = value;
    }

    public static EntryCase forNumber(int value) {
      switch (value) {
        case 11: return LOG;
        case 0: return ENTRYDATA_NOT_SET;
        default: return null;
      }
    }
    @java.lang.Override
    public int getNumber() {
      return this.value;
    }
  };

  // oneof time: 1 = int32 timestamp_offset, 22 = int32 timestamp_offset_ms
  public int timeCase_ = 0;
  public java.lang.Object time_;
  public enum TimeCase
      implements Internal.EnumLite {
    TIMESTAMP_OFFSET(1),
    TIMESTAMP_OFFSET_MS(22),
    TIME_NOT_SET(0);
    public final int value;
    private TimeCase(int value) {
      this.value = value;
    }

    public static TimeCase forNumber(int value) {
      switch (value) {
        case 1: return TIMESTAMP_OFFSET;
        case 22: return TIMESTAMP_OFFSET_MS;
        case 0: return TIME_NOT_SET;
        default: return null;
      }
    }
    @java.lang.Override
    public int getNumber() {
      return this.value;
    }
  };

  /**
   * <code>TelemetryEntry log = 11;</code>
   */
  public static void setLog(EntryWrapper wrapper, app.config.proto.TelemetryEntry value) {
    // A null entry throws NullPointerException before either field changes, so case 11 is never
    // selected with a null value.
    Objects.requireNonNull(value);
    wrapper.entrydata_ = value;
    // Selecting case 11 replaces any entry already held, since the oneof has only one slot.
    wrapper.entryCase_ = 11;
  }

  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        app.config.proto.EntryWrapper, Builder> implements
      app.config.proto.EntryWrapperOrBuilder {
    public Builder() {
      super(EntryWrapper.getDefaultInstance());
    }

    /**
     * <code>TelemetryEntry log = 11;</code>
     */
    public Builder setLog(app.config.proto.TelemetryEntry value) {
      // copyOnWrite must run first so the write lands on this builder's own copy, not on the
      // shared default instance it started from.
      copyOnWrite();
      EntryWrapper.setLog(instance, value);
      return this;
    }

    /**
     * <code>int32 timestamp_offset = 1;</code>
     */
    public Builder setTimestampOffset(int value) {
      copyOnWrite();
      EntryWrapper instance = this.instance;
      // time_ receives an autoboxed Integer, and sizing and writing cast it back, so this slot
      // must hold an Integer whenever the case is 1 or 22. Selecting case 1 discards a previous
      // field 22 value.
      instance.timeCase_ = 1;
      instance.time_ = value;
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
        return new EntryWrapper();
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
        EntryWrapper other = (EntryWrapper) arg1;
        switch (TimeCase.forNumber(other.timeCase_)) {
          case TIMESTAMP_OFFSET: {
            time_ = visitor.visitOneofInt(timeCase_ == 1, time_, other.time_);
            break;
          }
          case TIMESTAMP_OFFSET_MS: {
            time_ = visitor.visitOneofInt(timeCase_ == 22, time_, other.time_);
            break;
          }
          case TIME_NOT_SET: {
            visitor.visitOneofNotSet(timeCase_ != 0);
            break;
          }
        }
        switch (EntryCase.forNumber(other.entryCase_)) {
          case LOG: {
            entrydata_ = visitor.visitOneofMessage(entryCase_ == 11, entrydata_, other.entrydata_);
            break;
          }
          case ENTRYDATA_NOT_SET: {
            visitor.visitOneofNotSet(entryCase_ != 0);
            break;
          }
        }
        // Case numbers and presence bits are copied only for a merge. A case is taken from other
        // only when other has one set, so a field 22 offset in other replaces a field 1 offset
        // here, while an unset oneof in other leaves this one alone.
        if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
          if (other.timeCase_ != 0) {
            timeCase_ = other.timeCase_;
          }
          if (other.entryCase_ != 0) {
            entryCase_ = other.entryCase_;
          }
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
            // A tag is field number times 8 plus wire type. 8 is field 1 as a varint, 90 is field
            // 11 length-delimited (11*8+2), 176 is field 22 as a varint (22*8), and 0 ends the
            // input.
            int tag = input.readTag();
            switch (tag) {
              case 0:
                done = true;
                break;
              case 8: {
                // Time fields follow last-wins: a later 176 tag switches the case to 22 and
                // overwrites time_.
                timeCase_ = 1;
                time_ = input.readInt32();
                break;
              }
              case 90: {
                // Merge into an already present log entry
                TelemetryEntry.Builder subBuilder = null;
                // A second field 11 on the wire is merged into the entry already parsed rather
                // than replacing it. An entry split over two records, message first and source
                // second, ends up holding both.
                if (entryCase_ == 11) {
                  subBuilder = ((TelemetryEntry) entrydata_).toBuilder();
                }
                entrydata_ = input.readMessage(
                    TelemetryEntry.DEFAULT_INSTANCE.getParserForType(), extensionRegistry);
                if (subBuilder != null) {
                  subBuilder.mergeFrom((TelemetryEntry) entrydata_);
                  entrydata_ = subBuilder.buildPartial();
                }
                entryCase_ = 11;
                break;
              }
              case 176: {
                timeCase_ = 22;
                time_ = input.readInt32();
                break;
              }
              default: {
                // Unrecognized fields are kept in unknownFields and written back later; false
                // means an end-group tag, which stops the loop.
                if (!parseUnknownField(tag, input)) {
                  done = true;
                }
                break;
              }
            }
          } catch (InvalidProtocolBufferException e) {
            // The library exception becomes the cause of a RuntimeException, with this partly
            // filled message attached as the unfinished message.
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
        com.google.protobuf.Parser<app.config.proto.EntryWrapper> parser = PARSER;
        // Double-checked locking: because PARSER is volatile, threads that read it without the
        // lock see a fully built parser, and only one parser is ever stored.
        if (parser == null) {
          synchronized (app.config.proto.EntryWrapper.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<app.config.proto.EntryWrapper>(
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
    // -1 means the size has not been computed yet. After that the cached value is returned, so it
    // holds only while the message stays unchanged.
    int size = memoizedSerializedSize;
    if (size != -1) {
      return size;
    }
    size = 0;
    // Fields are counted in the same order and under the same case checks as writeTo, so the size
    // matches the bytes written. Example: case 1 with offset 5 adds 2 bytes, one tag byte and one
    // varint byte.
    if (timeCase_ == 1) {
      size += CodedOutputStream.computeInt32Size(1, (java.lang.Integer) time_);
    }
    if (entryCase_ == 11) {
      size += CodedOutputStream.computeMessageSize(11, (TelemetryEntry) entrydata_);
    }
    if (timeCase_ == 22) {
      size += CodedOutputStream.computeInt32Size(22, (java.lang.Integer) time_);
    }
    size += unknownFields.getSerializedSize();
    memoizedSerializedSize = size;
    return size;
  }

  @java.lang.Override
  public void writeTo(CodedOutputStream output) throws IOException {
    // Fields are written in ascending number order 1, 11, 22, followed by any unknown fields kept
    // from parsing.
    if (timeCase_ == 1) {
      output.writeInt32(1, (java.lang.Integer) time_);
    }
    if (entryCase_ == 11) {
      output.writeMessage(11, (TelemetryEntry) entrydata_);
    }
    if (timeCase_ == 22) {
      output.writeInt32(22, (java.lang.Integer) time_);
    }
    unknownFields.writeTo(output);
  }

  public static final app.config.proto.EntryWrapper DEFAULT_INSTANCE;
  static {
    // The default instance is published first and then made immutable. Builders start from it and
    // copy before their first write.
    EntryWrapper defaultInstance = new EntryWrapper();
    DEFAULT_INSTANCE = defaultInstance;
    defaultInstance.makeImmutable();
  }

  public static app.config.proto.EntryWrapper getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static volatile Parser<EntryWrapper> PARSER;
}
