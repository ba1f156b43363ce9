// Stand-in for the RippleEffect library (com.github.traex.rippleeffect, a lollipin dependency not in this build).
package com.andexert.library;

public interface RippleAnimationListener {
    void onRippleAnimationEnd();
}
