/*
 * Draws an equirectangular world map for the clock's current instant and lets the user move the
 * ground station on it. paint builds the picture in layers between beginPaint and endPaint:
 * background, hatched night side, reference lines and axes, continent outlines from OUTLINES, then
 * the Sun cross, Moon marker, red station dot and frame, so each later layer sits on top of the
 * earlier ones. The Sun's map longitude comes from the fractional part of the clock ticks, and the
 * Moon's from the Sun's longitude plus their right-ascension difference. pointerPressed and the
 * arrow keys in keyPressed change the station location held by the shared CelestialClock and call
 * resumeRendering, so the change shows on the next paint.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import solmetix.flu.ui.FluApp;

/**
 * A PlotChart whose data x is longitude and data y is latitude, both in degrees; the plot
 * rectangle, scales and the toScreen/toData conversions used below are inherited from the
 * superclass.
 */
public final class WorldMapScreen extends PlotChart {
    /**
     * When true, paint hatches the night side of the Earth before the lines and outlines are
     * drawn; nothing in this class sets it to false.
     */
    private boolean showNight = true;
    /**
     * Smallest declination magnitude, a quarter of a degree, used for the terminator; closer to
     * zero, tan(declination) approaches zero and the division in the terminator formula grows
     * without bound.
     */
    private static final long minSunDeclination = FixedMath.fromFraction(1, 4);

