/*
 * Holds one map entity's parsed description: transform, tint, attributes, polygon geometry,
 * textures, font and a skeletal-animation path. The fields are filled from a string property
 * dictionary by one of three loaders: loadBasic for plain entries, loadPolygon for textured
 * polygon meshes, loadSpine for animation entries. The loaders mostly parse into locals and assign
 * the fields at the end. The textures and font are resolved through the PolygonMap against the
 * mapPath field, so mapPath is set first in each loader. dispose drops the references and disposes
 * the font, while set and reset overwrite the core transform fields directly.
 */
package com.taltavik.newgameproject;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Utility;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;

public class EntityMapInfo {
	/**
	 * Set by loadBasic and loadPolygon when the attributes contain the key "lowEndDevice",
	 * whatever its value.
	 */
	public boolean lowEndDevice;
	/**
	 * Set for an image the map should not create.
	 */
	public boolean ignore;
	public String type;
	public String name;
	public float[] position;
	public float[] rotation;
	public float[] bounds;
	public float[] scale;
	public float[] tintColor;

	/**
	 * Filled by loadPolygon when the tintColor attribute contains "),(", giving a matrix of colors
	 * per group; loadBasic resets it to null.
	 */
	public float[][][] tintColorGroups;
	/**
	 * Filled by loadPolygon when the tintColor attribute starts with "[", giving one color array
	 * per row; loadBasic resets it to null.
	 */
	public float[][] tintColorRows;

	/**
	 * Indexed as [polygon][vertex][coordinate]; loadPolygon reads coordinate 2 as the z used to
	 * order polygons.
	 */
	public float[][][] vertices;
	public float[][][] uvs;
	/**
	 * One index array per polygon, aligned by position with vertices, uvs and textures.
	 */
	public int[][] triangles;
	public DictionaryKeyValue<String, String> attributes;
	public DictionaryKeyValue<String, String> properties;
	public Bitmap[] textures;
	public GameFont font;
	public String attachedSpineAnimationPath;
	public String mapPath;

	public boolean disposed = false;

    /**
     * Copies name, position, rotation, scale, tint, attributes and bounds by reference, so the
     * arrays and dictionary are shared with the source; type, geometry, textures and font stay
     * unset.
     */
    public EntityMapInfo(EntityMapInfo entityMapInfo) {
		this.name = entityMapInfo.name;
		this.position = entityMapInfo.position;
		this.rotation = entityMapInfo.rotation;
		this.scale = entityMapInfo.scale;
		this.tintColor = entityMapInfo.tintColor;
		this.attributes = entityMapInfo.attributes;
		this.bounds = entityMapInfo.bounds;
    }
	/**
	 * The disposed flag returns early if dispose is re-entered while it runs. The font is disposed
	 * before its reference is dropped, while the texture bitmaps are only dereferenced here.
	 */
	public void dispose() {
		if (disposed) {
			return;
		}
		disposed = true;
		position = null;
		rotation = null;
		bounds = null;
		scale = null;
		tintColor = null;
		textures = null;
		if(font != null){
			font.dispose();
		}
		font = null;
		attributes = null;
		properties = null;
		vertices = null;
		triangles = null;
		uvs = null;

		disposed = false;
	}

	/**
	 * Needs "position" and "type"; rotation and bounds stay null when their keys are absent, scale
	 * defaults to 1,1,1 and tint to opaque white on a 0 to 1 scale.
	 */
	public void loadBasic(PolygonMap polyMap,DictionaryKeyValue<String, String> properties) {
		String fileName= "";
		Bitmap[] textures = null;

		fileName = properties.get("name");
		// Set before loadTextures runs below, because loadTextures resolves names against this
		// field rather than a parameter.
		mapPath = properties.get("mapPath");
		float[] position = Utility.parseFloatArray(properties.get("position"));
		float[] rotation = null;

		if(properties.containsKey("rotation")) {
			rotation = Utility.parseFloatArray(properties.get("rotation"));
		}

		float[] bounds = null;
		if(properties.containsKey("bounds")) {
			bounds = Utility.parseFloatArray(properties.get("bounds"));
		}


		float[] scale = new float[]{1.0f, 1.0f, 1.0f};
		if(properties.containsKey("scale")) {
			scale = Utility.parseFloatArray(properties.get("scale"));
		}

		// The attributes string is split on ';' into entries, and each entry is parsed into a key
		// and value around '='.
		DictionaryKeyValue<String, String> attributes = Utility.parseKeyValuePairs(Utility.splitString(properties.get("attributes"), ";"), "=");

		float[] tintColor = new float[]{1.0f, 1.0f, 1.0f, 1.0f};


		if(attributes != null && attributes.get("tintColor") != null) {
			tintColor = Utility.parseFloatArray(attributes.get("tintColor"));

		}
		// Without a "texture" key the textures field ends up null.
		if(properties.containsKey("texture")){
			textures = loadTextures(polyMap,properties);
		}

		// Trimmed and uppercased, so " image " becomes "IMAGE".
		String type = properties.get("type").trim().toUpperCase();

		if(properties.containsKey("font")){
			// Assigned straight to the field, so the font is set even before the other fields
			// below.
			this.font = polyMap.loadFont(properties.get("font"),mapPath);
			if(font == null){
				Debug.logInfo("TSOP");
			}
		}

		this.name = fileName;
		this.position = position;
		this.rotation = rotation;
		this.bounds = bounds;
		this.tintColorGroups = null;
		this.tintColorRows = null;
		this.scale = scale;
		this.tintColor = tintColor;
		this.attributes = attributes;
		this.properties = properties;
		this.textures = textures;
		this.type = type;
		// Only presence of the key matters; its value is not read.
		this.lowEndDevice = attributes.containsKey("lowEndDevice");
	}

