/*
 * Builds the premium screen in code and fills it in two passes: onCreate lays out the state line,
 * the product list and the buy button, then load() fetches the membership state and the product
 * names on a background thread and puts them on screen. The buy button hands control to the app's
 * pay manager with a callback that resets PremiumManager's cachedMember and runs load() again. The
 * products list is shared with the adapter and is changed only in onPostExecute, on the UI thread.
 */
package cn.norvavio.moffice.main.premium;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.R;
import unnamed.PremiumManager;

/**
 * "Go premium": the offered products from the parameter server, and a buy button that goes to the
 * billing service; the state line shows whether the user is a member.
 */
public class PremiumActivity extends Activity {
    private TextView state;
    /**
     * Backing list of the adapter: load() clears and refills this same list and then notifies the
     * adapter, instead of making a new list.
     */
    private final List<String> products = new ArrayList<String>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.shell_premium_title);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        state = new TextView(this);
        state.setId(R.id.shell_premium_state);
        root.addView(state);
        ListView list = new ListView(this);
        list.setId(R.id.shell_premium_products);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, products);
        list.setAdapter(adapter);
        // Height 0 with weight 1 makes the list take all the height left between the state line
        // and the buy button.
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button buy = new Button(this);
        buy.setId(R.id.shell_premium_buy);
        buy.setText(R.string.shell_premium_buy);
        buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OfficeApp.getInstance().payManager.pay(PremiumActivity.this, new Runnable() {
                    @Override
                    public void run() {
                        // Resets cachedMember and then runs load(), which asks PremiumManager for
                        // the state and the product list again.
                        PremiumManager.getInstance().cachedMember = null;
                        load();
                    }
                });
            }
        });
        root.addView(buy);
        setContentView(root);
        load();
    }

    /** Reads the offer and the member state off the main thread, then shows them. */
    void load() {
        new AsyncTask<Void, Void, Object[]>() {
            @Override
            protected Object[] doInBackground(Void... v) {
                PremiumManager pm = PremiumManager.getInstance();
                PremiumManager.PremiumState s = pm.getPremiumState();
                // Slot 0 carries the premium state and slot 1 the product list, the order in which
                // onPostExecute reads them.
                return new Object[] { s, PremiumManager.getProductList(pm.getPremiumInfo()) };
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void onPostExecute(Object[] r) {
                // Only premiumstate_member shows the member text; any other state, null included,
                // shows the not-member text.
                state.setText(r[0] == PremiumManager.PremiumState.premiumstate_member ? R.string.shell_premium_member
                        : R.string.shell_premium_not_member);
                products.clear();
                // A null product list leaves the list empty instead of failing the cast.
                if (r[1] != null) products.addAll((List<String>) r[1]);
                adapter.notifyDataSetChanged();
            }
        }.execute();
    }
}
