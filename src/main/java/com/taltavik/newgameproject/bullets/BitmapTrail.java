/*
 * Builds and draws a ribbon mesh that trails behind an entity or a Spine bone. setup must run
 * first, because it sets the owner, the image, the segment count and the point pool that update
 * reads. update runs each frame and fills the parallel centre, left and right point arrays. Short
 * trails without a fixed length fill them by chasing the head point with lerps. All other trails
 * fill them from a capped history of sampled positions. render turns each consecutive pair of
 * points into a two-triangle quad in the static vertexBuffer and draws that quad at once. The
 * buffer is shared by all instances and overwritten for every quad.
 */
package com.taltavik.newgameproject.bullets;

import com.badlogic.gdx.graphics.Color;
import com.esotericsoftware.spine.Bone;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.FrameAnimation;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;

public class BitmapTrail {
	
	
	/**
	 * Two triangles, 0-1-3 and 3-1-2, cover one quad. The vertex order is near-left, far-left,
	 * far-right, near-right.
	 */
	public static final short[] triangleIndices = {0, 1, 3, 3, 1, 2};
	/**
	 * Holds four vertices of five floats each: x and y relative to currentPosition, the packed
	 * colour, u and v.
	 */
	public static final float[] vertexBuffer = new float[5*4];
	public Entity owner;
	public boolean hasFixedLength = false;
	public Bitmap bitmap;
    public FrameAnimation frameAnimation;
    /**
     * Half-width of the ribbon: each left or right point starts this far from its centre point
     * along x.
     */
    public int spacing = 8;
	/**
	 * Amount taken off the lerp factor for each successive segment in chase mode.
	 */
	public float stepSize = 0.01f;
	public float taperRatio = 0.2f;
	public int segmentCount = 5;
	public int alpha=255;
    public int red=255;
    public int green=255;
    public int blue=255;
    public Point currentPosition;
	
	public Point[] centerPoints;
	public Point[] leftPoints;
	public Point[] rightPoints;
	public ArrayList<Point> pointHistory;
	public ArrayList<Point> pointPool;
	/**
	 * Selects the next pool point to reuse, taken modulo the pool size.
	 */
	public int historyIndex;
	/**
	 * Minimum movement on either axis before a new history point is recorded. It comes from the
	 * metadata trail length, and a positive value also sets hasFixedLength.
	 */
	public int minStep;
	public Bone source;
	public Point lastEmitted;

	/**
	 * Far corners of the previous quad. The next quad reuses them as its near corners so that
	 * adjacent quads share an edge.
	 */
	public Point firstOffset;
	public Point lastOffset;

	public float textureOffset;
	
	public BitmapTrail(){
		super();
		historyIndex = 0;
		new Timer(0.01f);
		currentPosition = new Point();
		lastEmitted = new Point();
		firstOffset = new Point();
		lastOffset = new Point();
		textureOffset = 0;
		// Fixed at 16 entries, so segmentCount must not exceed 16; update and render index these
		// arrays up to segmentCount-1.
		centerPoints = new Point[16];
		leftPoints = new Point[16];
		rightPoints = new Point[16];
		
		for(int i=0; i<centerPoints.length;i++){
			centerPoints[i] = new Point(0,0);
			leftPoints[i] = new Point(0,0);
			rightPoints[i] = new Point(0,0);
		}
		pointHistory = new ArrayList<Point>();
		pointPool = new ArrayList<Point>();
	}
	
