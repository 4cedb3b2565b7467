/*
 * An empty subclass that inherits everything from EditorAttachmentAttributes and adds no members
 * of its own.
 */
package com.taltavik.debug;

public class EditorBoundingBoxAttachment extends EditorAttachmentAttributes {
}
