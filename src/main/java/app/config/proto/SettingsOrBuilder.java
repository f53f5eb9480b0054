/*
 * Empty read interface shared by Settings and its Builder.
 */
package app.config.proto;

import com.google.protobuf.MessageLiteOrBuilder;

public interface SettingsOrBuilder extends MessageLiteOrBuilder {
}
