package com.taltavik.gamemanager.collisions;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.FloatArray;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonBounds;
import com.esotericsoftware.spine.attachments.Attachment;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Utility;
import com.taltavik.platform.Bitmap;

/**
 * Collision backed by a skeleton's bounding polygons, held in bounds and refreshed from the
 * skeleton by updateBounds; sets spine to itself so other collisions can detect and cast it.
 */
public class CollisionSpine	extends Collision
{
	public boolean disposed = false;
	public Point segmentStart = new Point();
	public Point segmentEnd = new Point();
	public Point otherSegmentStart = new Point();
	public Point otherSegmentEnd = new Point();
	public SkeletonBounds bounds;
	public Skeleton skeleton;
	
	public CollisionSpine(Skeleton skeleton)
	{
		this(skeleton,null);
	}
	
	public CollisionSpine(Skeleton skeleton, String includedAtlassName)
	{
		id = idCounter++;
		bounds = new SkeletonBounds();
		this.skeleton = skeleton;
		// The self reference marks the type: collidesWith in other classes checks spine != null
		// before casting.
		spine = this;
		// Bounds are filled at once so a new instance answers min/max and polygon queries before
		// the first explicit update.
		updateBounds();
	}
	
	@Override
	public void draw(PolygonSpriteBatch gl, Point camPos)
	{
		if (!Debug.collisionsAndPaths)
			return;
		Array polygons = bounds.getPolygons();
		for (int i = 0; i < polygons.size; i++) 
		{
			FloatArray polygon = ((FloatArray)polygons.get(i));
			// Polygon vertex arrays are flat x,y pairs, so the point count is half the stored
			// float count.
			Bitmap.drawPolygon(gl, polygon.items, 3, polygon.size/2, 
					(int)(this.layerColor.r*255), (int)(this.layerColor.g*255), (int)(this.layerColor.b*255), (int)(this.layerColor.a*255) ,-camPos.x,-camPos.y);
		}
	}
	
	@Override
	public boolean containsPoint(float x, float y)
	{
		// The cheap rectangle test runs first; the polygon lookup only runs for points inside the
		// overall box.
		if(bounds.aabbContainsPoint(x,y))
		{
			return bounds.containsPoint(x,y)!=null;
		}
		return false;
	}
	
	public String getAttachmentName(float x, float y)
	{
		if(this.bounds.aabbContainsPoint(x,y))
		{
			Attachment attachment = this.bounds.containsPoint(x,y);
			if(attachment!=null)
			{
				return attachment.getName();
			}
		}
		// An empty string, not null, means no attachment holds the point, so callers can compare
		// without a null check.
		return "";
		
	}
	