	/**
	 * Needs "vertices", "triangles", "uvs", "texture", "bounds" and "position". A vertices or uvs
	 * value starting with "[" holds several polygons separated by "],[", otherwise a single
	 * polygon; within a polygon, points are separated by "),(".
	 */
	public void loadPolygon(PolygonMap polygonMap, DictionaryKeyValue<String, String> properties) {
		String fileName = properties.get("name");
		mapPath = properties.get("mapPath");
		float[] position = Utility.parseFloatArray(properties.get("position"));
		float[] bounds = Utility.parseFloatArray( properties.get("bounds") );

		float[][][] vertices = null;
		// For example, a value with two bracketed groups splits on "],[" into two strings, each
		// then split on "),(" into point strings parsed as one matrix per polygon.
		if(properties.get("vertices").startsWith("[")){
			String vertexStrings[] = Utility.splitString(properties.get("vertices"),"],[" );
			vertices = new float[vertexStrings.length][][];
			for (int i = 0; i < vertexStrings.length; i++) {
				vertices[i] = Utility.parseFloatMatrix(Utility.splitString(vertexStrings[i],"),(" )) ;
			}
		}else{
			vertices = new float[][][]{Utility.parseFloatMatrix(Utility.splitString(properties.get("vertices"),"),(" )) };
		}

		int[][] triangles = null;
		// Triangles are one flat comma list for all polygons. Polygon i takes a slice as long as
		// its own vertex count, starting at i times that count. With two 3-vertex polygons and
		// "0,1,2,3,4,5", polygon 0 gets 0,1,2 and polygon 1 gets 3,4,5. The slices line up when
		// every polygon has the same vertex count.
		if(properties.get("vertices").startsWith("[")){
			int polygonCount = vertices.length;
			triangles = new int[polygonCount][];
			int[] tempTriangles = Utility.parseIntArray(Utility.splitString(properties.get("triangles"), ","));
			for (int i = 0; i < polygonCount; i++) {
				triangles[i] = new int[vertices[i].length];
				for (int j = 0; j < triangles[i].length; j++) {
					triangles[i][j] = tempTriangles[(i*triangles[i].length)+j];
				}
			}
		}else{
			triangles = new int[][]{Utility.parseIntArray(Utility.splitString(properties.get("triangles"), ","))};
		}


		float[][][] uvs = null;
		if(properties.get("uvs").startsWith("[")){
			String uvsString[] = Utility.splitString(properties.get("uvs"),"],[" );
			uvs = new float[uvsString.length][][];
			for (int i = 0; i < uvsString.length; i++) {
				uvs[i] = Utility.parseFloatMatrix(Utility.splitString(uvsString[i],"),(" )) ;
			}
		}else{
			uvs = new float[][][]{Utility.parseFloatMatrix(Utility.splitString(properties.get("uvs"),"),(" )) };
		}

		Bitmap[] textures;
		// Several comma-separated names load one bitmap each, matched to polygons by position; a
		// single name is loaded once and the same bitmap fills every polygon slot.
		if(properties.get("texture").contains(",")){
			String[] texturesString = Utility.splitBy(properties.get("texture"), ",");
			textures = new Bitmap[texturesString.length];
			for (int i = 0; i < textures.length; i++) {
				textures[i] = polygonMap.loadBitmap(texturesString[i],mapPath);
			}
		}else{
			Bitmap texture = polygonMap.loadBitmap(properties.get("texture"),mapPath);
			textures = new Bitmap[vertices.length];
			for (int i = 0; i < textures.length; i++) {
				textures[i] = texture;
			}
		}

		DictionaryKeyValue<String, String> attributes = Utility.parseKeyValuePairs(Utility.splitString(properties.get("attributes"), ";"), "=");

		float[] tintColor = new float[]{1.0f, 1.0f, 1.0f, 1.0f};
		// Three tint forms are accepted: groups of points per polygon, bracketed rows of single
		// colors, or one plain color that replaces the white default.
		if(attributes.containsKey("tintColor")) {
			String cString = attributes.get("tintColor");
			if ( cString.contains("),(") ) {
				String[] colors = Utility.splitString(attributes.get("tintColor"), "],[");
				tintColorGroups = new float[colors.length][][];
				for (int i = 0; i < colors.length; i++) {
					tintColorGroups[i] = Utility.parseFloatMatrix(Utility.splitString(colors[i], "),("));
				}
			} else if ( cString.startsWith("[") ){
				String[] colors = Utility.splitString(attributes.get("tintColor"), "],[");
				tintColorRows = new float[colors.length][];
				for (int i = 0; i < colors.length; i++) {
					tintColorRows[i] = Utility.parseFloatArray(colors[i]);
				}
			} else {
				tintColor = Utility.parseFloatArray(attributes.get("tintColor"));
			}
		}

		// order the polygons by the z of their first vertex, keeping uvs, triangles and textures aligned
		if(vertices.length>1) {
			for (int k = 0; k < vertices.length - 1; k++) {
				for (int l = k+1; l < vertices.length; l++) {
					// Lower z moves earlier. With first-vertex z values 5 then 2, the pair is
					// swapped, and the uvs, triangles and textures arrays therefore need at least
					// as many entries as vertices.
					if (vertices[k][0][2] > vertices[l][0][2]) {
						float[][] temp1 = vertices[k];
						vertices[k] = vertices[l];
						vertices[l] = temp1;

						float[][] temp2 = uvs[k];
						uvs[k] = uvs[l];
						uvs[l] = temp2;

						int[] temp3 = triangles[k];
						triangles[k] = triangles[l];
						triangles[l] = temp3;

						Bitmap temp4 = textures[k];
						textures[k] = textures[l];
						textures[l] = temp4;

					}
				}
			}
		}

		this.name = fileName;
		this.position = position;
		// Rotation and scale are fixed to identity for polygons; the geometry itself carries
		// placement.
		this.rotation = new float[]{0,0,0};
		this.scale = new float[]{1,1,1};
		this.vertices = vertices;
		this.triangles = triangles;
		this.uvs = uvs;
		this.bounds = bounds;
		this.tintColor = tintColor;
		this.attributes = attributes;
		this.properties = properties;
		this.textures = textures;
		this.lowEndDevice = attributes.containsKey("lowEndDevice");
	}

