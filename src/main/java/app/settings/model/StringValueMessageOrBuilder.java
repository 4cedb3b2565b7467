package app.settings.model;

import c.d.h.t;

/**
 * Implemented by both StringValueMessage and its Builder; declares nothing beyond t.
 */
public interface StringValueMessageOrBuilder extends t {
  
}
