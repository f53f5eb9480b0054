/*
 * Holds a protobuf-lite message with twelve singular fields (ten ints, a bytes field and a string)
 * and a repeated list of EntryWrapper messages, and converts it to and from the wire format. Each
 * singular field's presence is one bit in bitField0: the stream parser and the setters turn bits
 * on, and getSerializedSize and writeTo emit only fields whose bit is set. The protobuf runtime
 * calls dynamicMethod to create instances, check that data is present, merge, parse and obtain the
 * shared parser. Builder changes a private copy through copyOnWrite and then the static setters.
 */
package app.config.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.util.Objects;

public final class Settings extends GeneratedMessageLite<Settings, Settings.Builder> implements SettingsOrBuilder {
    /**
     * Created lazily in the GET_PARSER branch; volatile makes the double-checked locking there
     * publish a fully built parser.
     */
    public static volatile Parser<Settings> PARSER;
    /**
     * Frozen in the static block, so builders and parsers start from this instance without
     * changing it.
     */
    public static final Settings DEFAULT_INSTANCE;
    // Presence bits of the fields
    public int bitField0;
    public int width;
    public int height;
    public int size;
    public int flags;
    public int depth;
    public int priority;
    public int timeout;
    public int delta;
    public int retries;
    public int version;
    /**
     * Caches the IS_INITIALIZED result: -1 not yet checked, 1 data present, 0 data missing.
     */
    public byte memoizedIsInitialized = -1;
    public ByteString data_ = ByteString.EMPTY;
    public String name_ = "";
    /**
     * Starts as the shared immutable empty list; every writer first swaps in a mutable copy.
     */
    public Internal.ProtobufList<EntryWrapper> items_ = emptyProtobufList();

    static {
        Settings defaultInstance = new Settings();
        DEFAULT_INSTANCE = defaultInstance;
        // Freezes the items list, so any later add to the default must go through a copy.
        defaultInstance.makeImmutable();
    }

    public static Settings getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Builder newBuilder() {
        // Goes through dynamicMethod's NEW_BUILDER branch, giving a Builder that wraps the default
        // until its first write.
        return DEFAULT_INSTANCE.toBuilder();
    }

    public boolean hasData() {
        return (this.bitField0 & 1) == 1;
    }

