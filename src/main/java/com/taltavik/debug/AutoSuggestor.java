/*
 * Sets up a suggestion popup for a text field. The constructor attaches a document listener to the
 * field, copies the candidate strings and creates a borderless window owned by the given window,
 * with the given opacity. It then builds a one-column panel and binds the down arrow on both the
 * field and the panel.
 */
package com.taltavik.debug;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JWindow;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class AutoSuggestor {
    public JWindow window;

    public final JTextField textField;
    /**
     * Final and only refilled in place by setItems, so any reference to this list stays valid.
     */
    public final ArrayList<String> items = new ArrayList<>();
    public JPanel panel;
    public DocumentListener documentListener = new DocumentListener() {

        @Override
        public void insertUpdate(DocumentEvent documentEvent) {

        }

        @Override
        public void removeUpdate(DocumentEvent documentEvent) {

        }

        @Override
        public void changedUpdate(DocumentEvent documentEvent) {

        }
    };

    /**
     * installKeyBindings runs last because it registers a binding on the panel, which must exist
     * by then.
     */
    public AutoSuggestor(final JTextField textField, Window window, ArrayList<String> possibleItems, Color popUpBackground, Color textColor, Color selectedColor, float opacity) {
        this.textField = textField;
        textField.getDocument().addDocumentListener(documentListener);
        setItems(possibleItems);
        this.window = new JWindow(window);
        this.window.requestFocus();
        this.window.setName("Find");
        this.window.setOpacity(opacity);
        panel = new JPanel();
        // Zero rows with one column stacks any number of children vertically.
        panel.setLayout(new GridLayout(0, 1));
        panel.setBackground(popUpBackground);
        installKeyBindings();
    }

    public final void installKeyBindings() {
        // The true flag fires the binding when the down arrow is released, not when it is pressed.
        textField.getInputMap(JTextField.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0, true), "Down released");
        textField.getActionMap().put("Down released", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {

            }
        });

        // This map applies while any component inside the panel has focus.
        panel.getInputMap(JPanel.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0, true), "Down released");
        panel.getActionMap().put("Down released", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {

            }
        });

    }

    public JTextField getTextField() {
        return textField;
    }

    /**
     * The list is cleared before the null check, so setItems(null) leaves items with zero entries.
     * Strings are added one by one, so later changes to the argument list do not reach this one.
     */
    public void setItems(ArrayList<String> items) {
        this.items.clear();
        if (items == null)
            return;
        for (String item : items) {
            this.items.add(item);
        }
    }
}
