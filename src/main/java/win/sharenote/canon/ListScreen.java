/*
 * Base class for the app's list screens: a subclass supplies title, load, name and onChoose, and
 * this class builds the screen around them. onCreate reads the isCollection extra and the
 * canonInfo preferences first, so title and load can use both. It then starts a plain thread that
 * calls load and posts the result back to the main thread. There the result becomes rows and the
 * adapter's labels, kept index-aligned so that a tapped position finds its row.
 */
package win.sharenote.canon;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import win.sharenote.cannon.R;

/**
 * A list screen on PracticeActivity's layouts: the rows are read from the bank off the main
 * thread, and a tap hands the row to onChoose.
 */
public abstract class ListScreen<T> extends Activity {
    /**
     * The canonInfo preferences, through which the screens pass the current subject, chapter and
     * section to each other.
     */
    protected SharedPreferences mSharedPreferences;
    /**
     * Set from the isCollection extra; subclasses read it for their title and pass it on to the
     * next screen.
     */
    protected boolean isCollection = false;
    /**
     * rows is empty until load finishes, and so is the adapter, so no tap can arrive before rows
     * is filled.
     */
    private List<T> rows = new ArrayList<T>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCollection = getIntent().getBooleanExtra("isCollection", false);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_practice);
        mSharedPreferences = getSharedPreferences("canonInfo", Context.MODE_PRIVATE);
        ((TextView) findViewById(R.id.title)).setText(title());
        findViewById(R.id.left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Each row is shown as the string name() returns, placed in the view with id name inside
        // practice_item.
        adapter = new ArrayAdapter<String>(this, R.layout.practice_item, R.id.name);
        ListView listView = (ListView) findViewById(R.id.practice_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onChoose(rows.get(position));
            }
        });
        final View loading = findViewById(R.id.loading);
        loading.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // load() runs here, off the main thread, so database reads do not block the
                // screen.
                final List<T> list = load();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // rows is replaced on the main thread and the labels are added in the same
                        // order, so list position N is always rows.get(N).
                        rows = list;
                        for (T row : list) {
                            adapter.add(name(row));
                        }
                        loading.setVisibility(View.GONE);
                    }
                });
            }
        }).start();
    }

    protected abstract String title();

    /** Reads the rows; runs off the main thread. */
    protected abstract List<T> load();

    protected abstract String name(T row);

    protected abstract void onChoose(T row);
}
