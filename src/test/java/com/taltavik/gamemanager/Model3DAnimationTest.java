package com.taltavik.gamemanager;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.math.Vector3;
import com.taltavik.newgameproject.EmptyObject;
import com.taltavik.platform.Model3D;

import org.junit.Test;

/** Model3DAnimation.update: the model is placed where its entity is, turned and scaled as it is. */
public class Model3DAnimationTest {

    @Test
    public void theModelTurnsWithItsEntity() {
        Model3DAnimation animation = new Model3DAnimation();
        animation.entity = new EmptyObject(100, 50);
        animation.entity.rotation = 90;
        animation.model = new Model3D();
        animation.model.modelInstance = new ModelInstance(new Model());
        animation.update();
        // A point one unit along x, turned 90 degrees about z, lands one unit along y from the entity.
        Vector3 p = new Vector3(1, 0, 0).mul(animation.model.modelInstance.transform);
        assertEquals(100, p.x, 1e-4f);
        assertEquals(51, p.y, 1e-4f);
    }
}
