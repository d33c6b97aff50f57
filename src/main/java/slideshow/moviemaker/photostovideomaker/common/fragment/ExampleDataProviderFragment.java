package slideshow.moviemaker.photostovideomaker.common.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import slideshow.moviemaker.photostovideomaker.common.data.AbstractDataProvider;

/**
 * A fragment without a view that holds the photo grid's data provider, built from a copy of the
 * given image paths. Changing the caller's list afterwards does not change the provider.
 */
public class ExampleDataProviderFragment extends Fragment {

    private static final String ARG_PATHS = "paths";
    private AbstractDataProvider mDataProvider;

    public static ExampleDataProviderFragment getInstance(ArrayList<String> paths) {
        ExampleDataProviderFragment fragment = new ExampleDataProviderFragment();
        Bundle args = new Bundle();
        args.putStringArrayList(ARG_PATHS, new ArrayList<>(paths));
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Built on first use, so it is ready even before the fragment transaction has run.
     */
    public AbstractDataProvider getDataProvider() {
        if (mDataProvider == null) {
            ArrayList<String> paths = getArguments() != null ? getArguments().getStringArrayList(ARG_PATHS) : null;
            mDataProvider = new PathDataProvider(paths != null ? paths : new ArrayList<String>());
        }
        return mDataProvider;
    }

    private static class PathDataProvider extends AbstractDataProvider {
        private final List<PathData> mData = new ArrayList<>();

        PathDataProvider(List<String> paths) {
            for (String path : paths) {
                mData.add(new PathData(path));
            }
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Data getItem(int index) {
            return mData.get(index);
        }

        @Override
        public void moveItem(int fromPosition, int toPosition) {
            if (fromPosition == toPosition) {
                return;
            }
            mData.add(toPosition, mData.remove(fromPosition));
        }
    }

    private static class PathData extends AbstractDataProvider.Data {
        private final String mPath;

        PathData(String path) {
            mPath = path;
        }

        @Override
        public String getPath() {
            return mPath;
        }
    }
}
