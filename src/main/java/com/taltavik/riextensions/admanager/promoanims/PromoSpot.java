/*
 * Describes one ad spot's layout and display settings and makes sure the files it needs are on
 * local storage. prepareAssets works out the promo directory. For any type other than web_view it
 * first looks for a complete skeleton set in the spot's subfolder and returns at once if one is
 * there. Otherwise it walks the URL list: existing files are reused, "assets/" paths are copied
 * and the rest are downloaded. Web_view files named in the parameter map are instead fetched by
 * POST and saved under a spot-prefixed name. The result is true only when every listed file exists
 * afterwards, and skeletonType records whether a binary or JSON skeleton was found.
 */
package com.taltavik.riextensions.admanager.promoanims;

import com.taltavik.riextensions.utilities.Debug;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;
import com.taltavik.riextensions.utilities.Utility;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

import org.json.JSONArray;

public class PromoSpot {
	public int adBoneRotation;
	public String spotID; public String spotTag;
	public String promoUrl;
	public String boundingBoxName;
	public String adBone;
	public String animation;
	public float positionX, positionY;
	public int rotation;
	public float scaleX, scaleY;
	public String videoAnimation;
	public String buttonBone;
	public int buttonWidth;
	public int buttonHeight;
	public boolean isNativeAd;
	public int adWidth;
	public int adLoops;
	public int adHeight;
	public DictionaryKeyValue extras;

	public enum AdType {
		PROMO_ANIM,
		TRANSPARENT_WEB_VIEW,
		WEB_VIEW
	}

	public AdType adType;

	public JSONArray actions;

	/**
	 * Only spotID, flags, layout, adBone, adWidth and adHeight are kept; adBoneRotation, adLoops
	 * and promoUrl are ignored, buttonWidth is forced to 0 and promoUrl to null.
	 */
	public PromoSpot(String spotID, boolean isNativeAd, String animation, int positionX, int positionY, int rotation, float scaleX, float scaleY,
	                 String adBone, int adBoneRotation, int adWidth, int adHeight, int adLoops, int buttonWidth, String promoUrl) {
		this.isNativeAd = isNativeAd;
		this.adWidth = adWidth;
		this.adHeight = adHeight;
		this.adBone = adBone;
		this.buttonBone = null;
		this.buttonWidth= 0;
		this.buttonHeight=0;
		this.extras = new DictionaryKeyValue();
		this.boundingBoxName = "boundingbox2";
		this.promoUrl = null;
		this.loaded = false;
		this.skeletonType = SkeletonType.JSON;
		this.actions = null;
		this.spotID = spotID;
		this.animation = animation;
		this.positionX = positionX;
		this.positionY = positionY;
		this.rotation = rotation;
		this.scaleX = scaleX;
		this.scaleY = scaleY;
		// Subfolder under the promo directory where prepareAssets looks for and stores
		// non-web_view assets.
		this.folderName = "promoAnim";
		this.webParams = new DictionaryKeyValue();
		adType = AdType.PROMO_ANIM;
	}

	public boolean loaded;

	public DictionaryKeyValue webParams;


