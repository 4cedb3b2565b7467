/*
 * Downloads one byte range of a URL into a file through a libGDX HTTP request. If the file already
 * exists, the request resumes after the bytes already stored. download only sends the request; the
 * response is streamed to the file on the listener callback. Callers therefore poll state and
 * progress: state is 1 while running, 2 when done and 3 on failure. Progress is a 0–100 percentage
 * of the bytes requested.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.files.FileHandle;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A http range request downloader
 */
public class DownloadPart {
    public FileHandle sink;
    public long rangeStart;
    public long rangeEnd;
    public String url;
    /**
     * 1 while running, 2 when done, 3 on failure. Set from the HTTP callback, so callers poll it.
     */
    public int state;
    /**
     * Percent of this request's bytes written so far, not of the whole range.
     */
    public int progress;
    /**
     * Set when the sink file existed at start; it decides, together with the status code, whether
     * the sink is appended to.
     */
    public boolean resuming = false;

    public DownloadPart(String url, FileHandle sink, long rangeStart, long rangeEnd) {
        this.url = url;
        this.sink = sink;
        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;

    }

    public void download() {
        System.out.println("DownloadPart->download:" + url + ", byte_range=" + rangeStart + "-" + rangeEnd);
        state = 1;
        resuming = false;

        try {
            // Resume offset: with rangeStart 1000 and 400 bytes already in the sink, the request
            // starts at 1400.
            final long start = rangeStart + (sink.exists() ? sink.length() : 0);
            //Check if the file already exists
            if (sink.exists()) {
                System.out.println("DownloadPart file detected: resuming..." + sink.length());

                // Soo its a resume, so this particular file exists,
                // so the request starts at the end of the part
                resuming = true;
                // If the existing bytes already reach rangeEnd, no request is sent and the part is
                // reported complete.
                if (start >= rangeEnd) {
                    // already fully downloaded
                    progress = 100;
                    state = 2;
                    return;
                }
            }

            Net.HttpRequest httpRequest = new Net.HttpRequest("GET");
            httpRequest.setHeader("Range", "Bytes=" + start + "-" + rangeEnd);
            httpRequest.setUrl(url);

            Gdx.net.sendHttpRequest(httpRequest, new Net.HttpResponseListener() {
                @Override
                public void handleHttpResponse(Net.HttpResponse httpResponse) {

                    OutputStream fos = null;
                    InputStream is = null;
                    try {

                        int responseStatus = httpResponse.getStatus().getStatusCode();
                        // 200 means the whole body was sent and 206 means partial content; any
                        // other status fails the part.
                        if (responseStatus != 200 && responseStatus != 206) {
                            System.out.print("Response Failed exception " + url);
                            state = 3;

                            return;
                        }

                        // Bytes expected in this request. For example, 2000 - 1400 = 600, so 300
                        // bytes written gives progress 50.
                        long fileSize = rangeEnd - start;
                        is = httpResponse.getResultAsStream();

                        // The sink appends only when resuming and the server honoured the range.
                        fos = sink.write(resuming && responseStatus == 206);
                        byte[] inbuf = new byte[1024];
                        int n;
                        long totalWritten = 0;
                        while (true) {
                            n = is.read(inbuf, 0, inbuf.length);
                            if (n == -1) break;
                            fos.write(inbuf, 0, n);
                            totalWritten += n;
                            // Progress is measured against this request only. A resumed part
                            // therefore restarts from 0 rather than from the share already on
                            // disk.
                            progress = (int) (((double) totalWritten) / fileSize * 100.0);
                        }
                        is.close();
                        fos.close();

                        state = 2;
                    } catch (Throwable e) {
                        System.out.print("Response Failed exception " + url);
                        e.printStackTrace();
                        state = 3;
                    } finally {
                        try {
                            if (is != null) {
                                is.close();
                            }
                            if (fos != null) {
                                fos.close();
                            }
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                        // Any path that does not finish with state 2 is forced to failure here,
                        // including exceptions thrown while streaming.
                        if (state != 2) {
                            state = 3;
                        }

                    }
                }

                @Override
                public void failed(Throwable throwable) {
                    System.out.print("Response Failed Failed " + url);

                    throwable.printStackTrace();
                    // Transport failures and cancellation both end the part in state 3.
                    state = 3;
                }

                @Override
                public void cancelled() {
                    state = 3;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
