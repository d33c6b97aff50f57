package slideshow.moviemaker.photostovideomaker;

/**
 * One row of the home screen's menu popup: a title and the drawable id of its icon.
 */
public class Menuitems {

    private String title;
    private int icon;

    public Menuitems(String title, int icon) {
        this.title = title;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }
}
