/*
 * Plays queued animations one at a time on a canvas. addAnimation appends to a list under that
 * list's lock. Each drawSelf call moves the head of the list into currentAnimation when none is
 * current, then runs its exec on the canvas. The current animation stays until it is cleared by
 * setCurrentAnimation(null), by reset, or by exec throwing.
 */
package com.lanveria.texas.room.manager;

import android.graphics.Canvas;

import com.lanveria.texas.room.animation.Animation;

import java.util.ArrayList;
import java.util.List;

/**
 * 动画管理器
 * 
 */
public class AnimationManager {
    private List<Animation> animationList = new ArrayList<Animation>();  // 动画列表
    private Animation currentAnimation;

    public void reset() {
        animationList.clear();
        currentAnimation = null;
    }

    public Animation getCurrentAnimation() {
        return currentAnimation;
    }

    public void setCurrentAnimation(Animation currentAnimation) {
        this.currentAnimation = currentAnimation;
    }

    // 执行动画
    public void drawSelf(Canvas canvas) {
        // 从等待队列中取出动画
        if (currentAnimation == null) {
            // addAnimation locks the same list, so reading and removing the head happen as one
            // step against concurrent adds.
            synchronized (animationList) {
                if (animationList.size() > 0) {
                    currentAnimation = animationList.get(0);
                    animationList.remove(0);
                }
            }
        }

        if (currentAnimation != null) {
            try {
                currentAnimation.exec(canvas);
            } catch (Exception e) {
                e.printStackTrace();
                // A throwing animation is dropped so that the next drawSelf moves on to the next
                // queued one instead of failing on every frame.
                currentAnimation = null;
            }
        }
    }

    // 添加动画
    public void addAnimation(Animation t) {
        synchronized (animationList) {
            animationList.add(t);
        }
    }

}
