package slideshow.moviemaker.photostovideomaker.common.data;

/**
 * The ordered items of the photo grid. The grid reads them by position and reorders them as the
 * user drags.
 */
public abstract class AbstractDataProvider {

    public static abstract class Data {
        /**
         * The item's image path.
         */
        public abstract String getPath();
    }

    public abstract int getCount();

    public abstract Data getItem(int index);

    /**
     * Takes the item at fromPosition out and puts it back at toPosition; the items between shift
     * by one.
     */
    public abstract void moveItem(int fromPosition, int toPosition);
}