	/**
	 * Returns false on any copy or download failure and on any exception, so a false result can
	 * leave some files already written. The webParams argument, not the field of the same name,
	 * decides which web_view files are fetched by POST.
	 */
	public boolean prepareAssets(JSONArray urls, String assetType, DictionaryKeyValue webParams) {
		try {
			String promoDir;
			// A directory already set on the manager wins; otherwise the manager is asked for the
			// one under the "promoAnim" name.
			if(PromoAnimationManager.promoDirPath != null) {
				promoDir = PromoAnimationManager.promoDirPath;
			} else {
				promoDir = PromoAnimationManager.getPromoDir("promoAnim");
			}
			File sourceDir = new File(promoDir);
			File targetOpenLiveAdsDir = new File(sourceDir, this.folderName);
			if (!(assetType.equalsIgnoreCase("web_view"))) {
				this.atlasFile = new File(targetOpenLiveAdsDir, "skeleton.atlas");
				this.jsonFile = new File(targetOpenLiveAdsDir, "skeleton.json");
				this.binaryFile = new File(targetOpenLiveAdsDir, "skeleton.skel");
				File textureFile = new File(targetOpenLiveAdsDir, "skeleton.png");

				// A cache hit needs the atlas and texture plus either skeleton format; the binary
				// file is preferred when both exist.
				if (atlasFile.exists() && textureFile.exists() && (this.jsonFile.exists() || this.binaryFile.exists())) {
					if (this.binaryFile.exists()) {
						this.skeletonType = SkeletonType.BINARY;
					} else {
						this.skeletonType = SkeletonType.JSON;
					}

					return true;
				}
			}

			//Download files
			this.assetFiles = new File[urls.length()];
			for (int i = 0; i < urls.length(); i++) {
				String assetUrl = urls.getString(i);
				// The name is the text after the last slash, e.g. "a/b/skeleton.png" gives
				// "skeleton.png"; a URL with no slash is used whole.
				String fileName = assetUrl.substring(assetUrl.lastIndexOf('/') + 1);

				String destinationPath;

				if (!(assetType.equalsIgnoreCase("web_view"))) {
					destinationPath = targetOpenLiveAdsDir.getPath() + "/" + fileName;
				} else {
					destinationPath = promoDir + "/" + fileName;
					if (webParams.get(fileName) != null) {
						// The second dot-separated part is swapped for the mapped value, e.g.
						// "page.html" mapped to "txt" becomes "page.txt", saved as
						// "<spotID>_page.txt"; a name with no dot throws here and the outer catch
						// returns false.
						fileName = fileName.replace(fileName.split("\\.")[1],(webParams.get(fileName))+"");
						destinationPath = promoDir + "/" + this.spotID + "_" + fileName;
						// The reply body is written as the file's text; on a null reply nothing is
						// written, yet the file still goes into assetFiles so the final existence
						// check decides.
						String response = Utility.sendHttpRequest(assetUrl,Utility.encodeParams(Utility.buildPostParams(false)) + "&spotID=" + this.spotID,"POST");
						File file = new File(destinationPath);
						if (response != null) {
							FileWriter fileWriter = null;
							BufferedWriter bufferedWriter = null;
							try {
								fileWriter = new FileWriter(file);
								bufferedWriter = new BufferedWriter(fileWriter);
								bufferedWriter.write(response);
								bufferedWriter.close();
							} catch (Exception e) {
								try {
									file.delete();
									if (fileWriter != null) {
										fileWriter.close();
									}

									if (bufferedWriter != null) {
										bufferedWriter.close();
									}
								} catch (Exception e1) {
									e.printStackTrace();
								}
							}
						}
						this.assetFiles[i] = file;
						// Skips the existence check below, so such a file is fetched again on
						// every call.
						continue;
					}
				}

				File targetFile = new File(destinationPath);
				this.assetFiles[i] = targetFile;

				if (targetFile.exists()) {
					continue;
				}

				// A failed copy or download ends the method with false straight away.
				if (assetUrl.startsWith("assets/")) {
					if (!Utility.copyAssetToFile(assetUrl, destinationPath)) {
						logMessage("Failed to copy file " + assetUrl);
						return false;
					}
				} else {
					if (!Utility.downloadFile(assetUrl, destinationPath)) {
						logMessage("Failed to download file " + assetUrl);
						return false;
					}
				}

			}

			// Detects the format again after fetching; if neither file exists skeletonType keeps
			// its earlier value, JSON from the constructor.
			if (!(assetType.equalsIgnoreCase("web_view"))) {
				if (this.binaryFile.exists()) {
					this.skeletonType = SkeletonType.BINARY;
				} else if (this.jsonFile.exists()) {
					this.skeletonType = SkeletonType.JSON;
				}
			}
			// With an empty URL list nothing is checked and the method returns true.
			boolean fileExists = true;
			for (File file : this.assetFiles) {
				if (!file.exists())
					fileExists = false;
			}
			return fileExists;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}







    public final void logMessage(String message){
        Debug.log("<<Promo Spot>> "+ message);
    }

	public File atlasFile;
	public File jsonFile;
	public SkeletonType skeletonType;
	public File binaryFile;
	public File[] assetFiles;
	public String folderName;

	public float importScale;

	public enum SkeletonType {
		JSON,
		BINARY,
	}

	@Override
	public String toString() {
		return "PromoSpot{" +
				"spotID='" + spotID + '\'' +
				", animation='" + animation + '\'' +
				", positionX=" + positionX +
				", positionY=" + positionY +
				", rotation=" + rotation +
				", scaleX=" + scaleX +
				", scaleY=" + scaleY +
				", isNativeAd=" + isNativeAd +
				'}';
	}
}
