package com.taltavik.debug;

import java.awt.event.MouseAdapter;

/**
 * Mouse adapter with no overridden handlers.
 */
public class SuggestionLabel$1 extends MouseAdapter {
}
