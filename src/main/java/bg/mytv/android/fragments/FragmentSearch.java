/*
 * Search screen with a text field whose edits send queries to the activity, and a four-column
 * result grid filled when the activity passes results back through serverDataReceivedFromActivity.
 * A query goes out only when the text has at least two characters and differs from what the field
 * held when it last lost focus. Focus movement in the grid is steered so that moving left from the
 * first column opens the drawer. Clicked results are forwarded by key through ActivityMainBridge.
 */
package bg.mytv.android.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bg.mytv.android.R;
import bg.mytv.android.adapters.AdapterSearch;
import bg.mytv.android.interfaces.ActivityMainBridge;
import bg.mytv.android.models.BgtimeItem;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class FragmentSearch extends FragmentBasicAbstract {



    ActivityMainBridge activityMainBridge;

    private RecyclerView recyclerView;
    private TextView recyclerViewTitle;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Adapter position that gets focus when the grid is entered; no code in this class writes it.
     */
    public int lastFocusedIndex = 0;

    public EditText searchField;
    String title = "";
    private BgtimeItem[] menuArray;
    public JsonObject menuObject = new JsonObject();
    JsonArray menuArrayJson = new JsonArray();

    public static FragmentSearch newInstance() {
        return new FragmentSearch();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setTitle(getResources().getString(R.string.search));
        View view = inflater.inflate(R.layout.fragment_search, container, false);

        recyclerView = view.findViewById(R.id.recyclerSearch);
        recyclerViewTitle = view.findViewById(R.id.recyclerViewTitle);

        searchField = view.findViewById(R.id.searchField);
        searchField.setOnFocusChangeListener(onFocusChangeListener);
        searchField.addTextChangedListener(textWatcher);


        return view;
    }

    /**
     * Text the field held when it last lost focus; a change that ends in that same text sends no
     * request.
     */
    String textAfterChange = "";
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            Log.e("onTextChanged", ": textChanged: "+charSequence);
            String searchInput = charSequence.toString();
            // For example, "a" sends nothing and "ab" sends "ab". If focus left while the field
            // read "news", a later edit back to "news" is skipped, while "new" is sent.
            if( searchInput.length() > 1 && !searchInput.equals(textAfterChange)  ) {
                activityMainBridge.searchRequestInitialized( searchInput );
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if(view == searchField && !hasFocus){
                // The snapshot is taken only on focus loss, so each edit made while focused is
                // compared with that older value.
                textAfterChange = searchField.getText().toString();
            }
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activityMainBridge = (ActivityMainBridge) getActivity();
    }


    @Override
    public void onStart() {
        super.onStart();
        // Focus goes to the field each time the fragment starts, so typing can begin at once.
        searchField.requestFocus();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void serverDataReceivedFromActivity(JsonObject menuDataObject) {
        Log.e("serverDataReceived", "in FragmentSearch: "+menuDataObject);
        // "menu" must be a JSON array of objects, or getAsJsonArray or getAsJsonObject throws. A
        // null response or a missing "menu" keeps the previous results.
        if(menuDataObject != null && menuDataObject.get("menu") != null){
            menuArrayJson = menuDataObject.get("menu").getAsJsonArray();
            menuArray = new BgtimeItem[menuArrayJson.size()];
            for( int i = 0; i < menuArrayJson.size(); i++){
                BgtimeItem menuItem = new BgtimeItem(menuArrayJson.get(i).getAsJsonObject());
                menuArray[i] = menuItem;
            }
            // Each response builds a fresh adapter and layout manager over the new array.
            loadAdapter();
        }

    }
    public void loadAdapter(){
        mAdapter = new AdapterSearch(menuArray, recyclerView, this);
        mLayoutManager = new GridLayoutManager(getActivity().getApplicationContext(), 4 ) {
            @Override
            public View onInterceptFocusSearch(View focused, int direction) {
                Log.e("FocusIntercepted", "is manually provoked if 0: " + direction );
                // Moving left from the first column opens the drawer
                if(direction == View.FOCUS_LEFT && (lastFocusedIndex % 4) == 0){
                    // With four columns, indices 0, 4, 8 and so on form the first column. From
                    // index 4, pressing left opens the drawer, and the normal focus handling below
                    // still runs.
                    activityMainBridge.openDrawerHintedFromFragment();
                }
                View rightChild = mLayoutManager.findViewByPosition(lastFocusedIndex);
                // Direction 0 matches none of the View.FOCUS constants, so it marks a manual call.
                // In that case the item at lastFocusedIndex, if it is laid out, takes focus
                // directly.
                if (direction == 0 && rightChild != null) {
                    rightChild.requestFocus();
                    return rightChild;
                }else {
                    return super.onInterceptFocusSearch(focused, direction);
                }
            }

        };
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();


    }

    public void searchItemWasClicked(View view, int  position){
        Log.e("searchItemWasClicked", "position:"+position);
        // position indexes menuArray as built from the latest response.
        String key = menuArray[position].getKey();

        activityMainBridge.itemWasClickedFromFragment(key, "SearchFragment");
    }



}
