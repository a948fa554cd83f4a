/*
 * Shows an alphabetical directory of syndromes in a RecyclerView, next to a strip of letter views
 * that act as an index. SimpleStringRecyclerViewAdapter flattens the data into one list of
 * section-header rows and syndrome rows, each carrying its letter index (sectionPosition) and row
 * index (listPosition). Tapping a letter looks up its header row and smooth-scrolls to it.
 * Scrolling reports the first visible row's letter index to onPositionChange, which moves the
 * highlight, with currentPosition as the shared state. The toolbar SearchView rebuilds the list
 * and a suggestion cursor on every keystroke, and opens DetailActivity on submit, on a suggestion
 * click or on a row click.
 */
package com.priledor.syndromes.ui;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.cursoradapter.widget.SimpleCursorAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.priledor.syndromes.R;
import com.priledor.syndromes.configuration.Configuration;
import com.priledor.syndromes.model.Syndrom;
import com.priledor.syndromes.model.dao.SyndromDAO;
import com.priledor.syndromes.ui.base.BaseActivity;
import com.priledor.syndromes.widget.PinnedSectionListView;

import java.util.ArrayList;
import java.util.List;

/**
 * An activity to show the directory of items.
 */
public class DirectoryActivity extends BaseActivity implements View.OnClickListener, OnPositionChangeListener {

