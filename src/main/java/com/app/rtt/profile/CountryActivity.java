/*
 * Shows a pick list of either countries or currencies and returns the chosen entry to the caller
 * through an activity result. The countries come from JSON cached in the default SharedPreferences
 * under "country_request_list". In currency mode, the "cc" extra names the country whose available
 * currencies are listed. Tapping a row puts the country code or currency string in the "value"
 * extra with RESULT_OK and finishes; leaving any other way yields RESULT_CANCELED. The two static
 * helpers build the launching intent for an Activity or a Fragment caller.
 */
package com.app.rtt.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.rtt.viewer.Commons;
import com.app.rtt.viewer.R;
import com.google.android.play.core.splitcompat.SplitCompat;
import com.lib.customtools.Country;
import com.lib.logger.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;

public class CountryActivity extends AppCompatActivity {
    private final String Tag = "CountryActivity";
    public static final int COUNTRY_MODE = 1;
    public static final int CURRENCY_MODE = 2;
    private RecyclerView recyclerView;
    private CountryAdapter adapter;
    private ArrayList<Country> countryArrayList;
    private Toolbar toolbar;
    private int mode;
    private SharedPreferences preferences;
    private String countryCode = "";

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped with the app's locale before super runs, so resources
        // resolve in that language, and SplitCompat then gives the activity access to on-demand
        // installed modules.
        super.attachBaseContext(Commons.ContextUtils.setLocale(newBase));
        SplitCompat.installActivity(this);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.v(Tag,"Start activity",true);
        Commons.initLocale(this);
        setContentView(R.layout.country_activity_layout);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        toolbar = findViewById(com.lgt.updater.R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(com.lgt.updater.R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(view -> finish());
        recyclerView = findViewById(R.id.country_recycle);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        Intent intent = getIntent();
        if (intent!=null){
            // Without the extra, the mode defaults to country; any value other than COUNTRY_MODE
            // is treated as currency mode below. A missing "cc" leaves countryCode null.
            mode = intent.getIntExtra("mode",1);
            countryCode = intent.getStringExtra("cc");
        }
        // An empty or unparsable cache ends with an empty list rather than null, so the code below
        // can iterate it.
        String json = preferences.getString("country_request_list","");
        if (json!=null&&json.length()!=0){
            countryArrayList = Country.getAllCountryFromJson(json);
        }
        if (countryArrayList==null){
            countryArrayList = new ArrayList<>();
        }
        // Only the first country whose code matches countryCode ignoring case is used. If none
        // matches, including when countryCode is null, the adapter stays null and the list shows
        // nothing.
        if (mode!=COUNTRY_MODE){
            Set<String> currencySet = null;
            for (Country c:countryArrayList) {
                if (c.getCode().equalsIgnoreCase(countryCode)){
                    currencySet = c.getAvailableCurrencies();
                    break;
                }
            }
            if (currencySet!=null){
                Logger.v(Tag,"Mode: "+" Select currency. Currency list size = "+currencySet.size(),true);
                adapter = new CountryAdapter(currencySet);
            }
        }else {
            Logger.v(Tag,"Mode: "+" Select country. Country list size = "+countryArrayList.size(),true);
            adapter = new CountryAdapter(countryArrayList);
        }
        recyclerView.setAdapter(adapter);
        // The cancel result is set up front so that the back key and the toolbar arrow report
        // RESULT_CANCELED; a row click later overrides it.
        setResult(RESULT_CANCELED);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The title follows the mode chosen in onCreate.
        if (mode==COUNTRY_MODE){
            toolbar.setTitle(R.string.select_country);
        }else {
            toolbar.setTitle(R.string.select_currency);
        }
    }
    /**
     * Exactly one of the two lists is set, depending on which constructor ran, and every accessor
     * picks its source from that.
     */
    private class CountryAdapter extends RecyclerView.Adapter<CountryAdapter.ModelViewHolder> {
        private ArrayList<Country> countryArrayList;
        private ArrayList<String> currencyList;
        private View view;
        /**
         * This field shadows the activity's mode; the holders read this one, which the constructor
         * fixes.
         */
        private int mode;

        public class ModelViewHolder extends RecyclerView.ViewHolder {
            private TextView nameText;
            private final CardView cardView;
            private final CheckBox checkBox;
            private final ImageView icon;

            public ModelViewHolder(View itemView) {
                super(itemView);
                nameText = itemView.findViewById(R.id.name_text);
                cardView = itemView.findViewById(R.id.tracker_recycle);
                checkBox = itemView.findViewById(R.id.check_item);
                icon = itemView.findViewById(R.id.icon_image);
                // The shared row layout's checkbox is hidden and its icon made invisible, so the
                // icon still reserves its space.
                checkBox.setVisibility(View.GONE);
                icon.setVisibility(View.INVISIBLE);
                cardView.setOnClickListener(view -> {
                    int i = getAdapterPosition();
                    if (i!=RecyclerView.NO_POSITION){
                        Intent data = new Intent();
                        // Position i indexes the same list that was bound, so the result is the
                        // country code in country mode or the currency text otherwise.
                        data.putExtra("value",mode==COUNTRY_MODE?
                                countryArrayList.get(i).getCode():currencyList.get(i));
                        setResult(RESULT_OK,data);
                        finish();
                    }
                });

            }
        }

        @NonNull
        @Override
        public ModelViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.friend_item_layout, viewGroup, false);
            return new ModelViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ModelViewHolder modelViewHolder, int i) {
            if (mode==COUNTRY_MODE){
                modelViewHolder.nameText.setText(countryArrayList.get(i).getCountry());
            }else {
                modelViewHolder.nameText.setText(currencyList.get(i));
            }
        }

        @Override
        public int getItemCount() {
            // A null country list means the currency constructor ran.
            if (countryArrayList!=null){
                return countryArrayList.size();
            }
            return currencyList.size();
        }

        public CountryAdapter(ArrayList<Country> countries) {
            this.countryArrayList = countries;
            mode = COUNTRY_MODE;
        }
        /**
         * Currencies are shown in natural string order; e.g. {"USD","EUR"} becomes EUR, USD.
         */
        public CountryAdapter(Set<String> values) {
            currencyList = new ArrayList<>();
            for (String cur:values) {
                currencyList.add(cur);
                Collections.sort(currencyList);
            }
            mode = CURRENCY_MODE;
        }
    }

    /**
     * currentValue travels as "cc". In currency mode it must be the code of the country whose
     * currencies are offered.
     */
    public static void startActivityForResult(Activity context, int mode, String currentValue, int requestCode){
        Intent intent = new Intent(context,CountryActivity.class);
        intent.putExtra("mode",mode);
        intent.putExtra("cc",currentValue);
        context.startActivityForResult(intent,requestCode);
    }
    public static void startActivityForResult(Fragment fragment, int mode, String currentValue, int requestCode){
        Intent intent = new Intent(fragment.getContext(),CountryActivity.class);
        intent.putExtra("mode",mode);
        intent.putExtra("cc",currentValue);
        fragment.startActivityForResult(intent,requestCode);
    }

}