    public boolean hasSize() {
        return (this.bitField0 & 16) == 16;
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new Settings();
            case IS_INITIALIZED:
                // A non-null return means initialized and null means not, so a cached 1 or 0 skips
                // the presence check.
                byte isInitialized = this.memoizedIsInitialized;
                if (isInitialized == 1) {
                    return DEFAULT_INSTANCE;
                }
                if (isInitialized == 0) {
                    return null;
                }
                // The caller decides whether the answer may be cached; without caching, the data
                // bit is tested again on each call.
                boolean shouldMemoize = ((Boolean) arg0).booleanValue();
                // data is the only required field
                if (hasData()) {
                    if (shouldMemoize) {
                        this.memoizedIsInitialized = 1;
                    }
                    return DEFAULT_INSTANCE;
                }
                if (shouldMemoize) {
                    this.memoizedIsInitialized = 0;
                }
                return null;
            case MAKE_IMMUTABLE:
                // Only the list needs freezing, because the other fields are values or immutable
                // objects.
                this.items_.makeImmutable();
                return null;
            case NEW_BUILDER:
                return new Builder();
            case VISIT:
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                Settings other = (Settings) arg1;
                this.data_ = visitor.visitByteString(hasData(), this.data_, other.hasData(), other.data_);
                this.width = visitor.visitInt((this.bitField0 & 2) == 2, this.width, (other.bitField0 & 2) == 2, other.width);
                this.height = visitor.visitInt((this.bitField0 & 4) == 4, this.height, (other.bitField0 & 4) == 4, other.height);
                this.name_ = visitor.visitString((this.bitField0 & 8) == 8, this.name_, (other.bitField0 & 8) == 8, other.name_);
                this.size = visitor.visitInt(hasSize(), this.size, other.hasSize(), other.size);
                this.flags = visitor.visitInt((this.bitField0 & 32) == 32, this.flags, (other.bitField0 & 32) == 32, other.flags);
                this.depth = visitor.visitInt((this.bitField0 & 64) == 64, this.depth, (other.bitField0 & 64) == 64, other.depth);
                this.priority = visitor.visitInt((this.bitField0 & 128) == 128, this.priority, (other.bitField0 & 128) == 128, other.priority);
                this.timeout = visitor.visitInt((this.bitField0 & 256) == 256, this.timeout, (other.bitField0 & 256) == 256, other.timeout);
                this.delta = visitor.visitInt((this.bitField0 & 512) == 512, this.delta, (other.bitField0 & 512) == 512, other.delta);
                this.retries = visitor.visitInt((this.bitField0 & 1024) == 1024, this.retries, (other.bitField0 & 1024) == 1024, other.retries);
                this.version = visitor.visitInt((this.bitField0 & 2048) == 2048, this.version, (other.bitField0 & 2048) == 2048, other.version);
                this.items_ = visitor.visitList(this.items_, other.items_);
                // Only a merge combines presence bits; other visitors compare or read fields and
                // leave bitField0 unchanged. For example, this with bits 2 and other with bits 1|8
                // end up with 11.
                if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                    this.bitField0 |= other.bitField0;
                }
                return this;
            case MERGE_FROM_STREAM:
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        // A tag is the field number shifted left three bits plus the wire type,
                        // e.g. 26 = 3<<3|2 is length-delimited field 3 (data) and 8 = 1<<3|0 is
                        // varint field 1 (width).
                        int tag = input.readTag();
                        switch (tag) {
                            // Tag 0 means the input is used up, which ends the loop.
                            case 0:
                                done = true;
                                break;
                            // A singular field that appears more than once keeps its last value,
                            // since each case overwrites the field.
                            case 8:
                                this.bitField0 |= 2;
                                this.width = input.readUInt32();
                                break;
                            case 16:
                                this.bitField0 |= 4;
                                this.height = input.readUInt32();
                                break;
                            case 26:
                                this.bitField0 |= 1;
                                this.data_ = input.readBytes();
                                break;
                            case 32:
                                this.bitField0 |= 32;
                                this.flags = input.readUInt32();
                                break;
                            case 40:
                                this.bitField0 |= 16;
                                this.size = input.readUInt32();
                                break;
                            case 50:
                                // Repeated entries are appended, so parsing into a message that
                                // already has items adds to them instead of replacing them.
                                if (!this.items_.isModifiable()) {
                                    this.items_ = GeneratedMessageLite.mutableCopy(this.items_);
                                }
                                this.items_.add(input.readMessage(EntryWrapper.DEFAULT_INSTANCE.getParserForType(), extensionRegistry));
                                break;
                            case 56:
                                this.bitField0 |= 64;
                                this.depth = input.readUInt32();
                                break;
                            case 64:
                                this.bitField0 |= 128;
                                this.priority = input.readUInt32();
                                break;
                            case 72:
                                this.bitField0 |= 256;
                                this.timeout = input.readUInt32();
                                break;
                            case 80:
                                this.bitField0 |= 512;
                                // Delta is zigzag-decoded, so a small negative number such as -1
                                // arrives as the one-byte varint 1.
                                this.delta = input.readSInt32();
                                break;
                            case 88:
                                this.bitField0 |= 1024;
                                this.retries = input.readUInt32();
                                break;
                            case 106:
                                String s = input.readString();
                                this.bitField0 |= 8;
                                this.name_ = s;
                                break;
                            case 112:
                                this.bitField0 |= 2048;
                                this.version = input.readUInt32();
                                break;
                            default:
                                // Unrecognized fields are kept in unknownFields so writeTo
                                // re-emits them; a false result, such as an end-group tag, stops
                                // the loop.
                                if (!parseUnknownField(tag, input)) {
                                    done = true;
                                }
                                break;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // dynamicMethod declares no checked exceptions, so parse errors are
                        // wrapped and carry the partly filled message.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    }
                }
                break;
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                // Double-checked locking builds the parser once even when several threads ask at
                // the same time.
                if (PARSER == null) {
                    synchronized (Settings.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            default:
                throw new UnsupportedOperationException();
        }
        // Reached only after MERGE_FROM_STREAM breaks out of the switch.
        return DEFAULT_INSTANCE;
    }

