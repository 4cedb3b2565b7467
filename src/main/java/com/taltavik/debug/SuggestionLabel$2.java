package com.taltavik.debug;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action that does nothing when performed.
 */
public class SuggestionLabel$2 extends AbstractAction {

    @Override
    public void actionPerformed(ActionEvent paramActionEvent) {

    }


}
