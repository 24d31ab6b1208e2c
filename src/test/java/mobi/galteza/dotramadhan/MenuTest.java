/*
 * Robolectric tests of the recipes tab: the list holds one recipe per type in a fixed order, a tap
 * opens its details, and the details share it. The detail screen is checked on how it formats
 * times, difficulty and servings taken from the app's menu list, and a recycled list row on
 * loading only its own image.
 */
package mobi.galteza.dotramadhan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mobi.galteza.dotramadhan.adapters.MenuAdapter;
import mobi.galteza.dotramadhan.models.Menu_Model;
import mobi.galteza.dotramadhan.police.ArabicUtilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	private static String text(android.app.Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void listsOneRecipeOfEachTypeOpensOneAndSharesIt() {
		// Tab code 40; the list is set only after the feed loads.
		DotRamadhan_Menu_Conseils menu = AppRun.openTab(40, DotRamadhan_Menu_Conseils.class);
		ListView list = menu.findViewById(R.id.menuList);
		AppRun.waitFor(() -> list.getAdapter() != null);
		assertEquals(5, list.getAdapter().getCount());
		// Allowed type ids per row, in order: row 0 may be type 3 or 8, then come 5, 6, 4 and 7.
		// Each row is titled by the matching Arabic string below, reshaped.
		List<List<String>> types = Arrays.asList(Arrays.asList("3", "8"), Arrays.asList("5"), Arrays.asList("6"),
				Arrays.asList("4"), Arrays.asList("7"));
		int[] titles = { R.string.entryAr, R.string.saladeAr, R.string.brikAr, R.string.platAr, R.string.dessertAr };
		for (int i = 0; i < 5; i++) {
			Menu_Model recipe = (Menu_Model) list.getAdapter().getItem(i);
			assertTrue(types.get(i).contains(recipe.getType_id()));
			TextView titleBar = list.getAdapter().getView(i, null, list).findViewById(R.id.TitleBar);
			assertEquals(ArabicUtilities.reshape(menu.getString(titles[i])), titleBar.getText().toString());
		}

		Menu_Model salad = (Menu_Model) list.getAdapter().getItem(1);
		list.performItemClick(null, 1, 1);
		DotRamadhan_Menu_Details details = Robolectric
				.buildActivity(DotRamadhan_Menu_Details.class, shadowOf(menu).getNextStartedActivity()).setup().get();
		assertEquals(salad.getName(), text(details, R.id.title_recipe));

		details.findViewById(R.id.ab_refresh).performClick();
		// The share button starts a chooser. The send intent inside it carries the recipe name, a
		// blank line, then more text.
		Intent send = shadowOf(details).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(salad.getName() + "\n\n"));
	}

	/**
	 * A salad recipe, type 5 with 20 minutes of cooking, whose difficulty code, preparation time
	 * and servings vary per case.
	 */
	private static Menu_Model recipe(String complexity, String preparation, String servings) {
		Menu_Model recipe = new Menu_Model();
		recipe.setType_id("5");
		recipe.setName("Salade");
		recipe.setComplexity(complexity);
		recipe.setPreparation_time(preparation);
		recipe.setCooking_time("20");
		recipe.setServings(servings);
		recipe.setImage_preview("/img/recipes/preview/4.jpg");
		return recipe;
	}

	private static int icon(android.app.Activity screen, int id) {
		return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void detailRulesForTimesDifficultyAndServings() {
		DotRamadhan app = (DotRamadhan) RuntimeEnvironment.getApplication();
		// The detail screen reads its recipe from the app's menu list at the position extra, so
		// these three sit at positions 0 to 2.
		app.setMenuList(new ArrayList<>(Arrays.asList(recipe("E", "5", "1"), recipe("M", "15", "4"), recipe("D", "8", "0"))));
		// Preparation time is padded to two digits, so 5 gives 05 mn. Difficulty codes E, M and D
		// become Facile, Moyen and Difficile, each with a leading space. For servings, 4 takes the
		// plural while 0 and 1 stay singular.
		String[][] expected = { { "05 mn", " Facile", "1 Personne" }, { "15 mn", " Moyen", "4 Personnes" },
				{ "08 mn", " Difficile", "0 Personne" } };
		// Difficulty icons fill from left to right: one diff icon for E, two for M and three for
		// D, with des_diff for the rest.
		int[][] icons = { { R.drawable.diff, R.drawable.des_diff, R.drawable.des_diff },
				{ R.drawable.diff, R.drawable.diff, R.drawable.des_diff }, { R.drawable.diff, R.drawable.diff, R.drawable.diff } };
		for (int i = 0; i < 3; i++) {
			Intent open = new Intent(app, DotRamadhan_Menu_Details.class).putExtra("position", i);
			DotRamadhan_Menu_Details details = Robolectric.buildActivity(DotRamadhan_Menu_Details.class, open).setup().get();
			assertEquals(expected[i][0], text(details, R.id.prep_time));
			assertEquals("20 mn", text(details, R.id.cook_time));
			assertEquals(expected[i][1], text(details, R.id.difficulty));
			assertEquals(expected[i][2], text(details, R.id.nb_person));
			assertEquals(Arrays.toString(icons[i]), Arrays.toString(new int[] { icon(details, R.id.img_easy),
					icon(details, R.id.img_medium), icon(details, R.id.img_hard) }));
		}

		// opened without its recipe, as after the process restarted, the detail closes
		app.setMenuList(new ArrayList<>());
		Intent open = new Intent(app, DotRamadhan_Menu_Details.class).putExtra("position", 0);
		assertTrue(Robolectric.buildActivity(DotRamadhan_Menu_Details.class, open).setup().get().isFinishing());
	}

	@Test
	public void aRecycledRowShowsItsSpinnerAgainAndOnlyItsOwnImage() {
		// Image downloads wait in a queue. The two recipes get different preview images so
		// checkRecycledRow can tell which image a row shows.
		List<Runnable> downloads = AppRun.holdDownloads();
		ArrayList<Menu_Model> recipes = new ArrayList<>(Arrays.asList(recipe("E", "5", "1"), recipe("M", "15", "4")));
		recipes.get(1).setImage_preview("/img/recipes/preview/5.jpg");
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MenuAdapter adapter = new MenuAdapter(activity, R.layout.recipe_item, recipes);
		AppRun.checkRecycledRow(adapter, downloads, R.id.img);
	}
}
