/*
 * Takes screenshots and records frame-sequence video for debugging, driven by swipe directions 163
 * (screenshot) and 162 (start or stop recording). While recording, each draw stamps a pointer
 * icon, flushes the batch and captures a numbered PNG, whose writing runs on a fixed thread pool.
 * Stopping shuts the pool down, waiting up to terminationTimeout seconds, and runs an external
 * ffmpeg. It joins the frames, plus audio.mp3 if present, into an mp4 named after the output
 * folder. All recording state is static and shared by every instance.
 */
package com.taltavik.debug;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;

import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.PlatformService;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class DebugScreenRecorder extends DebugView 
{
    public static DebugScreenRecorder instance;
    /**
     * Seconds to wait for queued frame writes in shutdownExecutor, since it is passed with
     * TimeUnit.SECONDS.
     */
    public static long terminationTimeout;
    /**
     * Created by startRecording and replaced by captureFrame every five minutes of recording.
     */
    public static ExecutorService executor;
    public static boolean recording;
    public static String outputDir;
    /**
     * Frame files are named 0.png, 1.png and so on, matching the %d pattern encodeVideo passes to
     * ffmpeg. startRecording resets it to 0.
     */
    public static int frameCounter;
    /**
     * Holds the handle returned by runExternalProcess for the audio capture. Stopping a recording
     * sends it "q", and updateSubViews sets it to null.
     */
    public Object ffmpegProcess = null;
    public static int threadCount;
    /**
     * Reset each time the pool is replaced, so it marks the start of the current five-minute
     * block, not of the whole recording.
     */
    public static long recordStartTime;

    public static Bitmap pointerIcon;

    public DebugScreenRecorder(int threadCount,int terminationTimeout)
    {
        // These fields are static, so the most recently constructed instance sets the values for
        // all of them; getInstance uses 2 threads and 60 seconds.
        DebugScreenRecorder.threadCount = threadCount;
        DebugScreenRecorder.terminationTimeout = terminationTimeout;
        pointerIcon = new Bitmap("/donotdelete/pointer.png");
    }
    
    public static DebugScreenRecorder getInstance()
    {
        if (instance == null) instance = new DebugScreenRecorder(2, 60);
        return instance;
    }
    
    public static void takeScreenshot(String fileName) 
    {
        Screenshot screenshot = new Screenshot(fileName);
        // Captures the full last known window size and writes the file directly, without the
        // executor.
        screenshot.captureRegion(0, 0, GameGDX.instance.lastWidth, GameGDX.instance.lastHeight,1.0f);
        screenshot.write(true);
    }
    
    public static boolean isRecording()
    {
        return recording;
    }
    
    public static void startRecording(String outputDir)
    {
        if (DebugScreenRecorder.recording)
        {
            Debug.log("Already recording video!!!", Debug.LOG_WARNING);
            return;
        }
        // The trailing slash lets frame names be appended directly, and encodeVideo strips it to
        // name the video. For example, "/tmp/rec" becomes "/tmp/rec/" and the output
        // "/tmp/rec.mp4".
        if (!outputDir.endsWith("/"))
        {
            outputDir += "/";
        }
        DebugScreenRecorder.frameCounter = 0;
        DebugScreenRecorder.outputDir = outputDir;
        DebugScreenRecorder.executor = Executors.newFixedThreadPool(threadCount);
        DebugScreenRecorder.recording = true;
        recordStartTime = PlatformService.getCurrentTimeMillis();
    }
    
    public static void captureFrame()
    {
        // Post-increment, so the first frame is 0.png.
        String fileName = outputDir+frameCounter++ + ".png";
        Screenshot screenshot = new Screenshot(fileName);
        screenshot.captureRegion(0, 0, GameGDX.instance.lastWidth, GameGDX.instance.lastHeight, 0.5f);
        // The region is captured on the calling render thread; only the Screenshot task passed to
        // execute runs on the pool.
        executor.execute(screenshot);

        if (PlatformService.getCurrentTimeMillis()-recordStartTime>300000) {
            // Shutting the old pool down blocks this frame until its queued writes finish or
            // terminationTimeout runs out.
            shutdownExecutor();
            executor = Executors.newFixedThreadPool(threadCount);
            recordStartTime = PlatformService.getCurrentTimeMillis();
        }   //    5 mins interval
    }
    
    public static void stopRecording()
    {
        if (!DebugScreenRecorder.recording)
        {
            Debug.log("Not recording video!!!", Debug.LOG_WARNING);
            return;
        }
        // Cleared before encoding, so draw stops capturing frames while the video is built.
        recording = false;
        encodeVideo();
    }
    public static void encodeVideo()
    {
        // Waits for pending frame writes so the PNGs are on disk before ffmpeg reads them.
        shutdownExecutor();
        String pathToOut = DebugScreenRecorder.class.getClassLoader().getResource("").getPath();
        // Derives the ffmpeg path from the class-path root. The first character is dropped and the
        // path is cut at the last "desktop": "/C:/proj/desktop/build/" gives
        // "C:/proj/tools/ffmpeg/bin/ffmpeg". The root must contain "desktop", or substring throws.
        String ffmpegLocation = pathToOut.substring(1,pathToOut.lastIndexOf("desktop"))+"tools/ffmpeg/bin/ffmpeg";

        String inputSpecifier = "\""+ outputDir +"%d.png\"";
        String outFile = "\""+outputDir.substring(0, outputDir.length()-1)+".mp4\"";
        
        File audioFile = new File(outputDir+"audio.mp3").getAbsoluteFile();
        // Audio is only muxed in if the audio capture left audio.mp3 in the frame folder.
        boolean withAudio = audioFile.exists();
        
        if (withAudio)
        {
            // Reads frames at 30 fps and writes H.264 at 60 fps in yuv420p. The scale filter
            // rounds width and height down to even sizes, which yuv420p needs (1281x721 becomes
            // 1280x720), and vflip flips the image vertically.
            GameGDX.instance.platform.runExternalProcess("\""+ffmpegLocation+"\" -framerate 30 -i "+inputSpecifier+" -i \""+outputDir+"audio.mp3\""+" -c:v libx264 -r 60 -pix_fmt yuv420p -vf \"scale=trunc(iw/2)*2:trunc(ih/2)*2,vflip\" "+outFile);
        } else
        {
            GameGDX.instance.platform.runExternalProcess("\""+ffmpegLocation+"\" -framerate 30 -i "+inputSpecifier+" -c:v libx264 -r 60 -pix_fmt yuv420p -vf \"scale=trunc(iw/2)*2:trunc(ih/2)*2,vflip\" "+outFile);
        }
    }
    public static void shutdownExecutor()
    {
        // shutdown lets already queued writes finish. If the wait is interrupted, shutdownNow
        // cancels the rest.
        executor.shutdown();
        try {
            executor.awaitTermination(terminationTimeout, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            executor.shutdownNow();
        }
    }

    @Override
    public void onMessage(String path) {

    }
    
    @Override
    public void draw(PolygonSpriteBatch renderContext) 
    {
        if (recording)
        {
            // The icon is only drawn if the batch is active, but the flush always runs, so batched
            // sprites reach the framebuffer before capture.
            if(renderContext.isDrawing())
            {
                Bitmap.draw(renderContext, pointerIcon, Gdx.input.getX(), Gdx.input.getY());
            }
            renderContext.flush();
            captureFrame();
        }
    }
    
    @Override
    public void onSwipe(int direction, int pointerId) 
    {
        // Saves a timestamp-named screenshot to a fixed desktop folder, flashes green for 200 ms,
        // shows a toast, and logs every sorted map entity wrapped in ANSI color escape codes.
        if (direction == 163)
        {
            Calendar cal = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("hh-mm-ss a (dd-MMM)");
            takeScreenshot("C:/Users/developer/Desktop/debug/" +sdf.format(cal.getTime())+".png");
            DebugScreenDisplay.flashScreen(0,255,0,150,200);
            DebugScreenDisplay.showToast("Screenshot Saved",3000);

            ArrayList entities = PolygonMap.getInstance().sortedEntities;

            Debug.logFlagged("Name Of All Entities Drawn on screen ", Debug.LOG_INFO, "\u001b[33m", "\u001b[0m");
            for (int i = 0; i < entities.size(); i++)
            {
                Debug.logFlagged(i+ " "+entities.get(i), Debug.LOG_INFO, "\u001b[33m", "\u001b[0m");
            }
            Debug.logFlagged("Total number of entities drawn on screen "+entities.size(), Debug.LOG_INFO, "\u001b[33m", "\u001b[0m");
        }
        if (direction == 162)
        {
            // Ends the audio capture by sending "q" to the ffmpeg process before encoding. When
            // recording starts, a red flash and a toast confirm it.
            if(isRecording())
            {
                Debug.setTopLevel(true);
                GameGDX.instance.platform.sendInputToProcess(ffmpegProcess,"q");
                stopRecording();
                DebugScreenDisplay.flashScreen(255,255,255,150,200);
                DebugScreenDisplay.showToast("Saved Video",6000);
            }else
            {
                Debug.setTopLevel(true);
                Calendar cal = Calendar.getInstance();
                SimpleDateFormat sdf = new SimpleDateFormat("hh-mm-ss a (dd-MMM)");
                // One folder per recording, named by the clock time under the user's
                // Desktop/debug, with backslashes turned into forward slashes so later string
                // paths stay consistent.
                String dirPath = (System.getProperty("user.home")+"/Desktop/debug/" +sdf.format(cal.getTime())+"/").replace("\\","/");

                new File(dirPath).mkdirs();
                startRecording(dirPath);

                String pathToOut = DebugScreenRecorder.class.getClassLoader().getResource("").getPath();
                String ffmpegLocation = pathToOut.substring(1,pathToOut.lastIndexOf("desktop"))+"tools/ffmpeg/bin/ffmpeg";
                // Starts a separate ffmpeg that records a DirectShow audio device into audio.mp3
                // in the same folder; -y overwrites any existing file.
                String audioRecordCommand = ffmpegLocation +" -y -f dshow -i audio=\"Stereo Mix (Realtek High Definition Audio)\" \"" + dirPath +"audio.mp3\"";
                ffmpegProcess = GameGDX.instance.platform.runExternalProcess(audioRecordCommand);
                // Blocks the calling thread for 1000 ms after launching the audio capture.
                PlatformService.sleepThread(1000);

                DebugScreenDisplay.showToast("Recording",3000);
                DebugScreenDisplay.flashScreen(255,0,0,150,200);

            }
        }
    }
    
    @Override
    public void updateSubViews() {
        // Only drops the handle; the process it refers to is not stopped here.
        ffmpegProcess = null;
    }
    
    @Override
    public void onUserSelection(int id, int selection, String[] values) {

    }
    
    @Override
    public void onStart(String command) {

    }
    
    @Override
    public void onPause() {

    }
    
    @Override
    public void onStop(String command) {

    }
    
    @Override
    public void paint3D(ModelBatch modelBatch) {

    }
    
    @Override
    public void onTextInput(String path) {

    }
    
    @Override
    public void deallocate() {

    }
    
    @Override
    public void onResume() {

    }
    
    @Override
    public void onUpdate() {

    }
    
    @Override
    public void update() {

    }
    
    @Override
    public void onKeyPressed(int keyCode, int id) {

    }
    
    @Override
    public void onPointerPressed(int pointerId, int x, int y) {

    }
    
    @Override
    public void onKeyReleased(int keyCode, int id) {

    }
    
    @Override
    public void onPointerReleased(int pointerId, int x, int y) {

    }
    
    @Override
    public void onPointerDragged(int pointerId, int x, int y) {

    }
    
    @Override
    public void onUserInput(int id, String text) {

    }
    
    @Override
    public void drawInterpolated(PolygonSpriteBatch _batch, float alpha) {

    }
}
