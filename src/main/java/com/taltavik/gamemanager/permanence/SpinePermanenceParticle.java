/*
 * Breaks skeleton attachments off into loose falling pieces. spawnFromSkeleton reads slot names
 * and optional physics values from one string. For each slot it samples the bone before and after
 * a skeleton update to estimate its motion, then spawns a pooled particle that copies the slot's
 * texture region. activeParticles caps the live pieces the same way splatters are capped, and
 * paint corrects the drawn position of regions stored rotated in the atlas.
 */
package com.taltavik.gamemanager.permanence;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Slot;
import com.esotericsoftware.spine.attachments.Attachment;
import com.esotericsoftware.spine.attachments.MeshAttachment;
import com.esotericsoftware.spine.attachments.RegionAttachment;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.EntityCreatorAlphaGuns2;
import com.taltavik.newgameproject.bullets.Bullet;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.LinkedList;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class SpinePermanenceParticle extends PermanenceParticle {

    public static void spawnFromSkeleton(Entity relatedObject, SpineSkeleton skeleton, String slotNames){
        Debug.logInfo("generate SpinePermanenceParticle: " + skeleton.skeleton.getData().getName() + ", " + slotNames);

        // parse args
        String[] args = Utility.splitString(slotNames, "|");
        // The argument string is slots|restitution|friction|zOffset, with slots separated by
        // commas. For example, "arm,leg|0.8|0.2|-1.5" gives restitution 0.8, friction 0.2 and a z
        // 1.5 below the entity.
        slotNames = args[0];

        float restitution = 0.6f;
        float friction = 0.5f;
        // Without an offset, pieces sit between 1.98 and 1.99 below the entity's z.
        float particleZ = relatedObject.z - 2f + PlatformService.randomFloatInRange(0.01f, 0.02f);

        if(args.length > 1){
            restitution = Float.parseFloat(args[1]);
            friction = Float.parseFloat(args[2]);

            if(args.length > 3){
                String offset = args[3];
                // The first character is read only as a sign and is always dropped, so "+3" and
                // "-3" give offsets of 3 and -3.
                float offsetSign = offset.charAt(0) == '-' ? -1 : 1;
                particleZ = relatedObject.z + Float.parseFloat(offset.substring(1, offset.length())) * offsetSign;
            }
        }

        String[] slotNameArray = slotNames.split(",");

        // Restitution is jittered by up to half its value either way and clamped to [0, 1], so 0.6
        // becomes something from 0.3 to 0.9. Friction gets the same jitter without a clamp.
        restitution = Utility.clampValue(0, 1, restitution + PlatformService.randomFloatInRange(-restitution * 0.5f, restitution * 0.5f));
        friction = PlatformService.randomFloatInRange(-friction * 0.5f, friction * 0.5f) + friction;

        for(int i = 0; i < slotNameArray.length; i++){
            String slotName = slotNameArray[i];
            Slot slot = skeleton.skeleton.findSlot(slotName);

            if(slot == null){
                Debug.logInfo("slot not found: " + slotName);
                continue;
            }

            // A slot that isn't found is only logged and skipped.
            Bone bp = slot.getBone();
            float x = bp.getWorldX();
            float y = bp.getWorldY();
            float rotation = bp.getRotation();
            // wait for it to update
            skeleton.update();
            float newX = bp.getWorldX();
            float newY = bp.getWorldY();
            float newRotation = bp.getRotation();

            float angularVelocity = newRotation - rotation;

            // Adding a random amount up to twice the value either way leaves a result between -1
            // and 3 times the sampled change, so 4 becomes something from -4 to 12. vx and vy
            // below are jittered the same way.
            angularVelocity += PlatformService.randomFloatInRange(-angularVelocity * 2, angularVelocity * 2);


            Attachment currentAttachment = slot.getAttachment();

            // Only region attachments spawn pieces. Mesh attachments are logged, and any other
            // kind is passed over.
            if (currentAttachment instanceof RegionAttachment) {
                // just the region for now

                RegionAttachment ra = (RegionAttachment) currentAttachment;
                com.badlogic.gdx.graphics.g2d.TextureRegion r = ra.getRegion();

                if(r == null){
                    continue;
                }

                float w = r.getRegionWidth();
                float h = r.getRegionHeight();

                SpinePermanenceParticle object = (SpinePermanenceParticle) pool.obtain(SpinePermanenceParticle.class);

                if (object == null) {
                    Bullet.logPoolEmpty("SpinePermanenceParticle");
                    // An empty pool ends the whole call, so the remaining slots get no pieces.
                    return;
                }

                // Scale maps the region's pixel height to the attachment's height. For regions
                // stored rotated in the atlas, the attachment width is used instead and the piece
                // is marked flipped, which also makes it rest at 90 or 270.
                float baseScale = ra.getHeight() / r.getRegionHeight();
                object.flipped = false;

                if(r instanceof TextureAtlas.AtlasRegion){
                    if(((TextureAtlas.AtlasRegion)r).rotate) {
                        baseScale = ra.getWidth() / r.getRegionHeight();
                        object.flipped = true;
                    }
                }

                // The particle's own Bitmap and Sprite are rewritten in place to show this region,
                // flipped vertically.
                object.bitmap.texture = r.getTexture();
                object.bitmap.region.setTexture(object.bitmap.texture);
                object.bitmap.region.setRegion(r.getRegionX(), r.getRegionY(), r.getRegionWidth(), r.getRegionHeight());
                object.bitmap.region.setSize(w, h);
                object.bitmap.region.setOrigin(w / 2.0f, h / 2.0f);
                object.bitmap.region.flip(false, true);

                float scaleX = bp.getScaleX() * baseScale;
                float scaleY = bp.getScaleY() * baseScale;

                float vx = (newX - x);
                float vy = (newY - y);

                vx += PlatformService.randomFloatInRange(-vx * 2, vx * 2);
                vy += PlatformService.randomFloatInRange(-vy * 2, vy * 2);

                object.init(object.bitmap, bp.getRotation(), scaleX, scaleY, x, y, vx, vy, angularVelocity, restitution, friction, particleZ);

                EntityCreatorAlphaGuns2.addElementEntityList(PolygonMap.getInstance(), object, object.name);
            } else if (currentAttachment instanceof MeshAttachment) {
                Debug.log("SpinePermanenceParticle mesh attachment name: " + currentAttachment.getName() + ": " + skeleton.skeleton, (short) 2);
            }

        }
    }

    public static LinkedList<SpinePermanenceParticle> activeParticles = new LinkedList<>();

    @Override
    public void init(Bitmap bitmap, float rotation, float scaleX, float scaleY, float x, float y, float vx, float vy, float angularVelocity, float restitution, float friction, float z) {
        super.init(bitmap, rotation, scaleX, scaleY, x, y, vx, vy, angularVelocity, restitution, friction, z);

        // Same cap as BloodSplatter.init: once this class has at most one object left in the pool,
        // the oldest tracked particle is marked removable.
        activeParticles.add(this);
        // when the pool is nearly empty, the oldest particle is removed
        if (pool.getPooledCount(SpinePermanenceParticle.class) <= 1) {
            SpinePermanenceParticle p = activeParticles.getFirst();
            p.setRemovable(true);
            activeParticles.remove(p);
        }
    }

    @Override
    public void paint(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch pp, Point playerPosition) {
        // Both branches draw centred on the position plus yOffset and rotate about the bitmap
        // centre. A 20 by 60 flipped region has its y moved by 20 times scaleY.
        if (!flipped) {
            if (settled || onGround) {
                bitmap.getWidth();
                getScaleX();
            }
            Bitmap.draw(pp, bitmap, position.x - playerPosition.x - bitmap.getWidth() / 2,
                    position.y - playerPosition.y - bitmap.getHeight() / 2 + yOffset, bitmap.getWidth() / 2,
                    bitmap.getHeight() / 2, rotation, getScaleX(), getScaleY());
        } else {
            if (settled || onGround) {
                bitmap.getHeight();
                getScaleX();
            }
            // rotated regions are shifted by the difference between their height and width
            Bitmap.draw(pp, bitmap, position.x - playerPosition.x - bitmap.getWidth() / 2,
                    position.y - playerPosition.y - bitmap.getHeight() / 2 + yOffset
                            + (bitmap.getHeight() / 2 - bitmap.getWidth() / 2) * getScaleY(),
                    bitmap.getWidth() / 2, bitmap.getHeight() / 2, rotation, getScaleX(), getScaleY());
        }
    }
}
