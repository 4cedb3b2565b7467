/*
 * Creates and discards one empty key-value dictionary when the class loads.
 */
package com.taltavik.riextensions.remoteAssets;

import com.taltavik.riextensions.utilities.DictionaryKeyValue;

public class RemoteAssetManager {

   static {
      new DictionaryKeyValue();
   }
}