	@Override
	public boolean collidesWith(Collision rect)
	{
		// Spine-to-spine test runs in three stages: box rejection, edge crossing, then containment
		// for shapes nested with no crossing edges.
		if(rect.spine!=null) //is spine Collision
		{
			if(!this.bounds.aabbIntersectsSkeleton(((CollisionSpine)rect).bounds))
			{
				return false;
			}
			Array rectPolys = rect.spine.bounds.getPolygons();
			Array thisPolys = this.bounds.getPolygons();
			for (int i = 0; i < thisPolys.size; i++) //loop through all shape pieces of this collision
			{
				float[] verticesArray = ((FloatArray)thisPolys.get(i)).items;
				int vertCount = ((FloatArray)thisPolys.get(i)).size;
				for (int j = 0; j < rectPolys.size; j++) //loop through all shape pieces of rect collision
				{		
					float[] rectVertArray = ((FloatArray)rectPolys.get(j)).items;	
					int rectVertCount = ((FloatArray)rectPolys.get(j)).size;
					for(int vert = 0; vert < vertCount; vert+=2) //loop through all points of this collision shape piece
					{
						segmentStart.x = verticesArray[vert];
						segmentStart.y = verticesArray[vert+1];
						// Modulo wraps the last vertex back to the first so the closing edge is
						// tested too; with 8 floats, vert 6 pairs with index 0 and 1.
						segmentEnd.x = verticesArray[(vert+2)%vertCount]; 
						segmentEnd.y = verticesArray[(vert+3)%vertCount];
						for(int rectVert = 0; rectVert < rectVertCount; rectVert+=2) //loop through all points of rect collision shape piece
						{
							otherSegmentStart.x = rectVertArray[rectVert];
							otherSegmentStart.y = rectVertArray[rectVert+1];
							otherSegmentEnd.x = rectVertArray[(rectVert+2)%rectVertCount];
							otherSegmentEnd.y = rectVertArray[(rectVert+3)%rectVertCount];
							// check if the two line segments (this vert pair, and rect vert pair) intersect
							if(Utility.segmentsIntersect(segmentStart, segmentEnd, otherSegmentStart, otherSegmentEnd))
							{
								return true;
							}
						}
					}
				}
			}
			
			//test for cases where one collision actually fits inside the other without any intersections
			//test if other is fully inside this
			for (int i = 0; i < rectPolys.size; i++) //loop through all shape pieces of other collision
			{
				float[] verticesArray = ((FloatArray)rectPolys.get(i)).items;
				int vertCount = ((FloatArray)rectPolys.get(i)).size;
				for(int vert = 0; vert < vertCount; vert+=2) //loop through all points of other collision shape piece
				{
					//a point of the other poly is inside this poly, they do collide
					if(this.containsPoint(verticesArray[vert], verticesArray[vert+1]))
					{
						return true;
					}
				}
			}
			
			for (int i = 0; i < thisPolys.size; i++) //loop through all shape pieces of this collision
			{
				float[] verticesArray = ((FloatArray)thisPolys.get(i)).items;
				int vertCount = ((FloatArray)thisPolys.get(i)).size;
				for(int vert = 0; vert < vertCount; vert+=2) //loop through all points of this collision shape piece
				{
					//a point of this poly is inside rect poly, they do collide
					if(rect.containsPoint(verticesArray[vert], verticesArray[vert+1]))
					{
						return true;
					}
				}
			}
		}
		else if(rect.aabb!=null) // is aabb Collision
		{
			//for this polygon, if one of it's lines intersects ANY of the aabb lines, then they collide
			if(rect.aabb.minX <= bounds.getMaxX() && rect.aabb.maxX >= bounds.getMinX() && rect.aabb.minY <= bounds.getMaxY() && rect.aabb.maxY >= bounds.getMinY())
			{
				Array thisPolys = bounds.getPolygons();
				for (int i = 0; i < thisPolys.size; i++) //loop through all shape pieces of this collision
				{
					float[] verticesArray = ((FloatArray)thisPolys.get(i)).items;
					int vertCount = ((FloatArray)thisPolys.get(i)).size;
					for(int vert = 0; vert < vertCount; vert+=2) //loop through all points of this collision shape piece
					{
						segmentStart.x = verticesArray[vert];
						segmentStart.y = verticesArray[vert+1];
						segmentEnd.x = verticesArray[(vert+2)%vertCount];
						segmentEnd.y = verticesArray[(vert+3)%vertCount];
						float minX = rect.aabb.minX;
						float maxX = rect.aabb.maxX;
						float minY = rect.aabb.minY;
						float maxY = rect.aabb.maxY;
						//left side of aabb
						otherSegmentStart.x = minX;
						otherSegmentStart.y = minY;
						otherSegmentEnd.x = minX;
						otherSegmentEnd.y = maxY;
						if(Utility.segmentsIntersect(segmentStart, segmentEnd, otherSegmentStart, otherSegmentEnd))
						{
							return true;
						}
						//right side of aabb
						otherSegmentStart.x = maxX;
						otherSegmentStart.y = minY;
						otherSegmentEnd.x = maxX;
						otherSegmentEnd.y = maxY;
						if(Utility.segmentsIntersect(segmentStart, segmentEnd, otherSegmentStart, otherSegmentEnd))
						{
							return true;
						}
						//bottom side of aabb
						otherSegmentStart.x = rect.aabb.minX;
						otherSegmentStart.y = minY;
						otherSegmentEnd.x = rect.aabb.maxX;
						otherSegmentEnd.y = minY;
						if(Utility.segmentsIntersect(segmentStart, segmentEnd, otherSegmentStart, otherSegmentEnd))
						{
							return true;
						}
						//top side of aabb
						otherSegmentStart.x = rect.aabb.minX;
						otherSegmentStart.y = maxY;
						otherSegmentEnd.x = rect.aabb.maxX;
						otherSegmentEnd.y = maxY;
						if(Utility.segmentsIntersect(segmentStart, segmentEnd, otherSegmentStart, otherSegmentEnd))
						{
							return true;
						}
					}
				}
				
				// Corner checks catch an aabb lying wholly inside the polygon, where no edges
				// cross.
				if(containsPoint(rect.aabb.minX, rect.aabb.maxY)) //top left
				{
					return true;
				}
				if(containsPoint(rect.aabb.minX, rect.aabb.minY)) //bottom left
				{
					return true;
				}
				if(containsPoint(rect.aabb.maxX, rect.aabb.maxY)) //top right
				{
					return true;
				}
				if(containsPoint(rect.aabb.maxX, rect.aabb.minY)) //bottom right
				{
					return true;
				}
				
				//check if any point of this is inside the aabb
				for (int i = 0; i < thisPolys.size; i++) //loop through all shape pieces of this collision
				{
					float[] verticesArray = ((FloatArray)thisPolys.get(i)).items;
					int vertCount = ((FloatArray)thisPolys.get(i)).size;
					// The vertCount-1 bound keeps vert+1 inside the array even if the float count
					// is odd.
					for(int vert = 0; vert < vertCount-1; vert+=2) //loop through all points of this collision shape piece
					{
						segmentStart.x = verticesArray[vert];
						segmentStart.y = verticesArray[vert+1];
						if(rect.aabb.containsPoint(segmentStart.x, segmentStart.y))
						{
							return true;
						}
					}
				}
			}
		}
		else if (rect.poly!=null) // is poly Collision
		{
			// Polygon and spine-aabb cases are handed back to the other side, which must not hand
			// back again or the calls would recurse without end.
			return rect.collidesWith(this);
		}
		else if(rect.spineAabb!=null) // is spineaabb Collision
		{
			return rect.collidesWith(this);
		}
		return false;
	}
	