	/**
	 * Needs "position", "rotation" and "scale" with no defaults; bounds stays null when absent.
	 * The animation path comes from the attached_spine_animation_path attribute, falling back to
	 * the texture name. No bitmaps or font are loaded.
	 */
	public void loadSpine(PolygonMap polygonMap, DictionaryKeyValue<String, String> properties) {
		String fileName = properties.get("name");
		mapPath = properties.get("mapPath");
		float[] position = Utility.parseFloatArray(properties.get("position"));
		float[] rotation = Utility.parseFloatArray(properties.get("rotation"));
		float[] bounds = null;
		if (properties.containsKey("bounds")) {
			bounds = Utility.parseFloatArray(properties.get("bounds"));
		}
		float[] scale = Utility.parseFloatArray(properties.get("scale"));
		DictionaryKeyValue<String, String> attributes = Utility.parseKeyValuePairs(Utility.splitString(properties.get("attributes"), ";"), "=");
		float[] tintColor = new float[]{1.0f, 1.0f, 1.0f, 1.0f};
		if (attributes != null && attributes.get("tintColor") != null) {
			tintColor = Utility.parseFloatArray(attributes.get("tintColor"));
		}
		String textureName = properties.get("texture");
		String spineAnimationPath;
		if (attributes.containsKey("attached_spine_animation_path")) {
			spineAnimationPath = attributes.get("attached_spine_animation_path");
		} else {
			spineAnimationPath = textureName;
		}
		this.name = fileName;
		this.position = position;
		this.rotation = rotation;
		this.bounds = bounds;
		this.scale = scale;
		this.tintColor = tintColor;
		this.attributes = attributes;
		this.properties = properties;
		attachedSpineAnimationPath = spineAnimationPath;
	}

    @Override
    public String toString(){
		// Falls back to Object's form when no properties have been loaded.
		if (this.properties == null){
			return super.toString();
		}
		return this.properties.toString();
	}

	public EntityMapInfo() {
	}
	/**
	 * Names are split on commas and each is loaded against the mapPath field, so that field must
	 * be set beforehand.
	 */
	public Bitmap[] loadTextures(PolygonMap polygonMap,DictionaryKeyValue<String, String> properties) {
		String[] textureStrings = Utility.splitBy(properties.get("texture"), ",");
		Bitmap[] textures = new Bitmap[textureStrings.length];
		for (int i = 0; i < textures.length; i++) {
			textures[i] = polygonMap.loadBitmap(textureStrings[i],mapPath);
		}

		return textures;
	}

	/**
	 * Stores the given references as they are, with no parsing or defaults.
	 */
	public void set(String name, float[] position, float[] rotation, float[] scale, float[] tintColor, DictionaryKeyValue<String, String> attributes) {
		this.name = name;
		this.position = position;
		this.rotation = rotation;
		this.scale = scale;
		this.tintColor = tintColor;
		this.attributes = attributes;
	}

	/**
	 * Restores the transform, tint and attributes; type, bounds, geometry, textures and font are
	 * left as they were.
	 */
	public void reset() {
		this.name = "";
		this.position = new float[]{0, 0, 0};
		this.rotation = new float[]{0, 0, 0};
		this.scale = new float[]{1, 1, 1};
		this.tintColor = new float[]{255, 255, 255, 255};
		this.attributes = new DictionaryKeyValue<>();
	}

}
