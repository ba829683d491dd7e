/*
 * Tracks where the five shared board cards are drawn and how opaque each card is. Positions come
 * from GameConfig.screenFlag when the class loads, and reset reloads them. setY moves a card off
 * the baseline yConst only while it is still on the baseline. getPaint then dims every card left
 * on the baseline once any card sits above it. One Paint object serves all calls, so its alpha is
 * whatever the most recent getPaint call set. Any screenFlag other than 0 to 4 leaves the arrays
 * null.
 */
package com.lanveria.texas.room.utils;

import android.graphics.Paint;

public class PublicCardsConsants {

    private static int[] positionX;
    private static int[] positionY;
    private static int yConst ;
    /**
     * Shared by every getPaint call. A caller should draw with it before the next call changes its
     * alpha.
     */
    private static Paint p = new Paint();
    static{
        switch(GameConfig.screenFlag){
            case 0:
                positionX = new int[]{140, 178, 216, 254, 292};
                positionY = new int[]{110, 110, 110, 110, 110};
                yConst = 110;
                break;
            case 1:
                positionX = new int[]{140, 178, 216, 254, 292};
                positionY = new int[]{110, 110, 110, 110, 110};
                yConst = 110;
                break;
            case 2:
                positionX = new int[]{214, 277, 340, 403, 466};
                positionY = new int[]{160, 160, 160, 160, 160};
                yConst = 160;
                break;
            case 3:
                positionX = new int[]{241, 304, 367, 430, 493};
                positionY = new int[]{160, 160, 160, 160, 160};
                yConst = 160;
                break;
            case 4:
                positionX = new int[]{241, 304, 367, 430, 493};
                positionY = new int[]{160, 160, 160, 160, 160};
                yConst = 160;
                break;
        }
    }
    
    /**
     * Builds new arrays from the same tables, which undoes every setY shift. This is needed
     * because setY changes the arrays in place.
     */
    public static void reset(){
        switch(GameConfig.screenFlag){
        case 0:
            positionX = new int[]{140, 178, 216, 254, 292};
            positionY = new int[]{110, 110, 110, 110, 110};
            yConst = 110;
            break;
        case 1:
            positionX = new int[]{140, 178, 216, 254, 292};
            positionY = new int[]{110, 110, 110, 110, 110};
            yConst = 110;
            break;
        case 2:
            positionX = new int[]{214, 277, 340, 403, 466};
            positionY = new int[]{160, 160, 160, 160, 160};
            yConst = 160;
            break;
        case 3:
            positionX = new int[]{241, 304, 367, 430, 493};
            positionY = new int[]{160, 160, 160, 160, 160};
            yConst = 160;
            break;
        case 4:
            positionX = new int[]{241, 304, 367, 430, 493};
            positionY = new int[]{160, 160, 160, 160, 160};
            yConst = 160;
            break;
    }
    }
    /**
     * The shift applies only while the card is still on the baseline, so calling this again does
     * nothing. For example, with flag 2, setY(2,-15) moves card 2 from 160 to 145, and a second
     * call leaves it at 145.
     */
    public static void setY(int index,int deepx){
        if(positionY[index] == yConst){
            positionY[index] += deepx;
        }
    }
    
    public static int getX(int index){
        return positionX[index];
    }
    
    public static int getY(int index){
        return positionY[index];
    }
    
    /**
     * Dims only when some card has moved above the baseline, meaning its y is below yConst. For
     * example, with flag 2 and card 0 at 145, card 3 at 160 gets alpha 125 and card 0 gets 250. A
     * downward shift, with y above yConst, never triggers the dimming. Index must be 0 to 4.
     */
    public static Paint getPaint(int index ){
        boolean gameOver = false;
        for(int i = 0; i < positionY.length; i++){
            if(positionY[i] < yConst){
                gameOver = true;
                break;
            }
        }
        if(positionY[index] == yConst && gameOver){
            p.setAlpha(125);
        } else {
            p.setAlpha(250);
        }
        return p;
    }
}
