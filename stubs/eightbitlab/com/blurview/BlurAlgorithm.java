package eightbitlab.com.blurview;

/**
 * Stand-in for BlurView's BlurAlgorithm (library not served by any registry here): the blur a
 * BlurView is set up with.
 */
public interface BlurAlgorithm {
}
