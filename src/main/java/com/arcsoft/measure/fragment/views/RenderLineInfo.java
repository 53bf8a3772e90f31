/*
 * Holds drawing settings as public static fields: stroke widths, point and pin sizes, text size, a
 * point-shape name and colour values, grouped into cube, line, human and general dashed/undashed
 * sets. No field is final, so any code can reassign a value, and every later reader sees the new
 * one.
 */
package com.arcsoft.measure.fragment.views;

public class RenderLineInfo {

    /**
     * Float widths sit beside int sizes, so code that reads both mixes fractional and whole-number
     * measures.
     */
    public static float UNDASHED_STROKE_WIDTH = 7.5f;

    public static float DASHED_STROKE_WIDTH = 6;

    public static float HITCENTER_POINT_WIDTH = 24;

    public static int CUBE_DASHED_LINE_FRONT_COLOR = 0xAAFFFFFF;

    public static int CUBE_DASHED_LINE_BACK_COLOR = 0x4DFFFFFF;

    public static int CUBE_UNDASHED_LINE_FRONT_COLOR = 0xF2FFFFFF;

    public static int CUBE_UNDASHED_LINE_BACK_COLOR = 0x8CFFFFFF;

    public static int CUBE_DASHED_POINT_FRONT_COLOR = 0xB4FFFFFF;

    public static int CUBE_DASHED_POINT_BACK_COLOR = 0x9AFFFFFF;

    public static int CUBE_UNDASHED_POINT_FRONT_COLOR = 0xFFFFFFFF;

    public static int CUBE_UNDASHED_POINT_BACK_COLOR = 0x9AFFFFFF;

    /**
     * The cube dashed and undashed line and point sizes all start at 6, but they are separate
     * fields and can be changed one at a time.
     */
    public static int CUBE_DASHED_LINE_SIZE = 6;

    public static int CUBE_UNDASHED_LINE_SIZE = 6;

    public static int CUBE_DASHED_POINT_SIZE = 6;

    public static int CUBE_UNDASHED_POINT_SIZE = 6;

    public static int LINE_DASHED_LINE_FRONT_COLOR = 0xCCFFFC00;

    public static int LINE_DASHED_LINE_SIZE = 6;

    public static int LINE_DASHED_POINT_FRONT_COLOR = 0xFFFFF200;

    public static int LINE_DASHED_BUBBLE_COLOR = 0xCCFFFC00;


    public static int LINE_DASHED_POINT_SIZE = 14;



    public static int LINE_UNDASHED_LINE_FRONT_COLOR = 0xFFFFFFFF;

    public static int LINE_UNDASHED_LINE_SIZE = 7;

    public static int LINE_UNDASHED_POINT_FRONT_COLOR = 0xFFFFFFFF;

    public static int LINE_UNDASHED_POINT_COLOR = 0xCCFAFAFA;

    public static int LINE_UNDASHED_POINT_SIZE = 14;




    public static int HUMAN_DASHED_CIRCLE_COLOR = 0xFFFFFFFF;

    public static int HUMAN_DASHED_LINE_COLOR = 0xFFFFF200;

    public static int HUMAN_DASHED_POINT_COLOR = 0xFFFFF200;




    public static int HUMAN_UNDASHED_CIRCLE_COLOR = 0xFFFFFFFF;

    public static int HUMAN_UNDASHED_LINE_COLOR = 0xFFFFFFFF;

    public static int HUMAN_UNDASHED_POINT_COLOR = 0xFFFFFFFF;



    /**
     * These general dashed and undashed colours start with the same values as the cube colours of
     * the same names, but they are separate fields, so reassigning one set leaves the other
     * unchanged.
     */
    public static int DASHED_LINE_FRONT_COLOR = 0xAAFFFFFF;

    public static int DASHED_LINE_BACK_COLOR = 0x4DFFFFFF;

    public static int DASHED_POINT_FRONT_COLOR = 0xB4FFFFFF;

    public static int DASHED_POINT_BACK_COLOR = 0x9AFFFFFF;


    public static int UNDASHED_LINE_FRONT_COLOR = 0xF2FFFFFF;

    public static int UNDASHED_LINE_BACK_COLOR = 0x8CFFFFFF;

    public static int UNDASHED_POINT_FRONT_COLOR = 0xFFFFFFFF;

    public static int UNDASHED_POINT_BACK_COLOR = 0x9AFFFFFF;


    public static float TEXT_SIZE = 40.0f;

    public static int PIN_SIZE = 200;

    /**
     * The shape is plain text, so any comparison against it must match the exact spelling and
     * case.
     */
    public static String LINE_POINT_SHAPE = "Oval";

    public static int TEXT_COLOR = 0xFF000000;

    /**
     * Both screen dimensions start at 0 and keep that value until some code assigns them.
     */
    public static float SCREEN_WIDTH_FLOAT = 0;

    public static float SCREEN_HEIGHT_FLOAT = 0;

    public static float POINT_WIDTH = 14;

}