    @Override
    public int getSerializedSize() {
        // A value of -1 means not yet computed; once computed, later calls return it without
        // looking at the fields again.
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        // Example: with only width=300 set, the tag takes one byte and the varint 300 takes two,
        // giving 3.
        size = 0;
        if ((this.bitField0 & 2) == 2) {
            size += CodedOutputStream.computeUInt32Size(1, this.width);
        }
        if ((this.bitField0 & 4) == 4) {
            size += CodedOutputStream.computeUInt32Size(2, this.height);
        }
        if ((this.bitField0 & 1) == 1) {
            size += CodedOutputStream.computeBytesSize(3, this.data_);
        }
        if ((this.bitField0 & 32) == 32) {
            size += CodedOutputStream.computeUInt32Size(4, this.flags);
        }
        if ((this.bitField0 & 16) == 16) {
            size += CodedOutputStream.computeUInt32Size(5, this.size);
        }
        // Each item costs its tag, a length prefix and its own serialized size.
        for (int i = 0; i < this.items_.size(); i++) {
            size += CodedOutputStream.computeMessageSize(6, this.items_.get(i));
        }
        if ((this.bitField0 & 64) == 64) {
            size += CodedOutputStream.computeUInt32Size(7, this.depth);
        }
        if ((this.bitField0 & 128) == 128) {
            size += CodedOutputStream.computeUInt32Size(8, this.priority);
        }
        if ((this.bitField0 & 256) == 256) {
            size += CodedOutputStream.computeUInt32Size(9, this.timeout);
        }
        // The sint32 size of -1 is one byte after zigzag, whereas the uint32 encoding of a
        // negative int takes five.
        if ((this.bitField0 & 512) == 512) {
            size += CodedOutputStream.computeSInt32Size(10, this.delta);
        }
        if ((this.bitField0 & 1024) == 1024) {
            size += CodedOutputStream.computeUInt32Size(11, this.retries);
        }
        if ((this.bitField0 & 8) == 8) {
            size += CodedOutputStream.computeStringSize(13, this.name_);
        }
        if ((this.bitField0 & 2048) == 2048) {
            size += CodedOutputStream.computeUInt32Size(14, this.version);
        }
        // Counts the unknown fields kept during parsing, matching writeTo's final step.
        size += this.unknownFields.getSerializedSize();
        this.memoizedSerializedSize = size;
        return size;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // Fields are written in the same order, and under the same bits, as in getSerializedSize,
        // so the byte count matches what was precomputed; change both together.
        if ((this.bitField0 & 2) == 2) {
            output.writeUInt32(1, this.width);
        }
        if ((this.bitField0 & 4) == 4) {
            output.writeUInt32(2, this.height);
        }
        if ((this.bitField0 & 1) == 1) {
            output.writeBytes(3, this.data_);
        }
        if ((this.bitField0 & 32) == 32) {
            output.writeUInt32(4, this.flags);
        }
        if ((this.bitField0 & 16) == 16) {
            output.writeUInt32(5, this.size);
        }
        for (int i = 0; i < this.items_.size(); i++) {
            output.writeMessage(6, this.items_.get(i));
        }
        if ((this.bitField0 & 64) == 64) {
            output.writeUInt32(7, this.depth);
        }
        if ((this.bitField0 & 128) == 128) {
            output.writeUInt32(8, this.priority);
        }
        if ((this.bitField0 & 256) == 256) {
            output.writeUInt32(9, this.timeout);
        }
        if ((this.bitField0 & 512) == 512) {
            output.writeSInt32(10, this.delta);
        }
        if ((this.bitField0 & 1024) == 1024) {
            output.writeUInt32(11, this.retries);
        }
        if ((this.bitField0 & 8) == 8) {
            output.writeString(13, this.name_);
        }
        if ((this.bitField0 & 2048) == 2048) {
            output.writeUInt32(14, this.version);
        }
        this.unknownFields.writeTo(output);
    }

    public static void setData(Settings message, ByteString value) {
        // Null is rejected before the bit is set, so a failed call leaves the message unchanged.
        Objects.requireNonNull(value);
        message.bitField0 |= 1;
        message.data_ = value;
    }

    public static void setName(Settings message, String value) {
        Objects.requireNonNull(value);
        message.bitField0 |= 8;
        message.name_ = value;
    }

    public static void addItems(Settings message, EntryWrapper value) {
        Objects.requireNonNull(value);
        // Copies the list when it is the shared empty list or a frozen one, so neither the default
        // nor a built message is changed.
        if (!message.items_.isModifiable()) {
            message.items_ = GeneratedMessageLite.mutableCopy(message.items_);
        }
        message.items_.add(value);
    }

    public static Settings parseFrom(byte[] data) throws InvalidProtocolBufferException {
        // The library also checks initialization, so bytes without field 3 (data) are rejected
        // with InvalidProtocolBufferException.
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static final class Builder extends GeneratedMessageLite.Builder<Settings, Builder> implements SettingsOrBuilder {
        public Builder() {
            // Starts on the shared default; each setter's copyOnWrite swaps in a private copy
            // before its first change.
            super(Settings.getDefaultInstance());
        }

        public Builder setData(ByteString value) {
            // Without this, the first setter would write into DEFAULT_INSTANCE or into a message
            // already returned by build.
            copyOnWrite();
            Settings.setData(this.instance, value);
            return this;
        }

        public int getPriority() {
            // Returns 0 when priority was never set; the int has no separate presence check here.
            return this.instance.priority;
        }

        public boolean hasSize() {
            return this.instance.hasSize();
        }

        public Builder setSize(int value) {
            copyOnWrite();
            // Sets the presence bit as well as the value, so a size of 0 is still written to the
            // wire.
            this.instance.bitField0 |= 16;
            this.instance.size = value;
            return this;
        }

        public Builder setPriority(int value) {
            copyOnWrite();
            this.instance.bitField0 |= 128;
            this.instance.priority = value;
            return this;
        }

        public Builder setName(String value) {
            copyOnWrite();
            Settings.setName(this.instance, value);
            return this;
        }

        public Builder setDelta(int value) {
            copyOnWrite();
            this.instance.bitField0 |= 512;
            this.instance.delta = value;
            return this;
        }

        public int getTimeout() {
            return this.instance.timeout;
        }

        public Builder setTimeout(int value) {
            copyOnWrite();
            this.instance.bitField0 |= 256;
            this.instance.timeout = value;
            return this;
        }

        public Builder addItems(EntryWrapper value) {
            copyOnWrite();
            Settings.addItems(this.instance, value);
            return this;
        }
    }
}
