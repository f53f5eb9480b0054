/*
 * Empty interface shared by EntryWrapper and its Builder, adding nothing to MessageLiteOrBuilder.
 */
package app.config.proto;

import com.google.protobuf.MessageLiteOrBuilder;

public interface EntryWrapperOrBuilder extends MessageLiteOrBuilder {
}