	@Override
	public float[] getSpan(float y)
	{
		// At most four crossings are kept; unused slots stay at Float.MAX_VALUE, which callers
		// treat as empty.
		float[] entryPoints = new float[]{Float.MAX_VALUE,Float.MAX_VALUE,Float.MAX_VALUE,Float.MAX_VALUE};
		int entryIndex = 0;
		Array thisPolys = bounds.getPolygons();
		for (int i = 0; i < thisPolys.size; i++) //loop through all shape pieces of this collision
		{
			float[] verticesArray = ((FloatArray)thisPolys.get(i)).items;
			int vertCount = ((FloatArray)thisPolys.get(i)).size;
			for(int vert = 0; vert < vertCount; vert+=2) //loop through all points of this collision shape piece
			{
				if(entryIndex >= entryPoints.length)
				{
					// Once four entries are stored, further edges of the current polygon are
					// skipped; later polygons also break on their first edge.
					break;
				}
				float x1 = verticesArray[vert];
				float y1 = verticesArray[vert+1];
				int next = vert + 2;
				if(next >= vertCount)
				{
					next -= vertCount;
				}
				float x2 = verticesArray[next];
				float y2 = verticesArray[next+1];
				// The crossing test compares x coordinates with y, and the interpolation mixes
				// axes too; the result follows that formula as written.
				if((x1>y && x2<y) || (x1<y && x2>y))
				{
					float slope = (y2-y1)/(x2-x1);
					float val = (slope*(y - x1) + y1);
					entryPoints[entryIndex++] = val;
				}
			}
		}
		if(entryIndex == entryPoints.length)
		{
			Debug.log("CANT FIND MORE THAN 4 INTERSECTION POINTS!!!!!" , (short) 2);
		}
		if(entryIndex == 0)
		{
			// Null, not an all-sentinel array, signals no crossing at all.
			return null;
		}
		return entryPoints;
	}
	
	
	@Override
	public boolean intersectLine(Point lineStart, Point lineEnd, Point edgePointA, Point edgePointB, Point intPoint)
	{
		/* only the first edge found to intersect the line is reported
		 * */
		Array thisPolys = bounds.getPolygons();
		for (int i = 0; i < thisPolys.size; i++) //loop through all shape pieces of this collision
		{
			float[] verticesArray = ((FloatArray)thisPolys.get(i)).items;
			int vertCount = ((FloatArray)thisPolys.get(i)).size;
			for(int vert = 0; vert < vertCount; vert+=2) //loop through all edges of this collision shape piece
			{
				float x1 = verticesArray[vert];
				float y1 = verticesArray[vert+1];
				int next = vert + 2;
				if(next >= vertCount)
				{
					next -= vertCount;
				}
				float x2 = verticesArray[next];
				float y2 = verticesArray[next+1];
				Point intp = Utility.lineIntersection(x1, y1, x2, y2, lineStart.x, lineStart.y, lineEnd.x, lineEnd.y);
				if(intp!=null)
				{
					intPoint.copyFrom(intp);
					edgePointA.setXY(x1, y1);
					edgePointB.setXY(x2, y2);
					return true;
				}
			}
		}
		return false;
	}
	
	
	@Override
	public float getMinX()
	{
		return bounds.getMinX();
	}
	
	@Override
	public float getMinY()
	{
		return bounds.getMinY();
	}
	
	@Override
	public float getHeight()
	{
		return bounds.getHeight();
	}
	
	@Override
	public float getMaxY()
	{
		return bounds.getMaxY();
		
	}
	
	@Override
	public float getMaxX()
	{
		return bounds.getMaxX();
		
	}
	
	@Override
	public float getWidth()
	{
		return bounds.getWidth();
	}
	
	@Override
	public void updateBounds()
	{
		// Recomputes bounds from the skeleton's current pose, so the skeleton must be updated
		// first for bounds to match this frame.
		bounds.update(skeleton,true);
	}

	public Skeleton getSkeleton() {
		return skeleton;
	}

	@Override
	public void dispose()
	{
		if (disposed)
			return;

		disposed = true;
		bounds = null;
		skeleton = null;
		if(segmentStart!=null)
		{
			segmentStart.dispose();
		}
		segmentStart = null;
		if(segmentEnd!=null)
		{
			segmentEnd.dispose();
		}
		segmentEnd = null;
		if(otherSegmentStart!=null)
		{
			otherSegmentStart.dispose();
		}
		otherSegmentStart = null;
		if(otherSegmentEnd!=null)
		{
			otherSegmentEnd.dispose();
		}
		otherSegmentEnd = null;
		super.dispose();
		// The flag is reset after teardown, so a later dispose call runs again on the nulled
		// fields; the null checks above keep that repeat from failing.
		disposed = false;
	}
	
}