	public void update(){
		if(frameAnimation != null){
			frameAnimation.update();
		}
		// Chase mode: the head sits on the source, and each later point moves toward the one
		// before it by a shrinking factor. Example: with taperRatio 0.2 and stepSize 0.01, point 1
		// uses 0.19 and point 2 uses 0.18.
		if(segmentCount < 10 && !hasFixedLength) {
			// A bone's world position takes priority over the owner's position.
			if(source != null){
				currentPosition.x = source.getWorldX();
				currentPosition.y = source.getWorldY();
			}
			else {
				currentPosition.x = owner.position.x;
				currentPosition.y = owner.position.y;
			}

			centerPoints[0].x = currentPosition.x;
			centerPoints[0].y = currentPosition.y;
			leftPoints[0].x = currentPosition.x - spacing;
			leftPoints[0].y = currentPosition.y;
			rightPoints[0].x = currentPosition.x + spacing;
			rightPoints[0].y = currentPosition.y;

			float taper = taperRatio;
			float step = stepSize;
			
			for(int i=1; i<segmentCount; i++){
				taper -= step;
				centerPoints[i].x = Utility.lerp(centerPoints[i].x, centerPoints[i-1].x, taper);
				centerPoints[i].y = Utility.lerp(centerPoints[i].y, centerPoints[i-1].y, taper);
				leftPoints[i].x = centerPoints[i].x - spacing;
				leftPoints[i].y = centerPoints[i].y;
				rightPoints[i].x = centerPoints[i].x + spacing;
				rightPoints[i].y = centerPoints[i].y;
			}
		} else {
			if(source != null){
				currentPosition.x = source.getWorldX();
				currentPosition.y = source.getWorldY();
			}
			else {
				currentPosition.x = owner.position.x;
				currentPosition.y = owner.position.y;
			}

			// A point is recorded once the movement on x or y reaches minStep. With minStep 0 this
			// test always passes, so a point is recorded every frame.
			if(Math.abs(currentPosition.x-lastEmitted.x) >= minStep || Math.abs(currentPosition.y-lastEmitted.y) >= minStep){
				// Points are reused from the pool instead of allocated.
				Point newPoint = pointPool.get(historyIndex%pointPool.size());
				newPoint.x = currentPosition.x;
				newPoint.y = currentPosition.y;
				lastEmitted.x = newPoint.x;
				lastEmitted.y = newPoint.y;
				pointHistory.add(newPoint);
				historyIndex ++;
				// Caps the history at segmentCount by dropping the oldest point.
				if(pointHistory.size() > segmentCount){
					pointHistory.removeAt(0);
				}
				if(historyIndex >= pointHistory.size()){
					historyIndex = 0;
				}
			}

			// The head is the newest recorded point, not the live position. currentPosition is
			// moved onto it, and render then uses it as the mesh origin.
			if(pointHistory.getCount() > 0) {
				currentPosition.x = pointHistory.get(pointHistory.getCount() - 1).x;
				currentPosition.y = pointHistory.get(pointHistory.getCount() - 1).y;
				centerPoints[0].x = currentPosition.x;
				centerPoints[0].y = currentPosition.y;
				leftPoints[0].x = centerPoints[0].x - spacing;
				leftPoints[0].y = centerPoints[0].y;
				rightPoints[0].x = centerPoints[0].x + spacing;
				rightPoints[0].y = centerPoints[0].y;
			}
			// Walks the history from newest to oldest, filling index 1 onward behind the head at
			// index 0.
			for(int i=pointHistory.getCount()-2, j=1; i>=0; i--, j++){
				centerPoints[j].x = pointHistory.get(i).x;
				centerPoints[j].y = pointHistory.get(i).y;

				leftPoints[j].x = centerPoints[j].x - spacing;
				leftPoints[j].y = centerPoints[j].y;
				rightPoints[j].x = centerPoints[j].x + spacing;
				rightPoints[j].y = centerPoints[j].y;
			}
		}
	}
	
	/**
	 * setup does not rebuild these arrays, so after this call update, render and setup all
	 * dereference null.
	 */
	public void deallocate(){
        currentPosition = null;
        centerPoints = null;
        leftPoints = null;
		rightPoints = null;
	}

