package com.taltavik.platform;

import com.badlogic.gdx.files.FileHandle;

/**
 * Platform specific implementation of variety platform specific routines used in the game core.
 * Define functions that need to write individual implementation for each platform.
 */
public interface PlatformUtilities
{
	/**
	 * Each platform supplies its own implementation. PlatformService calls showProgressSpinner, logError,
	 * hideProgressSpinner, getDeviceModel and getTotalMemoryGb through it.
	 */
	public void init();
    public void onFrame() ;
    public void sendFeedbackEmail() ;
    public void openStorePage();
    public boolean isConnected();
    /**
     * Gets a caller-owned list to fill. The boolean reports the outcome to the caller.
     */
    public boolean listPngFiles(String path, ArrayList<FileHandle> files, boolean link);
    public com.badlogic.gdx.utils.Array<Runnable> getRunnableQueue();
    public void showProgressSpinner(int x, int y);
    public void showTextInput(int id,String message);
    public void shutdown();
	public String getAppVersion();
	public void hideProgressSpinner();
    public String getDeviceModel();
    public float getTotalMemoryGb();
    public void setView(Object view);
    public void sendInputToProcess(Object process,String message);
    String getAppName();
    public void logError(String inFunction, Throwable inException);
    public Object runExternalProcess(String command);
    public int getSoundDuration(String fileName);
}
