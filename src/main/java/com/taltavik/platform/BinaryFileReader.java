package com.taltavik.platform;

import com.taltavik.newgameproject.AssetsBundleManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Reads a deflate-compressed asset line by line.
 */
public class BinaryFileReader extends FileReader {

    public InputStream stream;
    public String lineBuffer = "";
    public Inflater inflater = new Inflater();

    public BinaryFileReader(String path) throws IOException {
        super();

        // stream stays null when the bundle check returns true, so readLine and close would then
        // throw.
        if (AssetsBundleManager.ensureBundleReady(path)) return;

        stream = AssetsBundleManager.getBundleFile(path).read();
        // The first 15 bytes are a header and are skipped before inflation.
        byte[] buffer = new byte[15];
        stream.read(buffer);
    }

    @Override
    public void close() throws IOException {
        stream.close();
    }

    /**
     * Inflates at most 2048 bytes per call. Once the inflater finishes, a buffer left blank
     * becomes null to mark end of input.
     */
    public final void fillBuffer(InputStream in) throws IOException, DataFormatException {
        if (!inflater.finished()) {
            if (inflater.needsInput()) {
                byte[] tmp = new byte[2048];
                in.read(tmp);
                inflater.setInput(tmp);
            }
            byte[] tmp = new byte[2048];
            int count = inflater.inflate(tmp);
            lineBuffer += new String(tmp, 0, count, "utf-8");
        } else {
            if (lineBuffer.trim().equals("")) {
                lineBuffer = null;
            }
        }
    }

    @Override
    public String readLine() throws IOException, DataFormatException {
        String line = null;

        while (lineBuffer != null && lineBuffer.indexOf('\n') == -1) {
            fillBuffer(stream);
        }

        if (lineBuffer == null) {
            return null;
        }

        line = lineBuffer.substring(0, lineBuffer.indexOf('\n'));
        lineBuffer = lineBuffer.substring(lineBuffer.indexOf('\n') + 1);
        if (line != null)
            return line + "\n";
        else
            return line;
    }

}
