/*
 * Reads a text file from an asset bundle line by line. readLine adds back the "\n" that
 * BufferedReader strips, so joined lines keep their breaks; at end of file it passes null through
 * unchanged.
 */
package com.taltavik.platform;

import com.taltavik.newgameproject.AssetsBundleManager;

import java.io.BufferedReader;
import java.io.IOException;

public class StringFileReader extends FileReader
{
    public BufferedReader reader;

    public StringFileReader(String filePath)
    {
        if (AssetsBundleManager.ensureBundleReady(filePath)) {
            reader = null;
        }
        else
        {
            reader = new BufferedReader(AssetsBundleManager.getBundleFile(filePath).reader());
        }
    }

    @Override
    public void close() throws IOException
    {
        reader.close();
    }

    @Override
    public String readLine() throws IOException
    {
        String line = reader.readLine();
        if (line != null) line += "\n";
        return line;
    }

}
