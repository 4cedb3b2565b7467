/*
 * Splits a total health value into segments of 100 points, gives each segment an RGB colour from
 * the palette, and answers per-health queries about the current segment, how full it is, and the
 * colour of the segment after it. reset builds the segment array. Every query turns hp into an
 * index by counting the whole hundreds already lost from maxHealth, so frames[0] is the first
 * segment to drain. The "next" queries read the following segment and return 0 once the last
 * segment is reached. Any negative hp gives 0 from every query.
 */
package com.taltavik.newgameproject;

public class MultiColourHealthBar
{
    //A HealthFrame corresponds to one segment of differently colored healthbar
    public class HealthFrame
    {
        /**
         * Colour channels of this segment, copied from one row of colours.
         */
        public int r,g,b;
        /**
         * Health this segment holds: 100, or the remainder for the last, partial segment.
         */
        public float length;
        public HealthFrame(int r,int g, int b ,float len)
        {
           this.r=r;
           this.g=g;
           this.b=b;
           length=len;
        }

        public int getBlue() {
            return b;
        }

        public int getGreen() {
            return g;
        }

        public float getLength() {
            return length;
        }

        public int getRed() {
            return r;
        }
    }

    /**
     * Rows of {r, g, b}. When there are more segments than rows, the index wraps with modulo.
     */
    public static int[][] colours  = { { 0xff, 0, 0 }, { 7, 121, 234 },{ 0x45, 0xDB, 0x4F },
        { 0xFF, 0xF0, 0xA }, { 1, 63, 135 }, { 51, 255, 204 },
        { 0xff, 0x7f, 0 }, { 102, 153, 255 }, { 0, 153, 0 }, { 0xff, 0xcc, 0 },
        { 0x71, 0, 0xD3 }, { 255, 0x99, 255 }, { 0xff, 153, 102 },
        { 51, 255, 102 }, { 0xff, 0xff, 51 }, { 0xff, 0x66, 0xff }, { 51, 153, 255 }, { 0xff, 153,
        51 }, { 153, 51, 255 }, };

    //state variables for Multicolor frames
    public HealthFrame frames[];
    /**
     * Full health that the frames were built from. The index queries measure lost health against
     * it.
     */
    public float maxHealth;

    public MultiColourHealthBar(float totalHealth)
    {
        maxHealth=totalHealth;
        frames=reset(totalHealth);
    }
    public final HealthFrame[] reset(float totalHealth) {
        // Number of segments is the whole hundreds, plus one when there is a remainder. For
        // example, 250 gives 2 + 1 = 3 segments.
        int len=(int) (totalHealth/100);
        if(totalHealth%100>0)
            len++;
        HealthFrame[] frames=new HealthFrame[len];
        for(int i=0;i<frames.length;i++)
        {
            // Colours are taken in reverse order, so the last segment always uses colours[0]. With
            // 3 segments, i=0,1,2 take rows 2,1,0.
            int r=frames.length-i-1;
            int r1=(colours[r%colours.length][0]);
            int g1=(colours[r%colours.length][1]);
            int b1=(colours[r%colours.length][2]);
            float len1=100;
            // Only the last segment takes the remainder. For 250 the lengths are 100, 100 and 50.
            if(i==frames.length-1 && totalHealth%100>0)
                len1=totalHealth%100;
            frames[i]=new HealthFrame(r1,g1,b1,len1);

        }
        return frames;
    }
    public int alphaOf(float hp) {
        if(hp<0)
        {
            return (0);
        }

        return (255);
    }
    /**
     * Leaves frames null, so reset must assign frames again before any query that indexes it.
     */
    public void clear() {
        frames=null;

    }
    public int frameIndex(float hp)
    {	return (int)((maxHealth-hp)/100);}

    public int alphaAt(float hp)
    {
        if(hp<0)
        {
            return (0);
        }
        int index=frameIndex(hp);
        // There is no segment after the last one, so alpha is 0 there.
        if(index>=frames.length-1)
        {
            return (0);
        }
        return 255;
    }

    public float fractionInFrame(float hp)
    {//Which fraction in a frame is occupied by the current health
        if(hp<0)
        {
            return (0);
        }
        // Lost health. The remainder within the current segment is divided by that segment's own
        // length, so partial segments are handled.
        float hp1=maxHealth-hp;
        int index=(int)(hp1/100f);
        if(index>=frames.length)
        {
            return (0f);
        }
        // With maxHealth 250 and hp 180: 1 - 70/100 = 0.3. With hp 40: hp1 = 210, index 2, and 1 -
        // 10/50 = 0.8, which matches 40 out of 50.
        float ret=1-((hp1%100f)/frames[index].getLength());
        return ret;
    }

    public int nextRedAt(float hp)
    {
        if(hp<0)
            return (0);
        int index=frameIndex(hp);
        // The next* methods look at index+1, so they stop one segment earlier than the *At
        // methods.
        if(index>=frames.length-1)
            return (0);

        return (frames[index+1].getRed());
    }

    public int nextBlueAt(float hp)
    {
        if(hp<0)
        {
            return (0);
        }
        int index=frameIndex(hp);
        if(index>=frames.length-1)
            return (0);
        return (frames[index+1].getBlue());

    }
    public int nextGreenAt(float hp)
    {
        if(hp<0)
        {
            return (0);
        }
        int index=frameIndex(hp);
        if(index>=frames.length-1)
        {
            return (0);
        }
        return (frames[index+1].getGreen());

    }
    public int redAt(float hp)
    {
        if(hp<0)
        {
            return (0);
        }
        int index=frameIndex(hp);
        // Here the bound is frames.length, not frames.length-1, because the current segment itself
        // is read.
        if(index>=frames.length)
        {
            return (0);
        }
        return (frames[index].getRed());

    }
    public int greenAt(float hp)
    {
        if(hp<0)
        {
            return (0);
        }
        int index=frameIndex(hp);
        if(index>=frames.length)
        {
            return (0);
        }
        return (frames[index].getGreen());

    }

    public int blueAt(float hp)
    {
        if(hp<0)
        {
            return (0);
        }
        int index=frameIndex(hp);
        if(index>=frames.length)
        {
            return (0);
        }
        return (frames[index].getBlue());

    }

}
