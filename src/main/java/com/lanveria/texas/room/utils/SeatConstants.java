/*
 * Gives the screen x and y of nine seats, numbered 1 to 9, for the layout chosen by
 * GameConfig.screenFlag when the class loads. Flags 0 and 1 share a table, and so do flags 3 and
 * 4. Any other flag leaves the arrays null. The getters map seatId to index seatId-1.
 */
package com.lanveria.texas.room.utils;

public class SeatConstants {
    private static  int[] POSITIONX;
    private static  int[] POSITIONY;

    static {
        // Chosen once, when the class loads. Changes to screenFlag afterwards have no effect here.
        switch (GameConfig.screenFlag) {
            case 0:
                POSITIONX = new int[] { 252, 358, 381, 264, 147, 31, 11, 31, 139 };
                POSITIONY = new int[] { 4, 33, 119, 202, 202, 196, 110, 19, 4 };
                break;
            case 1:
                POSITIONX = new int[] { 252, 358, 381, 264, 147, 31, 11, 31, 139 };
                POSITIONY = new int[] { 4, 33, 119, 202, 202, 196, 110, 19, 4 };
                break;
            case 2:
                POSITIONX = new int[] { 420, 581, 647, 465, 280, 100, 16, 100, 255 };
                POSITIONY = new int[] { 13, 32, 168, 290, 299, 292, 156, 20, 13 };
                break;
            case 3:
                POSITIONX = new int[] { 447, 608, 674, 519, 307, 127, 43, 127, 282 };
                POSITIONY = new int[] { 13, 32, 168, 290, 299, 292, 156, 20, 13 };
                break;
            case 4:
                POSITIONX = new int[] { 447, 608, 674, 519, 307, 127, 43, 127, 282 };
                POSITIONY = new int[] { 13, 32, 168, 290, 299, 292, 156, 20, 13 };
                break;
        }

    }

    /*
     * seatId:1~9
     */
    public static int getPositionX(int seatId) {
        // Shifts the one-based seat to a zero-based index. For example, with flag 2, seat 1 reads
        // index 0 and gives 420, while seat 0 or 10 gives -1.
        if (seatId >= 1 && seatId <= 9) {
            return POSITIONX[seatId - 1];
        }
        return -1;
    }

    /*
     * seatId:1~9
     */
    public static int getPositionY(int seatId) {
        if (seatId >= 1 && seatId <= 9) {
            return POSITIONY[seatId - 1];
        }
        return -1;
    }
}
