/*
 * Drives a Spine skeleton as an Animation tied to an Entity. Construction takes the skeleton's
 * root bone as pose, then attaches the entity, which runs update at once, and then measures bounds
 * from a bounding box attachment. update, setPaused and setFrame each copy the entity's position
 * and rotation onto the skeleton before the skeleton advances or jumps to a frame. play changes
 * the animation and notifies the skeleton's SetStateListeners.
 */
package com.taltavik.gamemanager;

import com.esotericsoftware.spine.attachments.BoundingBoxAttachment;
import com.esotericsoftware.spine.Bone;

import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.SpineSkeleton;

public class SkeletonAnimation extends Animation {

	/** Transform taken from the skeleton; rotated in setPose and used as the bounds offset. */
	public Bone pose;
	public boolean disposing = false;

	public int width;
	public int height;

	public float minX, maxX, minY, maxY;

	public SkeletonAnimation(Entity entity, SkeletonResources data) {
		this(entity, new SpineSkeleton(entity, data));
	}

	public SkeletonAnimation(Entity entity, SkeletonResources data, boolean useSlaveAnims) {
		this(entity, new SpineSkeleton(entity, data, useSlaveAnims));
	}

	public SkeletonAnimation(Entity entity, SpineSkeleton skeleton) {
		this.skeleton = skeleton;
		// pose has to be set before setEntity, because setEntity calls update, which rotates pose
		// inside setPose.
		pose = this.skeleton.skeleton.getRootBone();
		setEntity(entity);
		computeBoundingBox();
	}

	public void setEntity(Entity entity) {
		this.entity = entity;
		if (entity != null) {
			skeleton.setEntity(entity);
			update();
		}
	}

	@Override
	public void play(int animationId, boolean restart, int loopCount) {
		// Restarts the animation when the id changes, or when the same id is requested with
		// restart set.
		if ((this.animationId == animationId && restart) || this.animationId != animationId) {
			skeleton.setAnimation(animationId, loopCount);

			if (skeleton.getStateListeners() != null) {
				for (Iterator<SetStateListener> it = skeleton.getStateListeners().iterator(); it.moveNext();) {
					SetStateListener s = it.getCurrent();
					s.onStateSet(animationId, restart, loopCount);
				}
			}
			// frameIndex takes the loop count here, as in playAnimation; animationId below is
			// stored even when nothing was restarted.
			frameIndex = loopCount;
		}
		this.animationId = animationId;
	}

	@Override
	public void playAnimation(int loopCount) {
		frameIndex = loopCount;
		skeleton.loopCount = loopCount;
	}

	@Override
	public int getCurrentFrame() {
		return height;
	}

	@Override
	public int getFrameCount() {
		return width;
	}
	
	@Override
	public void releaseResources() {
        if (disposing) {
            return;
        }

        disposing = true;

        pose = null;

        super.releaseResources();

        disposing = false;
    }

	@Override
	public void update()
	{
		setPose(entity.position.x, entity.position.y, entity.rotation);
		skeleton.update();
	}

	@Override
	public void setPaused(boolean paused)
	{
		// Re-applies the pose and time scale without calling skeleton.update, so this call never
		// advances the animation, whatever the value of paused.
		setPose(entity.position.x, entity.position.y, entity.rotation);
	}

	public void setPose(float x, float y, float rotation)
	{
		skeleton.skeleton.setX(x);
		skeleton.skeleton.setY(y);
		pose.setRotation(rotation);
		skeleton.setTimeScale(entity.timeScale);
    }

	public void setPoseAndTimeScale(float x, float y, float rotation, int frame) {
		skeleton.skeleton.setX(x);
		skeleton.skeleton.setY(y);
		pose.setRotation(rotation);
		skeleton.updateFrame(frame);
	}

	@Override
	public void deallocate()
	{
		// Resources are disposed before the skeleton that uses them. Afterwards skeleton and
		// entity are null, so update, setPose and setFrame must not be called again.
		if (skeleton != null && skeleton.resources != null) skeleton.resources.dispose();
		if (skeleton != null) skeleton.dispose();
		skeleton = null;
		entity = null;
	}


	@Override
	public void setFrame(int frame)
	{
		setPoseAndTimeScale(entity.position.x, entity.position.y, entity.rotation, frame);
	}

	// Bounds come from the "boundingbox" attachment's vertex extents, if the skeleton has one.
	public final void computeBoundingBox()
	{
        // bounds is always created, so the null check in setPosition passes even with no
        // attachment; the extents then keep their earlier values, which are zero on a new object.
        bounds = new Rect();

		if (skeleton.skeleton.findSlot("boundingbox") != null && skeleton.skeleton.getAttachment("boundingbox", "boundingbox") != null)
        {
        	float[] vertices = ((BoundingBoxAttachment)skeleton.skeleton.getAttachment("boundingbox", "boundingbox")).getVertices();
        	float vertTRX, vertTLX, vertTRY, vertTLY;
        	vertTLX = vertices[0];
        	vertTRX = vertices[0];
        	vertTRY = vertices[1];
        	vertTLY = vertices[1];

            // Vertices come as x,y pairs, and stopping at length - 1 keeps i + 1 in range. For
            // example, {-10,0, 30,0, 30,50, -10,50} gives minX -10, maxX 30, minY 0, maxY 50,
            // width 40 and height 50.
            for (int i = 2; i < vertices.length - 1; i += 2)
            {
                if (vertices[i] > vertTRX) vertTRX = vertices[i];
                if (vertices[i] < vertTLX) vertTLX = vertices[i];
                if (vertices[i + 1] > vertTRY) vertTRY = vertices[i + 1];
                if (vertices[i + 1] < vertTLY) vertTLY = vertices[i + 1];
            }

            width = (int)(vertTRX - vertTLX);
            height = (int)(vertTRY - vertTLY);
            minX = vertTLX;
            maxX = vertTRX;
            minY = vertTLY;
            maxY = vertTRY;

            bounds.set(minX, minY, maxX - minX, maxY - minY);
	    }
    }

    @Override
    public void setPosition(float x, float y)
    {
    	// Shifts the stored extents by x and y, then applies the pose bone's position as the
    	// offset; with minX -10 and x 100, the left edge is 90 before the offset.
    	if (bounds == null) return;
        bounds.reset();
        bounds.setLeft(minX + x);
        bounds.setRight(maxX + x);
        bounds.setBottom(minY + y);
        bounds.setTop(maxY + y);
        bounds.setOffset(pose.getX(), pose.getY());
        bounds.apply();
    }

}
