/*
 * Gives the x and y positions of nine pot spots, indexed 0 to 8, for the current screen layout.
 * The static block picks one fixed table per GameConfig.screenFlag value. Flags 0 and 1 share a
 * table, and so do flags 3 and 4. Any other flag leaves both arrays null, so even an in-range
 * lookup then throws NullPointerException.
 */
package com.lanveria.texas.room.utils;

public class PoolConstants {
    private static  int[] POSITIONX;
    private static  int[] POSITIONY;

    static {
        // The switch runs once, when the class is loaded. Changing screenFlag after that does not
        // change the tables.
        switch (GameConfig.screenFlag) {
            case 0:
                POSITIONX = new int[] { 150, 230, 305, 345, 120, 119, 328, 256,
                        341 };
                POSITIONY = new int[] { 162, 164, 162, 169, 132, 108, 104, 90,
                        121 };
                break;
            case 1:
                POSITIONX = new int[] { 150, 230, 305, 345, 120, 119, 328, 256,
                        341 };
                POSITIONY = new int[] { 162, 164, 162, 169, 132, 108, 104, 90,
                        121 };
                break;
            case 2:
                POSITIONX = new int[] { 258, 418, 338, 483, 448, 198, 508, 198,
                        378 };
                POSITIONY = new int[] { 250, 250, 250, 250, 250, 225, 195, 175,
                        260 };
                break;
            case 3:
                POSITIONX = new int[] { 285, 445, 365, 510, 475, 225, 535, 225,
                        405 };
                POSITIONY = new int[] { 250, 250, 250, 250, 250, 225, 195, 175,
                        260 };
                break;
            case 4:
                POSITIONX = new int[] { 285, 445, 365, 510, 475, 225, 535, 225,
                        405 };
                POSITIONY = new int[] { 250, 250, 250, 250, 250, 225, 195, 175,
                        260 };
                break;
        }
    }

    /**
     * Index range is 0 to 8, and anything else returns -1. For example, with flag 2,
     * getPositionX(1) gives 418 and getPositionX(9) gives -1.
     */
    public static int getPositionX(int num) {
        if (num >= 0 && num <= 8) {
            return POSITIONX[num];
        }
        return -1;
    }

    public static int getPositionY(int num) {
        if (num >= 0 && num <= 8) {
            return POSITIONY[num];
        }
        return -1;
    }
}
