/*
 * Builds one collision out of a Spine skeleton. Each slot whose same-named attachment is a
 * bounding box becomes a sub-collision: a polygon if its name is in neededNames, otherwise an
 * axis-aligned box that follows the slot. Point tests, collision tests, drawing and layer changes
 * fan out to the sub-collisions. The outer bounds are the union of theirs, rebuilt by updateBounds
 * after each sub-collision re-reads its slot's world vertices. collidesWith records hits in
 * currentCollisions and collidedCollisions, and getSpan and intersectLine consult only
 * collidedCollisions, so they return empty results until a collidesWith call has hit.
 */
package com.taltavik.gamemanager.collisions;

import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonBounds;
import com.esotericsoftware.spine.Slot;
import com.esotericsoftware.spine.attachments.Attachment;
import com.esotericsoftware.spine.attachments.BoundingBoxAttachment;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.HashSet;

public class CollisionSpineAABB extends Collision
{
	public SkeletonBounds bounds;
	public ArrayList<Collision> collisions;
	/**
	 * Integer union of the sub-collision bounds, truncated from float; refreshed only by
	 * updateBounds.
	 */
	public int minX, minY, maxX, maxY; //same as aabb collision
	public GameObject owner;
	public HashSet<Collision> collidedCollisions; //every sub-collision that has collided so far
	public HashSet<Collision> currentCollisions; //the sub-collisions that collided in the latest check
	public ArrayList<Point> pointCache;
	public boolean disposed = false;
	
	/**
	 * Linear scan, so with duplicate layer names the lowest index wins; -1 means no match.
	 */
	public int getCollisionIndex(String name)
	{
		for (int i = 0; i < collisions.size(); i++) 
		{
			if(collisions.get(i).layerName.equals(name))
			{
				return i;
			}
		}
		
		return -1;
	}
	
	public CollisionSpineAABB(Skeleton skeleton, GameObject owner)
	{
		this(skeleton,owner,null);
	}
	
	public Collision getCollision(int index)
	{
		return collisions.get(index);
	}
	
	
	/**
	 * 
	 * @param neededNames name of collisionboxes that we want to be considered polygons
	 */
	public CollisionSpineAABB(Skeleton skeleton, GameObject owner, String... neededNames)
	{
		// Pose the owner's animation first so the bounds and the slot attachments read below
		// reflect the current frame.
		id = idCounter++;
		bounds = new SkeletonBounds();
		spineAabb = this;
		if(owner!=null)
		{
			owner.animation.update();
		}
		bounds.update(skeleton, true);
		collisions = new ArrayList<Collision>();
		this.owner = owner;
		collidedCollisions = new HashSet<Collision>();
		currentCollisions = new HashSet<Collision>();
		pointCache = new ArrayList<Point>();
		String boxName;
		Collision collision;
		Array slots = skeleton.getSlots();
		
		for (int i = 0; i < slots.size; i++) 
		{
			boxName = ((Slot)slots.get(i)).getData().getName();
			// The slot name is passed as both slot and attachment name, so only attachments named
			// exactly like their slot are picked up.
			Attachment attachment = skeleton.getAttachment(boxName, boxName);
			if(attachment!=null && attachment instanceof BoundingBoxAttachment)
			{
				// With neededNames null or empty, containsString returns false and every
				// attachment becomes a CollisionSpineBoundingBox.
				if(containsString(attachment.getName(),neededNames))
				{
					collision = createPolygon(owner,((Slot)slots.get(i)),(BoundingBoxAttachment)attachment,boxName);
				}
				else
				{
					collision = new CollisionSpineBoundingBox(owner, (Slot)slots.get(i), (BoundingBoxAttachment)attachment, boxName);
				}
				
				collisions.add(collision);
			}
		}
		// Runs after all sub-collisions exist so the union covers every one; with no bounding
		// boxes the bounds stay inverted (min MAX_VALUE, max MIN_VALUE).
		updateBounds();
	}
	
