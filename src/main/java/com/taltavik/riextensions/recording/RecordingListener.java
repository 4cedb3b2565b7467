/*
 * Callback through which the recording manager hands over its collected recording data.
 */
package com.taltavik.riextensions.recording;

import com.taltavik.riextensions.utilities.DictionaryKeyValue;

public interface RecordingListener {

    void onRecordingReady(DictionaryKeyValue data);
}
