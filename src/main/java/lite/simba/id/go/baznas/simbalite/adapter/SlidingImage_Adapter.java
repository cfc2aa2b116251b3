/*
 * Supplies a ViewPager with one page per image URL, each page an ImageView inflated from
 * slidingimages_layout and filled by Picasso. Each time a page is created, its URL is dropped from
 * Picasso's cache and fetched again with memory and network caching off, showing background_scan
 * until the image loads. No pager state is saved or restored.
 */
package lite.simba.id.go.baznas.simbalite.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import lite.simba.id.go.baznas.simbalite.R;

public class SlidingImage_Adapter extends PagerAdapter {


	private ArrayList<String> IMAGES;
	private LayoutInflater inflater;
	private Context context;


	public SlidingImage_Adapter(Context context, ArrayList<String> IMAGES) {
		this.context = context;
		this.IMAGES=IMAGES;
		inflater = LayoutInflater.from(context);
	}


	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		// IMAGES must be non-null; its size is the page count.
		return IMAGES.size();
	}

	@Override
	public Object instantiateItem(ViewGroup view, int position) {
		View imageLayout = inflater.inflate(R.layout.slidingimages_layout, view, false);

		ImageView imageView = (ImageView) imageLayout
				.findViewById(R.id.image);

		// Invalidating first makes a revisited page reload the image instead of reusing a cached
		// bitmap.
		Picasso.get().invalidate(IMAGES.get(position));
		Picasso.get()
				.load(IMAGES.get(position))
				.networkPolicy(NetworkPolicy.NO_CACHE)
				.memoryPolicy(MemoryPolicy.NO_CACHE)
				.placeholder(R.drawable.background_scan)
				.into(imageView);


		view.addView(imageLayout, 0);

		return imageLayout;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the inflated layout itself, so the page view and its key object
		// are the same.
		return view.equals(object);
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}
}
