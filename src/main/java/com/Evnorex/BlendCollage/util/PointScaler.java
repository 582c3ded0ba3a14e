/*
 * Fits a box of width-to-height ratio f inside p, using full height unless that is too wide.
 */
package com.Evnorex.BlendCollage.util;

import android.graphics.Point;

public class PointScaler {

    public static Point scalePoint(float f,Point p){

        int height=p.y;
        int width=Math.round(height*f);
        int maxWidth=p.x;

        // Example: f=2, p=(300,200) gives width 400, over 300, so the result is (300,150).
        if(width>maxWidth){
            width=maxWidth;
            height=Math.round(width/f);
        }

        return new Point(width,height);
    }
}
