/*
 * Holds one container entry as read from the "containers" list of the cafe data file, with a field
 * for each JSON key. Equality and hash codes use only containerId, so two entries with the same id
 * count as equal. A null containerId makes equals and hashCode throw.
 */
package com.taltavik.newgameproject.cafe;

public class ContainerInfo {
    public String hint;
    public String iconName;
    public String containerId;
    public String[] tags;
    public String title;
    public int maxItems;
    public String skeletonName;
    public float delay;
    public boolean isLocked,isSpecial;
    public float speed;
    public String description;
    public int[] rewards;

    public int stepCount;
    public String[] stepNames;
    public String[] stepAnims;
    public String[] soundNames;
    public int[] counts;
    public int[] stepScores;
    public float[] offsetsX;
    public float[] offsetsY;
    public String[] extraNames;
    public String type;
    public int[] layers;
    /** The food this container makes. */
    public String foodName;
    /** Upgrade level a container starts at before one is saved. */
    public int defaultUpgradeLevel;

    @Override
    public boolean equals(Object o) {
        if (o instanceof ContainerInfo) {
            ContainerInfo b = (ContainerInfo) o;
            return containerId.equals(b.containerId);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return containerId.hashCode();
    }
}
