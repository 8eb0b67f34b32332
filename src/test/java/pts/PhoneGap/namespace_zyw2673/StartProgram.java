/*
 * Opens MainActivity under Robolectric, waits until the home screen has its tabs and news, and
 * gathers into one text block the tab labels, the banner tags, the five title and digest tiles,
 * the news titles and the right menu rows. It then saves a PNG of the window, opens the sliding
 * menu, waits for it to show and saves a second PNG. All screenshots go under target/.
 */
package pts.PhoneGap.namespace_zyw2673;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import pts.PhoneGap.namespace_zyw2673.data.NewsItemBean;

/**
 * The program's start (README): the backend stand-in, then the real UILApplication and MainActivity
 * under Robolectric as the host. Prints what the home screen and the right menu show and saves
 * screenshots. Not a test: `mvn test` does not run it.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class StartProgram extends AppTestCase {

	@Test
	public void start() throws Exception {
		final MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ViewGroup tabs = (ViewGroup) a.findViewById(R.id.linear_news_type);
		final ListView news = (ListView) a.findViewById(R.id.listview);
		// The screen fills in after setup, so everything below is read only once the tabs, the
		// adapter and at least one news item exist; reading earlier would print empty lists.
		waitFor(() -> tabs.getChildCount() > 0 && news.getAdapter() != null && news.getAdapter().getCount() > 0);

		StringBuilder out = new StringBuilder("\n===== home screen =====\ntabs:");
		for (int i = 0; i < tabs.getChildCount(); i++) {
			out.append(" [").append(((TextView) tabs.getChildAt(i)).getText()).append(']');
		}
		// The banners are the children of the first child of scrollimage, and each banner view
		// carries its URL and id as tags; a banner without an id prints as [url ] rather than
		// showing null.
		ViewGroup banners = (ViewGroup) ((ViewGroup) a.findViewById(R.id.scrollimage)).getChildAt(0);
		out.append("\nbanners:");
		for (int i = 0; i < banners.getChildCount(); i++) {
			View b = banners.getChildAt(i);
			out.append(" [").append(b.getTag(R.string.tag_url)).append(' ').append(b.getTag(R.string.tag_id) == null ? "" : b.getTag(R.string.tag_id)).append(']');
		}
		out.append("\ntiles:");
		// The two arrays are paired by index, so tile i prints titles[i] with digests[i], and both
		// must keep the same length.
		int[] titles = { R.id.tv_b1, R.id.tv_b2, R.id.tv_b3, R.id.tv_b4, R.id.tv_b5 };
		int[] digests = { R.id.tv_s1, R.id.tv_s2, R.id.tv_s3, R.id.tv_s4, R.id.tv_s5 };
		for (int i = 0; i < titles.length; i++) {
			out.append(" [").append(((TextView) a.findViewById(titles[i])).getText()).append(" / ")
					.append(((TextView) a.findViewById(digests[i])).getText()).append(']');
		}
		out.append("\nnews:");
		for (int i = 0; i < news.getAdapter().getCount(); i++) {
			out.append("\n  ").append(((NewsItemBean) news.getAdapter().getItem(i)).getTitle());
		}
		out.append("\n===== right menu =====");
		ViewGroup rows = (ViewGroup) a.findViewById(R.id.linear_content);
		for (int i = 0; i < rows.getChildCount(); i++) {
			out.append("\n  ").append(((TextView) rows.getChildAt(i).findViewById(R.id.tv_1)).getText());
		}
		File dir = new File("target");
		dir.mkdirs();
		save(a, new File(dir, "start-home.png"));
		// The second screenshot is taken only after isMenuShowing reports true, so it shows the
		// open menu and not a frame from the middle of the slide.
		a.toggle();
		waitFor(() -> a.getSlidingMenu().isMenuShowing());
		save(a, new File(dir, "start-menu.png"));
		out.append("\nscreenshots: target/start-home.png, target/start-menu.png\n");
		System.out.println(out);
	}

	/**
	 * Measures and lays out the decor view with EXACTLY specs at its current width and height, so
	 * the view is drawn at the size of the window before its pixels go into an ARGB_8888 bitmap;
	 * PNG is lossless, so the quality argument of 100 has no effect.
	 */
	private static void save(MainActivity a, File file) throws Exception {
		View root = a.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
		root.layout(0, 0, root.getWidth(), root.getHeight());
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream os = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
		os.close();
	}
}
