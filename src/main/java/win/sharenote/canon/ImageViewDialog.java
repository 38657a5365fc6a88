/*
 * Shows one picture file in a dialog without a title bar.
 */
package win.sharenote.canon;

import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

/**
 * Shows the picture file at path; a tap closes it.
 */
public class ImageViewDialog extends Dialog {

    public ImageViewDialog(Context context, String path) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ImageView imageView = new ImageView(context);
        // decodeFile returns null when the file is missing or cannot be decoded; the dialog then
        // shows an empty view, which a tap still closes.
        imageView.setImageBitmap(BitmapFactory.decodeFile(path));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(imageView);
    }
}
