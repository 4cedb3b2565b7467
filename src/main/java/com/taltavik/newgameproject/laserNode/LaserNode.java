/*
 * A laser emitter node that, once linked to another node, drives a damaging beam between the two.
 * When the map attribute "belongsTo" names nodes, loadTutorialEntities runs linkSlave, which makes
 * this node the master of each named node. It also adds that node's beam to the map and starts its
 * on timer. Each update, a node that has a master swaps between onTimer and offTimer to toggle the
 * beam's hitting flag and animation, then rebuilds the beam quad from both positions. Switch and
 * cinematic events can set the flag directly. The node takes damage only while its beam hits, and
 * at zero hp it explodes along with its direct master and slave.
 */
package com.taltavik.newgameproject.laserNode;

import com.esotericsoftware.spine.Bone;

import com.taltavik.debug.GameError;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.cinematic.Cinematic;
import com.taltavik.newgameproject.AdditiveVFX;
import com.taltavik.newgameproject.ConfigrationAttributes;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.VFXData;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyUtils;

public class LaserNode extends Enemy {

    public static ConfigrationAttributes config = null;
    public boolean isDestroyed, canActivate, useAlternateLaser;
    public LaserNode master, slave;
    public LaserBeam beam;
    public Timer onTimer, offTimer;
    public boolean isDead;
    public Bone animator;
    public AdditiveVFX glowVfx;
    public boolean isActivated;
    public VFXData explosionData;

    public static void initStatic() {
        // Any config left from a previous run is disposed before the reference is dropped.
        // clearStatics only drops it.
        if (config != null) {
            config.dispose();
        }
        config = null;
    }

    public static void clearStatics() {
        config = null;
    }

    protected LaserNode() {
        super(0, null);
    }

    @Override
    public void postUpdate() {
        // The node follows its parent bone's world position and scale. postUpdate does this even
        // during cinematics, unlike updateEnemy.
        if (parentBone != null) {
            this.position.x = parentBone.getWorldX();
            this.position.y = parentBone.getWorldY();

            setScaleXY(parentBone.getWorldScaleX(), parentBone.getWorldScaleY());
        }

        // The beam quad is rebuilt here as well as in updateEnemy, so it matches positions moved
        // after the main update.
        if (master != null) {
            updateBeamCollider();
            this.rotation = (float) Utility.angleFromPoints(this.position, master.position) - 90;
        }
        updateFlashTimers();
        this.animation.update();
        this.collision.updateBounds();
        super.postUpdate();
    }

    @Override
    public void onPostCreate() {
        super.onPostCreate();
    }

    @Override
    public void updateEnemy() {

        if (parentBone != null && !cinematicActive) {
            this.position.x = parentBone.getWorldX();
            this.position.y = parentBone.getWorldY();

            setScaleXY(parentBone.getWorldScaleX(), parentBone.getWorldScaleY());
        }

        if (!isDead) {
            if (path != null)
                applyVelocity();
        }

        // A master faces opposite its slave. A node with neither slave nor master keeps its
        // rotation.
        if (slave != null) {
            this.rotation = slave.rotation + 180;
        } else if (master != null) {
            this.rotation = (float) Utility.angleFromPoints(this.position, master.position) - 90;
        }

        if (master != null) {

            // isActivated, set by an "activate" switch event, freezes this on/off cycle so the
            // switch alone decides the beam state.
            if (onTimer.update(deltaTime) && !isActivated) {

                if(useAlternateLaser)
                {
                    animation.play(Constants.LASER.masterId, true, -1);
                    // The muzzle glow is placed at the animator bone, so animator must be set
                    // whenever useAlternateLaser is true.
                    glowVfx  = AdditiveVFX.spawnAtPosition(AdditiveVFX.playerLaserMuzzleId, animator.getWorldX(), animator.getWorldY() , false, -1, this.rotation + 90, 0.31f, this);

                }
                else
                {
                    animation.play(Constants.LASER.slaveId, true, -1);
                }

                    beam.setHitting(true);

                // The two timers hand over to each other, so only one of them runs at a time and
                // the beam alternates between on and off.
                offTimer.activate();
                onTimer.stop();
            }
            if (offTimer.update(deltaTime) && !isActivated) {

                if(glowVfx != null)
                {
                    // Animation 1 is played on the glow when the beam turns off, rather than
                    // releasing the glow.
                    glowVfx.animation.playAnimation(1);
                }
                if (useAlternateLaser)
                {
                    animation.play(Constants.LASER.masterAnticipationId, true, -1);
                }
                else
                    animation.play(Constants.LASER.slaveId, true, -1);
                beam.setHitting(false);

                offTimer.stop();
                onTimer.activate();
            }
            updateBeamCollider();
        }

        animation.update();
        this.collision.updateBounds();
    }

