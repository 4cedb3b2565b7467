package app.settings.model;

import c.d.h.k;
import c.d.h.m;
import c.d.h.v;

import java.io.IOException;

/**
 * Single string field, field number 1.
 */
public final class StringValueMessage extends
    k<StringValueMessage, StringValueMessage.Builder> implements
    StringValueMessageOrBuilder {
  public StringValueMessage() {
    value_ = "";
  }
  public String value_;
  public String getValue() {
    return value_;
  }
  @Override
  public void a(c.d.h.g_2 output)
                      throws IOException {
    // Empty string is the default value and is not written, so it costs zero bytes.
    if (!value_.isEmpty()) {
      output.a(1, getValue());
    }
  }

  @Override
  public int d() {
    // c_4 caches the size; -1 means it has not been computed yet.
    int size = c_4;
    if (size != -1) return size;

    size = 0;
    if (!value_.isEmpty()) {
      size += c.d.h.g_2
        .b(1, getValue());
    }
    // Cached here, so later changes to value_ are not reflected in the size.
    c_4 = size;
    return size;
  }

  public static StringValueMessage getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static v<StringValueMessage> parser() {
    return DEFAULT_INSTANCE.e();
  }
  @Override
  public final Object a(
      k.j method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new StringValueMessage();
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
        k.k_2 visitor = 
            (k.k_2) arg0;
        StringValueMessage other = (StringValueMessage) arg1;
        value_ = visitor.a(!value_.isEmpty(), value_,
            !other.value_.isEmpty(), other.value_);
        if (visitor == k.i_2.a) {
          
        }
        return this;
      }
      case MERGE_FROM_STREAM: {
        c.d.h.f_2 input = (c.d.h.f_2) arg0;
        c.d.h.i_2 extensionRegistry = (c.d.h.i_2) arg1;
        boolean done = false;
        while (!done) {
          try {
            int tag = input.w();
            switch (tag) {
              // Tag 0 marks the end of input.
              case 0:
                done = true;
                break;
              default: {
                // Any other field is passed to input.g; parsing stops when it returns false.
                if (!input.g(tag)) {
                  done = true;
                }
                break;
              }
              // 10 = (field 1 << 3) | wire type 2, a length-delimited string.
              case 10: {
                String s = input.v();

                value_ = s;
                break;
              }
            }
          } catch (m e) {
            e.a(this);
            throw new RuntimeException(e);
          } catch (IOException e) {
            m wrapped = new m(
                e.getMessage());
            wrapped.a(this);
            throw new RuntimeException(wrapped);
          }
        }
      }
      // MERGE_FROM_STREAM has no return, so after the loop control falls into this case and
      // returns DEFAULT_INSTANCE.
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        // Built lazily with double-checked locking; PARSER is volatile so the unlocked read is
        // sound.
        if (PARSER == null) {    synchronized (StringValueMessage.class) {
            if (PARSER == null) {
              PARSER = new k.c_2<StringValueMessage>(DEFAULT_INSTANCE);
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
    DEFAULT_INSTANCE.h();
  }

  public static volatile v<StringValueMessage> PARSER;

  public static final class Builder extends
      k.b_2<
        StringValueMessage, Builder> implements
      StringValueMessageOrBuilder {
    public Builder() {
      super(StringValueMessage.getDefaultInstance());
    }

  }
}
