package com.taltavik.debug;

import javax.swing.JLabel;

/**
 * Swing label with no added behaviour.
 */
public class SuggestionLabel
        extends JLabel {
}