    /**
     * Continent and island outlines on a grid of 360 by 144 units. x is multiplied by xScale
     * directly, so 360 units span the -180 to 180 longitude window and 180 is the middle; y counts
     * down from the top, with 72 at the equator. Each entry's first array is a polyline of x,y
     * pairs joined in order, and an entry with a single pair, such as {179, 24}, draws as one
     * point. The second array holds four values enclosing the points, for example {174, 24, 181,
     * 32} for the first shape.
     */
    private static final short[][][] OUTLINES = new short[][][]{{{174, 32, 181, 31, 181, 29, 180, 29, 177, 27, 178, 25, 177, 24, 175, 24, 174, 27, 177, 29, 175, 30, 174, 32,}, {174, 24, 181, 32,}},
            {{179, 24,}, {179, 24, 179, 24,}},
            {{172, 28, 171, 28, 170, 28, 171, 29, 170, 31, 174, 30, 174, 28, 172, 28,}, {170, 28, 174, 31,}},
            {{157, 20, 161, 21, 167, 20, 165, 20, 164, 18, 156, 19, 157, 20,}, {156, 18, 167, 21,}},
            {{173, 22,}, {173, 22, 173, 22,}},
            {{213, 16, 208, 15, 204, 15, 196, 16, 190, 20, 185, 22, 186, 24, 188, 25, 191, 24, 193, 28, 198, 24, 198, 22, 204, 19, 202, 24, 206, 24, 210, 24, 203, 27, 199, 28, 192, 28, 190, 26, 188, 27, 189, 28, 190, 27, 185, 29, 183, 31, 180, 32, 175, 33, 177, 35, 178, 37, 172, 36, 171, 37, 171, 42, 174, 43, 179, 41, 180, 40, 184, 36, 188, 36, 190, 36, 192, 38, 194, 39, 196, 40, 196, 41, 197, 40, 198, 40, 196, 38, 194, 37, 193, 36, 193, 35, 194, 35, 199, 38, 202, 41, 203, 43, 204, 41, 201, 39, 205, 39, 209, 39, 207, 33, 211, 34, 214, 36, 219, 34, 217, 36, 222, 39, 215, 38, 209, 39, 206, 40, 208, 43, 212, 43, 216, 42, 214, 47, 212, 47,}, {171, 15, 222, 47,}},
            {{213, 44,}, {213, 44, 213, 44,}},
            {{204, 44, 206, 44,}, {204, 44, 206, 44,}},
            {{189, 40, 189, 38,}, {189, 38, 189, 40,}},
            {{195, 42, 193, 41, 195, 41, 195, 42,}, {193, 41, 195, 42,}},
            {{184, 40,}, {184, 40, 184, 40,}},
            {{181, 40,}, {181, 40, 181, 40,}},
            {{183, 40,}, {183, 40, 183, 40,}},
            {{194, 43,}, {194, 43, 194, 43,}},
            {{230, 40, 227, 36, 233, 34, 231, 36, 234, 42, 229, 41, 230, 40,}, {227, 34, 234, 42,}},
            {{212, 47, 204, 46, 200, 44, 198, 47, 190, 44, 191, 42, 189, 43, 181, 43, 186, 43, 180, 44, 173, 45, 168, 49, 163, 54, 163, 60, 163, 62, 167, 65, 172, 68, 178, 68, 184, 67, 189, 68, 189, 72, 193, 79, 191, 85, 195, 90, 196, 94, 198, 99, 203, 99, 208, 98, 215, 92, 215, 88, 221, 84, 219, 76, 222, 72, 228, 68, 231, 64, 231, 62, 225, 64, 220, 60, 217, 55, 213, 49, 216, 50, 220, 55, 223, 61, 229, 60, 235, 58, 240, 54, 236, 51, 234, 52, 232, 52, 228, 48, 231, 47, 235, 50, 237, 49, 240, 51, 247, 52, 251, 55, 253, 53, 253, 56, 255, 60, 257, 65, 260, 61, 261, 59, 265, 56, 268, 54,}, {163, 42, 268, 99,}},
            {{260, 64, 260, 67, 262, 66, 260, 64,}, {260, 64, 262, 67,}},
            {{229, 81, 224, 86, 224, 88, 223, 89, 225, 92, 227, 92, 230, 84, 229, 81,}, {223, 81, 230, 92,}},
            {{235, 62,}, {235, 62, 235, 62,}},
            {{252, 63,}, {252, 63, 252, 63,}},
            {{253, 67,}, {253, 67, 253, 67,}},
            {{238, 88,}, {238, 88, 238, 88,}},
            {{236, 88,}, {236, 88, 236, 88,}},
            {{278, 81,}, {278, 81, 278, 81,}},
            {{286, 80,}, {286, 80, 286, 80,}},
            {{273, 60, 272, 63,}, {272, 60, 273, 63,}},
            {{273, 64,}, {273, 64, 273, 64,}},
            {{274, 65,}, {274, 65, 274, 65,}},
            {{274, 67,}, {274, 67, 274, 67,}},
            {{268, 54, 272, 54, 274, 59, 277, 58, 278, 65, 281, 68, 284, 71, 283, 68, 279, 64, 281, 60, 285, 64, 285, 65, 289, 62, 287, 59, 286, 56, 288, 54, 290, 55, 294, 53,}, {268, 53, 294, 71,}},
            {{289, 57,}, {289, 57, 289, 57,}},
            {{275, 67, 279, 71, 284, 76, 286, 76, 287, 73, 282, 71, 277, 68, 275, 67,}, {275, 67, 287, 76,}},
            {{286, 77, 290, 77, 294, 78, 294, 77, 287, 76, 286, 77,}, {286, 76, 294, 78,}},
            {{296, 78, 298, 78,}, {296, 78, 298, 78,}},
            {{300, 80,}, {300, 80, 300, 80,}},
            {{301, 78, 303, 78,}, {301, 78, 303, 78,}},
            {{303, 81, 307, 78,}, {303, 78, 307, 81,}},
            {{295, 75, 290, 74, 289, 70, 293, 68, 297, 66, 299, 68, 297, 69, 299, 71, 296, 75, 295, 75,}, {289, 66, 299, 75,}},
            {{310, 74,}, {310, 74, 310, 74,}},
            {{306, 74,}, {306, 74, 306, 74,}},
            {{308, 72, 308, 70, 309, 71, 308, 72,}, {308, 70, 309, 72,}},
            {{305, 70, 304, 71, 300, 72, 298, 74, 300, 76, 302, 76, 302, 73, 304, 72, 304, 71,}, {298, 70, 305, 76,}},
            {{305, 73,}, {305, 73, 305, 73,}},
            {{312, 78,}, {312, 78, 312, 78,}},
            {{314, 76,}, {314, 76, 314, 76,}},
            {{311, 72, 318, 77, 317, 78, 323, 79, 325, 78, 331, 80, 328, 76, 324, 74, 318, 73, 311, 72,}, {311, 72, 331, 80,}},
            {{305, 67, 307, 66, 306, 64, 302, 66, 305, 67,}, {302, 64, 307, 67,}},
            {{305, 62,}, {305, 62, 305, 62,}},
            {{302, 63,}, {302, 63, 302, 63,}},
            {{301, 61,}, {301, 61, 301, 61,}},
            {{300, 60, 300, 57, 302, 57, 301, 60, 304, 61, 300, 60,}, {300, 57, 304, 61,}},
            {{333, 93, 330, 89, 326, 86, 325, 83, 324, 83, 322, 80, 321, 85, 319, 85, 316, 84, 317, 81, 311, 81, 309, 84, 307, 82, 303, 85, 301, 87, 294, 89, 294, 93, 296, 97, 295, 99, 297, 100, 300, 99, 304, 99, 310, 97, 314, 98, 316, 100, 318, 98, 320, 101, 325, 102, 330, 101, 330, 100, 333, 98, 334, 94, 333, 93,}, {294, 80, 334, 102,}},
            {{325, 104, 327, 106, 328, 104, 325, 104,}, {325, 104, 328, 106,}},
            {{346, 108, 348, 109, 351, 108, 352, 107, 353, 107, 354, 105, 352, 104, 351, 104, 346, 108,}, {346, 104, 354, 109,}},
            {{355, 104, 359, 102, 357, 102, 353, 100, 355, 102, 354, 103, 355, 104,}, {353, 100, 359, 104,}},
            {{301, 53,}, {301, 53, 301, 53,}},
            {{320, 44, 316, 45, 311, 47, 310, 45, 313, 44, 318, 44, 320, 37, 322, 36, 326, 37, 323, 38, 320, 44,}, {310, 36, 326, 47,}},
            {{328, 36,}, {328, 36, 328, 36,}},
            {{331, 35,}, {331, 35, 331, 35,}},
            {{334, 32,}, {334, 32, 334, 32,}},
            {{322, 34, 323, 28, 324, 31, 322, 34,}, {322, 28, 324, 34,}},
            {{294, 53, 299, 51, 302, 47, 299, 44, 302, 42, 299, 42, 297, 40, 302, 39, 306, 41, 306, 44, 309, 43, 308, 40, 312, 37, 315, 37, 320, 33, 320, 28, 315, 28, 319, 26, 323, 24, 329, 24, 335, 24, 340, 22, 346, 22, 341, 24, 336, 26, 337, 31, 343, 27, 344, 24, 350, 23, 357, 22, 359, 21, 356, 20, 359, 18,}, {294, 18, 359, 53,}},
            {{1, 18, 7, 20, 7, 19, 10, 18, 7, 17, 5, 17, 1, 16,}, {1, 16, 10, 20,}},
            {{359, 16, 355, 16, 350, 16, 349, 17, 342, 16, 338, 15, 332, 16, 330, 14, 322, 14, 321, 16, 316, 16, 310, 16, 305, 12, 300, 14, 294, 13, 288, 14, 294, 11, 290, 10, 285, 8, 278, 11, 270, 12, 267, 13, 261, 14, 255, 14, 249, 13, 248, 17, 245, 13, 241, 16, 242, 17, 235, 17, 234, 16, 230, 17, 228, 18, 226, 17, 220, 20, 217, 20, 215, 18, 221, 18, 215, 16, 213, 16,}, {213, 8, 359, 20,}},
            {{239, 15,}, {239, 15, 239, 15,}},
            {{229, 17,}, {229, 17, 229, 17,}},
            {{320, 12,}, {320, 12, 320, 12,}},
            {{330, 12,}, {330, 12, 330, 12,}},
            {{322, 13,}, {322, 13, 322, 13,}},
            {{283, 9,}, {283, 9, 283, 9,}},
            {{280, 6,}, {280, 6, 280, 6,}},
            {{237, 16, 234, 16, 231, 14, 235, 12, 241, 10, 245, 10, 249, 9, 247, 11, 240, 12, 236, 14, 237, 16,}, {231, 9, 249, 16,}},
            {{137, 24, 140, 20, 145, 18, 149, 16, 150, 16, 154, 16, 158, 16, 155, 13, 160, 12, 160, 8, 164, 7, 168, 6, 162, 6, 160, 5, 155, 4, 148, 5, 140, 5, 135, 7, 130, 6, 125, 7, 120, 6, 115, 8, 112, 9, 110, 10, 110, 12, 115, 12, 120, 12, 125, 14, 126, 19, 130, 21, 132, 23, 135, 23, 137, 24,}, {110, 4, 168, 24,}},
            {{171, 15,}, {171, 15, 171, 15,}},
            {{199, 12,}, {199, 12, 199, 12,}},
            {{202, 9,}, {202, 9, 202, 9,}},
            {{195, 10,}, {195, 10, 195, 10,}},
            {{205, 8,}, {205, 8, 205, 8,}},
            {{119, 63,}, {119, 63, 119, 63,}},
            {{144, 115, 142, 114,}, {142, 114, 144, 115,}},
            {{122, 113, 119, 113,}, {119, 113, 122, 113,}},
            {{88, 72,}, {88, 72, 88, 72,}},
            {{71, 93,}, {71, 93, 71, 93,}},
            {{165, 49,}, {165, 49, 165, 49,}},
            {{163, 49,}, {163, 49, 163, 49,}},
            {{166, 48,}, {166, 48, 166, 48,}},
            {{163, 45,}, {163, 45, 163, 45,}},
            {{152, 40,}, {152, 40, 152, 40,}},
            {{167, 78,}, {167, 78, 167, 78,}},
            {{175, 85,}, {175, 85, 175, 85,}},
            {{171, 40,}, {171, 40, 171, 40,}},
            {{198, 110,}, {198, 110, 198, 110,}},
            {{250, 112,}, {250, 112, 250, 112,}},
            {{101, 64, 103, 65, 105, 63, 108, 62, 108, 63, 110, 62, 112, 63, 115, 64, 117, 63, 120, 66, 123, 67, 126, 67, 128, 68, 130, 70, 130, 72, 135, 73, 140, 74, 143, 76, 145, 76, 145, 78, 142, 82, 141, 82, 141, 84, 140, 88, 138, 90, 133, 91, 131, 92, 131, 94, 130, 96, 127, 99, 125, 100, 123, 100, 122, 99, 123, 101, 122, 102, 118, 102, 117, 104, 115, 104, 116, 106, 114, 108, 113, 108, 114, 109, 112, 112, 111, 112, 112, 114, 115, 115, 113, 117, 110, 116, 107, 115, 105, 113, 104, 111, 106, 109, 105, 108, 107, 107, 108, 105, 106, 104, 106, 101, 108, 98, 108, 92, 110, 88, 110, 86, 105, 84, 103, 81, 101, 78, 99, 76, 99, 75, 100, 73, 99, 73, 100, 71, 101, 71, 102, 69, 103, 68, 103, 66, 101, 64,}, {99, 62, 145, 117,}},
            {{117, 116,}, {117, 116, 117, 116,}},
            {{118, 62,}, {118, 62, 118, 62,}},
            {{119, 60,}, {119, 60, 119, 60,}},
            {{121, 61,}, {121, 61, 121, 61,}},
            {{119, 59,}, {119, 59, 119, 59,}},
            {{118, 58,}, {118, 58, 118, 58,}},
            {{117, 57,}, {117, 57, 117, 57,}},
            {{116, 57,}, {116, 57, 116, 57,}},
            {{114, 57, 113, 57,}, {113, 57, 114, 57,}},
            {{111, 57, 110, 56, 107, 56, 108, 57, 106, 57, 108, 58, 111, 57,}, {106, 56, 111, 58,}},
            {{104, 57, 102, 57,}, {102, 57, 104, 57,}},
            {{100, 56,}, {100, 56, 100, 56,}},
            {{100, 56,}, {100, 56, 100, 56,}},
            {{98, 56,}, {98, 56, 98, 56,}},
            {{106, 56, 102, 56, 103, 55, 100, 54, 98, 53, 95, 54, 99, 53, 102, 54, 106, 56,}, {95, 53, 106, 56,}},
            {{97, 54,}, {97, 54, 97, 54,}},
            {{102, 52,}, {102, 52, 102, 52,}},
            {{102, 50, 103, 50,}, {102, 50, 103, 50,}},
            {{104, 52,}, {104, 52, 104, 52,}},
            {{105, 53,}, {105, 53, 105, 53,}},
            {{107, 53,}, {107, 53, 107, 53,}},
            {{108, 54,}, {108, 54, 108, 54,}},
            {{107, 55,}, {107, 55, 107, 55,}},
            {{24, 56,}, {24, 56, 24, 56,}},
            {{22, 55,}, {22, 55, 22, 55,}},
            {{69, 57,}, {69, 57, 69, 57,}},
            {{88, 34, 90, 33, 92, 34, 95, 33, 96, 35, 99, 36, 98, 35, 98, 36, 97, 37, 96, 36, 94, 36, 94, 38, 92, 39, 92, 36, 93, 35, 96, 35, 93, 35, 92, 34, 90, 35, 88, 34,}, {88, 33, 99, 39,}},
            {{96, 38, 99, 37, 101, 37, 100, 37, 101, 36, 104, 36, 104, 37, 100, 37, 101, 37, 98, 38, 96, 38,}, {96, 36, 104, 38,}},
            {{90, 21, 86, 24, 87, 26, 90, 26, 94, 27, 97, 28, 98, 30, 100, 31, 102, 30, 100, 28, 103, 27, 103, 25, 101, 24, 102, 24, 102, 21, 106, 22, 110, 23, 114, 25, 115, 24, 120, 28, 124, 29, 125, 32, 127, 32, 128, 34, 125, 33, 121, 33, 123, 30, 120, 32, 114, 32, 116, 32, 115, 34, 118, 35, 120, 35, 114, 37, 115, 35, 110, 36, 109, 38, 110, 38, 106, 39, 106, 40, 104, 42, 104, 40, 104, 42, 105, 43, 102, 44, 99, 46, 98, 48, 100, 50, 100, 51, 99, 52, 97, 49, 97, 48, 96, 48, 93, 47, 90, 48, 91, 48, 86, 48, 83, 49, 83, 51, 82, 54, 84, 56, 86, 57, 88, 57, 90, 54, 93, 54, 91, 59, 95, 59, 97, 60, 96, 63, 98, 64, 101, 64, 100, 65, 98, 65, 95, 64, 92, 61, 88, 60, 85, 58, 83, 59, 80, 58, 75, 56, 74, 55, 75, 54, 72, 52, 67, 48, 66, 47, 65, 46, 65, 48, 68, 50, 70, 53, 68, 52, 68, 51, 65, 49, 66, 48, 64, 48, 63, 46, 62, 44, 59, 44, 58, 42, 56, 40, 55, 38, 56, 36, 55, 33, 51, 31, 50, 28, 45, 26, 40, 24, 36, 24, 33, 22, 32, 24, 28, 25, 28, 23, 26, 24, 23, 26, 20, 27, 15, 28, 20, 27, 23, 25, 18, 25, 18, 24, 16, 24, 14, 22, 16, 20, 19, 20, 18, 20, 13, 20, 12, 19, 18, 18, 13, 17, 18, 16, 23, 14, 30, 15, 35, 16, 40, 16, 43, 17, 46, 16, 50, 16, 52, 15, 55, 16, 58, 16, 65, 17, 70, 17, 72, 18, 75, 16, 80, 17, 86, 17, 83, 16, 84, 12, 90, 12, 86, 14, 90, 16, 92, 18, 95, 16, 99, 16, 99, 19, 94, 18, 92, 20, 90, 21,}, {12, 12, 128, 65,}},
            {{95, 19, 93, 20, 95, 21, 97, 20, 100, 20, 95, 19,}, {93, 19, 100, 21,}},
            {{102, 16, 107, 17, 106, 19, 107, 20, 102, 20, 103, 20, 107, 20, 110, 21, 114, 22, 115, 20, 112, 18, 116, 20, 118, 18, 112, 17, 112, 16, 105, 14, 102, 12, 97, 13, 93, 12, 90, 13, 93, 15, 95, 16, 102, 16,}, {90, 12, 118, 22,}},
            {{63, 16, 70, 17, 74, 17, 79, 16, 75, 13, 81, 14, 82, 12, 78, 12, 73, 12, 73, 14, 65, 13, 59, 12, 55, 12, 55, 14, 62, 14, 63, 16,}, {55, 12, 82, 17,}},
            {{112, 5, 106, 5, 100, 5, 93, 5, 90, 7, 95, 8, 92, 10, 90, 10, 96, 9, 103, 8, 110, 8, 112, 5,}, {90, 5, 112, 10,}},
            {{90, 9, 90, 8, 85, 8, 90, 9,}, {85, 8, 90, 9,}},
            {{80, 9,}, {80, 9, 80, 9,}},
            {{69, 10,}, {69, 10, 69, 10,}},
            {{61, 10, 59, 11,}, {59, 10, 61, 11,}},
            {{64, 11, 68, 11, 73, 11,}, {64, 11, 73, 11,}},
            {{80, 11,}, {80, 11, 80, 11,}},
            {{85, 12,}, {85, 12, 85, 12,}},
            {{90, 11, 95, 11,}, {90, 11, 95, 11,}},
            {{49, 29,}, {49, 29, 49, 29,}},
            {{15, 28,}, {15, 28, 15, 28,}},
            {{11, 29,}, {11, 29, 11, 29,}},
            {{7, 30,}, {7, 30, 7, 30,}},
            {{3, 30,}, {3, 30, 3, 30,}},
            {{10, 20,}, {10, 20, 10, 20,}},
            {{1, 139, 5, 139, 10, 139, 15, 139, 20, 140, 25, 140, 30, 140, 25, 139, 25, 136, 30, 136, 35, 136, 28, 135, 21, 133, 26, 133, 32, 134, 35, 132, 40, 132, 45, 132, 50, 132, 53, 133, 58, 130, 65, 131, 70, 132, 75, 131, 79, 129, 85, 130, 90, 130, 95, 130, 100, 130, 105, 131, 112, 130, 111, 127, 115, 124, 120, 124, 123, 123, 118, 124, 115, 126, 117, 127, 118, 128, 120, 130, 117, 132, 110, 134, 105, 135, 110, 135, 115, 136, 120, 136, 125, 135, 130, 134, 135, 134, 135, 136, 130, 136, 125, 136, 132, 136, 124, 136, 129, 136, 129, 134, 134, 133, 139, 132, 144, 130, 149, 130, 154, 128, 159, 129, 164, 129, 169, 128, 172, 128, 176, 128, 179, 127, 184, 128, 189, 128, 194, 127, 198, 126, 203, 128, 209, 125, 213, 125, 215, 124, 219, 124, 224, 126, 229, 126, 233, 126, 234, 129, 237, 128, 244, 126, 249, 125, 254, 125, 259, 125, 264, 124, 268, 124, 271, 125, 276, 124, 280, 124, 284, 125, 289, 125, 294, 125, 299, 124, 304, 125, 309, 126, 314, 127, 319, 127, 324, 128, 329, 128, 336, 129, 332, 130, 327, 131, 327, 134, 334, 133, 339, 134, 343, 134, 343, 135,}, {1, 120, 359, 141,}},};

