/*
 * Drives the screens and tasks that reach the syndromes API, served by the local HTTPS server in
 * ApiServer. ApiServer keeps its items in a static in-memory map and starts only once, so items
 * posted by one test stay there for the tests that run after it. The tests cover the online
 * directory list, its row images and index, the detail and image screens, fetching by ids, and the
 * upload.
 */
package com.priledor.syndromes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.priledor.syndromes.aws.APIGatewayHelper;
import com.priledor.syndromes.aws.JSONParser;
import com.priledor.syndromes.aws.UploadSyndromes;
import com.priledor.syndromes.ui.DetailActivity2;
import com.priledor.syndromes.ui.DirectoryActivity2;
import com.priledor.syndromes.ui.ImageDetailActivity;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import standin.ApiServer;

/**
 * The jobs that reach the API, against the stand-in of stubs/. Items 7 to 12 (the Spanish
 * syndromes as seeded) are the ones an upload leaves alone.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineTest {

    /** Before the app's environment: the stand-in's TLS classes load before Conscrypt is installed. */
    @BeforeClass
    public static void startStandIn() throws Exception {
        // start is synchronized and returns at once when a server exists, so running this again
        // reuses the same server and its items.
        ApiServer.start();
    }

    /**
     * Asks the adapter for a fresh row with no recycled view; the view isn't attached to the list,
     * yet the image loads still land on it.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void onlineDirectoryListsItemsWithImagesAndOpensTheirDetail() throws Exception {
        final DirectoryActivity2 directory = (DirectoryActivity2) UserSteps.menu(R.id.btnOnlineDirectory);
        final ListView list = directory.findViewById(R.id.listViewDirectory2);
        // waitFor gives up silently after about 200 tries of 50 ms, so the assertion below is what
        // reports a list that never filled.
        UserSteps.waitFor(() -> list.getAdapter().getCount() == 12);
        assertEquals(12, list.getAdapter().getCount());
        // Position 8 holds item id 9, the Down item that the click below passes as its row id.
        assertEquals(9, list.getAdapter().getItemId(8));
        final View down = row(list, 8);
        final View edwards = row(list, 9);
        assertEquals("Down", ((TextView) down.findViewById(R.id.name)).getText().toString());
        // The image is fetched in the background, so the test polls until the drawable arrives.
        UserSteps.waitFor(() -> ((ImageView) down.findViewById(R.id.img)).getDrawable() != null);
        assertNotNull(((ImageView) down.findViewById(R.id.img)).getDrawable());
        // Edwards has no image: the image host answers 404 and the row keeps none.
        Thread.sleep(500);
        // A missing image can't be awaited as a condition, so a fixed pause and a looper run stand
        // in for it before checking that nothing arrived.
        UserSteps.idle();
        assertNull(((ImageView) edwards.findViewById(R.id.img)).getDrawable());

        ((ViewGroup) directory.findViewById(R.id.Index)).getChildAt(3).performClick();
        // The fourth index entry shows its letter as a toast.
        assertEquals("D", ShadowToast.getTextOfLatestToast());

        // Passes the row view, position 8 and id 9, as the list would on a real tap.
        list.performItemClick(down, 8, 9);
        // next runs the main looper, pops the intent the click started and builds that screen from
        // it.
        Activity detail = UserSteps.next(directory);
        assertTrue(detail instanceof DetailActivity2);
        // The headings are English labels and the bodies are the server item's Spanish text.
        assertTrue(page(detail).contains("<h4>Down</h4>Descrito por John Langdon Down"));
        assertTrue(page(detail).contains("<h4>Treatment</h4>Seguimiento multidisciplinar"));
        assertTrue(page(detail).contains("<h4>Pathogeny</h4>La sobreexpresión de genes"));
        assertTrue(page(detail).contains("<h4>Etiology</h4>Trisomía 21 por no disyunción"));
        // The detail screen passes the item id on to the image screen as "syndromId".
        Activity image = UserSteps.tap(detail, detail.findViewById(R.id.backdrop));
        assertTrue(image instanceof ImageDetailActivity);
        assertEquals(9, image.getIntent().getIntExtra("syndromId", 0));
    }

    /**
     * Reads the HTML last handed to loadDataWithBaseURL, which the shadow WebView records without
     * rendering it.
     */
    private static String page(Activity detail) {
        return shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void onlineDetailLeavesOutNaFields() {
        DirectoryActivity2 directory = (DirectoryActivity2) UserSteps.menu(R.id.btnOnlineDirectory);
        final ListView list = directory.findViewById(R.id.listViewDirectory2);
        UserSteps.waitFor(() -> list.getAdapter().getCount() == 12);
        // Position 9 is item id 10, Edwards.
        list.performItemClick(row(list, 9), 9, 10);
        Activity edwards = UserSteps.next(directory);
        assertTrue(page(edwards).contains("<h4>Edwards</h4>"));
        assertFalse(page(edwards).contains("Treatment"));
        // Fields whose value is "NA" must leave no heading and no text on the page.
        assertFalse(page(edwards).contains("NA"));
        // The sound row is hidden for this item.
        assertEquals(View.GONE, edwards.findViewById(R.id.syndromeSoundLinearLayout).getVisibility());
    }

    @Test
    public void fetchByIdsSkipsIdsTheApiLacks() throws Exception {
        // get blocks until the fetch ends; the server answers id 99 with an empty "Items", so only
        // two results come back, in the order asked.
        ArrayList<JSONObject> items = new APIGatewayHelper().execute(new Integer[]{9, 99, 12}).get();
        assertEquals(2, items.size());
        assertEquals("Down", items.get(0).getJSONObject("name").getString("S"));
        assertEquals("Turner", items.get(1).getJSONObject("name").getString("S"));
    }

    @Test
    public void uploadPostsEverySpanishSyndromeByPosition() throws Exception {
        // Uploads, then reads back through the same API; posts go to /prod2/putitem and are stored
        // under their numeric "id".
        new UploadSyndromes().execute(1).get();
        ArrayList<JSONObject> items = new APIGatewayHelper().execute(new Integer[]{0, 3}).get();
        JSONObject angelman = items.get(0);
        assertEquals("Angelman", angelman.getJSONObject("name").getString("S"));
        // The first Spanish syndrome is posted under id 0, so ids follow the positions from zero.
        assertEquals(0, angelman.getJSONObject("id").getInt("N"));
        assertTrue(angelman.getJSONObject("history").getString("S").contains("pediatra inglés"));
        JSONObject edwards = items.get(1);
        assertEquals("Edwards", edwards.getJSONObject("name").getString("S"));
        // "NA" values are posted as text like any other field, not left out.
        assertEquals("NA", edwards.getJSONObject("treatment").getString("S"));
        assertEquals("NA", edwards.getJSONObject("resource").getString("S"));
        // The server's map is keyed by id, so a post under an id already present replaces that
        // item; the count grows only by the ids that were new.
        assertEquals(13, new JSONParser().GetTableDescription().getInt("ItemCount"));
    }
}
