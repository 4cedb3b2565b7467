package app.settings.model;

import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Implemented by both StringValueMessage and its Builder; declares nothing beyond MessageLiteOrBuilder.
 */
public interface StringValueMessageOrBuilder extends MessageLiteOrBuilder {
  
}
