/*
 * A Swing label type with two nested no-op helpers: a mouse adapter that handles no events and an
 * action that does nothing when performed.
 */
package com.taltavik.debug;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;

import javax.swing.AbstractAction;
import javax.swing.JLabel;

public class SuggestionLabel
        extends JLabel {

    public static class EmptyMouseAdapter extends MouseAdapter {
    }

    public static class EmptyAction extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent paramActionEvent) {

        }


    }
}
