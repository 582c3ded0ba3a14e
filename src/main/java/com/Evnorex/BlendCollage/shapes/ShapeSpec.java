package com.Evnorex.BlendCollage.shapes;

import com.Evnorex.BlendCollage.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A crop shape: SVG path data for PathParser, the size of the path's box and the drawable shown in
 * the shape list.
 */
public class ShapeSpec {

    private final String pathData;
    private final float width, height;
    private final int drawableId;

    public ShapeSpec(String pathData, float width, float height, int drawableId) {
        this.pathData = pathData;
        this.width = width;
        this.height = height;
        this.drawableId = drawableId;
    }

    /**
     * Every path fills a 100 x 100 box.
     */
    public static List<ShapeSpec> createShapes() {
        List<ShapeSpec> shapes = new ArrayList<>();
        shapes.add(new ShapeSpec("M50,0 A50,50 0 1,1 50,100 A50,50 0 1,1 50,0 Z", 100, 100, R.drawable.shape_circle));
        shapes.add(new ShapeSpec("M50,100 C20,78 0,56 0,31 C0,13 13,0 30,0 C40,0 47,6 50,15 C53,6 60,0 70,0 C87,0 100,13 100,31 C100,56 80,78 50,100 Z", 100, 100, R.drawable.shape_heart));
        shapes.add(new ShapeSpec("M50,0 L62,38 L100,38 L69,61 L81,100 L50,76 L19,100 L31,61 L0,38 L38,38 Z", 100, 100, R.drawable.shape_star));
        shapes.add(new ShapeSpec("M0,0 L100,0 L100,100 L0,100 Z", 100, 100, R.drawable.shape_square));
        return shapes;
    }

    public String getPathData() {
        return pathData;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public int getDrawableId() {
        return drawableId;
    }
}