    /**
     * Fixes the data window to the whole globe, longitude -180 to 180 and latitude -90 to 90, and
     * bounds the inherited scale between 0.3 and 0.8.
     */
    public WorldMapScreen(FluApp app, CelestialClock clock) {
        super(app, clock, "World map", false);

        setEnabled(true);
        this.xMin = -FixedMath.ONE_EIGHTY;
        this.xMax = +FixedMath.ONE_EIGHTY;
        this.yMin = -FixedMath.NINETY;
        this.yMax = +FixedMath.NINETY;
        this.minScale = FixedMath.fromFraction(3, 10);
        this.maxScale = FixedMath.fromFraction(8, 10);
    }

    /**
     * The Sun's longitude dayOffset is 180 minus the fraction of the day times 360: a fraction of
     * 0.5 gives 0, over Greenwich, and 0.25 gives 90. The Moon then sits at dayOffset plus its
     * right ascension minus the Sun's, wrapped into -180 to 180; with dayOffset 0 and the Moon 90
     * degrees ahead in right ascension it lands at 90. Both markers use these values, and the
     * night shading uses dayOffset.
     */
    @Override
    public void paint(Graphics g) {
        // beginPaint returns the Graphics to draw on, or null, in which case every drawing step is
        // skipped but endPaint still runs below.
        final Graphics r = beginPaint(g, "/solmetix/uSolun/images/usolun.png");
        if (r != null) {
            // Get location of ground station.
            final GeoLocation groundStation = clock.getLocation();

            // Calculate screen layout.
            layout();

            // Draw background.
            paintBackground(r);

            // Needed for coordinate system.
            final EquatorialPoint sun = new EquatorialPoint(clock.getSun());

            // Get date and mean time of day.
            final long ticks = clock.getTicks();

            // Calculate offset relative to the Prime Meridian (Greenwich).
            final long dayOffset = FixedMath.wrapRange(FixedMath.ONE_EIGHTY - FixedMath.multiply(ticks - FixedMath.truncate(ticks), FixedMath.THREE_SIXTY), -FixedMath.ONE_EIGHTY, FixedMath.ONE_EIGHTY);

            // Remember Sun's declination.
            long sunDeclination = sun.getDeclination();

            // Needed for Moon's position.
            final EquatorialPoint moon = new EquatorialPoint(clock.getMoon());

            // Calculate Moon's actual cartesian location relative to Greenwich.
            final long moonOffset = FixedMath.wrapRange(dayOffset + moon.getRightAscension() - sun.getRightAscension(), -FixedMath.ONE_EIGHTY, FixedMath.ONE_EIGHTY);
            final long moonDeclination = moon.getDeclination();

            // Draw day/night line.
            if (showNight) {
                // Keep the declination away from zero so the tangent stays usable.
                if (Math.abs(sunDeclination) < minSunDeclination) {
                    // This overwrites the real declination, and the Sun marker drawn later uses it
                    // too. Any value with magnitude below the threshold, including a small
                    // negative one, becomes +minSunDeclination. Night is then shaded as for a
                    // northern-hemisphere summer.
                    sunDeclination = minSunDeclination;
                }
                // The terminator follows tan(latitude) = -cos(hour angle) / tan(declination); the
                // tangent is computed once here and reused for every column, which is why the
                // declination was pushed away from zero just above.
                final long tan = FixedMath.tan(FixedMath.toRadians(sunDeclination));
                r.setColor(0xAAAAAA);
                // The night side is drawn as vertical lines on every third pixel column, giving a
                // hatch rather than a solid fill and a third of the trigonometry per frame.
                final int step = 3;
                for (int i = 0; i < plotWidth; i += step) {
                    // Column i lies at longitude 360*i/plotWidth - 180, so t equals that longitude
                    // minus dayOffset plus a full 360 degrees, which cos ignores; t is the
                    // column's angle from the Sun's meridian. Example: plotWidth 240, i 120 and
                    // dayOffset 0 give t = 360, the Sun's own meridian.
                    final long t = +FixedMath.THREE_SIXTY * i / plotWidth - dayOffset + FixedMath.ONE_EIGHTY;
                    // Continuing the example with a declination of 23: cos 360 = 1 and tan 23 is
                    // about 0.424, so v = atan(-1 / 0.424), about -67, and the terminator crosses
                    // that meridian near 67 degrees south.
                    final long v = FixedMath.toDegrees(FixedMath.atan(FixedMath.divide(-FixedMath.cos(FixedMath.toRadians(t)), tan)));
                    final int y = toScreenY(v);
                    // With the Sun south of the equator the north side is dark, so shading runs
                    // from the terminator up to the plot top; otherwise it runs from the plot
                    // bottom up to the terminator, which in the example darkens the band south of
                    // 67 degrees.
                    if (sunDeclination < 0) {
                        r.drawLine(plotLeft + i, y, plotLeft + i, plotTop);
                    } else {
                        r.drawLine(plotLeft + i, plotTop + plotHeight, plotLeft + i, y);
                    }
                }
            }

            // Draw Meridians and Tropics/Polar circles.
            final long tropicLatitude = FixedMath.fromInt(23);
            drawVerticalLine(r, -FixedMath.NINETY);
            drawVerticalLine(r, +FixedMath.NINETY);
            // The lines at plus and minus 23 degrees mark the tropics, and 90 - 23 = 67 marks the
            // polar circles, all rounded to whole degrees; they match the -67 reached by the
            // terminator example above.
            drawHorizontalLine(r, -tropicLatitude);
            drawHorizontalLine(r, +tropicLatitude);
            drawHorizontalLine(r, +FixedMath.NINETY - tropicLatitude);
            drawHorizontalLine(r, -FixedMath.NINETY + tropicLatitude);

            // Draw axes, numbers and labels in front of/above meridians or other lines.
            drawAxes(r);

            // Draw the continents in green.
            r.setColor(0x008000);

            // Map latitude to y screen coordinate.
            final long outlineYScale = -yScale * 180L / 144L;

            // Paint continent outlines.
            for (int i = 0; i < OUTLINES.length; ++i) {
                // Only the polyline array of each entry is read here; its values are outline
                // units, not degrees, and are scaled separately for x and y below.
                final short[] shape = OUTLINES[i][0];

                // The polyline starts at its own first point, so the j = 0 pass below draws a
                // zero-length line there; that is what turns a one-pair entry into a visible dot.
                int x1 = FixedMath.roundToInt(shape[0] * this.xScale) + plotLeft;
                // Outline y grows southward from plotTop, and 144 outline units span the same
                // height as 180 degrees. Example: y = 72 gives 72 * 180 / 144 = 90 degrees below
                // the top, which is the equator. The sign flip is applied in outlineYScale above
                // because y grows downward here.
                int y1 = FixedMath.roundToInt(shape[1] * outlineYScale) + plotTop;
                // j steps over x,y pairs, so every polyline must have an even number of values or
                // shape[j + 1] would index past the end of the array.
                for (int j = 0; j < shape.length; j += 2) {
                    final int x2 = FixedMath.roundToInt(shape[j] * this.xScale) + plotLeft;
                    final int y2 = FixedMath.roundToInt(shape[j + 1] * outlineYScale) + plotTop;
                    r.drawLine(x1, y1, x2, y2);

                    // That's the end point of this segment, which becomes next segment's start point.
                    x1 = x2;
                    y1 = y2;
                }
            }

            // Draw Sun marker.
            drawCross(r, dayOffset, sunDeclination);

            // Draw Moon marker.
            drawMarker(r, moonOffset, moonDeclination);

            // Draw location of ground station.
            r.setColor(0xFF0000);
            // Filled circle 7 pixels wide whose bounding box starts 3 pixels left of and above the
            // station's screen point, so the point falls at its centre; it is drawn after the
            // outlines and both markers so none of them cover it.
            r.fillArc(toScreenX(groundStation.getLongitude()) - 3, toScreenY(groundStation.getLatitude()) - 3, 7, 7, 0, 360);

            // Draw frame for completeness.
            drawFrame(r);
        }
        // Runs whether or not beginPaint returned a Graphics, so each beginPaint call is matched
        // by an endPaint.
        endPaint(g);
    }

