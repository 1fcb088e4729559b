/*
 * Builds a 400 ms rotation between the given angles, pivoting on the view's centre (0.5 of its
 * width and height); callers must attach and start it.
 */
package in.talvetia.business.Util;

import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

public class AnimUtils {

    public static RotateAnimation startRotation(float fromDegree,float  toDegrees){
        RotateAnimation anim = new RotateAnimation(fromDegree, toDegrees, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(400);
        return anim;
    }
}
