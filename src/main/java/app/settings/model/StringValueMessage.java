/*
 * Defines a protobuf-lite message holding one string field, number 1, which is empty by default.
 * writeTo and getSerializedSize both skip the field when the string is empty, so a default message
 * encodes to zero bytes. dynamicMethod is the single dispatch point the lite runtime calls for
 * building, merging, parsing and fetching the parser. DEFAULT_INSTANCE is created and made
 * immutable in the static block. It backs getDefaultInstance, the parser and every new Builder.
 */
package app.settings.model;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

public final class StringValueMessage extends
    GeneratedMessageLite<StringValueMessage, StringValueMessage.Builder> implements
    StringValueMessageOrBuilder {
  /**
   * Starts every instance, including DEFAULT_INSTANCE, with an empty string, so the isEmpty checks
   * in writeTo and getSerializedSize never see null from construction.
   */
  public StringValueMessage() {
    value_ = "";
  }
  public String value_;
  public String getValue() {
    return value_;
  }
  @Override
  public void writeTo(com.google.protobuf.CodedOutputStream output)
                      throws IOException {
    // Skipping an empty value keeps the output in step with getSerializedSize, which counts
    // nothing for it.
    if (!value_.isEmpty()) {
      output.writeString(1, getValue());
    }
  }

  @Override
  public int getSerializedSize() {
    // memoizedSerializedSize caches the size; -1 means it has not been computed yet.
    int size = memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
    if (!value_.isEmpty()) {
      size += com.google.protobuf.CodedOutputStream
        .computeStringSize(1, getValue());
    }
    // The cached size is returned as-is on later calls, so it only stays correct while value_ is
    // unchanged after the first call.
    memoizedSerializedSize = size;
    return size;
  }

  public static StringValueMessage getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static Parser<StringValueMessage> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
  @Override
  public final Object dynamicMethod(
      GeneratedMessageLite.MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new StringValueMessage();
      }
      case IS_INITIALIZED: {
        // Returning any non-null value here reports the message as initialized; it has no required
        // fields to check.
        return DEFAULT_INSTANCE;
      }
      case MAKE_IMMUTABLE: {
        return null;
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case VISIT: {
        GeneratedMessageLite.Visitor visitor = 
            (GeneratedMessageLite.Visitor) arg0;
        StringValueMessage other = (StringValueMessage) arg1;
        // visitString picks the merged value from the presence flags, so merging in an empty
        // string leaves the current value in place.
        value_ = visitor.visitString(!value_.isEmpty(), value_,
            !other.value_.isEmpty(), other.value_);
        if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
          
        }
        return this;
      }
      case MERGE_FROM_STREAM: {
        com.google.protobuf.CodedInputStream input = (com.google.protobuf.CodedInputStream) arg0;
        com.google.protobuf.ExtensionRegistryLite extensionRegistry = (com.google.protobuf.ExtensionRegistryLite) arg1;
        boolean done = false;
        // The loop ends on tag 0 (end of input) or when skipField returns false.
        while (!done) {
          try {
            int tag = input.readTag();
            switch (tag) {
              case 0:
                done = true;
                break;
              default: {
                // Any other field is passed to input.skipField; parsing stops when it returns false.
                if (!input.skipField(tag)) {
                  done = true;
                }
                break;
              }
              // Tag 10 is field 1 with wire type 2 (1 << 3 | 2), a length-delimited string. A
              // repeated field 1 overwrites the earlier value, so the last one wins.
              case 10: {
                String s = input.readStringRequireUtf8();

                value_ = s;
                break;
              }
            }
          } catch (InvalidProtocolBufferException e) {
            // The partly filled message is attached to the exception before it is wrapped, so
            // callers can still reach what was read.
            e.setUnfinishedMessage(this);
            throw new RuntimeException(e);
          } catch (IOException e) {
            InvalidProtocolBufferException wrapped = new InvalidProtocolBufferException(
                e.getMessage());
            wrapped.setUnfinishedMessage(this);
            throw new RuntimeException(wrapped);
          }
        }
      }
      // MERGE_FROM_STREAM has no return of its own and falls through to here, so a finished parse
      // returns DEFAULT_INSTANCE.
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        // Double-checked locking on the volatile PARSER builds at most one parser, even under
        // concurrent first calls.
        if (PARSER == null) {    synchronized (StringValueMessage.class) {
            if (PARSER == null) {
              PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<StringValueMessage>(DEFAULT_INSTANCE);
            }
          }
        }
        return PARSER;
      }
    }
    throw new UnsupportedOperationException();
  }

  public static final StringValueMessage DEFAULT_INSTANCE;
  static {
    DEFAULT_INSTANCE = new StringValueMessage();
    DEFAULT_INSTANCE.makeImmutable();
  }

  public static volatile Parser<StringValueMessage> PARSER;

  public static final class Builder extends
      GeneratedMessageLite.Builder<
        StringValueMessage, Builder> implements
      StringValueMessageOrBuilder {
    public Builder() {
      super(StringValueMessage.getDefaultInstance());
    }

  }
}
