/*
 * Shows one syndrome on a detail screen. onCreate rebuilds a Syndrom from the intent extras with
 * readSyndrom, turns its filled sections into one HTML string with prepareText, and loads that
 * string into a WebView as justified text. loadBackdrop puts the syndrome's drawable, or a logo
 * when it has none, in the collapsing header, and a tap on a real image opens ImageDetailActivity.
 * The options menu shares a short summary together with the image as a resource URI. A nested
 * AsyncTask can fetch one syndrome as JSON by id from a remote endpoint, and ViewHolder groups a
 * section's text with the views meant to show it.
 */
package com.priledor.syndromes.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.bluejamesbond.text.DocumentView;
import com.bumptech.glide.Glide;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.priledor.syndromes.R;
import com.priledor.syndromes.configuration.Configuration;
import com.priledor.syndromes.model.Syndrom;
import com.priledor.syndromes.widget.ArticleBuilder;
import com.priledor.syndromes.widget.JustifiedSpan;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailActivity2 extends AppCompatActivity {

	public static final String EXTRA_NAME = "cheese_name";
	private RecyclerView.Adapter mAdapter;
	private RecyclerView.LayoutManager mLayoutManager;
	private Menu mMenu;

	LinearLayout soundContainer;
	Button sound;

	Syndrom syndrom;

	/**
	 * These are parallel arrays: index i of the Spanish array matches index i of the English one.
	 * Each has ten entries, in the same order in which prepareText appends its sections.
	 */
	private String[] titlesES = new String[] { "Historia","Concepto", "Patogenia", "Fisiología", "Etiología", "Diagnóstico", "Cuadro clínico", "Tratamiento", "Referencias", "Transmisión" };
	private String[] titlesEN = new String[] { "History", "Concept", "Pathogeny", "Phisiology", "Etiology", "Diagnosis", "Clinical Features", "Treatment", "References", "Transmission" };
	private List<ViewHolder> listHolder = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_sample);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		soundContainer = (LinearLayout)findViewById(R.id.syndromeSoundLinearLayout);

		sound = (Button)findViewById(R.id.syndromeSoundButton);

		final CollapsingToolbarLayout collapsingToolbar =
				(CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);


		// The Syndrom must exist before the sound check, title, HTML and backdrop below, since all
		// of them read it.
		syndrom = readSyndrom(getIntent().getExtras());
		// DetailActivity gives none when its search finds nothing: the screen closes.
		if (syndrom == null) {
			finish();
			return;
		}

		// Only the syndromes with an audio sample keep the sound button
		if(syndrom.getName() != null && !syndrom.getName().equals("Cri Du Chat")){
			// A null name skips this branch, so the container stays visible. Otherwise only an
			// exact, case-sensitive match on "Cri Du Chat" keeps it shown.
			soundContainer.setVisibility(View.GONE);
		}

		sound.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(syndrom != null && syndrom.getName() != null) {
					// The switch handles only that one name, so a tap for any other syndrome does
					// nothing.
					switch(syndrom.getName()){
						case "Cri Du Chat":
							SoundPlayerFragment soundPlayerFragment = SoundPlayerFragment.newInstance("cri_du_chat_audio");
							soundPlayerFragment.show(getSupportFragmentManager(),"Sound");
							break;
					}
				}
			}
		});

		String textHtml  = prepareText(syndrom);

		collapsingToolbar.setTitle(syndrom.getName());
		toolbar.inflateMenu(R.menu.menu_detail);

		WebView myWebView = (WebView) findViewById(R.id.webView);
		// %s is replaced by the HTML from prepareText. String.format scans only this template for
		// format codes, so a % inside the syndrome text is copied unchanged.
		String htmlContent = "<html><body style=\"text-align:justify\"> %s </body></html>"; // fill the gap with content

		myWebView.loadDataWithBaseURL("", String.format(htmlContent, textHtml), "text/html", "utf-8", "");
		loadBackdrop(syndrom);
	}

	/**
	 * Builds the Syndrom from the item's fields that DirectoryActivity2 puts in the extras.
	 */
	protected Syndrom readSyndrom(Bundle bundle) {
		Syndrom syndrom = new Syndrom();

		// getInt yields 0 when the key is absent.
		int id = bundle.getInt("id");
		String anatomical = bundle.getString("anatomical");
		String clinical= bundle.getString("clinical");
		String concept= bundle.getString("concept");
		String diagnostic= bundle.getString("diagnostic");
		String ethiology= bundle.getString("ethiology");
		String history= bundle.getString("history");
		String name= bundle.getString("name");
		String pathology= bundle.getString("pathology");
		String references= bundle.getString("references");
		String resource= bundle.getString("resource");
		String transmission= bundle.getString("transmission");
		String treatment= bundle.getString("treatment");

		syndrom.setId(id);
		// Every string extra must be present, because getString returns null for a missing key and
		// the equals call would then throw. "NA" marks an empty field and becomes null, which
		// prepareText skips; for example, concept "NA" drops the whole concept section. No
		// phisiology or image resource is set here.
		syndrom.setAnatomicalCount(anatomical.equals("NA") ? null : anatomical);
		syndrom.setClinicalCharacteristic(clinical.equals("NA") ? null : clinical);
		syndrom.setConcept(concept.equals("NA") ? null : concept);
		syndrom.setDiagnosis(diagnostic.equals("NA") ? null : diagnostic);
		syndrom.setEtiology(ethiology.equals("NA") ? null : ethiology);
		syndrom.setHistory(history.equals("NA") ? null : history);
		syndrom.setName(name.equals("NA") ? null : name);
		syndrom.setPatology(pathology.equals("NA") ? null : pathology);
		syndrom.setReferences(references.equals("NA") ? null : references);
		syndrom.setResource(resource.equals("NA") ? null : resource);
		syndrom.setTransmission(transmission.equals("NA") ? null : transmission);
		syndrom.setTreatment(treatment.equals("NA") ? null : treatment);
		return syndrom;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.mMenu = menu;
		getMenuInflater().inflate(R.menu.menu_detail, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.share) {
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("image/png");
			// The share text is Configuration.resume applied to the concept, followed by a
			// localized title and the store link, each on a new line.
			String shareText = Configuration.resume(syndrom.getConcept()) + "\n " + Configuration.getTitles("activity_title_main", getApplicationContext()) + "\n https://play.google.com/store/apps/details?id=com.priledor.syndromes";
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Syndromes");
			sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
			// The stream is an android.resource URI built from the package name and the syndrome's
			// image resource id, which matches the image/png type above.
			sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("android.resource://"+ getPackageName() + "/" + syndrom.getImageResource()));
			startActivity(Intent.createChooser(sendIntent, Configuration.getTitles("share_title", getApplicationContext())));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private String prepareText(Syndrom syndrom){
		String HTMLContent = "";

		// History has no heading of its own and follows the name heading directly. For example,
		// with history null, concept "A" and treatment "B", the result is
		// "<h4>Name</h4><h4>Concept title</h4>A<h4>Treatment title</h4>B".
		HTMLContent = "<h4>" + syndrom.getName() + "</h4>" + (syndrom.getHistory() != null ? syndrom.getHistory() : "");

		// Each section below follows the same pattern. A non-null value gets an h4 heading whose
		// text comes from Configuration.getTitles for that key, followed by the raw value. A null
		// value adds nothing, so missing sections leave no empty heading.
		HTMLContent += syndrom.getConcept() != null ? "<h4>" + Configuration.getTitles("activity_detail_concept", getApplicationContext()) + "</h4>" + syndrom.getConcept() : "";
		HTMLContent += syndrom.getPatology() != null ? "<h4>" + Configuration.getTitles("activity_detail_patology", getApplicationContext()) + "</h4>" + syndrom.getPatology(): "";
		HTMLContent += syndrom.getPhisiology() != null ? "<h4>" + Configuration.getTitles("activity_detail_phisiology", getApplicationContext()) + "</h4>" + syndrom.getPhisiology(): "";
		HTMLContent += syndrom.getEtiology() != null ? "<h4>" + Configuration.getTitles("activity_detail_etiology", getApplicationContext()) + "</h4>" + syndrom.getEtiology(): "";
		HTMLContent += syndrom.getDiagnosis() != null ? "<h4>" + Configuration.getTitles("activity_detail_diagnosis", getApplicationContext()) + "</h4>" + syndrom.getDiagnosis(): "";
		HTMLContent += syndrom.getClinicalCharacteristic() != null ? "<h4>" + Configuration.getTitles("activity_detail_clinical", getApplicationContext()) + "</h4>" + syndrom.getClinicalCharacteristic(): "";
		HTMLContent += syndrom.getTreatment() != null ? "<h4>" + Configuration.getTitles("activity_detail_treatment", getApplicationContext()) + "</h4>" + syndrom.getTreatment(): "";
		HTMLContent += syndrom.getReferences() != null ? "<h4>" + Configuration.getTitles("activity_detail_references", getApplicationContext()) + "</h4>" + syndrom.getReferences() : "";
		HTMLContent += syndrom.getTransmission() != null ? "<h4>" + Configuration.getTitles("activity_detail_transmission", getApplicationContext()) + "</h4>" + syndrom.getTransmission(): "";

		return HTMLContent;
	}

	/**
	 * Load image
	 */
	private void loadBackdrop(final Syndrom syndrom) {
		int image = syndrom.getImageResource();
		// 0 means the syndrome has no drawable, so the logo fills the header instead.
		if(image == 0) image = R.drawable.logo_big;
		final ImageView imageView = (ImageView) findViewById(R.id.backdrop);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// This re-reads getImageResource instead of the local image, so a tap on the
				// fallback logo opens nothing.
				if(syndrom.getImageResource() > 0){
					// The viewer receives only the id and hideDescription=true, not the Syndrom
					// itself.
					Intent intent = new Intent(DetailActivity2.this, ImageDetailActivity.class);
					intent.putExtra("syndromId", syndrom.getId());
					intent.putExtra("hideDescription", true);
					startActivity(intent);
					overridePendingTransition( R.anim.push_up_in, R.anim.fade_in );
				}
			}
		});
		// Glide loads the drawable by its resource id and crops it to fill the ImageView.
		Glide.with(this)
				.load(Integer.valueOf(image))
				.centerCrop()
				.into(imageView);

	}

	private void putText(DocumentView view, String text){
		ArticleBuilder articleBuilder = new ArticleBuilder();

		// The whole text becomes one ArticleBuilder entry at normal size (relative 1.0) with
		// justified alignment, and the DocumentView then shows that builder.
		articleBuilder.append(text, true, new RelativeSizeSpan(1.0f), new JustifiedSpan());

		view.setText(articleBuilder);

	}


	/**
	 * Bundles a section's body text and title with the DocumentView, container and label that
	 * display them.
	 */
	private class ViewHolder{

		public String text;
		public DocumentView component;
		public View container;
		public String title;
		public TextView label;

		public ViewHolder(String text, DocumentView component, View container, String title, TextView label){
			this.text = text;
			this.component = component;
			this.container = container;
			this.title= title;
			this.label= label;
		}

	}

	/**
	 * Runs on a background thread. The result is the first object in the response's Items array,
	 * or null when the body does not parse that way.
	 */
	private class GetSyndromeById extends AsyncTask<Integer, Void, JSONObject> {
		@Override
		protected JSONObject doInBackground(Integer... syndrome) {
			HttpURLConnection urlConnection = null;
			BufferedReader reader = null;

			URL url = null;
			String AWSDynamoDBURL = "https://syndromes-api.example/prod/id/";
			StringBuilder result = new StringBuilder();

			// The id is appended to the base path with a trailing slash; for example, id 12 adds
			// "12/".
			String dir = AWSDynamoDBURL + syndrome[0].toString() + "/";

			Log.i("dir: ", dir);

			try {
				url = new URL(dir);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			try {
				urlConnection = (HttpURLConnection) url.openConnection();
			} catch (IOException e) {
				e.printStackTrace();
			}

			try {
				BufferedInputStream in = new BufferedInputStream(urlConnection.getInputStream());

				reader = new BufferedReader(new InputStreamReader(in));

				String line = null;
				// Lines are joined without separators, which does not change the meaning of JSON.
				while ((line = reader.readLine()) != null) {
					result.append(line);
				}
				Log.d("RESULT: ", result.toString());

			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// The connection is released in finally, whether or not reading succeeded.
				urlConnection.disconnect();
			}

			JSONObject jsonObj = null;
			try {
				// An empty body, a missing Items key or an empty array each throws JSONException
				// here, so jsonObj stays null.
				jsonObj = new JSONObject(result.toString())
						.getJSONArray("Items")
						.getJSONObject(0);

			} catch (JSONException e) {
				e.printStackTrace();
			}

			return jsonObj;
		}
	}

}
