/*
 * Value holder for a checkpoint: the names of switches to activate, the respawn position and the
 * music name.
 */
package com.taltavik.newgameproject;

public class CheckpointInfo {
    public String [] switchesToActivate;
    public float posX, posY;
    public String musicName;

    public CheckpointInfo(String[] switchesToActivate, float posX, float posY) {
        this.switchesToActivate = switchesToActivate;
        this.posX=posX;
        this.posY = posY;
    }

    public String getMusicName() { return musicName; }
    public String[] getSwitchesToActivate() {
        return switchesToActivate;
    }

    public float getPosX() {
        return posX;
    }

    public float getPosY() {
        return posY;
    }

    public void setMusicName(String musicName) { this.musicName = musicName; }

    /**
     * The copy shares the same switch array and leaves musicName null until it is set.
     */
    public CheckpointInfo(CheckpointInfo checkpointInfo) {
        this.switchesToActivate = checkpointInfo.switchesToActivate;
        this.posX = checkpointInfo.posX;
        this.posY = checkpointInfo.posY;
    }

}
