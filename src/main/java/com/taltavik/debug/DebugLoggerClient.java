/*
 * A DebugLogger that opens a TCP socket to a log server when it is built. It reads one greeting
 * line and prints it. Any exception while connecting is caught and printed, so construction does
 * not fail because of the network.
 */
package com.taltavik.debug;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;

public class DebugLoggerClient extends DebugLogger {

    public Socket socket = null;
    public BufferedReader reader = null;

    public DebugLoggerClient() {
        super();
        // Connects right after the parent is built, using the static host and port read from
        // system properties.
        connect();
    }

    public boolean disposing2 = false;

    @Override
    public void updateSubViews() {
        //OVERRIDDEN
        if (disposing2) {
            return;
        }
        disposing2 = true;

        // Drops the socket and reader references, then lets the parent clear the log list. The
        // disposing2 flag stops nested re-entry.
        socket = null;
        reader = null;
        super.updateSubViews();
        disposing2 = false;
    }

    /**
     * Log server address, a setting: -Dtaltavik.debugLogger.host=... and -Dtaltavik.debugLogger.port=...
     * (this machine, 127.0.0.1:1234, when not set).
     */
    public static String host = System.getProperty("taltavik.debugLogger.host", "127.0.0.1");
    public static int port = Integer.getInteger("taltavik.debugLogger.port", 1234);

    public void connect() {
        try {
            socket = new Socket(host, port);
            PrintWriter printWriter = new PrintWriter(socket.getOutputStream(), true);
            reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            // Blocks until the server sends one line. It returns null if the server closes the
            // connection first.
            String msg = reader.readLine();
            System.out.println("----------------------------------------------------------------");
            System.out.println("Connected to : " + msg);
            System.out.println("----------------------------------------------------------------");

        } catch (Exception e) {
            // On failure, the socket may still be set if it opened before a later step threw.
            System.out.println("[FAIL] Can't connect to server");
            e.printStackTrace();
        }
    }

}
