/*
 * Declares two no-argument callbacks: a home press and a home long press.
 */
package slideshow.moviemaker.photostovideomaker.homeclick;

public interface OnHomePressedListener {
    public void onHomeLongPressed();

    public void onHomePressed();
}
