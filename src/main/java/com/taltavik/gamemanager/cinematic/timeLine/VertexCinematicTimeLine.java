/*
 * Moves the x and y of every vertex of the entity's faces toward the matching vertex in the
 * current key's faceFrames, comparing face i against faceFrames[i]. Constant mode copies the key
 * positions one frame before the key time, linear mode steps toward them, and other modes leave
 * the vertices unchanged.
 */
package com.taltavik.gamemanager.cinematic.timeLine;

import com.taltavik.debug.GameError;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.PolygonFace;

public class VertexCinematicTimeLine extends CinematicTimeLine {

    public VertexCinematicTimeLine() {
        type = TimeLineType.VERTEX;
    }

    @Override
    public void update(Entity entity, int cinematicCounter) {
        PolygonFace[] faces = entity.getFaces();

        // Without faces there is nothing to move, so the error is reported and this frame is
        // skipped.
        if (faces == null) {
            GameError.reportGameError("FACES NOT FOUND FOR actor " + entity.name);
            return;
        }

        // each vertex holds 5 floats, with x and y at offsets 0 and 1
        for (int i = 0; i < faces.length; i++) {
            for (int j = 0; j < faces[i].vertexData.length; j += 5) {
                switch (interpolationMode) {
                    case 1: { //constant
                        if (cinematicCounter == currentKey.time - 1) {
                            faces[i].setVertexPosition(j, currentKey.faceFrames[i].vertexData[j], currentKey.faceFrames[i].vertexData[j + 1]);
                        }
                    }
                    break;

                    case 0: { //linear
                        float deltaX;
                        float deltaY;
                        float x = faces[i].vertexData[j];
                        float y = faces[i].vertexData[j + 1];
                        // Each step is the remaining gap over the frames left: x 4, key 10 at time
                        // 8, counter 5 gives 2, so x becomes 6.
                        deltaX = (currentKey.faceFrames[i].vertexData[j] - x) / (float) (Math.abs(currentKey.time - cinematicCounter));
                        deltaY = (currentKey.faceFrames[i].vertexData[j + 1] - y) / (float) (Math.abs(currentKey.time - cinematicCounter));
                        faces[i].setVertexPosition(j, x + deltaX, y + deltaY);
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void reset() {
        this.currentKey = keyFrames[0];
    }
}