	public final boolean containsString(String name, String[] list)
	{
		if(list!=null && name!=null)
		{
			for (int i = 0; i < list.length; i++) 
			{
				if(list[i].equals(name))
				{
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Needs a non-null owner because it copies owner.position; the attachment's local vertices, a
	 * flat x,y list, are regrouped into pairs.
	 */
	public CollisionSpineBoundingPolygon createPolygon(GameObject owner, Slot slot, BoundingBoxAttachment boundingBoxAttachment, String boxName)
	{
		float[] position = new float[]{owner.position.x,owner.position.y,owner.position.z};
		float[] verts = boundingBoxAttachment.getVertices();
		
		float[][] vertices = new float[verts.length/2][2];
		
		float minX = Integer.MAX_VALUE;
		float maxX = Integer.MIN_VALUE;
		float minY = Integer.MAX_VALUE;
		float maxY = Integer.MIN_VALUE;
		int j = 0;
		// For example, verts {0,0, 4,0, 4,3} give vertices {{0,0},{4,0},{4,3}} and bounds x 0..4,
		// y 0..3.
		for (int i = 0; i < verts.length; i+=2) 
		{
			float x = verts[i];
			float y = verts[i+1];
			minX = Math.min(minX,x);
			minY = Math.min(minY,y);
			maxX = Math.max(maxX,x);
			maxY = Math.max(maxY,y);
			j = i / 2;
			vertices[j][0] = x;
			vertices[j][1] = y;
		}
		
		return new CollisionSpineBoundingPolygon(owner,slot,boundingBoxAttachment, boxName,position, vertices, (int)minX, (int)maxX, (int)minY,(int)maxY);
	}
	
	
	@Override
	public void deallocate()
	{
		collisions = null;
		collidedCollisions = null;
		bounds = null;
		owner = null;
		currentCollisions = null;
	}
	
	@Override
	public void draw(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch gl, Point camPos)
	{
		if (!Debug.collisionsAndPaths)
			return;

		for (int i = 0; i < collisions.size(); i++) 
		{
			collisions.get(i).draw(gl, camPos);
		}
	}
	
	@Override
	public boolean containsPoint(float x, float y)
	{
		for (int i = 0; i < collisions.size(); i++) 
		{
			if(collisions.get(i).containsPoint(x, y))
			{
				return true;
			}
		}
		
		return false;
	}
	
	
	/**
	 * Every sub-collision is tested without stopping at the first hit, so currentCollisions holds
	 * all of this call's hits while collidedCollisions keeps accumulating across calls.
	 */
	@Override
	public boolean collidesWith(Collision rect)
	{
		// Cleared first so currentCollisions reflects only this check.
		currentCollisions.clear();
		boolean collideFlag = false;
		for (int i = 0; i < collisions.size(); i++) 
		{
			Collision collision = collisions.get(i);
			if(collision.collidesWith(rect))
			{
				collideFlag = true;
				currentCollisions.add(collision);
				collidedCollisions.add(collision);
			}
		}
		if(currentCollisions.size()>0)
		{
			collideFlag = true;
		}
		return collideFlag;
	}
	
	
	@Override
	public void setLayer(String layer)
	{
		for (int i = 0; i < collisions.size(); i++) 
		{
			collisions.get(i).setLayer(layer);
		}
		super.setLayer(layer);
	}
	
	@Override
	public float[] getSpan(float y)
	{
		// Eight slots all start at Float.MAX_VALUE, which marks an unused entry; the array is
		// returned even when nothing was merged, never null.
		float[] entries = new float[]{Float.MAX_VALUE,Float.MAX_VALUE,Float.MAX_VALUE,Float.MAX_VALUE,Float.MAX_VALUE,Float.MAX_VALUE,Float.MAX_VALUE,Float.MAX_VALUE};
		
		// Visits, in list order, only the sub-collisions that have collided.
		for (int i = 0; i < collisions.size(); i++) 
		{
			if(!collidedCollisions.items.contains(collisions.get(i)))
			{
				continue;
			}
			mergeIntersections(entries,collisions.get(i).getSpan(y), Float.MAX_VALUE);
		}
		return entries;
	}
	
	/**
	 * Copies the candidate values that are not the sentinel into the free (sentinel) slots of the base array.
	 */
	public final void mergeIntersections(float[] baseArray, float[] candidateArray,float sentinel)
	{
		int candidateIndex = 0;
		for (int i = 0; i < baseArray.length; i++) 
		{
			if(candidateIndex >= candidateArray.length)
			{
				break;
			}
			if(baseArray[i] == sentinel && candidateArray[candidateIndex] != sentinel)
			{
				baseArray[i] = candidateArray[candidateIndex];
				candidateIndex++;
			}
		}
	}
	
	
	@Override
	public boolean intersectLine(Point p1, Point p2, Point edgePointA, Point edgePointB, Point intPoint)
	{
		for (int i = 0; i < collisions.size(); i++) 
		{
			// The first collided sub-collision in list order that reports an intersection wins;
			// the output points hold whatever that sub-collision wrote.
			if(collidedCollisions.items.contains(collisions.get(i)) && collisions.get(i).intersectLine(p1, p2, edgePointA, edgePointB, intPoint))
			{
				return true;
			}
		}
		return false;
	}

	@Override
	public float getMinX() 
	{
		return minX;
	}
	
	@Override
	public float getMinY() 
	{
		return minY;
	}


	@Override
	public float getHeight() 
	{
		return maxY - minY;
	}


	@Override
	public float getMaxY() 
	{
		return maxY;
	}
	
	@Override
	public float getMaxX() 
	{
		return maxX;
	}
	
	@Override
	public float getWidth() 
	{
		return maxX - minX;
	}
	
	@Override
	public void updateBounds() 
	{
		// Start inverted so the first sub-collision's bounds replace these values; the inverted
		// bounds of slots with no attachment then never widen the union.
		minX = Integer.MAX_VALUE;
		maxX = Integer.MIN_VALUE;
		minY = Integer.MAX_VALUE;
		maxY = Integer.MIN_VALUE;
		Collision collision;
		for (int i = 0; i < collisions.size(); i++)
		{
			collision = collisions.get(i);
			collision.updateBounds();
			// For example, sub-bounds x 0..10 and 5..20 give minX 0 and maxX 20.
			minX = Math.min(minX, (int)collision.getMinX());
			maxX = Math.max(maxX, (int)collision.getMaxX());
			minY = Math.min(minY, (int)collision.getMinY());
			maxY = Math.max(maxY, (int)collision.getMaxY());
		}
	}

	@Override
	public void dispose()
	{
		if (disposed)
			return;

		disposed = true;

		// The null checks let dispose run on an instance whose lists were already cleared by
		// deallocate.
		for (int i = 0; collisions != null && i < collisions.size(); i++)
			if (collisions.get(i) != null)
				collisions.get(i).dispose();

		if (collisions != null)
			collisions.clear();

		collisions = null;
		collidedCollisions = null;
		bounds = null;
		if (owner != null)
			owner.release();

		owner = null;
		currentCollisions = null;

		for (int i = 0; pointCache != null && i < pointCache.size(); i++)
			if (pointCache.get(i) != null)
				pointCache.get(i).dispose();

		if (pointCache != null)
			pointCache.clear();

		pointCache = null;
		disposed = false;
	}
	
	/**
	 * Polygon sub-collision whose vertices are kept relative to the slot's bone, with position
	 * tracking the bone's world origin.
	 */
	public class CollisionSpineBoundingPolygon extends CollisionPoly
	{
		public Slot slot;
		public BoundingBoxAttachment polygonAttachment;
		public float[] worldVertices;
		
		public CollisionSpineBoundingPolygon(GameObject object, Slot slot,
				BoundingBoxAttachment boundingBoxAttachment, String boxName, float[] position, float[][] vertices, float minX, float maxX, float minY, float maxY) 
		{
			super(boxName, position, vertices, minX, maxX, minY, maxY, null);
			this.slot = slot;
			// Return value of slot.getBone() is discarded; the call happens for its effect, if any.
			this.slot.getBone();
			this.polygonAttachment = boundingBoxAttachment;
			worldVertices = new float[boundingBoxAttachment.getVertices().length];
		}
		
		
		@Override
		public void draw(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch gl, Point camPos)
		{
			if (!Debug.collisionsAndPaths)
				return;
			
			// Vertices are bone-relative, so the camera offset is shifted by position to place
			// them in world space.
			Bitmap.drawPolygon(gl, this.vertices, 2, this.vertices.length, (int)(layerColor.r *255), (int)(layerColor.g *255), (int)(layerColor.b *255), (int)(layerColor.a *255) ,-camPos.x + this.position[0],-camPos.y + this.position[1], true);
		}
		
		@Override
		public void updateBounds()
		{
			// A slot with no attachment collapses the polygon to a point at the origin and inverts
			// its bounds so the aggregate union ignores it.
			if(this.slot.getAttachment() == null)
			{
				minX = Integer.MAX_VALUE;
				maxX = Integer.MIN_VALUE;
				minY = Integer.MAX_VALUE;
				maxY = Integer.MIN_VALUE;
				for (int i = 0; i < vertices.length; i++) 
				{
					this.vertices[i].setXY(0,0);
				}
				return;
			}
			// Position must be the bone's world origin because the vertices stored below are
			// offsets from it.
			position[0] = slot.getBone().getWorldX();
			position[1] = slot.getBone().getWorldY();
			polygonAttachment.computeWorldVertices(slot, worldVertices);
			int count = worldVertices.length;
			float minX = Integer.MAX_VALUE;
			float maxX = Integer.MIN_VALUE;
			float minY = Integer.MAX_VALUE;
			float maxY = Integer.MIN_VALUE;
			for (int i = 0; i < count; i += 2)
			{
				float x = worldVertices[i];
				float y = worldVertices[i + 1];
				minX = Math.min(minX, x);
				minY = Math.min(minY, y);
				maxX = Math.max(maxX, x);
				maxY = Math.max(maxY, y);
				// For example, a bone at (100,50) and a world vertex (110,60) store (10,10), while
				// the bounds use the world value 110..
				this.vertices[i/2].x = x - slot.getBone().getWorldX();
				this.vertices[i/2].y = y - slot.getBone().getWorldY();
			}
			// Bounds stay in world coordinates, truncated to int, which is what the outer union in
			// updateBounds expects.
			this.minX = (int)minX;
			this.maxX =(int) maxX;
			this.minY = (int)minY;
			this.maxY =(int) maxY;
		}
		
	}
	
	/**
	 * Box sub-collision that re-fits itself each update to the world-space extent of the slot's
	 * bounding-box attachment.
	 */
	public class CollisionSpineBoundingBox extends CollisionAABB
	{
		public float[] worldVertices;
		public Slot slot;
		public BoundingBoxAttachment boxAttachment;
		
		public CollisionSpineBoundingBox(GameObject aParent, Slot slot, BoundingBoxAttachment boundingBoxAttachment, String name)
		{
			super(aParent);
			this.slot = slot;
			// layerName is what getCollisionIndex matches against.
			layerName = name;
			boxAttachment = boundingBoxAttachment;
			worldVertices = new float[boundingBoxAttachment.getVertices().length];
		}
		
		@Override
		public void updateBounds()
		{
			// Inverted bounds keep an empty slot out of the outer union; the worldVertices from
			// the last visible frame are left untouched.
			if(this.slot.getAttachment() == null)
			{
				minX = Integer.MAX_VALUE;
				maxX = Integer.MIN_VALUE;
				minY = Integer.MAX_VALUE;
				maxY = Integer.MIN_VALUE;
				return;
			}
			
			
			boxAttachment.computeWorldVertices(slot, worldVertices);
			int count = worldVertices.length;
			float minX = Integer.MAX_VALUE;
			float maxX = Integer.MIN_VALUE;
			float minY = Integer.MAX_VALUE;
			float maxY = Integer.MIN_VALUE;
			for (int i = 0; i < count; i += 2)
			{
				float x = worldVertices[i];
				float y = worldVertices[i + 1];
				minX = Math.min(minX, x);
				minY = Math.min(minY, y);
				maxX = Math.max(maxX, x);
				maxY = Math.max(maxY, y);
			}
			
			// Offsets are applied before scaling, so scaling happens about the shifted centre.
			this.minX = (int) (minX + this.offsetX);
			this.maxX = (int)(maxX + this.offsetX);
			this.minY = (int)(minY + this.offsetY);
			this.maxY = (int)(maxY + this.offsetY);
			
			int width = this.maxX - this.minX;
			int height = this.maxY - this.minY;
			float tmpCenterX = this.minX + width/2f;
			float tmpCenterY = this.minY + height/2f;
			
			// Scales about the centre. For example, world x 10..30 with offsetX 5 gives 15..35,
			// width 20 and centre 25; scaleX 2 then yields 5..45.
			this.minX = (int)(tmpCenterX - (getScaleX()*width)/2f);
			this.maxX = (int)(tmpCenterX + (getScaleX()*width)/2f);
			this.minY = (int)(tmpCenterY - (getScaleY()*height)/2f);
			this.maxY = (int)(tmpCenterY + (getScaleY()*height)/2f);
		}
	}
}
