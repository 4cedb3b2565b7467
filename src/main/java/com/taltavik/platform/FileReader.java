/*
 * Abstract reader that reads lines and closes; reads can throw I/O or data-format errors.
 */
package com.taltavik.platform;

import java.io.IOException;
import java.util.zip.DataFormatException;

/**
 * Line reader over a game data file; readLine keeps the line break and returns null at the end.
 */
public abstract class FileReader {

    public abstract String readLine() throws IOException, DataFormatException;

    public abstract void close() throws IOException;
}
