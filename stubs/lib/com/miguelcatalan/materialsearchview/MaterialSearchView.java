// Small working replacement for MaterialSearchView (com.miguelcatalan.materialsearchview) written for this app: a search bar with back and voice buttons and a suggestion list.
package com.miguelcatalan.materialsearchview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Hidden until shown. While open, the list offers the suggestions that contain the typed text
 * (all of them while the text is empty); tapping one submits it. Submitting (keyboard search
 * action, a suggestion, or setQuery(q, true)) calls onQueryTextSubmit; when the listener does not
 * handle it (returns false, or there is none) the search closes.
 */
public class MaterialSearchView extends FrameLayout {
    public static final int REQUEST_VOICE = 9999;

    private final EditText searchText;
    private final ImageButton backButton;
    private final ImageButton voiceButton;
    private final ListView suggestionList;
    private final ArrayAdapter<String> suggestionAdapter;
    private String[] suggestions = new String[0];
    private boolean open;
    private boolean voiceSearch;
    private boolean showVoice = true;
    private OnQueryTextListener onQueryTextListener;
    private SearchViewListener searchViewListener;

    public interface OnQueryTextListener {
        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);
    }

    public interface SearchViewListener {
        void onSearchViewShown();

        void onSearchViewClosed();
    }

    public MaterialSearchView(Context context) {
        this(context, null);
    }

    public MaterialSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        int barHeight = (int) (56 * density);
        backButton = new ImageButton(context);
        backButton.setBackgroundColor(Color.TRANSPARENT);
        backButton.setImageResource(android.R.drawable.ic_menu_revert);
        bar.addView(backButton, new LinearLayout.LayoutParams(barHeight, barHeight));
        searchText = new EditText(context);
        searchText.setSingleLine(true);
        searchText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchText.setBackgroundColor(Color.TRANSPARENT);
        bar.addView(searchText, new LinearLayout.LayoutParams(0, barHeight, 1));
        voiceButton = new ImageButton(context);
        voiceButton.setBackgroundColor(Color.TRANSPARENT);
        voiceButton.setImageResource(android.R.drawable.ic_btn_speak_now);
        bar.addView(voiceButton, new LinearLayout.LayoutParams(barHeight, barHeight));
        column.addView(bar);

        suggestionList = new ListView(context);
        suggestionAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
        suggestionList.setAdapter(suggestionAdapter);
        column.addView(suggestionList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSearch();
            }
        });
        voiceButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startVoiceRecognition();
            }
        });
        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                submitQuery();
                return true;
            }
        });
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filterSuggestions();
                updateVoiceButton();
                if (onQueryTextListener != null)
                    onQueryTextListener.onQueryTextChange(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        suggestionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setQuery(suggestionAdapter.getItem(position), true);
            }
        });

        setVisibility(GONE);
        updateVoiceButton();
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        onQueryTextListener = listener;
    }

    public void setOnSearchViewListener(SearchViewListener listener) {
        searchViewListener = listener;
    }

    /** Tapping the item opens the search. */
    public void setMenuItem(MenuItem menuItem) {
        menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                showSearch();
                return true;
            }
        });
    }

    public void showSearch() {
        showSearch(true);
    }

    /** This replacement does not animate; animate is ignored. */
    public void showSearch(boolean animate) {
        if (open)
            return;
        open = true;
        setVisibility(VISIBLE);
        searchText.requestFocus();
        if (searchViewListener != null)
            searchViewListener.onSearchViewShown();
    }

    public void closeSearch() {
        if (!open)
            return;
        open = false;
        searchText.setText(null);
        setVisibility(GONE);
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
        if (searchViewListener != null)
            searchViewListener.onSearchViewClosed();
    }

    public void setQuery(CharSequence query, boolean submit) {
        searchText.setText(query);
        searchText.setSelection(searchText.length());
        if (submit)
            submitQuery();
    }

    public void setSuggestions(String[] suggestions) {
        this.suggestions = suggestions;
        filterSuggestions();
    }

    public void setVoiceSearch(boolean voiceSearch) {
        this.voiceSearch = voiceSearch;
        updateVoiceButton();
    }

    public void showVoice(boolean show) {
        showVoice = show;
        updateVoiceButton();
    }

    public void setHint(CharSequence hint) {
        searchText.setHint(hint);
    }

    public void setHintTextColor(int color) {
        searchText.setHintTextColor(color);
    }

    public void setBackIcon(Drawable drawable) {
        backButton.setImageDrawable(drawable);
    }

    /** Takes effect from API 29, where EditText can set its cursor drawable. */
    public void setCursorDrawable(int drawable) {
        // Below API 29 this stub leaves the cursor unchanged; the library also sets it on older
        // versions, through reflection on the text field.
        if (Build.VERSION.SDK_INT >= 29)
            searchText.setTextCursorDrawable(drawable);
    }

    private void submitQuery() {
        String query = searchText.getText().toString();
        if (onQueryTextListener == null || !onQueryTextListener.onQueryTextSubmit(query))
            closeSearch();
    }

    private void filterSuggestions() {
        String typed = searchText.getText().toString().trim().toLowerCase();
        suggestionAdapter.clear();
        for (String suggestion : suggestions) {
            if (suggestion.toLowerCase().contains(typed))
                suggestionAdapter.add(suggestion);
        }
        suggestionList.setVisibility(suggestionAdapter.getCount() > 0 ? VISIBLE : GONE);
    }

    /** The voice button shows when voice search is on, showVoice allows it and no text is typed. */
    private void updateVoiceButton() {
        voiceButton.setVisibility(voiceSearch && showVoice && searchText.length() == 0 ? VISIBLE : GONE);
    }

    /** Starts the platform speech recogniser; its result goes to the activity under REQUEST_VOICE. */
    private void startVoiceRecognition() {
        if (!(getContext() instanceof Activity))
            return;
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
        try {
            ((Activity) getContext()).startActivityForResult(intent, REQUEST_VOICE);
        } catch (ActivityNotFoundException e) {
            voiceButton.setVisibility(GONE);
        }
    }
}