	public void render(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch g, Point cameraPos){
		float packedColor = 1;
		firstOffset.x = 0;
		firstOffset.y = 0;
		lastOffset.x = 0;
		lastOffset.y = 0;
		
		float startAngle = 0;

		// A fixed-length trail draws one quad fewer than it has history points. Otherwise
		// segmentCount-1 quads are drawn; for example, segmentCount 5 gives 4 quads.
		int quadCount = hasFixedLength && pointHistory.size() > 0 ? (pointHistory.size() - 1) : (segmentCount - 1);
		for (int i = 0; i < quadCount; i++) {
			
			// Per-segment vertex colour; its alpha fades along the trail when the length is fixed
			Color tint = new Color(Color.WHITE);
			// A fixed-length trail fades from full at the head toward 0 at the tail. As an
			// example, with 5 segments i=2 gives 0.5. A copy of white is changed, so the
			// shared constant is untouched.
			tint.a = hasFixedLength ? (1 - i * (1.0f / (segmentCount-1))) : 1;
			packedColor = tint.toFloatBits();
			// The side points are rotated about their centre by the segment direction plus 90
			// degrees.
			float angle = (float) Utility.angleFromPoints(centerPoints[i], centerPoints[i+1]);
			angle += 90;
			
			int s = startAngle > 0 ? 1 : (startAngle == 0 ? 0 : -1);
			float ulX = 0;
			float ulY = 0;
			float llX = 0;
			float llY = 0;
			// Only the first quad computes its near corners, detected by lastOffset still being
			// zero. Every later quad reuses the previous quad's far corners.
			if(lastOffset.x == 0 && lastOffset.y == 0) {
				ulX = Utility.rotateXOffset(centerPoints[i].x, centerPoints[i].y, leftPoints[i].x, leftPoints[i].y, angle);
				ulX -= currentPosition.x;

				ulY = Utility.rotateYOffset(centerPoints[i].x, centerPoints[i].y, leftPoints[i].x, leftPoints[i].y, angle);
				ulY -= currentPosition.y;
			}
			else {
				ulX = firstOffset.x;
				ulY = firstOffset.y;
			}
			vertexBuffer[0] = ulX;
			vertexBuffer[1] = ulY;
			vertexBuffer[2] = packedColor;
			// u runs from i/(segmentCount-1) to (i+1)/(segmentCount-1), shifted by textureOffset.
			// With 5 segments, quad 1 spans 0.25 to 0.5. v is 0 on the left side and 1 on the
			// right.
			vertexBuffer[3] = (i+0) * (1.0f/(segmentCount-1)) + textureOffset;
			vertexBuffer[4] = 0;

			vertexBuffer[5] = Utility.rotateXOffset(centerPoints[i+1].x, centerPoints[i+1].y, leftPoints[i+1].x, leftPoints[i+1].y, angle);
			vertexBuffer[5] -= currentPosition.x;

			vertexBuffer[6] = Utility.rotateYOffset(centerPoints[i+1].x, centerPoints[i+1].y, leftPoints[i+1].x, leftPoints[i+1].y, angle);
			vertexBuffer[6] -= currentPosition.y;

			vertexBuffer[7] = packedColor;
			vertexBuffer[8] = (i+1) * (1.0f/(segmentCount-1)) + textureOffset;
			vertexBuffer[9] = 0;

			vertexBuffer[10] = Utility.rotateXOffset(centerPoints[i+1].x, centerPoints[i+1].y, rightPoints[i+1].x, rightPoints[i+1].y, angle);
			vertexBuffer[10] -= currentPosition.x;

			vertexBuffer[11] = Utility.rotateYOffset(centerPoints[i+1].x, centerPoints[i+1].y, rightPoints[i+1].x, rightPoints[i+1].y, angle);
			vertexBuffer[11] -= currentPosition.y;

			vertexBuffer[12] = packedColor;
			vertexBuffer[13] = (i+1) * (1.0f/(segmentCount-1)) + textureOffset;
			vertexBuffer[14] = 1;

			float urX = 0;
			float urY = 0;

			if(lastOffset.x == 0 && lastOffset.y == 0) {
				urX = Utility.rotateXOffset(centerPoints[i].x, centerPoints[i].y, rightPoints[i].x, rightPoints[i].y, angle);
				urX -= currentPosition.x;

				urY = Utility.rotateYOffset(centerPoints[i].x, centerPoints[i].y, rightPoints[i].x, rightPoints[i].y, angle);
				urY -= currentPosition.y;
			}
			else {
				urX = lastOffset.x;
				urY = lastOffset.y;
			}

			vertexBuffer[15] = urX;
			vertexBuffer[16] = urY;
			vertexBuffer[17] = packedColor;
			vertexBuffer[18] = i * (1.0f/(segmentCount-1)) + textureOffset;
			vertexBuffer[19] = 1;

			// Stored here so the next iteration joins onto this quad's far edge.
			firstOffset.x = vertexBuffer[5];
			firstOffset.y = vertexBuffer[6];
			lastOffset.x = vertexBuffer[10];
			lastOffset.y = vertexBuffer[11];

            // Each quad is drawn at once, because the next iteration overwrites the shared buffer.
            // The mesh is placed at currentPosition minus the camera position. setup leaves bitmap
            // null whenever an animation is found, so only one of these branches applies. A draw
            // that throws is printed, and the loop goes on to the next quad.
            if (bitmap != null) {
                try {
                    Bitmap.drawMesh(
							g,
							vertexBuffer,
                            currentPosition.x-cameraPos.x,currentPosition.y-cameraPos.y,
                            0,0,
                            1,1,
                            triangleIndices,
							bitmap, red, green, blue, alpha
                    );
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if(frameAnimation != null){
                try {
					Bitmap.drawMesh(
							g,
							vertexBuffer,
							currentPosition.x-cameraPos.x,currentPosition.y-cameraPos.y,
							0,0,
							1,1,
							triangleIndices,
							frameAnimation.frames[frameAnimation.currentAnimation][frameAnimation.currentFrame].croppedBitmap, red, green, blue, alpha
					);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
			startAngle = angle;
		}
		
	}
	
	public void setup(BulletTrailMetaData metaData, Entity owner){
		
		// A positive trail length switches the trail to history mode and sets the sampling
		// distance.
		minStep = metaData.trailLength;

		if(minStep > 0) hasFixedLength = true;
		else hasFixedLength = false;
		source = metaData.sourceBone;
		// In levels 62 and 33, tyreMark is swapped for waterMark. This rewrites the shared
		// metadata itself.
		if((LevelInfo.getCurrentLevel().getLevelIndex() == 62 || LevelInfo.getCurrentLevel().getLevelIndex() == 33) && metaData.imageName.equals("tyreMark"))
		{
			metaData.imageName = "waterMark";
		}
		
		
		this.owner = owner;
		try {
			// Looks up an animation by name first. Otherwise every 't' is removed and the rest is
			// parsed as a 1-based index, so "t3" selects trailImages[2]. If parsing or indexing
			// throws, the image cache is tried by name, and trailImages[0] is used when nothing
			// matches. "tyreMark" becomes "yreMark", which fails to parse and falls through to the
			// cache.
			this.frameAnimation = BulletTrailPool.animations.get(metaData.imageName);
			if(this.frameAnimation == null)
				this.bitmap = BulletTrailPool.trailImages[(Integer.parseInt(metaData.imageName.replace("t", "")))-1];
			else
				this.bitmap = null;
		} catch(Exception ex){
			if(this.frameAnimation == null) {
				this.bitmap = BulletTrailPool.imageCache.get(metaData.imageName);
				if(this.bitmap == null)
					this.bitmap = BulletTrailPool.trailImages[0];
			}
		}
		// Must be at most 16 to fit the point arrays.
		segmentCount = metaData.segmentCount;

		// All 16 entries are reset, not only the first segmentCount. Side points coincide with
		// their centres until the next update.
		for(int i=0; i<centerPoints.length;i++){

			// Set all points inside at the emit point
			centerPoints[i].x = owner.position.x;			
			centerPoints[i].y = owner.position.y;
			leftPoints[i].x = owner.position.x;			
			leftPoints[i].y = owner.position.y;
			rightPoints[i].x = owner.position.x;			
			rightPoints[i].y = owner.position.y;
		}
		
		if( metaData.segmentCount == 2 ){
			taperRatio = 0.04f;
		} else {
			taperRatio = 0.2f;
		}

		alpha = metaData.alpha;
		spacing = metaData.trailWidth;
		// A width of 1 or less is replaced by 6.
		if(spacing <= 1) spacing = 6;

		pointHistory.clear();
		// The pool is rebuilt only when its size differs from segmentCount; otherwise it is reused
		// from the last setup.
		if(pointPool.size() != segmentCount) {
			pointPool.clear();
			for (int i = 0; i < segmentCount; i++) {
				pointPool.add(new Point(owner.position.x, owner.position.y));
			}
		}

		red = metaData.red;
		green = metaData.green;
		blue = metaData.blue;
	}

}