    /**
     * Assigned at the end of onCreate; the letter click listeners read it only when tapped, so
     * they can be created before it is set.
     */
    RecyclerView recyclerView;
    /**
     * Index into letterTextViews of the highlighted letter; onPositionChange reads it to clear the
     * old highlight before applying the new one.
     */
    int currentPosition;
    /**
     * Letter views in the child order of the letter container, so index i is the i-th child; the
     * same i serves as the alphabet index in existSection and must match a row's sectionPosition.
     */
    List<TextView> letterTextViews = new ArrayList<TextView>();
    private SimpleStringRecyclerViewAdapter adapter;
    /**
     * These flags, with isFastScroll and isShadowVisible, survive recreation through
     * onSaveInstanceState and the restore in onCreate; addPadding and hasHeaderAndFooter steer
     * initializePadding and initializeHeaderAndFooter.
     */
    private boolean addPadding;
    private boolean hasHeaderAndFooter;
    private PinnedSectionListView listView;
    private int mDatasetUpdateCount;
    private boolean isFastScroll;
    private boolean isShadowVisible = true;
    /**
     * Suggestion adapter for the SearchView; it starts without a cursor and gets a new
     * MatrixCursor from populateAdapter on each query change.
     */
    private SimpleCursorAdapter mAdapter;
    private SearchView searchView;
    /**
     * Kept so callDetailActivity can collapse the search action view before leaving.
     */
    private MenuItem searchItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before super.onCreate and setContentView install the
        // content; the overlay feature lets content draw beneath the action bar.
        supportRequestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_directory);

        // The keys must match those written in onSaveInstanceState; on a fresh start the fields
        // keep their defaults, so isShadowVisible stays true.
        if (savedInstanceState != null) {
            isFastScroll = savedInstanceState.getBoolean("isFastScroll");
            addPadding = savedInstanceState.getBoolean("addPadding");
            isShadowVisible = savedInstanceState.getBoolean("isShadowVisible");
            hasHeaderAndFooter = savedInstanceState.getBoolean("hasHeaderAndFooter");
        }

        ViewGroup letterContainer = (ViewGroup) findViewById(R.id.lyTextContainer);
        currentPosition = 0;
        for (int i = 0; i < letterContainer.getChildCount(); i++) {
            TextView letterItem = (TextView) letterContainer.getChildAt(i);

            // Per-iteration copy of i captured by the listener; existSection reads it as an
            // alphabet index, so 0 asks for the A section.
            final int position = i;
            letterItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SimpleStringRecyclerViewAdapter adaptador = (SimpleStringRecyclerViewAdapter) recyclerView.getAdapter();
                    // A null result means the letter has no header in the current, possibly
                    // filtered, list, or lies past Z; the tap then does nothing.
                    SimpleStringRecyclerViewAdapter.RecyclerItem item = adaptador.existSection(position);
                    if (item != null) {
                        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        int initPosition = manager.findFirstCompletelyVisibleItemPosition();
                        int lastPosition = manager.findLastCompletelyVisibleItemPosition();
                        // Scrolling down only brings the target to the bottom edge, so the visible
                        // span is added to push it toward the top. Example: rows 3 to 10 fully
                        // visible, target 20, scroll goes to 27 and row 20 ends near the top.
                        // Scrolling up already stops with the target at the top.
                        if (item.listPosition > initPosition) {
                            manager.smoothScrollToPosition(recyclerView, null, item.listPosition + (lastPosition - initPosition));
                        } else {
                            manager.smoothScrollToPosition(recyclerView, null, item.listPosition);
                        }

                    }
                }
            });

            letterTextViews.add(letterItem);
        }

        // Highlights the first letter before any scroll event arrives, so the highlight and
        // currentPosition start in step.
        TextView selected = letterTextViews.get(currentPosition);
        selected.setTextColor(getResources().getColor(android.R.color.white));
        selected.setBackgroundResource(R.drawable.textview_background);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Show the Up button in the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // A configured title is used unless it equals the compared marker value; otherwise a
        // Spanish locale picks the es string and every other language the en string.
        if (!Configuration.getTitles("activity_title_directory", getApplicationContext()).equals("#0x0"))
            setTitle(Configuration.getTitles("activity_title_directory", getApplicationContext()));
        else {
            if (getResources().getConfiguration().locale.getLanguage().equals("es"))
                setTitle(R.string.es_activity_title_directory);
            else
                setTitle(R.string.en_activity_title_directory);
        }
        // The toolbar's navigation icon behaves like the back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The adapter loads every syndrome in its constructor, so its data is ready when
        // setupRecyclerView attaches it.
        adapter = new SimpleStringRecyclerViewAdapter(this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        setupRecyclerView();
    }

    private void setupRecyclerView() {

        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setAdapter(adapter);
        // The scroll listener keeps the letter highlight in step with the list.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // findFirstVisibleItemPosition gives RecyclerView.NO_POSITION (-1) when no row is
                // laid out, such as when a search leaves the list empty; hence the check.
                int position = layoutManager.findFirstVisibleItemPosition();
                if (position >= 0) {
                    SimpleStringRecyclerViewAdapter.RecyclerItem item = adapter.getValueAt(position);
                    // sectionPosition counts letters with no rows too, so it is the letter index
                    // into letterTextViews. It runs on every scroll callback, even when the
                    // section has not changed.
                    onPositionChange(item.sectionPosition);
                }

            }
        });
    }

    private PinnedSectionListView getListView() {
        return listView;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key names here are read back in onCreate.
        outState.putBoolean("isFastScroll", isFastScroll);
        outState.putBoolean("addPadding", addPadding);
        outState.putBoolean("isShadowVisible", isShadowVisible);
        outState.putBoolean("hasHeaderAndFooter", hasHeaderAndFooter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_directory, menu);
        searchItem = menu.findItem(R.id.action_search);
        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView =
                (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        if (null != searchView) {
            // The searchable configuration for this activity comes from the SearchManager.
            searchView.setSearchableInfo(
                    searchManager.getSearchableInfo(getComponentName()));
        }
        // Each suggestion row shows the syndromeName cursor column in text1 of the platform
        // one-line layout.
        String[] from = {"syndromeName"};
        int[] to = {android.R.id.text1};

        // The cursor is null until the first query change calls populateAdapter.
        mAdapter = new SimpleCursorAdapter(
                this,
                android.R.layout.simple_list_item_1,
                null,
                from,
                to,
                SimpleCursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);

        searchView.setSuggestionsAdapter(mAdapter);
        searchView.setQueryHint(getResources().getString(R.string.search_hint));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // The raw query text is sent to DetailActivity under the search extra; returning
                // false also leaves the submit to SearchView's default handling.
                Intent detailIntent = new Intent(DirectoryActivity.this, DetailActivity.class);
                detailIntent.putExtra("search", s);
                startActivity(detailIntent);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Each keystroke rebuilds the main list by per-letter search and replaces the
                // suggestion cursor.
                adapter.updateValuesBySearch(s);
                populateAdapter(s);
                return false;
            }
        });
        searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
            @Override
            public boolean onSuggestionSelect(int position) {
                return false;
            }

            @Override
            public boolean onSuggestionClick(int position) {
                // The suggestion's row id is the syndrome's _id (see populateAdapter).
                callDetailActivity((int) mAdapter.getItemId(position));
                return true;
            }
        });

        // The inner text field is found by the appcompat id search_src_text. Its hint is set after
        // setQueryHint, so the configured hint is what shows.
        SearchView.SearchAutoComplete autoComplete = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);

        String hint = Configuration.getTitles("activity_content_search_hint", getApplicationContext());
        autoComplete.setHint(hint);
        if (autoComplete != null) {
            // Context.getDrawable(int) exists from Lollipop on; older releases take the resource
            // id instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                autoComplete.setDropDownBackgroundDrawable(getDrawable(R.drawable.background_autocomplete_dropdown));
            else
                autoComplete.setDropDownBackgroundResource(R.drawable.background_autocomplete_dropdown);
        }

        return true;
    }

    private void callDetailActivity(int id) {
        // Collapses the search view first, then opens the detail screen with the id extra.
        // overridePendingTransition must follow startActivity to apply to it.
        searchItem.collapseActionView();
        Intent detailIntent = new Intent(DirectoryActivity.this, DetailActivity.class);
        detailIntent.putExtra("id", id);
        startActivity(detailIntent);
        overridePendingTransition(R.anim.push_up_in, R.anim.fade_in);
    }

    private void populateAdapter(String query) {
        // CursorAdapter needs a column named _id. "syndromeName" must match the from column handed
        // to the suggestions adapter.
        final MatrixCursor c = new MatrixCursor(new String[]{BaseColumns._ID, "syndromeName"});
        // Every syndrome of the current language is scanned on each change using a
        // case-insensitive substring test. Example: the query "SYN" matches any name containing
        // "syn". An empty query matches every name.
        List<Syndrom> syndromes = SyndromDAO.getSyndromesByLanguage();
        for (int i = 0; i < syndromes.size(); i++) {
            if (syndromes.get(i).getName().toLowerCase().contains(query.toLowerCase()))
                c.addRow(new Object[]{syndromes.get(i).getId(), syndromes.get(i).getName()});
        }
        // changeCursor also closes the previous cursor.
        mAdapter.changeCursor(c);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Every item is reported as handled, including items other than home.
        if (id == android.R.id.home)
            onBackPressed();
        return true;
    }

    private void initializePadding() {
        int padding = 0;
        // 16 dp converted to pixels, so a density of 2.0 gives 32 px on all four sides; with
        // addPadding false every side gets 0.
        final float scale = getResources().getDisplayMetrics().density;
        if (addPadding)
            padding = (int) (16 * scale);
        getListView().setPadding(padding, padding, padding, padding);
    }

    private void initializeHeaderAndFooter() {
        // The adapter is removed before headers and footers are added, and a new one is set
        // afterwards by initializeAdapter.
        setListAdapter(null);

        if (hasHeaderAndFooter) {
            PinnedSectionListView listView = getListView();
            LayoutInflater inflater = LayoutInflater.from(this);
            TextView textView = (TextView) inflater.inflate(android.R.layout.simple_list_item_1, listView, false);
            textView.setText("First header");
            listView.addHeaderView(textView);

            textView = (TextView) inflater.inflate(android.R.layout.simple_list_item_1, listView, false);
            textView.setText("Second header");
            listView.addHeaderView(textView);

            textView = (TextView) inflater.inflate(android.R.layout.simple_list_item_1, listView, false);
            textView.setText("Single footer");
            listView.addFooterView(textView);
        }

        initializeAdapter();
    }

    private void initializeAdapter() {
        // SimpleAdapter fills itself with A to Z in its constructor; the activity is passed as its
        // OnPositionChangeListener.
        setListAdapter(new SimpleAdapter(this, R.layout.layout_directory_item, R.id.txtTitle, this));
    }

    private void setListAdapter(ArrayAdapter adapter) {
        getListView().setAdapter(adapter);
    }

    private ListAdapter getListAdapter() {
        return getListView().getAdapter();
    }

    @Override
    public void onClick(View v) {
        // The tag is the row position as text, set in SimpleAdapter.getView.
        Toast.makeText(this, "Item: " + v.getTag(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPositionChange(int newPosition) {
        // Restores the plain look of the old letter, then highlights the new one. newPosition must
        // be a valid index into letterTextViews.
        TextView textLetter = letterTextViews.get(currentPosition);
        textLetter.setTextColor(getResources().getColor(android.R.color.primary_text_light_nodisable));
        textLetter.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        textLetter = letterTextViews.get(newPosition);
        textLetter.setTextColor(getResources().getColor(android.R.color.white));
        textLetter.setBackgroundResource(R.drawable.textview_background);
        currentPosition = newPosition;
    }

    /**
     * Row of the list-view adapters: either a section header (text is the letter) or a syndrome
     * row (text is its name).
     */
    static class Item {
        public static final int ITEM = 0;
        public static final int SECTION = 1;
        /**
         * ITEM and SECTION double as view types, so getViewTypeCount must cover both values, 0 and
         * 1.
         */
        public final int type;
        public final String text;
        public Syndrom syndrom;
        /**
         * sectionPosition is the letter index counting empty letters; listPosition is the row's
         * index in the flattened list.
         */
        public int sectionPosition;
        public int listPosition;

        public Item(int type, String text) {
            this.type = type;
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    static class SimpleAdapter extends ArrayAdapter<Item> implements PinnedSectionListView.PinnedSectionListAdapter {

        private static final int[] COLORS = new int[]{
                R.color.theme_primary,
                R.color.theme_primary,
                R.color.theme_primary,
                R.color.theme_primary};

        /**
         * Header rows only, in list order; getSectionByPosition searches it.
         */
        List<Item> sectionItems = new ArrayList<>();
        int lastPosition = -1;
        View parentView;
        Context mContext;
        OnPositionChangeListener listener;

        public SimpleAdapter(Context context, int resource, int textViewResourceId, OnPositionChangeListener listener) {
            super(context, resource, textViewResourceId);
            mContext = context;
            this.listener = listener;

            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            parentView = inflater.inflate(resource, null);
            // Filled at construction for A through Z without clearing, so subclass hooks already
            // run from here.
            generateDataset('A', 'Z', false);
        }

        public List<Item> getSectionItems() {
            return sectionItems;
        }

        /**
         * Linear search by letter index; null when that letter produced no header.
         */
        public Item getSectionByPosition(int position) {
            for (Item i : sectionItems) {
                if (i.sectionPosition == position)
                    return i;
            }
            return null;
        }

        /**
         * Worked example: if A has 2 syndromes, B none and C 1, the rows are A header (list 0,
         * section 0), rows 1 and 2, then C header (list 3, section 2) and row 4. B still advances
         * sectionPosition.
         */
        public void generateDataset(char from, char to, boolean clearPrevious) {
            if (clearPrevious)
                clear();
            // Inclusive range: 'A' to 'Z' gives 26 letters.
            final int sectionsNumber = to - from + 1;
            prepareSections(sectionsNumber);

            int sectionPosition = 0, listPosition = 0;
            for (char i = 0; i < sectionsNumber; i++) {
                char sectionLetter = (char) (from + i);
                List<Syndrom> syndromes = SyndromDAO.getSyndromesByLetter(String.valueOf(sectionLetter));
                if (syndromes.size() > 0) {
                    Item section = new Item(Item.SECTION, String.valueOf(sectionLetter));
                    section.sectionPosition = sectionPosition;
                    section.listPosition = listPosition++;
                    onSectionAdded(section, sectionPosition);
                    add(section);
                    sectionItems.add(section);

                    for (Syndrom syndrom : syndromes) {
                        Item item = new Item(Item.ITEM, syndrom.getName());
                        item.sectionPosition = sectionPosition;
                        item.listPosition = listPosition++;
                        item.syndrom = syndrom;
                        add(item);
                    }
                }
                sectionPosition++;
            }
        }

        /**
         * Hook run for each header as it is added; this base version does nothing.
         */
        protected void onSectionAdded(Item section, int sectionPosition) {
        }

        /**
         * Hook run once before any header is added, with the letter count; this base version does
         * nothing.
         */
        protected void prepareSections(int sectionsNumber) {
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled convertView is reused, so the color, tag and background below are set
            // again on each call.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.layout_directory_item, null);
            }

            TextView textView = (TextView) convertView.findViewById(R.id.txtTitle);
            textView.setTextColor(Color.DKGRAY);
            textView.setTag(position + "");
            final Item item = getItem(position);
            // Header rows get the light theme background and white text; syndrome rows open
            // DetailActivity with the syndrome id.
            if (item.type == Item.SECTION) {
                textView.setBackgroundColor(parent.getResources().getColor(R.color.theme_primary_light));
                textView.setTextColor(getContext().getResources().getColor(android.R.color.white));
            } else if (item.syndrom != null) {
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent detailIntent = new Intent(mContext, DetailActivity.class);
                        detailIntent.putExtra("id", item.syndrom.getId());
                        mContext.startActivity(detailIntent);
                        ((DirectoryActivity) mContext).overridePendingTransition(R.anim.push_up_in, R.anim.fade_in);
                    }
                });
            }
            return textView;
        }

        @Override
        public int getItemViewType(int position) {
            // The value must be 0 or 1 to stay within getViewTypeCount.
            return getItem(position).type;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public boolean isItemViewTypePinned(int viewType) {
            // Only header rows are pinned by PinnedSectionListView.
            return viewType == Item.SECTION;
        }
    }

    /**
     * Adds SectionIndexer on top of SimpleAdapter by recording each header in a letter-indexed
     * array through the two hooks.
     */
    static class FastScrollAdapter extends SimpleAdapter implements SectionIndexer {

        /**
         * It has no initializer, so the array created by prepareSections during the super
         * constructor is not overwritten when this class's field initialisation runs afterwards.
         */
        private Item[] sections;

        public FastScrollAdapter(Context context, int resource, int textViewResourceId, OnPositionChangeListener listener) {
            super(context, resource, textViewResourceId, listener);
        }

        @Override
        protected void prepareSections(int sectionsNumber) {
            sections = new Item[sectionsNumber];
        }

        @Override
        protected void onSectionAdded(Item section, int sectionPosition) {
            // Indexed by letter, so a letter without rows leaves its slot empty.
            sections[sectionPosition] = section;
        }

        @Override
        public Item[] getSections() {
            return sections;
        }

        @Override
        public int getPositionForSection(int section) {
            // A section index past the end is clamped to the last letter slot.
            if (section >= sections.length) {
                section = sections.length - 1;
            }
            return sections[section].listPosition;
        }

        @Override
        public int getSectionForPosition(int position) {
            // A position past the end is clamped to the last row.
            if (position >= getCount()) {
                position = getCount() - 1;
            }
            return getItem(position).sectionPosition;
        }
    }

    /**
     * Adapter of the directory RecyclerView; mValues holds every row in display order and
     * sectionItems holds the header rows only.
     */
    static class SimpleStringRecyclerViewAdapter
            extends RecyclerView.Adapter<SimpleStringRecyclerViewAdapter.ViewHolder> {

        /**
         * Resolves the theme's selectableItemBackground when the adapter is built.
         */
        private final TypedValue mTypedValue = new TypedValue();
        List<RecyclerItem> sectionItems = new ArrayList<>();
        private int mBackground;
        private List<RecyclerItem> mValues;
        private Context mContext;
        private RecyclerView.OnItemTouchListener itemTouchListener;

        public SimpleStringRecyclerViewAdapter(Context context) {
            // getSyndromes runs before mContext is assigned; it does not read it.
            context.getTheme().resolveAttribute(R.attr.selectableItemBackground, mTypedValue, true);
            mValues = new ArrayList<>();
            getSyndromes(true, "");
            mContext = context;
        }

        public List<RecyclerItem> getSectionItems() {
            return sectionItems;
        }

        public void setSectionItems(List<RecyclerItem> s) {
            sectionItems = s;
        }

        /**
         * Maps an alphabet index to its header row, or null when that letter has no header in the
         * current data.
         */
        public RecyclerItem existSection(int position) {
            try {
                // An index outside 0 to 25 throws ArrayIndexOutOfBoundsException, which the catch
                // turns into null.
                char sectionLetter = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray()[position];
                for (RecyclerItem i : sectionItems) {
                    if (i.text.equals(String.valueOf(sectionLetter)))
                        return i;
                }
            }catch (Exception e){
                return null;
            }


            return null;
        }

        public RecyclerItem getValueAt(int position) {
            return mValues.get(position);
        }

        /**
         * Appends to mValues and sectionItems without clearing them; callers that rebuild must
         * reset both first. With all true every syndrome of a letter is loaded; otherwise only
         * those matching query for that letter.
         */
        public void getSyndromes(boolean all, String query) {
            int sectionPosition = 0, listPosition = 0;
            char from = 'A';
            // Always walks the 26 letters from A; sectionPosition advances even for empty letters,
            // keeping it equal to the letter index.
            for (char i = 0; i < 26; i++) {
                char sectionLetter = 0;
                List<Syndrom> syndromes = new ArrayList<>();
                if (all) {
                    sectionLetter = (char) (from + i);
                    syndromes = SyndromDAO.getSyndromesByLetter(String.valueOf(sectionLetter));
                } else {
                    sectionLetter = (char) (from + i);
                    syndromes = SyndromDAO.searchByLetter(query, String.valueOf(sectionLetter));
                }

                if (syndromes.size() > 0) {
                    RecyclerItem section = new RecyclerItem(RecyclerItem.SECTION, String.valueOf(sectionLetter));
                    section.sectionPosition = sectionPosition;
                    section.listPosition = listPosition++;

                    mValues.add(section);
                    sectionItems.add(section);

                    for (Syndrom syndrom : syndromes) {
                        RecyclerItem item = new RecyclerItem(RecyclerItem.ITEM, syndrom.getName());
                        item.sectionPosition = sectionPosition;
                        item.listPosition = listPosition++;
                        item.syndrom = syndrom;
                        mValues.add(item);
                    }
                }
                sectionPosition++;
            }
        }

        public void updateValuesBySearch(String query) {
            // Both lists are replaced, not cleared, because getSyndromes appends; then every row
            // is redrawn.
            mValues = new ArrayList<>();
            sectionItems = new ArrayList<>();
            getSyndromes(false, query);
            notifyDataSetChanged();
        }

        public void remove(int position) {
            // Only mValues changes here, and only the removed row is animated out.
            mValues.remove(position);
            notifyItemRemoved(position);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_directory_item, parent, false);

            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            // Holders are recycled between header and syndrome rows, so each branch sets every
            // view property the other branch changes, click listeners included.
            holder.mBoundItem = getValueAt(position);
            if (holder.mBoundItem.type == RecyclerItem.SECTION) {
                holder.mTitle.setTextColor(mContext.getResources().getColor(android.R.color.secondary_text_light));
                holder.mTitle.setTextSize(18);
                holder.mImageView.setVisibility(View.GONE);
                holder.mTitle.setText(holder.mBoundItem.text);
                holder.mView.setOnClickListener(null);
                holder.mTitle.setOnClickListener(null);
                // Header rows get a fixed height of 80 pixels, not dp.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 80);
                holder.mView.setLayoutParams(layoutParams);
                holder.mTitle.setLayoutParams(layoutParams);
            } else if (holder.mBoundItem.syndrom != null) {

                holder.mImageView.setVisibility(View.VISIBLE);
                holder.mTitle.setTextSize(16);
                // Sentence capitalisation is applied to the title through its input type.
                holder.mTitle.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                holder.mTitle.setText(holder.mBoundItem.syndrom.getName());
                holder.mTitle.setTextColor(mContext.getResources().getColor(android.R.color.black));
                holder.mView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent detailIntent = new Intent(mContext, DetailActivity.class);
                        // mBoundItem is read at click time, so the id is the one currently bound
                        // to this holder.
                        detailIntent.putExtra("id", holder.mBoundItem.syndrom.getId());
                        mContext.startActivity(detailIntent);
                        ((DirectoryActivity) mContext).overridePendingTransition(R.anim.push_up_in, R.anim.fade_in);
                    }
                });

                holder.mTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent detailIntent = new Intent(mContext, DetailActivity.class);
                        detailIntent.putExtra("id", holder.mBoundItem.syndrom.getId());
                        mContext.startActivity(detailIntent);
                        ((DirectoryActivity) mContext).overridePendingTransition(R.anim.push_up_in, R.anim.fade_in);
                    }
                });

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                holder.mView.setLayoutParams(layoutParams);

                // A resource id of 0 means the syndrome has no image, and the directory logo is
                // shown instead.
                int drawable = holder.mBoundItem.syndrom.getImageResource();
                if (drawable == 0)
                    drawable = R.drawable.logo_directory;
                Glide.with(holder.mImageView.getContext())
                        .load(drawable)
                        .fitCenter()
                        .into(holder.mImageView);

                // Resets the title to wrap its content and centres it beside the image, undoing
                // the header layout.
                layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER_VERTICAL;
                holder.mTitle.setLayoutParams(layoutParams);
            }
        }

        @Override
        public int getItemCount() {
            // The row count follows mValues, which updateValuesBySearch replaces.
            return mValues.size();
        }

        /**
         * Same shape and constants as Item, but used by the RecyclerView adapter.
         */
        static class RecyclerItem {
            public static final int ITEM = 0;
            public static final int SECTION = 1;
            public final int type;
            public final String text;
            public Syndrom syndrom;
            public int sectionPosition;
            public int listPosition;

            public RecyclerItem(int type, String text) {
                this.type = type;
                this.text = text;
            }

            @Override
            public String toString() {
                return text;
            }
        }

        static class ViewHolder extends RecyclerView.ViewHolder {
            public final View mView;
            public final TextView mTitle;
            public final ImageView mImageView;
            public RecyclerItem mBoundItem;

            public ViewHolder(View view) {
                super(view);
                // mView is the child with id viewHolder, not necessarily the root; click listeners
                // and layout params go on it.
                mView = view.findViewById(R.id.viewHolder);
                mTitle = (TextView) view.findViewById(R.id.txtTitle);
                mImageView = (ImageView) view.findViewById(R.id.imageView);
            }

            @Override
            public String toString() {
                return super.toString() + " '" + mTitle.getText();
            }
        }
    }


}
