/*
 * Detects four-way swipes for up to four pointers at once from touch samples. addSample claims a
 * slot per pointer id through findPointer and records position and time; detectSwipes compares
 * each pointer's first and last samples and calls gameManager.onSwipe when the distance passes
 * threshold, and release runs detection before freeing that pointer's slot. After a swipe fires,
 * the slot keeps its pointer id until a 500 ms cooldown has passed.
 */
package com.taltavik.platform;

public class MyGesture {
    public int lastIndex[];
    public int startIndex[];
    public int samples[][][]; // [pointerIndex][sampleIndex] = x,y
    public long lastTime[];
    /**
     * Set to one twelfth of the virtual height, e.g. 60 pixels at a height of 720.
     */
    public int threshold; // threshold required to be swiped

    public boolean swipeFired[];
    public long swipeTime[];

    public long[][] times;

    public int[] pointerIds;

    public MyGesture() {
        threshold = GameGDX.instance.getVirtualHeight() / 12;
        pointerIds = new int[]{-1, -1, -1, -1};
        // Each pointer slot has room for 1100 samples and times, indexed by lastIndex.
        samples = new int[pointerIds.length][1100][2];
        times = new long[pointerIds.length][1100];
        startIndex = new int[pointerIds.length];
        lastIndex = new int[pointerIds.length];
        for (int i = 0; i < lastIndex.length; i++) lastIndex[i] = -1;
        lastTime = new long[pointerIds.length];

        swipeFired = new boolean[pointerIds.length];
        swipeTime = new long[pointerIds.length];
    }

    public void addSample(int pointerId, int x, int y) {
        int pointerIndex = findPointer(pointerId);
        long currentTime = System.currentTimeMillis();
        // A sample in the same millisecond as the previous one is dropped; lastTime starts at 0,
        // so the first sample of a slot always passes.
        if (currentTime - lastTime[pointerIndex] < 1) { //ignore events if too close (1ms apart)
            return;
        }
        lastIndex[pointerIndex]++;
        samples[pointerIndex][lastIndex[pointerIndex]][0] = x;
        samples[pointerIndex][lastIndex[pointerIndex]][1] = y;
        times[pointerIndex][lastIndex[pointerIndex]] = lastTime[pointerIndex] = System.currentTimeMillis();
    }

    public void release(int pointerId) {
        detectSwipes();

        int pointerIndex = findPointer(pointerId);
        startIndex[pointerIndex] = 0;
        lastIndex[pointerIndex] = -1;
        lastTime[pointerIndex] = 0;
        pointerIds[pointerIndex] = -1;
    }

    public void clearSwipe(int pointerId) {
        int pointerIndex = findPointer(pointerId);

        swipeFired[pointerIndex] = false;
    }

    /**
     * Returns the slot already holding pointerId, else claims the first free slot (-1); with all
     * four busy it returns slot 0 without changing its id, so a fifth pointer's samples land in
     * slot 0.
     */
    public final int findPointer(int pointerId) {
        //find if we are tracking this pointer already
        int pointers = pointerIds.length;
        for (int i = 0; i < pointers; i++) {
            if (pointerId == pointerIds[i]) {
                return i;
            }
        }
        // new pointer
        for (int i = 0; i < pointers; i++) {
            if (pointerIds[i] == -1) {
                pointerIds[i] = pointerId;
                return i;
            }
        }
        return 0;
    }


    /**
     * startIndex is only ever set to 0, so each gesture is measured from its first sample to its
     * latest one.
     */
    public void detectSwipes() {
        long now = System.currentTimeMillis();

        for (int pointer = 0; pointer < pointerIds.length; pointer++) {
            //if we havent set this pointerId yet dont process
            if (pointerIds[pointer] == -1) continue;
            //fewer than 1 points available no need to process
            if (lastIndex[pointer] == -1) continue;

            //after a swipe has fired, only wait for the cooldown to pass
            if (swipeFired[pointer]) {
                //reset tracking once half a second has passed since the last swipe
                if (now - swipeTime[pointer] > 500) {
                    startIndex[pointer] = 0;
                    lastIndex[pointer] = -1;
                    lastTime[pointer] = 0;
                    pointerIds[pointer] = -1;

                    swipeFired[pointer] = false;
                }
            } else {

                //drop the gesture if its first sample is older than a second
                if (times[pointer][startIndex[pointer]] != 0 && now - times[pointer][startIndex[pointer]] > 1000) {
                    startIndex[pointer] = 0;
                    lastIndex[pointer] = -1;
                    lastTime[pointer] = 0;
                    pointerIds[pointer] = -1;

                    swipeFired[pointer] = false;
                    continue;
                }

                // Deltas are start minus end: a finger moving from x 300 to 200 gives deltaX 100,
                // and with threshold 60 and smaller vertical movement that fires onSwipe(118,
                // ...).
                int deltaX = samples[pointer][startIndex[pointer]][0] - samples[pointer][lastIndex[pointer]][0];
                int deltaY = samples[pointer][startIndex[pointer]][1] - samples[pointer][lastIndex[pointer]][1];

                // Horizontal wins only when strictly larger, so equal deltas go to the vertical
                // check.
                if (Math.abs(deltaX) > Math.abs(deltaY)) { // horizontal swipe
                    if (Math.abs(deltaX) > threshold) {
                        if (deltaX > 0) {
                            GameGDX.instance.gameManager.onSwipe(118, pointerIds[pointer]);

                            // Samples are cleared but the pointer id is kept; since slots with no
                            // samples are skipped before the cooldown check, the slot is freed
                            // only after new samples arrive past 500 ms, or on release.
                            swipeFired[pointer] = true;
                            swipeTime[pointer] = now;
                            startIndex[pointer] = 0;
                            lastIndex[pointer] = -1;
                            lastTime[pointer] = 0;
                        } else {
                            GameGDX.instance.gameManager.onSwipe(119, pointerIds[pointer]);

                            swipeFired[pointer] = true;
                            swipeTime[pointer] = now;
                            startIndex[pointer] = 0;
                            lastIndex[pointer] = -1;
                            lastTime[pointer] = 0;
                        }
                    }
                } else if (Math.abs(deltaY) > threshold) { // vertical swipe
                    if (deltaY > 0) {
                        GameGDX.instance.gameManager.onSwipe(120, pointerIds[pointer]);

                        swipeFired[pointer] = true;
                        swipeTime[pointer] = now;
                        startIndex[pointer] = 0;
                        lastIndex[pointer] = -1;
                        lastTime[pointer] = 0;
                    } else {
                        GameGDX.instance.gameManager.onSwipe(121, pointerIds[pointer]);

                        swipeFired[pointer] = true;
                        swipeTime[pointer] = now;
                        startIndex[pointer] = 0;
                        lastIndex[pointer] = -1;
                        lastTime[pointer] = 0;
                    }
                }
            }
        }
    }

}
