package com.taltavik.platform;

import com.badlogic.gdx.files.FileHandle;

/**
 * Platform specific implementation of variety platform specific routines used in the game core.
 * Define functions that need to write individual implementation for each platform.
 */
public interface PlatformUtilities
{
	/**
	 * Each platform supplies its own implementation. PlatformService calls setSize, logError,
	 * save, getDeviceModel and getBatteryLevel through it.
	 */
	public void init();
    public void pause() ;
    public void resume() ;
    public void onStop();
    public boolean isConnected();
    /**
     * Gets a caller-owned list to fill. The boolean reports the outcome to the caller.
     */
    public boolean loadEntries(String path, ArrayList<FileHandle> files, boolean link);
    public com.badlogic.gdx.utils.Array<Runnable> getRunnableQueue();
    public void setSize(int width, int height);
    public void setPreference(int keyIndex,String data);
    public void shutdown();
	public String getAppName();
	public void save();
    public String getDeviceModel();
    public float getBatteryLevel();
    public void sendObject(Object response);
    public void sendMessage(Object response,String url);
    String getLocale();
    public void logError(String inFunction, Throwable inException);
    public Object loadAsset(String path);
    public int getIdentifier(String fileName);
}
