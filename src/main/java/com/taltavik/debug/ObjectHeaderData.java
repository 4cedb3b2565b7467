/*
 * Per-object playback data: path used for skin lookup, and the drawable skeleton.
 */
package com.taltavik.debug;

import com.taltavik.platform.SpineSkeleton;

public class ObjectHeaderData {
    public String skeletonPath;
    public SpineSkeleton skeleton;
}