    public final void destroyChain() {

        // Only the direct master and slave explode. A node two links away is untouched because
        // explode does not call destroyChain again.
        explode();
        if (master != null)
            master.explode();
        if (slave != null)
            slave.explode();

    }

    public final void linkSlave() {
        // Each comma-separated name must map to an existing LaserNode, or the cast or the master
        // check fails.
        String bNames[] = Utility.splitBy(mapInfo.attributes.get("belongsTo"), ",");
        LaserNode node = null;
        for (String s : bNames) {
            node = (LaserNode) PolygonMap.namedEntities.get(s);
            // A node can have only one master, so a second claim is reported as an error and the
            // node is left unchanged.
            if (node.master == null) {
                node.master = this;
                node.master.slave = node;
                node.master.animation.play(Constants.LASER.slaveId, false, -1);
                // The beam is placed one unit of depth below the lower of the two nodes.
                node.beam.setDepth(Math.min(node.z, node.master.z) - 1);
                node.beam.setVisible(node.canActivate && node.master.canActivate);
                PolygonMap.getInstance().addEntityToMap(node.beam);
                node.updateBeamCollider();
                node.onTimer.activate();
            } else {
                GameError.reportGameError("Only One slave Allowed for node = " + name);
            }
        }
    }

    @Override
    public void loadTutorialEntities() {
        super.loadTutorialEntities();
        if(mapInfo.attributes.get("belongsTo") != null)
        {
        linkSlave();
        }
    }

    public final void explode() {
        // Marking the node removable first makes repeated calls, such as from both ends of a
        // chain, return at once.
        if(isRemovable())
        {
            return;
        }
        setRemovable(true);
        VFXData.spawnAtDefault(explosionData, position.x, position.y, false, 1, 0, 1f, false, this, false, null);
        if(glowVfx!=null)
        {
            glowVfx.deactivateVfx();
        }
        if (beam != null) {
            beam.setRemovable(true);
        }
        // isDead stops path movement in updateEnemy, and the node is detached from its parent so
        // it no longer follows it.
        isDead = true;
        detachFromParent();
    }

    // Builds the beam collider as a quad of half-width 8 around the line from this node to its master.
    public final void updateBeamCollider() {
        // For a node at (0,0) and master at (100,0), the angle is 0, so x is 0 and y is 8. The
        // offsets become (0,8), (0,-8), (100,-8) and (100,8), a strip 16 wide along the line.
        float angle = Utility.atanDegrees((this.position.y - master.position.y) / (this.position.x - master.position.x));
        float x = Utility.sinDegrees(angle) * 8;
        float y = Utility.cosDegrees(angle) * 8;

        float vertexX = master.position.x - this.position.x;
        float vertexY = master.position.y - this.position.y;

        beam.setColliderVertices(new float[]{this.position.x, this.position.y}, new float[][]{{-x, y}, {x, -y}, {vertexX + x, vertexY - y}, {vertexX - x, vertexY + y}});
        // The node's own position objects are handed over, so the beam endpoints follow the nodes
        // without being copied here.
        beam.setEndpoints(this.position,master.position);
    }

