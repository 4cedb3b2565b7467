package com.taltavik.debug;

/**
 * Adds nothing to the attachment attributes type it extends.
 */
public class DebugEntityEditor$1BoundingBoxAttachment extends DebugEntityEditor$1AttchmentAttributes {
}
