/*
 * Shows a page whose title and body text come from the intent's "name" and "note" extras. The
 * activity is its own click listener and is registered only on the left image, so a tap there
 * finishes it.
 */
package win.sharenote.canon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import win.sharenote.cannon.R;

public class GuidNoteActivity extends Activity implements View.OnClickListener {
    private TextView noteTextView;

    private ImageView left;

    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_guide_note);

        noteTextView = (TextView) findViewById(R.id.note);
        left = (ImageView) findViewById(R.id.left);
        title = (TextView) findViewById(R.id.title);

        Intent mIntent = getIntent();
        String nameString = mIntent.getStringExtra("name");
        String noteString = mIntent.getStringExtra("note");

        noteTextView.setText(noteString);
        title.setText(nameString);
        left.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