    @Override
    public void moveBy(float dx, float dy, float dr, float sin, float cos) {
        // Needs a parent, since the remap below reads parent.position.
        savePreviousPosition();
        this.position.x += dx;
        this.position.y += dy;
        // After the move, the position is remapped through the parent's basis by sin and cos, and
        // the grid cell is updated so collision queries find the node where it now is.
        float nX = Utility.basisMixX(parent.position.x, parent.position.y, this.position.x, this.position.y, sin, cos);
        float nY = Utility.basisMixY(parent.position.x, parent.position.y, this.position.x, this.position.y, sin, cos);
        this.position.x += (nX - this.position.x);
        this.position.y += (nY - this.position.y);
        if (PolygonMap.getInstance() != null && this.gameObject != null) {
            PolygonMap.getInstance().grid.registerEntity(this);
        }
        updateChildren();
    }
    @Override
    public void onSwitchFloatEvent(Switch_v2 source, String eventType, float data) {
        if (eventType.equals("activate")) {
            // Once set, isActivated stays true and the timers in updateEnemy no longer switch the
            // beam. A data value of 1 turns the beam on and anything else turns it off.
            isActivated = true;
            if (data == 1f) {
                if (beam != null) {
                    beam.setHitting(true);
                }
            } else {
                if(beam!=null)
                    beam.setHitting(false);
            }
        } else if (eventType.equals("movespeed")) {
            this.speed = data;
        } else if (eventType.equals("destroy")) {
            destroyChain();
        }
    }

    @Override
    public void applyDamage(Entity bullet, float damage) {
        // A node with a beam that is not hitting ignores damage; a node with no beam always takes
        // it. With hp 3, three hits of 1 while the beam is on bring it to 0 and end the chain.
        if(beam != null && !beam.isHitting()) {
            return;
        }
        flashOnHit(bullet);
        hp -= damage;
        if (hp <= 0)
            destroyChain();
    }

    @Override
    public void release() {
        if(isDestroyed)
            return;
        // Linked nodes call release back on this node, and the flag makes those calls return. It
        // is cleared at the end so the node can be released again.
        isDestroyed = true;

        if(master!=null)
            master.release();
        master = null;

        if(slave!=null)
            slave.release();
        slave = null;

        if(beam!=null)
            beam.release();
        beam = null;

        if(onTimer!=null)
            onTimer.deactivate();
        onTimer = null;

        if(offTimer!=null)
            offTimer.deactivate();
        offTimer = null;

        animator = null;

        if(glowVfx!=null)
            glowVfx.release();
        glowVfx = null;

        super.release();
        isDestroyed = false;
    }

    @Override
    public void drawBody(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch renderer, Point cPoint) {
        // The node sprite is drawn only for nodes that can activate, while the collider is drawn
        // in every case.
        if(canActivate)
        {
            EnemyUtils.drawEnemy(this, renderer, cPoint);
        }
        collision.draw(renderer, cPoint);
    }

    @Override
    public void onGameObjectHit(GameObject collider) {
    }

    public void onCollisionExit(GameObject collider) {

    }

    @Override
    public void handleCinematicEvent(String eventId, String[] eventDetails, Cinematic cinematic) {
        // These events set the beam flag without touching the timers, so the next timer switch can
        // flip it back unless isActivated is set.
        if (eventId.equals("activate"))
        {
            if(beam != null)
            {
                beam.setHitting(true);
            }
        }
        else if (eventId.equals("deactivate"))
        {
            if(beam != null)
            {
                beam.setHitting(false);
            }
        }
    }

    @Override
    public void onAnimationComplete(int animationId) {

    }

    @Override
    public boolean isVisibleIn(Rect r)
    {
        return super.isVisibleIn(r);
    }

    @Override
    public void onEventWithData(int index, float totalDuration, String eventName) {

    }

}