    /**
     * Converts the tapped pixel back to longitude and latitude with the inherited toData methods
     * and makes that point the new ground station; resumeRendering then lets the map redraw with
     * the dot at the tapped place.
     */
    public void pointerPressed(int x, int y) {
        clock.setLocation(new GeoLocation(toDataX(x), toDataY(y)));
        resumeRendering();
    }

    /**
     * The four arrow actions move the ground station in 10 degree steps, the GAME_D action leaves
     * this screen, and any other key goes to the PlotChart handler.
     */
    public void keyPressed(int keyCode) {
        // getGameAction turns the device-specific key code into a Canvas game action, so the same
        // branches work on keypads with different key layouts.
        final int action = getGameAction(keyCode);
        // back button click
        if (action == Canvas.GAME_D) {
            // popScreen returns to the screen that was shown before this one; the station location
            // is left as it is.
            app.popScreen();

            // up button click
        } else if (action == Canvas.UP) {
            final GeoLocation groundStation = clock.getLocation();
            // Latitude grows upward on this map, so UP adds ten degrees; each arrow branch builds
            // a new GeoLocation from the current one and passes it to the clock before asking for
            // a redraw.
            clock.setLocation(new GeoLocation(groundStation.getLongitude(), groundStation.getLatitude() + FixedMath.TEN));
            resumeRendering();

            // down button click
        } else if (action == Canvas.DOWN) {
            final GeoLocation groundStation = clock.getLocation();
            // DOWN subtracts ten degrees of latitude, moving the red dot toward the bottom of the
            // map.
            clock.setLocation(new GeoLocation(groundStation.getLongitude(), groundStation.getLatitude() - FixedMath.TEN));
            resumeRendering();

            // left button click
        } else if (action == Canvas.LEFT) {
            final GeoLocation groundStation = clock.getLocation();
            // LEFT subtracts ten degrees of longitude, moving the dot toward the -180 edge; RIGHT
            // below adds the same step toward +180.
            clock.setLocation(new GeoLocation(groundStation.getLongitude() - FixedMath.TEN, groundStation.getLatitude()));
            resumeRendering();

            // right button click
        } else if (action == Canvas.RIGHT) {
            final GeoLocation groundStation = clock.getLocation();
            clock.setLocation(new GeoLocation(groundStation.getLongitude() + FixedMath.TEN, groundStation.getLatitude()));
            resumeRendering();

            // other button click
        } else {
            // Keys without a handler here fall through to PlotChart, so this screen keeps the
            // inherited key behaviour.
            super.keyPressed(keyCode);
        }
    }
}
