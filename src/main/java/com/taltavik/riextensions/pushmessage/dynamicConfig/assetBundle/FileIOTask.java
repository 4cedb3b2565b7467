/*
 * Constructs a DictionaryKeyValue and an ArrayList without keeping either; execute and onComplete
 * have empty bodies, so instances do no work.
 */
package com.taltavik.riextensions.pushmessage.dynamicConfig.assetBundle;

import com.taltavik.riextensions.utilities.DictionaryKeyValue;

import java.util.ArrayList;

public class FileIOTask{

    public FileIOTask() {
        new DictionaryKeyValue();
        new ArrayList<String>();
    }

    public void execute(){

    };

    public void onComplete(){

    };
}
