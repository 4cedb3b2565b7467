/*
 * Animates the texture coordinates of every face of the entity toward the matching face in the
 * current key's faceFrames, pairing face i with faceFrames[i] and each vertex offset with the same
 * offset. Constant mode copies key UVs one frame before the key time, linear mode steps toward
 * them, and other modes change nothing. When the entity has no faces, the error is reported and
 * the frame is skipped.
 */
package com.taltavik.gamemanager.cinematic.timeLine;

import com.taltavik.debug.GameError;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.PolygonFace;

public class UVCinematicTimeLine extends CinematicTimeLine {

    public UVCinematicTimeLine() {
        type = TimeLineType.UV;
    }


    @Override
    public void update(Entity entity, int cinematicCounter) {
        PolygonFace[] faces = entity.getFaces();

       if(faces == null){
           GameError.reportGameError("FACES NOT FOUND FOR actor " + entity.name);
           return;
       }

        // Multiplier for linear steps, the product of the entity's UV speed factor and the
        // timeline manager's speed.
        float spineToBoxRatio = entity.uvSpeedFactor*entity.timeLineManager.speed;

        // each vertex holds 5 floats, with u and v at offsets 3 and 4
        for (int i = 0; i < faces.length; i++) {
            for (int j = 0; j < faces[i].vertexData.length; j += 5) {
                switch (interpolationMode) {
                    case 1: { //constant
                        if (cinematicCounter == currentKey.time - 1) {
                            // A hidden entity takes only the key's u and keeps its own v.
                            if (entity.hidden) {
                                faces[i].setVertexUV(j, currentKey.faceFrames[i].vertexData[j + 3], faces[i].vertexData[j + 4]);
                            } else {
                                faces[i].setVertexUV(j, currentKey.faceFrames[i].vertexData[j + 3], currentKey.faceFrames[i].vertexData[j + 4]);
                            }
                        }
                    }
                    break;

                    case 0: { //linear
                        float deltaU;
                        float deltaV;
                        float u = faces[i].vertexData[j + 3];
                        float v = faces[i].vertexData[j + 4];
                        deltaU = (currentKey.faceFrames[i].vertexData[j + 3] - u) / (float) (Math.abs(currentKey.time - cinematicCounter));
                        deltaV = (currentKey.faceFrames[i].vertexData[j + 4] - v) / (float) (Math.abs(currentKey.time - cinematicCounter));
                        // Except at counters -1 and 1800, the step is multiplied by
                        // spineToBoxRatio: u 0.0, key 0.5 at time 10, counter 5 gives 0.1, and a
                        // ratio of 2 makes u 0.2.
                        if(cinematicCounter != -1 && cinematicCounter != 1800) {
                            deltaU = deltaU*spineToBoxRatio;
                            deltaV = deltaV*spineToBoxRatio;
                        }
                        faces[i].setVertexUV(j, u + deltaU, v + deltaV);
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
