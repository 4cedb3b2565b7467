/*
 * Describes one downloadable asset and decides whether it is already available, checks content
 * against MD5 hashes, and unpacks zip archives. prepareFile builds the local path under
 * AssetDownloadManager.assetDirectory. It marks the file ready through finalizeDownload when an
 * extracted archive matches its directory hash, the downloaded file matches its MD5, or the asset
 * ships in the app's bundled assets. unzipFile extracts into the folder directory and deletes the
 * archive once every entry is written. finalizeDownload strips "_temp" from the file path.
 */
package com.taltavik.riextensions.pushmessage.dynamicConfig.assetBundle;

import android.content.Context;

import com.taltavik.riextensions.ExtensionManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class AssetFile {
    public static String defaultKey;

    public String url;
    public String folder;
    public String assetName;
    public String expectedMd5;
    public String archiveName;
    public String expectedDirHash;
    public long size;
    public boolean ready;
    public boolean isZip;

    public File localFile;
    public File extractDir;

    /**
     * assetDirectory must be set before this runs. The three readiness checks are independent, so
     * more than one can call finalizeDownload.
     */
    public void prepareFile(){
        localFile = new File(AssetDownloadManager.assetDirectory, folder);

        if(!localFile.exists()) {
            localFile.mkdirs();
        }

        // Keeps the text after the last slash, so "a/b/pack.zip" yields "pack.zip"; a URL without
        // a slash is used whole.
        String filename = url.substring(url.lastIndexOf("/") + 1);
        // A zip extracts into the folder directory itself, captured before localFile is narrowed
        // to the archive file.
        if(isZip) extractDir = localFile;

        localFile = new File(localFile, filename);

        if(isZip && !archiveName.equals("")) {
            File archive = new File(AssetDownloadManager.assetDirectory, archiveName);
            if (archive.exists() && verifyDirectoryHash(archive)) {
                finalizeDownload();
            }
        }

        if(localFile.exists() && verifyFileMd5()) {
            finalizeDownload();
        }

        try {

            if(!folder.equals("")){
                // Lists the files bundled with the app under that folder; the asset counts as
                // present if assetName is among them.
                String bundleFiles[] = ((Context) ExtensionManager.context).getAssets().list(folder);
                boolean inBundle = Arrays.asList(bundleFiles).contains(assetName);

                if(inBundle) {
                    finalizeDownload();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty archiveName or expectedDirHash skips the check and returns true; any exception
     * returns false.
     */
    public boolean verifyDirectoryHash(File in) {
        if(archiveName.equals("") || expectedDirHash.equals("")) {
            return true;
        }

        if(in == null) {
            return false;
        }

        try {
            String fileHashes = "";
            ArrayList<String> hashesList = new ArrayList<String>();
            collectFileHashes(in, hashesList);

            for(String each : hashesList) {
                fileHashes += each;
            }

            // Sorting the characters of the joined hashes makes the result independent of file
            // order. For example, "b1" then "a2" joins to "b1a2" and sorts to "12ab", the same as
            // joining them the other way round.
            char[] chars = fileHashes.toCharArray();
            Arrays.sort(chars);
            String sortedHashes = new String(chars);

            MessageDigest digestMD5 = MessageDigest.getInstance("MD5");
            digestMD5.update(sortedHashes.getBytes());
            byte[] dmd5 = digestMD5.digest();
            BigInteger bigInt = new BigInteger(1, dmd5);
            String hashText = bigInt.toString(16);

            // BigInteger.toString drops leading zeros, so a digest starting with byte 0x0f yields
            // 31 hex digits and needs one "0" to reach 32.
            while (hashText.length() < 32) {
                hashText = "0" + hashText;
            }

            if(hashText.equalsIgnoreCase(expectedDirHash)) {
                return true;
            }
        } catch(Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * A path that is not a listable directory is hashed as a single file. For a missing path the
     * hashing fails and adds nothing to the list.
     */
    public void collectFileHashes(File in, ArrayList<String> list) {
        if(in == null || in.exists() == false || in.listFiles() == null) {
            hashFileInto(in, list);
            return;
        }

        for(File each : in.listFiles()) {
            if(each.isDirectory()) {
                collectFileHashes(each, list);
            } else {
                hashFileInto(each, list);
            }
        }
    }

    /**
     * Returns true when no MD5 is expected. Otherwise it returns true only when the whole file's
     * padded hex MD5 matches, ignoring case, and false on any read error.
     */
    public boolean verifyFileMd5(){
        if(expectedMd5.equals("")){
            return true;
        }

        if(localFile == null) {
            return false;
        }

        FileInputStream fis = null;
        try{
            byte[] buffer = new byte[16384];
            MessageDigest teMD5 = MessageDigest.getInstance("MD5");
            fis = new FileInputStream(localFile);

            int len;
            // Only the len bytes actually read go into the digest, so a short final chunk does not
            // add stale buffer bytes.
            while ((len = fis.read(buffer)) > 0) {
                teMD5.update(buffer, 0, len);
            }

            byte[] md5bytes = teMD5.digest();
            BigInteger bi = new BigInteger(1, md5bytes);
            String filemd5 = bi.toString(16);

            while(filemd5.length() < 32) {
                filemd5 = "0" + filemd5;
            }
            return filemd5.equalsIgnoreCase(expectedMd5);

        } catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if(fis != null) {
                try{fis.close();} catch(IOException e) {e.printStackTrace();}
            }
        }

        return false;
    }

    /**
     * Appends one 32-digit hex MD5 per file. If opening or reading fails, nothing is appended and
     * the combined directory hash is built from fewer entries.
     */
    public void hashFileInto(File fileToHash, ArrayList<String> list) {
        FileInputStream fis = null;
        try {
            MessageDigest teMD5 = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[1024];
            fis = new FileInputStream(fileToHash);

            while ((fis.read(buffer)) > 0) {
                teMD5.update(buffer);
            }

            byte[] md5bytes = teMD5.digest();
            BigInteger bi = new BigInteger(1, md5bytes);
            String filemd5 = bi.toString(16);

            while(filemd5.length() < 32) {
                filemd5 = "0" + filemd5;
            }

            list.add(filemd5);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(fis != null) {
                try{fis.close();} catch(IOException e) {e.printStackTrace();}
            }
        }
    }

    /**
     * Non-zip assets return true untouched. A rejected entry or an exception returns false and
     * leaves the entries already extracted in place.
     */
    public boolean unzipFile(){
        ZipInputStream zipIn = null;
        try {
            if (!isZip){
                return true;
            }

            zipIn = new ZipInputStream(new BufferedInputStream(new FileInputStream(localFile)));
            ZipEntry entry;

            while((entry = zipIn.getNextEntry()) != null) {
                File dst = new File(extractDir, entry.getName());
                // An entry whose resolved path leaves extractDir, such as "../x", stops extraction
                // with false.
                if (!isWithinDirectory(extractDir, dst)) {
                    return false;
                }
                // Directory entries create themselves; file entries create only their parent
                // directory.
                File dsp = (entry.isDirectory()) ? dst : dst.getParentFile();

                if(dsp.isDirectory() || dsp.mkdirs()) {
                    if (!entry.isDirectory()) {
                        FileOutputStream fileOut = new FileOutputStream(dst);
                        try {
                            byte[] dstArray = new byte[1024];
                            int dstLength;
                            // read returns -1 at the end of the current entry, so each loop copies
                            // exactly one entry.
                            while ((dstLength = zipIn.read(dstArray)) != -1) {
                                fileOut.write(dstArray, 0, dstLength);
                            }
                        } finally {
                            fileOut.close();
                        }

                    }
                }
                else {
                    return false;
                }
            }

            // The archive is deleted only after every entry is written, so a failed extraction
            // keeps the zip.
            localFile.delete();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if(zipIn != null) {
                    zipIn.closeEntry(); zipIn.close();
                }
            } catch (Throwable e){e.printStackTrace();}
        }

        return false;
    }

    private static boolean isWithinDirectory(File base, File target) throws IOException {
        String basePath = base.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        // Canonical paths resolve ".." and symlinks. The separator check stops a sibling such as
        // "/data/assets2" from passing for base "/data/assets".
        return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
    }

    /**
     * ready is set even when the rename fails; localFile then keeps its "_temp" name.
     */
    public void finalizeDownload(){
        ready = true;

        if(localFile.getName().contains("_temp")){
            // Every "_temp" in the whole path is removed, so "pack_temp.zip" becomes "pack.zip".
            File dstFile = new File(localFile.getPath().replace("_temp", ""));
            boolean result = localFile.renameTo(dstFile);

            if (result){
                localFile = dstFile;
            }
        }
    }
}
